package cn.valririo.www.hardware.printer.oject;

/**
 * The receipt of goods going out of stock.
 */
public class StockOutputPrinter extends OutboundReceipt {
}
