/*
 * Stock-flow receipt with no logic of its own: its one constructor hands the products, mark,
 * cashier, target name, supplier and flow type unchanged to StockFlowPrinter.
 */
package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkSupplier;

/**
 * The receipt of a stock flow.
 */
public class StockFlowReceipt extends StockFlowPrinter {
    public StockFlowReceipt(List<Product> products, String mark, SdkCashier cashier, String targetName, SdkSupplier supplier, int flowType) {
        super(products, mark, cashier, targetName, supplier, flowType);
    }
}
