/*
 * Holds extra data for one web order as a serializable bean, keyed by uid and order number, with a
 * flag and text for the preparation reminder.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Extra data of a web order: the preparation reminder.
 */
public class SdkSocketOrderAdditionalInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Uid and flag are boxed, so both read null when absent and need a check before unboxing.
     */
    private Long uid;
    private String orderNo;
    private Integer isPreparationNotice;
    /**
     * The reminder data is kept as raw text; nothing here parses it.
     */
    private String preparationNoticeData;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getIsPreparationNotice() {
        return isPreparationNotice;
    }

    public void setIsPreparationNotice(Integer isPreparationNotice) {
        this.isPreparationNotice = isPreparationNotice;
    }

    public String getPreparationNoticeData() {
        return preparationNoticeData;
    }

    public void setPreparationNoticeData(String preparationNoticeData) {
        this.preparationNoticeData = preparationNoticeData;
    }

}
