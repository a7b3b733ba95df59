/*
 * Draws a filled link between a start point and an end point read from a KeyDetector.
 * TangentLinkPath shapes it with equal radii at both ends, and it is painted with an optional
 * shadow. Nothing is drawn until updatePoints runs, and hide stops drawing until the next update.
 */
package com.ixvonix.lib;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public final class ShadowConnectorDrawable extends ConnectorDrawableBase {
    private final Paint paint;
    private boolean pathReady;
    private final TangentLinkPath pathBuilder;
    private final int[] startPoints = CoordinateUtils.newInstance();
    private final int[] endPoints = CoordinateUtils.newInstance();
    private final float tangentRadius;

    public ShadowConnectorDrawable(View parent, TypedArray typedArray) {
        super(parent);
        this.pathBuilder = new TangentLinkPath();
        this.paint = new Paint();
        int color = typedArray.getColor(14, 0);
        float connectorRadius = typedArray.getDimension(15, 0.0f) / 2.0f;
        // Index 16 is read as a percentage of the connector radius; for example, a dimension of 40
        // gives radius 20, and 50 there gives a tangent radius of 10.
        this.tangentRadius = (((float) typedArray.getInt(16, 100)) / 100.0f) * connectorRadius;
        int shadowBlur = typedArray.getInt(17, 0);
        if (shadowBlur > 0) {
            // The blur is also a percentage of that radius, so 25 with radius 20 gives a shadow
            // radius of 5; zero or less leaves no shadow.
            this.paint.setShadowLayer(((float) shadowBlur) / 100.0f * connectorRadius, 0.0f, 0.0f, color);
        }
        this.paint.setColor(color);
    }

    public void hide() {
        this.pathReady = false;
        getView().invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (isEnabled() && this.pathReady) {
            float r1 = this.tangentRadius;
            float r2 = this.tangentRadius;
            // Equal radii make the tangent offset angle zero, so the sides run parallel to the
            // line between the points.
            canvas.drawPath(this.pathBuilder.buildTangentPath(CoordinateUtils.getX(this.startPoints), CoordinateUtils.getY(this.startPoints), r1, CoordinateUtils.getX(this.endPoints), CoordinateUtils.getY(this.endPoints), r2), this.paint);
        }
    }

    @Override
    public void updatePoints(KeyDetector keyDetector) {
        keyDetector.getStartCoordinates(this.startPoints);
        keyDetector.getEndCoordinates(this.endPoints);
        this.pathReady = true;
        getView().invalidate();
    }
}
