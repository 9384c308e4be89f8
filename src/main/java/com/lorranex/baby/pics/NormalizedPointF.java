package com.lorranex.baby.pics;

import android.graphics.PointF;

public class NormalizedPointF extends PointF {
    // Normalizes both points, then returns the angle in degrees from point1 to point2.
    public static float angleBetween(NormalizedPointF point1, NormalizedPointF point2) {
        // Both arguments are changed in place; a zero-length point divides by zero and becomes
        // NaN.
        point1.normalize();
        point2.normalize();
        double angle1 = Math.atan2(point1.y, point1.x);
        double angle2 = Math.atan2(point2.y, point2.x);
        // Not wrapped to ±180: 170° to -170° gives -340.
        return (float) Math.toDegrees(angle2 - angle1);
    }

    public void normalize() {
        float length = (float) Math.sqrt((this.x * this.x) + (this.y * this.y));
        this.x /= length;
        this.y /= length;
    }
}
