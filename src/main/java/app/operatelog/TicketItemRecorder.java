package app.operatelog;

import checkout.ShoppingCart;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkTicketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what reversing a ticket does to its items: a reversed sale puts the stock back, a
 * reversed refund takes it off again.
 */
public class TicketItemRecorder {

    public static void recordReverse(List<SdkTicketItem> items, boolean isRefund) {
        List<Product> products = new ArrayList<>();
        for (SdkTicketItem item : items) {
            if (item.getSdkProduct() != null) {
                products.add(ShoppingCart.toProductFromTicketItem(item));
            }
        }
        ProductStockUpdater.update(products, isRefund);
    }
}
