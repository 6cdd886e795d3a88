// Stands in for the WaveLoadingView library view (a layout tag). A plain stand-in: a circle filled
// from the bottom to the progress level in the wave colour, with the title in the middle.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        // A dark edge keeps white strokes and text readable on any background.
        paint.setShadowLayer(3, 0, 0, Color.DKGRAY);
    }
    private int progress;
    private int waveColor = Color.GREEN;
    private String title;

    public WaveLoadingView(Context context) {
        super(context);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressValue(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setWaveColor(int color) {
        waveColor = color;
        invalidate();
    }

    public void setCenterTitle(String title) {
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        Path circle = new Path();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        paint.setColor(waveColor);
        canvas.drawRect(0, cy + r - 2 * r * progress / 100, getWidth(), getHeight(), paint);
        canvas.restore();
        if (title != null) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(r / 3);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
