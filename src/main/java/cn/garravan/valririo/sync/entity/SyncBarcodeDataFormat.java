/*
 * Holds one barcode-scale format row as a plain bean: each of its ten fields has a getter and a
 * setter that store and return the value as given, with no validation and no defaults beyond
 * Java's zero and null.
 */
package cn.garravan.valririo.sync.entity;

import java.sql.Timestamp;

/**
 * A barcode format of the scales (weight and amount coding).
 */
public class SyncBarcodeDataFormat extends Entity {

    private long id;
    private int userId;
    /**
     * Declared short, so setCodeType needs a short argument; an int such as 2 must be cast, as
     * (short) 2, before the call.
     */
    private short codeType;
    /**
     * The weight and amount accuracies are stored as whole ints; the class only keeps them and
     * applies neither to any barcode value itself.
     */
    private int weightAccuracy;
    private int amountAccuracy;
    private int priceType;
    private String codeFormat;
    /**
     * An int rather than a boolean; the class attaches no meaning to any value, so callers decide
     * which number means enabled.
     */
    private int enable;
    /**
     * java.sql.Timestamp extends java.util.Date and keeps nanoseconds; the getters hand back the
     * stored object itself, so calling setTime on it changes this record.
     */
    private Timestamp createDateTime;
    private Timestamp updateDateTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public short getCodeType() {
        return codeType;
    }

    public void setCodeType(short codeType) {
        this.codeType = codeType;
    }

    public int getWeightAccuracy() {
        return weightAccuracy;
    }

    public void setWeightAccuracy(int weightAccuracy) {
        this.weightAccuracy = weightAccuracy;
    }

    public int getAmountAccuracy() {
        return amountAccuracy;
    }

    public void setAmountAccuracy(int amountAccuracy) {
        this.amountAccuracy = amountAccuracy;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getCodeFormat() {
        return codeFormat;
    }

    public void setCodeFormat(String codeFormat) {
        this.codeFormat = codeFormat;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public Timestamp getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Timestamp createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Timestamp getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(Timestamp updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
