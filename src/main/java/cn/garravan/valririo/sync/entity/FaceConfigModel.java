/*
 * Face settings bean outside the Entity hierarchy; it has getters only, so its four fields keep
 * Java's defaults (0 and 0.0f) unless filled by code outside the class.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Face recognition settings synced for the shop.
 */
public class FaceConfigModel {

    private int isOpen;
    private int facePlatform;
    private float defaultThreshold;
    private int qualityControl;

    public int getIsOpen() {
        return isOpen;
    }

    public int getFacePlatform() {
        return facePlatform;
    }

    public float getDefaultThreshold() {
        return defaultThreshold;
    }

    public int getQualityControl() {
        return qualityControl;
    }
}
