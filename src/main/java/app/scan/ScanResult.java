/*
 * Wraps a raw barcode and maps its bounding box and corner points through an optional mirror
 * matrix once, at construction. It exposes the barcode's bytes, text, format and value type.
 */
package app.scan;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.Checks;
import app.scan.source.RawBarcode;
import app.scan.util.CoordinateTransforms;

import java.util.Arrays;

public class ScanResult {
    private final RawBarcode result;
    @Nullable
    private final Rect boundingBox;
    @Nullable
    private final Point[] cornerPoints;

    public ScanResult(@NonNull RawBarcode barcode, @Nullable Matrix mirrorMatrix) {
        this.result = Checks.checkNotNull(barcode);
        Rect rect = barcode.getBoundingBox();
        // Without a matrix, or when the barcode has no box or points, the values are stored as the
        // barcode returned them.
        if (rect != null && mirrorMatrix != null) {
            CoordinateTransforms.transformRect(rect, mirrorMatrix);
        }
        this.boundingBox = rect;
        Point[] points = barcode.getCornerPoints();
        if (points != null && mirrorMatrix != null) {
            CoordinateTransforms.transformPoints(points, mirrorMatrix);
        }
        this.cornerPoints = points;
    }

    @Nullable
    public byte[] getRawBytes() {
        byte[] bytes = this.result.getRawBytes();
        // Returns a new copy on each call, so changes made by the caller do not reach the array
        // from the barcode.
        return bytes != null ? Arrays.copyOf(bytes, bytes.length) : null;
    }

    @Nullable
    public Rect getBoundingBox() {
        return this.boundingBox;
    }

    @Nullable
    public Point[] getCornerPoints() {
        return this.cornerPoints;
    }

    public int getFormat() {
        int format = this.result.getFormat();
        // Formats above 4096 and format 0 both map to -1. For example, 0 and 8192 give -1, while
        // 256 stays 256.
        if (format > 4096) {
            return -1;
        }
        return format != 0 ? format : -1;
    }

    @Nullable
    public String getText() {
        return this.result.getRawValue();
    }

    public int getType() {
        return this.result.getValueType();
    }
}
