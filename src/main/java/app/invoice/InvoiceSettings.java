/*
 * Static access to invoice settings kept in KeyValueStore under fixed string keys. Getters exist
 * for the branch number, business id, pid and POS number, while the rid, P name, book invoice
 * numbers and sequence number are only written. reset writes all eight keys, storing empty text in
 * seven and "0" in the sequence number.
 */
package app.invoice;

import app.operatelog.KeyValueStore;

public class InvoiceSettings
{
    public static String getInvoiceBranchNo() {
        return KeyValueStore.getString("InvoiceBranchNo");
    }

    public static String getInvoiceBusinessId() {
        return KeyValueStore.getString("InvoiceBusinessId");
    }

    public static String getInvoicePid() {
        return KeyValueStore.getString("InvoicePid");
    }

    public static String getInvoicePosNo() {
        return KeyValueStore.getString("InvoicePosNo");
    }

    public static void reset()
    {
        setInvoiceRid("");
        setInvoicePName("");
        setInvoiceBusinessId("");
        setInvoiceBranchNo("");
        setInvoicePosNo("");
        setInvoicePid("");
        setBookInvoiceNumbers("");
        setInvoiceSequenceNumber("0");
    }

    public static void setBookInvoiceNumbers(String value)
    {
        KeyValueStore.putString("BookInvoiceNumbers", value);
    }

    public static void setInvoiceBranchNo(String value) {
        KeyValueStore.putString("InvoiceBranchNo", value);
    }

    public static void setInvoiceBusinessId(String value) {
        KeyValueStore.putString("InvoiceBusinessId", value);
    }

    public static void setInvoicePName(String value) {
        KeyValueStore.putString("InvoicePName", value);
    }

    public static void setInvoicePid(String value) {
        KeyValueStore.putString("InvoicePid", value);
    }

    public static void setInvoicePosNo(String value) {
        KeyValueStore.putString("InvoicePosNo", value);
    }

    public static void setInvoiceRid(String value) {
        KeyValueStore.putString("InvoiceRid", value);
    }

    /**
     * The sequence number is stored as text, so any numeric use needs the caller to parse it;
     * after reset it holds "0".
     */
    public static void setInvoiceSequenceNumber(String value) {
        KeyValueStore.putString("InvoiceSequenceNumber", value);
    }
}
