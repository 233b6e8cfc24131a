/*
 * Rounds matrix-mapped scan geometry back to whole pixels and writes the result into the caller's
 * Rect or Points instead of returning new objects.
 */
package app.scan.util;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Maps scan geometry through a matrix (e.g. the mirror of a front camera), in place.
 */
public class CoordinateTransforms {
    public static void transformRect(Rect rect, Matrix matrix) {
        RectF mapped = new RectF(rect);
        // mapRect stores the bounding box of the mapped corners, so a rotation gives a larger
        // axis-aligned rect.
        matrix.mapRect(mapped);
        mapped.round(rect);
    }

    public static void transformPoints(Point[] points, Matrix matrix) {
        // mapPoints takes a flat array, so point i is packed at indexes 2i and 2i+1.
        float[] xy = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            xy[i * 2] = points[i].x;
            xy[i * 2 + 1] = points[i].y;
        }
        matrix.mapPoints(xy);
        for (int i = 0; i < points.length; i++) {
            points[i].set(Math.round(xy[i * 2]), Math.round(xy[i * 2 + 1]));
        }
    }
}
