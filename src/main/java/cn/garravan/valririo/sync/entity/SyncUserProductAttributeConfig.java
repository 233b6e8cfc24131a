package cn.garravan.valririo.sync.entity;

/**
 * The shop's product-attribute settings (QR code format of attribute labels).
 */
public class SyncUserProductAttributeConfig extends Entity {

    private String qrCodeFormat;

    public String getQrCodeFormat() {
        return qrCodeFormat;
    }
}
