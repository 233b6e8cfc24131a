/*
 * Enumerates table states with int codes, including the -1 and 999 markers and high codes from
 * 1000 up. Through @SerializedName, Gson reads and writes each constant as its quoted code string.
 */
package cn.valririo.www.hostclient.objects;

import com.google.gson.annotations.SerializedName;

public enum TableStatus {

    @SerializedName("-1")
    Unchanged(-1),

    /**
     * 999：所有状态
     */
    @SerializedName("999")
    AllStatus(999),

    /**
     * 空闲
     */
    @SerializedName("0")
    Normal(0),

    /**
     * 预定
     */
    @SerializedName("1")
    BookedUp(1),

    /**
     * 已点餐
     */
    @SerializedName("2")
    Ordered(2),

    /**
     * 已结账
     */
    @SerializedName("3")
    Paid(3),

    /**
     * 已结账（线下支付）
     */
    @SerializedName("33")
    LocalPaid(33),

    /**
     * 部分结账
     */
    @SerializedName("4")
    PartialPaid(4),

    /**
     * 待清台（手动清台）
     */
    @SerializedName("5")
    ToBeCleared(5),

    @SerializedName("1000")
    SelfOrder(1000),

    /**
     * 急部制作
     */
    @SerializedName("10000")
    UrgentProduction(10000),

    /**
     * 预结账
     */
    @SerializedName("10001")
    PreSettlement(10001)
    ;

    int status;

    TableStatus(int status) {
        this.status = status;
    }

    /**
     * Maps an int code back to a constant, and the default label shares the Normal branch, so
     * unknown codes return Normal. -1 and 10001 have no case, so getTableInStatus(-1) gives Normal
     * rather than Unchanged, and getTableInStatus(10001) gives Normal rather than PreSettlement.
     */
    public static TableStatus getTableInStatus(int key) {
        switch (key) {
            case 0:
            default:
                return Normal;
            case 1:
                return BookedUp;
            case 2:
                return Ordered;
            case 3:
                return Paid;
            case 5:
                return ToBeCleared;
            case 4:
                return PartialPaid;
            case 33:
                return LocalPaid;
            case 10000:
                return UrgentProduction;
            case 999:
                return AllStatus;
            case 1000:
                return SelfOrder;
        }
    }


    /**
     * Returns the declared code, such as 33 for LocalPaid, not the ordinal.
     */
    public int getStatus() {
        return status;
    }
}
