/*
 * Mirrors a nested payment answer: a PaymentResponse holds a list of PaymentReceipt, each
 * PaymentReceipt holds one OutputContent, and that lists OutputText lines. Reading a receipt line
 * means walking getPaymentResponse, getPaymentReceipt, getOutputContent, getOutputText and
 * getText. Any step returns null when that part is absent, so callers check each level.
 */
package cn.valririo.www.vo.adyen;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of an Adyen terminal payment, with the receipts it wants printed.
 */
public class AdyenOrderPayResDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private PaymentResponse paymentResponse;

    /**
     * Each nested class is static and Serializable, so the whole tree serializes without
     * references to outer instances.
     */
    public static class PaymentResponse implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<PaymentReceipt> paymentReceipt;

        public List<PaymentReceipt> getPaymentReceipt() {
            return paymentReceipt;
        }
    }

    public static class PaymentReceipt implements Serializable {
        private static final long serialVersionUID = 1L;

        private OutputContent outputContent;

        public OutputContent getOutputContent() {
            return outputContent;
        }
    }

    public static class OutputContent implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<OutputText> outputText;

        public List<OutputText> getOutputText() {
            return outputText;
        }
    }

    public static class OutputText implements Serializable {
        private static final long serialVersionUID = 1L;

        // "key=...&name=...&value=..."
        private String text;

        public String getText() {
            return text;
        }
    }

    public PaymentResponse getPaymentResponse() {
        return paymentResponse;
    }

    public void setPaymentResponse(PaymentResponse paymentResponse) {
        this.paymentResponse = paymentResponse;
    }

}
