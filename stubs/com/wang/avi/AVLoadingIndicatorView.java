// Stands in for the AVLoadingIndicatorView library view (a layout tag). A plain stand-in: the
// framework's spinning ProgressBar.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows it, and a shown indeterminate bar spins. */
    public void smoothToShow() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }
}
