// Stands in for Google Mobile Ads' NativeAppInstallAdView (a layout tag). A plain stand-in: a frame
// that keeps its asset views; nothing is registered anywhere.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class NativeAppInstallAdView extends FrameLayout {

    private View headlineView, bodyView, callToActionView, iconView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setMediaView(MediaView view) {
    }

    public void setImageView(ImageView view) {
    }

    /**
     * Does nothing in this stub, whereas the real view registers the ad with itself so the SDK can
     * track impressions and clicks.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
