/*
 * Represents a width:height ratio reduced to lowest terms, with a static cache so that each
 * reduced pair maps to one shared instance. Instances come only from of, which reduces by the
 * greatest common divisor and looks the pair up first by width and then by height; unparcelling
 * also goes through of. Ordering compares the float value of the ratio, while equality compares
 * the reduced width and height.
 */
package cn.valririo.www.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SparseArrayCompat;

public class AspectRatio implements Comparable<AspectRatio>, Parcelable {

    private static final SparseArrayCompat<SparseArrayCompat<AspectRatio>> cache = new SparseArrayCompat<>(16);

    /**
     * Width for this aspect ratio.
     */
    private final int mX;

    /**
     * Height for this aspect ratio.
     */
    private final int mY;

    private AspectRatio(int x, int y) {
        mX = x;
        mY = y;
    }

    /**
     * For example of(1920, 1080) divides both by 120 and returns the cached 16:9, the same object
     * that of(32, 18) returns.
     */
    public static AspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        x /= gcd;
        y /= gcd;
        SparseArrayCompat<AspectRatio> arrayX = cache.get(x);
        if (arrayX == null) {
            AspectRatio ratio = new AspectRatio(x, y);
            arrayX = new SparseArrayCompat<>();
            arrayX.put(y, ratio);
            cache.put(x, arrayX);
            return ratio;
        } else {
            AspectRatio ratio = arrayX.get(y);
            if (ratio == null) {
                ratio = new AspectRatio(x, y);
                arrayX.put(y, ratio);
            }
            return ratio;
        }
    }

    /**
     * Euclid's algorithm: gcd(1920, 1080) steps through (1080, 840), (840, 240), (240, 120), (120,
     * 0) and returns 120.
     */
    private static int gcd(int x, int y) {
        while (y != 0) {
            int z = x;
            x = y;
            y = z % y;
        }
        return x;
    }

    @Override
    public int compareTo(AspectRatio another) {
        // Equal reduced pairs give 0; otherwise the sign of the float difference decides, so 16:9
        // (about 1.78) sorts after 4:3 (about 1.33).
        if (equals(another)) {
            return 0;
        } else if (this.getRatio() - another.getRatio() > 0) {
            return 1;
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof AspectRatio) {
            AspectRatio ratio = (AspectRatio) o;
            return mX == ratio.mX && mY == ratio.mY;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of mX and XORs in mY, so width and height land mostly in
        // different bits.
        return mY ^ ((mX << (Integer.SIZE / 2)) | (mX >>> (Integer.SIZE / 2)));
    }

    public float getRatio() {
        return (float) mX / mY;
    }

    @Override
    public String toString() {
        return mX + ":" + mY;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mX);
        dest.writeInt(this.mY);
    }

    public static final Creator<AspectRatio> CREATOR = new Creator<AspectRatio>() {
        @Override
        public AspectRatio createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first int read is the width, matching
            // the order in writeToParcel.
            return AspectRatio.of(source.readInt(), source.readInt());
        }

        @Override
        public AspectRatio[] newArray(int size) {
            return new AspectRatio[size];
        }
    };
}
