package app.checkout.model;

/**
 * Fields start at 0 and null. Only the expiry, name and status can be read back.
 */
public class CouponItem {
    private long couponNo;
    private String couponName;
    private long expireTime;
    private int couponStatus;

    public long getExpireTime() {
        return expireTime;
    }

    public String getCouponName() {
        return couponName;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setCouponNo(long couponNo) {
        this.couponNo = couponNo;
    }
}
