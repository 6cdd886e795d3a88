// Stands in for Google Mobile Ads' NativeAd. A plain stand-in: no ad ever loads, so none is made.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
