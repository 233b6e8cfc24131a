package cn.valririo.www.hardware.printer.oject;

/**
 * The receipt of a stock request.
 */
public class StockRequestReceipt extends StockRequestPrintJob {
}
