package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An RFID tag (EPC) bound to a product.
 */
public class SdkRfidProductBinding implements Serializable {
    private static final long serialVersionUID = 1L;

    private String epc;
    private long productUid;
    private String barcode;
}
