// Stands in for Google Mobile Ads' AdListener. A plain stand-in: no ad ever loads, so nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** onAdClosed under its shrunk name. */
    public void a() {
    }

    /** onAdLoaded under its shrunk name. */
    public void b() {
    }

    public void onAdLoaded() {
        b();
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
