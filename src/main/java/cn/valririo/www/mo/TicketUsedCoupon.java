/*
 * Serializable row of one coupon used on a ticket, with a getter and setter for every field and
 * identity defined by the uid and ticket uid pair.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A coupon used on a ticket and how often.
 */
public class TicketUsedCoupon implements Serializable {

    private long uid;
    private long ticketUid;
    private String name;
    private int count;
    private int type;
    private BigDecimal totalDiscountPrice;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BigDecimal getTotalDiscountPrice() {
        return totalDiscountPrice;
    }

    public void setTotalDiscountPrice(BigDecimal totalDiscountPrice) {
        this.totalDiscountPrice = totalDiscountPrice;
    }

    /** One line per coupon of a ticket: the same coupon uid is the same line. */
    @Override
    public boolean equals(Object o) {
        // Needs both uid and ticketUid to match; a null argument fails the instanceof test and
        // gives false.
        return o instanceof TicketUsedCoupon && ((TicketUsedCoupon) o).uid == uid && ((TicketUsedCoupon) o).ticketUid == ticketUid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int by XOR of its halves: uid 4294967298 shifted gives 1,
        // and 1 ^ 4294967298 cast to int is 3. ticketUid is left out, and equal objects still get
        // equal hashes because equality needs the same uid.
        return (int) (uid ^ (uid >>> 32));
    }
}
