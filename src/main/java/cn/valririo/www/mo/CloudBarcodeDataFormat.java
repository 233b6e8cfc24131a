/*
 * Bundles three barcode data formats that are fixed together when the object is built. There are
 * no setters, so changing any of the three means building a new object.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.sync.entity.SyncBarcodeDataFormat;

/**
 * The three barcode formats of cloud scales: current, default and alternate.
 */
public class CloudBarcodeDataFormat {

    private SyncBarcodeDataFormat currentBarcodeDataFormat;
    private SyncBarcodeDataFormat defaultBarcodeDataFormat;
    private SyncBarcodeDataFormat alternateBarcodeDataFormat;

    public SyncBarcodeDataFormat getCurrentBarcodeDataFormat() {
        return currentBarcodeDataFormat;
    }

    /**
     * Stores the three formats in the order current, default, alternate. There are no null checks,
     * so any of them may be null.
     */
    public CloudBarcodeDataFormat(SyncBarcodeDataFormat currentBarcodeDataFormat, SyncBarcodeDataFormat defaultBarcodeDataFormat,
                                  SyncBarcodeDataFormat alternateBarcodeDataFormat) {
        this.currentBarcodeDataFormat = currentBarcodeDataFormat;
        this.defaultBarcodeDataFormat = defaultBarcodeDataFormat;
        this.alternateBarcodeDataFormat = alternateBarcodeDataFormat;
    }
}
