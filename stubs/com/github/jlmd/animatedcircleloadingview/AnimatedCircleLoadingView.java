// Stands in for the AnimatedCircleLoadingView library view (a layout tag). A plain stand-in: once
// started it draws the percent as an arc with the number in the middle.
package com.github.jlmd.animatedcircleloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AnimatedCircleLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        // A dark edge keeps white strokes and text readable on any background.
        paint.setShadowLayer(3, 0, 0, Color.DKGRAY);
    }
    private boolean started;
    private int percent;

    public AnimatedCircleLoadingView(Context context) {
        super(context);
    }

    public AnimatedCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startDeterminate() {
        started = true;
        invalidate();
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 20;
        float left = (getWidth() - size) / 2 + stroke;
        float top = (getHeight() - size) / 2 + stroke;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawArc(new RectF(left, top, left + size - 2 * stroke, top + size - 2 * stroke),
                -90, 360f * percent / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(percent + "%", getWidth() / 2f,
                getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
