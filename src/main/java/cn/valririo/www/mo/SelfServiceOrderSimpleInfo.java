package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A self-service order a ticket settles: its id and number.
 */
public class SelfServiceOrderSimpleInfo implements Serializable {

    private long id;
    private String orderNo;

    public SelfServiceOrderSimpleInfo(long id, String orderNo) {
        this.id = id;
        this.orderNo = orderNo;
    }
}
