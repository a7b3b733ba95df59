/*
 * Parses a flat list of number strings into separate x, y and z arrays, one slot per point, and
 * records whether the parse succeeded.
 */
package com.ixvonix.lib;

public final class FloatPointBuffer {
    private static final int COORDS_PER_POINT = 3;
    private boolean valid;
    private float[] xCoords;
    private float[] yCoords;
    private float[] zCoords;

    public void parseCoords(String[] coordStrings) {
        boolean valid = false;
        int count = coordStrings.length;
        // A length that is not a multiple of three leaves the arrays and valid exactly as they
        // were.
        if (count % COORDS_PER_POINT == 0) {
            int pointCount = count / COORDS_PER_POINT;
            this.xCoords = new float[pointCount];
            this.yCoords = new float[pointCount];
            this.zCoords = new float[pointCount];
            try {
                // Index i fills axis i % 3 of point i / 3; for example, strings 1 to 6 give x =
                // [1, 4], y = [2, 5], z = [3, 6].
                for (int i = 0; i < count; i++) {
                    int axis = i % COORDS_PER_POINT;
                    int point = i / COORDS_PER_POINT;
                    float coord = Float.parseFloat(coordStrings[i]);
                    if (axis == 0) {
                        this.xCoords[point] = coord;
                    } else if (axis == 1) {
                        this.yCoords[point] = coord;
                    } else {
                        this.zCoords[point] = coord;
                    }
                }
                // An empty input allocates empty arrays but stays invalid.
                if (count > 0) {
                    valid = true;
                }
                this.valid = valid;
            } catch (NumberFormatException e) {
                this.valid = false;
                this.xCoords = null;
                this.yCoords = null;
                this.zCoords = null;
            }
        }
    }

    public @MethodMarker void setValid(boolean v) {
        this.valid = v;
    }

    public boolean isValid() {
        return this.valid;
    }

    public int getCount() {
        return this.zCoords.length;
    }

    public float getX(int index) {
        return 0.0f;
    }

    public float getY(int index) {
        return this.yCoords[index];
    }

    public float getZ(int index) {
        return this.zCoords[index];
    }
}
