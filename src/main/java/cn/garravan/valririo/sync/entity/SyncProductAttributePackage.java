/*
 * Plain bean for an attribute package: uid, owning userId, packageName, a sort value and an
 * enjoyDiscount flag, each with a getter and setter.
 */
package cn.garravan.valririo.sync.entity;

/**
 * The attribute package an attribute (tag) belongs to.
 */
public class SyncProductAttributePackage extends Entity {

    private long uid;
    private int userId;
    private String packageName;
    /**
     * sortValue is a String, so sorting by it compares text: "10" sorts before "9" unless the
     * caller parses it to a number first.
     */
    private String sortValue;
    /**
     * An int flag whose values the class gives no meaning; it reads 0 when never set.
     */
    private int enjoyDiscount;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getSortValue() {
        return sortValue;
    }

    public void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public int getEnjoyDiscount() {
        return enjoyDiscount;
    }

    public void setEnjoyDiscount(int enjoyDiscount) {
        this.enjoyDiscount = enjoyDiscount;
    }
}
