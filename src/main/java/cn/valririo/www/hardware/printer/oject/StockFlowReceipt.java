package cn.valririo.www.hardware.printer.oject;

/**
 * The receipt of a stock flow.
 */
public class StockFlowReceipt extends StockFlowPrinter {
}
