/*
 * Adds to HangJob's type and version the uids of the receipts to delete, plus a kitchen-print flag
 * that reads false unless set.
 */
package cn.valririo.www.mo;

import java.util.List;

/**
 * Tells the LAN host which hang receipts to delete.
 */
public class HangOrderDel extends HangJob {

    private List<Long> deleteReceiptUids;
    private boolean isNotKitchenPrint;

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }

    public void setIsNotKitchenPrint(boolean isNotKitchenPrint) {
        this.isNotKitchenPrint = isNotKitchenPrint;
    }
}
