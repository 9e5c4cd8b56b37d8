// Stand-in for HoloColorPicker's ColorPicker: a hue ring around a disc filled with the current colour; touching
// the ring picks the hue at the touch angle.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPicker extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.RED;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        if (radius <= 0) return;
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[] {i * 60f, 1f, 1f});
        }
        ringPaint.setShader(new SweepGradient(cx, cy, hues, null));
        ringPaint.setStrokeWidth(radius / 4f);
        canvas.drawCircle(cx, cy, radius * 7f / 8f, ringPaint);
        centerPaint.setColor(color);
        canvas.drawCircle(cx, cy, radius / 2f, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch here, the centre disc included, sets the hue from the touch angle;
        // HoloColorPicker's picker ignores a touch that starts off its ring and pointer.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        setColor(Color.HSVToColor(Color.alpha(color), new float[] {(float) ((angle + 360) % 360), 1f, 1f}));
        return true;
    }
}
