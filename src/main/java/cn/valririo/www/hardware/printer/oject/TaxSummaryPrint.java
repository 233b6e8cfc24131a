package cn.valririo.www.hardware.printer.oject;

public class TaxSummaryPrint {
}
