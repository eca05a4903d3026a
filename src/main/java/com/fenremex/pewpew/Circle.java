/*
 * Custom view that draws a stroked arc starting at the top and sweeping clockwise by the current
 * angle. When idle it is a full gray ring at normal scale. When recording it starts at zero in red
 * at 1.3 scale, and a CircleAngleAnimation grows the angle through setAngle. resetToIdle undoes
 * all of that.
 */
package com.fenremex.pewpew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Circle extends View {

    /**
     * In Canvas coordinates 270 degrees points straight up, so the sweep begins at twelve o'clock.
     */
    private static final int START_ANGLE_POINT = 270;

    private final Paint paint;
    private final RectF rect;

    private float angle;

    public Circle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(15);

        this.setPivotX(100);
        this.setPivotY(100);

        this.paint.setColor(Color.GRAY);

        // The 15-pixel inset keeps the stroke, which is centered on the oval's edge, from being
        // clipped at the view's top and left.
        this.rect = new RectF(15, 15, 215, 215);

        this.angle = 360;
    }

    public void resetToIdle() {
        this.clearAnimation();
        paint.setColor(Color.GRAY);
        this.angle = 360;
        this.setScaleX(1);
        this.setScaleY(1);
        this.requestLayout();
    }

    public void startRecordingAnimation(CircleAngleAnimation circleAngleAnimation) {
        this.angle = 0;
        paint.setColor(Color.RED);
        this.setScaleX(1.3f);
        this.setScaleY(1.3f);
        this.startAnimation(circleAngleAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(this.rect, START_ANGLE_POINT, this.angle, false, this.paint);
    }

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
