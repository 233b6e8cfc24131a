package printer;

import cn.valririo.www.hardware.printer.oject.RechargeJob;

/**
 * The member's receipt of a balance change (recharge, refund, cancelled recharge).
 */
public class CustomerReceiptPrinter extends RechargeJob {
}
