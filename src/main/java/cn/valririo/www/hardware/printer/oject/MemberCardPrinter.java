package cn.valririo.www.hardware.printer.oject;

/**
 * The receipt of a member card change.
 */
public class MemberCardPrinter extends CardUpgradeReceipt {
}
