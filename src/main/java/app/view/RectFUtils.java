package app.view;

import android.graphics.RectF;

public class RectFUtils {

    /**
     * output (x0, y0, x1, y1, x2, y2, x3, y3) = ({@link RectF#left}, {@link RectF#top}, {@link RectF#right}, {@link RectF#top}, {@link RectF#right}, {@link RectF#bottom}, {@link RectF#left}, {@link RectF#bottom})
     */
    public static float[] getCorners(RectF rect){
        return new float[]{
                rect.left, rect.top,
                rect.right, rect.top,
                rect.right, rect.bottom,
                rect.left, rect.bottom,
        };
    }

    /**
     * input = (x0, y0, x1, y1, x2, y2)
     * output = (edge1, edge2) = ((x0, y0) and (x1, y1), (x1, y1) and (x2, y2))
     */
    public static float[] getEdgeLengths(float[] coords) {
        // Needs at least six values. Given getCorners output, edge1 is the top edge (width) and
        // edge2 the right edge (height).
        return new float[]{
                (float) Math.sqrt(Math.pow(coords[0] - coords[2], 2) + Math.pow(coords[1] - coords[3], 2)),
                (float) Math.sqrt(Math.pow(coords[2] - coords[4], 2) + Math.pow(coords[3] - coords[5], 2)),
        };
    }

    public static float[] getCenter(RectF rect) {
        return new float[]{
                rect.centerX(),
                rect.centerY()
        };
    }

    /**
     * Axis-aligned box around the (x, y) pairs. A trailing unpaired value is ignored. Points are
     * rounded to one decimal first, so 10.04 and 9.96 both count as 10.0.
     */
    public static RectF getBounds(float[] coords) {
        RectF bounds = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < coords.length; i += 2) {
            final float x = (float) Math.round(coords[i - 1] * 10f) / 10f;
            final float y = (float) Math.round(coords[i] * 10f) / 10f;
            bounds.left = x < bounds.left ? x : bounds.left;
            bounds.top = y < bounds.top ? y : bounds.top;
            bounds.right = x > bounds.right ? x : bounds.right;
            bounds.bottom = y > bounds.bottom ? y : bounds.bottom;
        }
        // Non-empty input already has left <= right. With fewer than two values, sort() swaps the
        // infinities, giving a box from negative to positive infinity.
        bounds.sort();
        return bounds;
    }
}
