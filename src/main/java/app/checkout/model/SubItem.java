/*
 * A child entry of a CartItem: its own id, the parent item id, a source id, an amount, a count, a
 * type code and a sequence. parentItemId and typeCode have setters but no getters here. It is
 * Serializable, so it can be serialized inside a CartItem's subItems list.
 */
package app.checkout.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class SubItem implements Serializable, Cloneable {
    private long subItemId;
    private long parentItemId;
    private BigDecimal amount;
    private long sourceId;
    private int count;
    private int typeCode;
    private int sequence;

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getSubItemId() {
        return subItemId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public long getSourceId() {
        return sourceId;
    }

    public int getCount() {
        return count;
    }

    public void setParentItemId(long parentItemId) {
        this.parentItemId = parentItemId;
    }

    public void setSubItemId(long subItemId) {
        this.subItemId = subItemId;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
