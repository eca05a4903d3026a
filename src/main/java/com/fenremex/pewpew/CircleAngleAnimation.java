/*
 * Animation that moves a Circle's angle linearly from a start angle to an end angle over 3000 ms.
 * On every frame it pushes the new angle and scale into the view.
 */
package com.fenremex.pewpew;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class CircleAngleAnimation extends Animation
{

    private Circle circle;

    private float oldAngle;
    private float newAngle;

    public CircleAngleAnimation(Circle circle, int fromAngle, int toAngle)
    {
        this.oldAngle = fromAngle;
        this.newAngle = toAngle;
        this.circle = circle;
        this.setDuration(3000);
        this.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);
        // Scale grows from 1 and reaches the 1.3 cap at interpolatedTime 0.1, which is 300 ms in.
        // For example, at 0.05 the scale is 1.15.
        float newScale = Math.min(1.3f, (1 + interpolatedTime * 3));

        circle.setAngle(angle);
        circle.setScaleX(newScale);
        circle.setScaleY(newScale);
        circle.requestLayout();
    }
}
