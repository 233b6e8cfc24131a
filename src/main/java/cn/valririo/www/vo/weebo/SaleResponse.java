package cn.valririo.www.vo.weebo;

import java.io.Serializable;

/**
 * The answer of a card terminal sale, as printed on the card slip.
 */
public class SaleResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private String transaction_type;
    private String transaction_amount;
    private String card_label;
    private String card_number;
    private String expiry_date;
    private String date_time;
    private String batch_number;
    private String invoice_number;
    private String merchant_id;
    private String terminal_id;
    private String approval_code;
    private String retrieval_reference_number;

    public String getTransaction_type() {
        return transaction_type;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public String getCard_label() {
        return card_label;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getDate_time() {
        return date_time;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public String getInvoice_number() {
        return invoice_number;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getTerminal_id() {
        return terminal_id;
    }

    public String getApproval_code() {
        return approval_code;
    }

    public String getRetrieval_reference_number() {
        return retrieval_reference_number;
    }

}
