package cn.valririo.www.hardware.printer.oject;

/**
 * The sales summary of the cashier's period.
 */
public class SaleSummaryPrinter extends SummaryReportPrinter {
}
