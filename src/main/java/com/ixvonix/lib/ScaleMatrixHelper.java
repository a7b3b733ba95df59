/*
 * Builds an android.graphics.Matrix that places content in a view according to a ScaleType.
 * createMatrix picks a strategy, each strategy computes x and y scale factors relative to the view
 * size, and createPivotMatrix turns them into a scale about one of the nine anchor points from
 * PivotPoint. Factors of 1 and 1 leave the content filling the whole view. Both sizes are fixed at
 * construction, so a new helper is needed when the view or image size changes.
 */
package com.ixvonix.lib;

import android.graphics.Matrix;

public class ScaleMatrixHelper {
    /**
     * Every strategy divides by these sizes; a zero width or height makes the float divisions
     * yield infinity or NaN.
     */
    private Dimensions viewSize;
    private Dimensions imageSize;

    public ScaleMatrixHelper(Dimensions viewSize, Dimensions imageSize) {
        this.viewSize = viewSize;
        this.imageSize = imageSize;
    }

    /**
     * Each scale type maps to one strategy. A null scaleType throws NullPointerException from the
     * switch, and a value with no case returns null.
     */
    public Matrix createMatrix(ScaleType scaleType) {
        Matrix matrix = null;
        switch (scaleType) {
            case NONE:
                matrix = createNoneMatrix();
                break;
            case FIT_XY:
                matrix = createFitXyMatrix();
                break;
            case FIT_START:
                matrix = createFitStartMatrix();
                break;
            case FIT_CENTER:
                matrix = createFitCenterMatrix();
                break;
            case FIT_END:
                matrix = createFitEndMatrix();
                break;
            case LEFT_TOP:
                matrix = createStretchMatrix(PivotPoint.LEFT_TOP);
                break;
            case LEFT_CENTER:
                matrix = createStretchMatrix(PivotPoint.LEFT_CENTER);
                break;
            case LEFT_BOTTOM:
                matrix = createStretchMatrix(PivotPoint.LEFT_BOTTOM);
                break;
            case CENTER_TOP:
                matrix = createStretchMatrix(PivotPoint.CENTER_TOP);
                break;
            case CENTER:
                matrix = createStretchMatrix(PivotPoint.CENTER);
                break;
            case CENTER_BOTTOM:
                matrix = createStretchMatrix(PivotPoint.CENTER_BOTTOM);
                break;
            case RIGHT_TOP:
                matrix = createStretchMatrix(PivotPoint.RIGHT_TOP);
                break;
            case RIGHT_CENTER:
                matrix = createStretchMatrix(PivotPoint.RIGHT_CENTER);
                break;
            case RIGHT_BOTTOM:
                matrix = createStretchMatrix(PivotPoint.RIGHT_BOTTOM);
                break;
            case LEFT_TOP_CROP:
                matrix = createCropMatrix(PivotPoint.LEFT_TOP);
                break;
            case LEFT_CENTER_CROP:
                matrix = createCropMatrix(PivotPoint.LEFT_CENTER);
                break;
            case LEFT_BOTTOM_CROP:
                matrix = createCropMatrix(PivotPoint.LEFT_BOTTOM);
                break;
            case CENTER_TOP_CROP:
                matrix = createCropMatrix(PivotPoint.CENTER_TOP);
                break;
            case CENTER_CROP:
                matrix = createCropMatrix(PivotPoint.CENTER);
                break;
            case CENTER_BOTTOM_CROP:
                matrix = createCropMatrix(PivotPoint.CENTER_BOTTOM);
                break;
            case RIGHT_TOP_CROP:
                matrix = createCropMatrix(PivotPoint.RIGHT_TOP);
                break;
            case RIGHT_CENTER_CROP:
                matrix = createCropMatrix(PivotPoint.RIGHT_CENTER);
                break;
            case RIGHT_BOTTOM_CROP:
                matrix = createCropMatrix(PivotPoint.RIGHT_BOTTOM);
                break;
            case START_INSIDE:
                matrix = createStartInsideMatrix();
                break;
            case CENTER_INSIDE:
                matrix = createCenterInsideMatrix();
                break;
            case END_INSIDE:
                matrix = createEndInsideMatrix();
                break;
        }
        return matrix;
    }

    private Matrix createScaleMatrix(float scaleX, float scaleY, float px, float py) {
        Matrix matrix = new Matrix();
        // setScale with a pivot keeps the point (px, py) fixed, so content shrinks or grows toward
        // that point; a pivot on the view's right edge, for instance, keeps the right edge in
        // place.
        matrix.setScale(scaleX, scaleY, px, py);
        return matrix;
    }

    /**
     * Pivot coordinates are in view pixels: 0, half, or the full width or height on each axis.
     */
    private Matrix createPivotMatrix(float scaleX, float scaleY, PivotPoint pivotPoint) {
        Matrix matrix = null;
        switch (pivotPoint) {
            case LEFT_TOP:
                matrix = createScaleMatrix(scaleX, scaleY, 0, 0);
                break;
            case LEFT_CENTER:
                matrix = createScaleMatrix(scaleX, scaleY, 0, viewSize.getHeight() / 2.0f);
                break;
            case LEFT_BOTTOM:
                matrix = createScaleMatrix(scaleX, scaleY, 0, viewSize.getHeight());
                break;
            case CENTER_TOP:
                matrix = createScaleMatrix(scaleX, scaleY, viewSize.getWidth() / 2.0f, 0);
                break;
            case CENTER:
                matrix = createScaleMatrix(scaleX, scaleY, viewSize.getWidth() / 2.0f, viewSize.getHeight() / 2.0f);
                break;
            case CENTER_BOTTOM:
                matrix = createScaleMatrix(scaleX, scaleY, viewSize.getWidth() / 2.0f, viewSize.getHeight());
                break;
            case RIGHT_TOP:
                matrix = createScaleMatrix(scaleX, scaleY, viewSize.getWidth(), 0);
                break;
            case RIGHT_CENTER:
                matrix = createScaleMatrix(scaleX, scaleY, viewSize.getWidth(), viewSize.getHeight() / 2.0f);
                break;
            case RIGHT_BOTTOM:
                matrix = createScaleMatrix(scaleX, scaleY, viewSize.getWidth(), viewSize.getHeight());
                break;
            default:
                throw new IllegalArgumentException("Illegal PivotPoint");
        }
        return matrix;
    }

