/*
 * Records a take-out order whose delivery was downgraded, with its status and creation and update
 * times. The status is stored as a raw int. The nested enum supplies the codes to write and
 * compare, but the class never converts between them itself, so callers pass
 * DowngradeStatusEnum.getStatus() values in and out.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A take-out order whose delivery was downgraded (to self delivery), and how that went.
 */
public class SdkOrderDeliveryDowngradeHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String orderNo;
    /**
     * Holds a code from DowngradeStatusEnum: 0 for downgraded, 1 for finished, 2 for error. No
     * check stops other values.
     */
    private int status;
    /**
     * Both datetimes are stored as unparsed strings, so their format is whatever the writer
     * supplied.
     */
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * Each constant carries an explicit code. Reordering the constants does not change the stored
     * values, but changing a code would misread existing rows.
     */
    public enum DowngradeStatusEnum {
        STATUS_DOWNGRADE(0),
        STATUS_DOWNGRADE_FINISH(1),
        STATUS_ERROR(2);

        private final int status;

        DowngradeStatusEnum(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

}
