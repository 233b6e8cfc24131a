package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A paid service (VIP type) of the shop account and its valid period.
 */
public class SdkVipUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private int vipTypeNumber;
    private String startDatetime;
    private String endDatetime;

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

}
