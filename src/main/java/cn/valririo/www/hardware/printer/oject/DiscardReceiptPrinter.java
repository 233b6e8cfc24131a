package cn.valririo.www.hardware.printer.oject;

/**
 * The receipt of a product discard (PrinterSetup lists it beside ProductDiscardPrinter).
 */
public class DiscardReceiptPrinter extends ProductDiscardPrinter {
}
