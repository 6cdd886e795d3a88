/*
 * Header view that inflates junk_header into itself and keeps the size, unit and status texts and
 * the progress circle as public fields for the owner to fill. The constructor starts the circle
 * spinning. It keeps spinning until the owner calls progressView.stopAnimation, which clears the
 * animation and takes the circle out of the layout.
 */
package com.bralarix.aioclean.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bralarix.aioclean.R;

/**
 * Header of the junk list: the size found, its unit, a status line and a circle that turns
 * while the scan runs.
 */
public class JunkHeaderView extends FrameLayout {
    public TextView sizeText;
    public TextView unitText;
    public TextView statusText;
    public ProgressView progressView;

    public JunkHeaderView(Context context, ListView listView) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.junk_header, this);
        sizeText = (TextView) findViewById(R.id.junk_header_size);
        unitText = (TextView) findViewById(R.id.junk_header_unit);
        statusText = (TextView) findViewById(R.id.junk_header_status);
        progressView = (ProgressView) findViewById(R.id.junk_header_progress);
        // The pivot is half the view's own width and height, so the circle turns around its
        // centre.
        RotateAnimation turn = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second, repeated without end at constant speed, so there is no easing
        // at each restart.
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        progressView.startAnimation(turn);
    }

    /** The turning circle; stopAnimation() stops and hides it. */
    public static class ProgressView extends ImageView {
        /**
         * The two-argument constructor lets the junk_header layout inflate this class from XML.
         */
        public ProgressView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void stopAnimation() {
            clearAnimation();
            // GONE rather than INVISIBLE also frees the space the circle took.
            setVisibility(GONE);
        }
    }
}
