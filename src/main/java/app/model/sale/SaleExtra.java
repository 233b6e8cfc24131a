/*
 * Holds extra amounts and labels attached to a sale as a serializable value object that callers
 * fill through setters. It has no getters and no logic, and its fields keep Java defaults (null
 * for BigDecimal and String, 0 for numbers) until set.
 */
package app.model.sale;

import java.io.Serializable;
import java.math.BigDecimal;

public class SaleExtra implements Serializable {

    /**
     * Must stay fixed so that instances written earlier still deserialize; changing it, or a
     * field's type, makes ObjectInputStream reject stored data with InvalidClassException.
     */
    private static final long serialVersionUID = -6232689847674219160L;
    private BigDecimal adjust;

    public void setRoundOff(BigDecimal roundOff) {
        this.roundOff = roundOff;
    }

    public void setExtraNote(String extraNote) {
        this.extraNote = extraNote;
    }

    private String extraNote;

    private String extraTag;

    private String extraCode;

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public void setExtraCode(String extraCode) {
        this.extraCode = extraCode;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public void setExtraRemark(String extraRemark) {
        this.extraRemark = extraRemark;
    }

    private BigDecimal roundOff;

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public void setSurcharge(BigDecimal surcharge) {
        this.surcharge = surcharge;
    }

    /**
     * Setters do no checking, so null or negative amounts are stored exactly as given.
     */
    public void setAdjust(BigDecimal adjust) {
        this.adjust = adjust;
    }

    public void setExtraSeq(long extraSeq) {
        this.extraSeq = extraSeq;
    }

    private long extraSeq;

    private long extraId;

    public void setExtraId(long extraId) {
        this.extraId = extraId;
    }

    private BigDecimal fee;
    private BigDecimal deposit;
    private int extraType;
    private String extraRemark;
    public void setDeposit(BigDecimal deposit) {
        this.deposit = deposit;
    }

    private BigDecimal surcharge;

}
