/*
 * Immutable, serializable rectangle stored as four double edges that are set once in the
 * constructor.
 */
package app.detection;

import java.io.Serializable;

public final class BoundingBox implements Serializable
{

    public BoundingBox(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final double left;

    public final double top;

    public final double right;

    public final double bottom;

    /**
     * Built from a raw 64-bit IEEE 754 pattern using Double.longBitsToDouble.
     */
    public static final double HIDDEN_BIT_VALUE = Double.longBitsToDouble(4503599627370496L);
}
