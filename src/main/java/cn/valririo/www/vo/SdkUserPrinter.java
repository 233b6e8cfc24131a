package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A printer set up on the server (kitchen, receipt ...), with what and how it prints.
 */
public class SdkUserPrinter implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long userId;
    private String name;
    // 0 each item on its own slip, 1 all items on one
    private int printType;
    private Integer printSort;
    private int deviceType;
    // area uids the printer serves, comma separated
    private String restaurantArea;
    private String orderPrintTypeRule;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrintType() {
        return printType;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public Integer getPrintSort() {
        return printSort;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getRestaurantArea() {
        return restaurantArea;
    }

    public String getOrderPrintTypeRule() {
        return orderPrintTypeRule;
    }

}
