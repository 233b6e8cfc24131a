package cn.valririo.www.hardware.printer.oject;

import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkRestaurantTable;

/**
 * The notice of a table change for the receipt printer.
 */
public class TableChangeReceipt extends ExchangeTableReceipt {
    public TableChangeReceipt(SdkRestaurantTable fromTable, SdkRestaurantTable toTable, List<Product> products, long kitchenPrinterUid) {
        super(fromTable, toTable, products, kitchenPrinterUid);
    }
}
