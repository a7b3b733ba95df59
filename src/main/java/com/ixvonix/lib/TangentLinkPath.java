/*
 * Builds the outline of two circles joined by their outer tangent lines into one reused Path,
 * which each call overwrites.
 */
package com.ixvonix.lib;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public final class TangentLinkPath {
    private static final double HALF_PI = 1.5707963267948966;
    private static final double RAD_TO_DEG = 57.29577951308232;
    private final RectF bounds1 = new RectF();
    private final RectF bounds2 = new RectF();
    private final Path path = new Path();

    /**
     * Builds a path made of two circles around (x1, y1) and (x2, y2) joined by their outer tangents.
     * Returns an empty path when both centers coincide.
     */
    public Path buildTangentPath(float x1, float y1, float r1, float x2, float y2, float r2) {
        // The same Path object is returned every time, so a caller must finish with it before the
        // next call.
        this.path.rewind();
        double deltaX = (double) (x2 - x1);
        double deltaY = (double) (y2 - y1);
        double poleDistance = Math.hypot(deltaX, deltaY);
        if (Double.compare(0.0d, poleDistance) == 0) {
            return this.path;
        }
        double centerAngle = Math.atan2(deltaY, deltaX);
        // Offsets the tangent points for unequal radii; it needs |r2 - r1| to be at most the
        // center distance, or asin yields NaN, and it is 0 for equal radii.
        double pointAngle = Math.asin((r2 - r1) / poleDistance);
        // Worked case: centers (0,0) and (10,0) with both radii 2 give angles of -90 and 90
        // degrees, tangent points (0,-2), (0,2), (10,-2) and (10,2), arcStart -90 and arcSweep 0.
        double p1Angle = centerAngle - (HALF_PI + pointAngle);
        double p2Angle = centerAngle + (HALF_PI + pointAngle);
        float cosP1Angle = (float) Math.cos(p1Angle);
        float sinP1Angle = (float) Math.sin(p1Angle);
        float cosP2Angle = (float) Math.cos(p2Angle);
        float sinP2Angle = (float) Math.sin(p2Angle);
        float ax1 = (cosP1Angle * r1) + x1;
        float ay1 = (sinP1Angle * r1) + y1;
        float ax2 = (cosP2Angle * r1) + x1;
        float ay2 = (sinP2Angle * r1) + y1;
        float bx1 = (cosP1Angle * r2) + x2;
        float by1 = (sinP1Angle * r2) + y2;
        float bx2 = (r2 * cosP2Angle) + x2;
        float by2 = (r2 * sinP2Angle) + y2;
        float arcStart = (float) (RAD_TO_DEG * p1Angle);
        float arcSweep = (float) (2.0d * pointAngle * RAD_TO_DEG);
        this.bounds1.set(x1, y1, x1, y1);
        this.bounds1.inset(-r1, -r1);
        this.bounds2.set(x2, y2, x2, y2);
        this.bounds2.inset(-r2, -r2);
        this.path.moveTo(x1, y1);
        // In that case the first arc sweeps -180 degrees from the top, covering the left half of
        // circle one; the second sweeps +180 over the right half of circle two.
        this.path.arcTo(this.bounds1, arcStart, -180.0f + arcSweep);
        this.path.moveTo(x2, y2);
        this.path.arcTo(this.bounds2, arcStart, arcSweep + 180.0f);
        // The closed polygon through both tangent pairs and both centers fills the band between
        // the two circles.
        this.path.moveTo(ax1, ay1);
        this.path.lineTo(x1, y1);
        this.path.lineTo(ax2, ay2);
        this.path.lineTo(bx2, by2);
        this.path.lineTo(x2, y2);
        this.path.lineTo(bx1, by1);
        this.path.close();
        return this.path;
    }

    public void getBounds(Rect out) {
        // Overwrites bounds1, which buildTangentPath sets afresh on each call; the result covers
        // the last built path, rounded outward to whole pixels.
        this.path.computeBounds(this.bounds1, true);
        this.bounds1.roundOut(out);
    }
}
