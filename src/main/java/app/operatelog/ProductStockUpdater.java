package app.operatelog;

import java.math.BigDecimal;
import java.util.List;

import app.db.tables.CaseProductService;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/**
 * Keeps the local stock of the products in step with a sale (sold: the quantities go out) or its
 * return (they come back).
 */
public final class ProductStockUpdater {
    private ProductStockUpdater() {
    }

    public static void update(List<Product> products, boolean sold) {
        CaseProductService dao = CaseProductService.getInstance();
        for (Product product : products) {
            SdkProduct stored = dao.findByUid(product.getSdkProduct().getUid());
            if (stored == null || stored.getStock() == null || product.getQty() == null) {
                continue;
            }
            stored.setStock(sold ? stored.getStock().subtract(product.getQty()) : stored.getStock().add(product.getQty()));
            dao.replace(stored);
        }
    }
}
