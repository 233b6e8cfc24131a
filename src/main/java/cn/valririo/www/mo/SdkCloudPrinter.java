/*
 * Describes a shop's cloud printer, including its brand code and label size. Equality and hash
 * code rest on uid alone, so printers with the same uid count as one in sets and maps.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A cloud printer of the shop: its brand and label size.
 */
public class SdkCloudPrinter implements Serializable {

    private long uid;
    private int brand;
    /**
     * Label width and height are plain ints with no range check; only these two fields have
     * setters.
     */
    private int labelWidth;
    private int labelHeight;

    public long getUid() {
        return uid;
    }

    public int getBrand() {
        return brand;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    /** One printer is one uid. */
    @Override
    public boolean equals(Object o) {
        // Equal whenever the uids match, even if brand or label size differ; instanceof makes a
        // null argument return false.
        return o instanceof SdkCloudPrinter && ((SdkCloudPrinter) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int by XOR of its halves: uid 0x100000002 gives 0x100000002
        // ^ 0x1 = 0x100000003, and the cast keeps 3.
        return (int) (uid ^ (uid >>> 32));
    }
}
