package printjob;

import cn.valririo.www.hardware.printer.oject.CustomerRechargePrinter;

/**
 * The member's receipt of a recharge.
 */
public class MemberReceiptJob extends CustomerRechargePrinter {
}
