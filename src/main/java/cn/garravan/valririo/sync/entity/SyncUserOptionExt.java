/*
 * Adds checkout settings: a wipe-zero halving mode, plus a plain and an 80 variant of the
 * pre-ticket, delivery, reserve and allocation templates. All values except the user id are
 * read-only here.
 */
package cn.garravan.valririo.sync.entity;

/**
 * More checkout options: wipe-zero halving and the templates of the other receipts.
 */
public class SyncUserOptionExt extends Entity {

    private int userId;
    /**
     * An int mode code, which reads as 0 when never set.
     */
    private int balanceWipeHalveMode;
    /**
     * The templates come in pairs, each a plain and an 80 variant held as raw text with no
     * fallback between them.
     */
    private String preTicketPrinterTemplate;
    private String preTicketPrinterTemplate80;
    private String deliveryPrinterTemplate;
    private String deliveryPrinterTemplate80;
    private String reservePrinterTemplate;
    private String reservePrinterTemplate80;
    private String allocationPrinterTemplate;
    private String allocationPrinterTemplate80;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBalanceWipeHalveMode() {
        return balanceWipeHalveMode;
    }

    public String getPreTicketPrinterTemplate() {
        return preTicketPrinterTemplate;
    }

    public String getPreTicketPrinterTemplate80() {
        return preTicketPrinterTemplate80;
    }

    public String getDeliveryPrinterTemplate() {
        return deliveryPrinterTemplate;
    }

    public String getDeliveryPrinterTemplate80() {
        return deliveryPrinterTemplate80;
    }

    public String getReservePrinterTemplate() {
        return reservePrinterTemplate;
    }

    public String getReservePrinterTemplate80() {
        return reservePrinterTemplate80;
    }

    public String getAllocationPrinterTemplate() {
        return allocationPrinterTemplate;
    }

    public String getAllocationPrinterTemplate80() {
        return allocationPrinterTemplate80;
    }
}
