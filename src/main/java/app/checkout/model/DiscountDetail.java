package app.checkout.model;

/**
 * Every field is primitive, so the shallow clone gives a fully independent copy.
 */
public class DiscountDetail implements Cloneable {
    private int detailStatus;
    private long detailNo;
    private int detailType;
    private long refNo;

    @Override
    public DiscountDetail clone() {
        DiscountDetail copy = null;

        try {
            copy = (DiscountDetail)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    public int getDetailType() {
        return detailType;
    }

    public long getRefNo() {
        return refNo;
    }

    public int getDetailStatus() {
        return detailStatus;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public void setRefNo(long refNo) {
        this.refNo = refNo;
    }

    public void setDetailStatus(int detailStatus) {
        this.detailStatus = detailStatus;
    }

    public void setDetailNo(long detailNo) {
        this.detailNo = detailNo;
    }
}
