/*
 * Holds label layout numbers (gap, height, margin, width) and a reverse flag. There are only
 * getters here and no constructor that takes values, so unless deserialization fills them they
 * stay 0 and false.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The layout numbers of the package label printer.
 */
public class PackageLabelMode implements Serializable {
    private static final long serialVersionUID = 1L;

    private int gap;
    private int height;
    private int margin;
    private int width;
    private boolean reverse;

    public int getGap() {
        return gap;
    }

    public int getHeight() {
        return height;
    }

    public int getMargin() {
        return margin;
    }

    public int getWidth() {
        return width;
    }

    public boolean getReverse() {
        return reverse;
    }

}
