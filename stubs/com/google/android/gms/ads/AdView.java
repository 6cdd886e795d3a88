// Stands in for Google Mobile Ads' AdView (a layout tag). A plain stand-in: an empty frame that loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** loadAd under its shrunk name. */
    public void a(AdRequest request) {
    }

    /** resume under its shrunk name. */
    public void a() {
    }

    /** pause under its shrunk name. */
    public void b() {
    }

    /** destroy under its shrunk name. */
    public void c() {
    }
}
