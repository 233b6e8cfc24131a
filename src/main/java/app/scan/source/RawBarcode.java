package app.scan.source;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * A barcode as the scanner reports it.
 */
public interface RawBarcode {
    Rect getBoundingBox();

    Point[] getCornerPoints();

    byte[] getRawBytes();

    int getFormat();

    String getRawValue();

    int getValueType();
}
