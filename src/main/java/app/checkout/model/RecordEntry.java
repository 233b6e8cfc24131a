package app.checkout.model;

/**
 * entryId has only a setter. The other fields are read back through their getters.
 */
public class RecordEntry {
    private long entryId;
    private int kind;
    private String itemCode;
    /**
     * This is nullable. RecordGroup treats an entry whose reference is null as absent, whatever
     * its kind.
     */
    private Integer reference;
    private long amountCents;

    public long getAmountCents() {
        return amountCents;
    }

    public String getItemCode() {
        return itemCode;
    }

    public Integer getReference() {
        return reference;
    }

    public int getKind() {
        return kind;
    }

    public void setAmountCents(long amountCents) {
        this.amountCents = amountCents;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setReference(Integer reference) {
        this.reference = reference;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setEntryId(long entryId) {
        this.entryId = entryId;
    }
}
