package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A payment made through a third party (pay platform), kept for its receipt.
 */
public class SdkThirdPartyPayment implements Serializable {

    private String sn;
    private int status;
    private String payUid;
    private String reserve1;
    private String reserve2;
    private ExtPrintInfo extPrintInfo;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPayUid() {
        return payUid;
    }

    public String getReserve1() {
        return reserve1;
    }

    public void setReserve1(String reserve1) {
        this.reserve1 = reserve1;
    }

    public String getReserve2() {
        return reserve2;
    }

    public void setReserve2(String reserve2) {
        this.reserve2 = reserve2;
    }

    public ExtPrintInfo getExtPrintInfo() {
        return extPrintInfo;
    }

    /** What the pay platform asks to print on the receipt. */
    /** What the pay provider asks to print on the receipt: text above, a QR code, text below. */
    public static class ExtPrintInfo implements Serializable {
        private String printInfoA;
        private String qrInfo;
        private String printInfoB;

        public String getPrintInfoA() {
            return printInfoA;
        }

        public String getQrInfo() {
            return qrInfo;
        }

        public String getPrintInfoB() {
            return printInfoB;
        }
    }
}