    private Matrix createNoneMatrix() {
        // Scaling by image size over view size shows the content at its own pixel size from the
        // top-left; e.g. a 200x100 image in a 400x400 view gives 0.5 and 0.25.
        float scaleX = (float) imageSize.getWidth() / viewSize.getWidth();
        float scaleY = (float) imageSize.getHeight() / viewSize.getHeight();
        return createPivotMatrix(scaleX, scaleY, PivotPoint.LEFT_TOP);
    }

    private Matrix createFitMatrix(PivotPoint pivotPoint) {
        float maxOrigX =  viewSize.getWidth();
        float maxOrigY =  viewSize.getHeight();

        // scaleOrigX and scaleOrigY are the factors that would make the image exactly as wide, or
        // exactly as tall, as the view.
        float scaleOrigX = (float) maxOrigX / imageSize.getWidth();
        float scaleOrigY = (float) maxOrigY / imageSize.getHeight();
        // The smaller factor keeps the whole image visible, and dividing by each axis factor turns
        // it back into a view-relative scale. A 200x200 image in a 1000x500 view gives 5 and 2.5,
        // so scale is 2.5, scaleX 0.5 and scaleY 1: a 500x500 box.
        float scale = Math.min(scaleOrigX, scaleOrigY);

        float scaleX = scale / scaleOrigX;
        float scaleY = scale / scaleOrigY;
        return createPivotMatrix(scaleX, scaleY, pivotPoint);
    }

    private Matrix createFitXyMatrix() {
        // Factors of 1 leave the content filling the view, ignoring aspect ratio.
        return createPivotMatrix(1.0f, 1.0f, PivotPoint.LEFT_TOP);
    }

    /**
     * Start and end fits align to the top-left and bottom-right corners, leaving the spare space
     * on the opposite side.
     */
    private Matrix createFitStartMatrix() {
        return createFitMatrix(PivotPoint.LEFT_TOP);
    }

    private Matrix createFitCenterMatrix() {
        return createFitMatrix(PivotPoint.CENTER);
    }

    private Matrix createFitEndMatrix() {
        return createFitMatrix(PivotPoint.RIGHT_BOTTOM);
    }

    private Matrix createStretchMatrix(PivotPoint pivotPoint) {
        // Uses the same native-size factors as createNoneMatrix but anchors them at the given
        // pivot, so a CENTER pivot keeps the image centred at its own size.
        float scaleX = (float) imageSize.getWidth() / viewSize.getWidth();
        float scaleY = (float) imageSize.getHeight() / viewSize.getHeight();
        return createPivotMatrix(scaleX, scaleY, pivotPoint);
    }

    private Matrix createCropMatrix(PivotPoint pivotPoint) {
        float maxOrigX = viewSize.getWidth();
        float maxOrigY =  viewSize.getHeight();

        float scaleOrigX = (float) maxOrigX / imageSize.getWidth();
        float scaleOrigY = (float) maxOrigY / imageSize.getHeight();
        // The larger factor makes the image cover the whole view and overflow on one axis, and the
        // pivot decides which part stays in view. The 200x200 image in a 1000x500 view gives scale
        // 5, scaleX 1 and scaleY 2, a 1000x1000 box; with CENTER the 500 extra pixels split 250
        // above and 250 below.
        float scale = Math.max(scaleOrigX, scaleOrigY);

        float scaleX = scale / scaleOrigX;
        float scaleY = scale / scaleOrigY;
        return createPivotMatrix(scaleX, scaleY, pivotPoint);
    }

    private Matrix createStartInsideMatrix() {
        // An image that fits on both axes is shown at its own size, and one too large on either
        // axis is shrunk to fit, so the inside types never enlarge the image.
        if (imageSize.getWidth() <= viewSize.getWidth()
                && imageSize.getHeight() <= viewSize.getHeight()) {
            return createStretchMatrix(PivotPoint.LEFT_TOP);
        } else {
            return createFitStartMatrix();
        }
    }

    private Matrix createCenterInsideMatrix() {
        // Makes the same choice as createStartInsideMatrix, anchored at the centre.
        if (imageSize.getWidth() <= viewSize.getWidth()
                && imageSize.getHeight() <= viewSize.getHeight()) {
            return createStretchMatrix(PivotPoint.CENTER);
        } else {
            return createFitCenterMatrix();
        }
    }

    private Matrix createEndInsideMatrix() {
        // Makes the same choice as createStartInsideMatrix, anchored at the bottom-right corner.
        if (imageSize.getWidth() <= viewSize.getWidth()
                && imageSize.getHeight() <= viewSize.getHeight()) {
            return createStretchMatrix(PivotPoint.RIGHT_BOTTOM);
        } else {
            return createFitEndMatrix();
        }
    }
}
