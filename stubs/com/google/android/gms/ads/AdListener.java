// Stands in for Google Mobile Ads' AdListener. A plain stand-in: no ad ever loads, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
