package cn.valririo.www.hardware.printer.oject;

/**
 * The shift (handover) report: the cashier's summary for the shift.
 */
public class ShiftReportPrinter extends SummaryReportPrinter {
}
