/*
 * Read-only serializable record of a receipt: id, amount, cashier, tax number, table, pay method,
 * settle and print times, remark and a printed flag. No setters exist, so each value is filled
 * without them or keeps its default of null, 0 or false.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;

public class Receipt implements Serializable {

    private static final long serialVersionUID = -6773700332821413978L;
    private long receiptId;
    /**
     * A BigDecimal that stays null until filled, unlike the long amount in Voucher.
     */
    private BigDecimal amount;
    private String cashierName;
    private String taxNo;
    private String tableName;
    private String payMethod;
    /**
     * 收银时间
     */
    private long settleTime;
    /**
     * 打印时间
     */
    private long printTime;

    private String remark;
    private boolean printed;

    /**
     * Explicit no-arg constructor that sets nothing, so fields start at null, 0 or false.
     */
    public Receipt() {
    }

    public long getPrintTime() {
        return printTime;
    }

    public String getRemark() {
        return remark;
    }

    public long getSettleTime() {
        return settleTime;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public long getReceiptId() {
        return receiptId;
    }

    public boolean isPrinted() {
        return printed;
    }
}
