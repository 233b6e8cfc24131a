package cn.valririo.www.mo;

import java.math.BigDecimal;

/**
 * A case (box) barcode and the product and quantity it holds.
 */
public class SdkCaseProductResponse {

    private String caseBarcode;
    private long productUid;
    private BigDecimal quantity;
    private String content;
}
