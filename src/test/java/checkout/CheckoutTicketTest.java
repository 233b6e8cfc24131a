package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.RamStatic;
import app.db.tables.EntityRows;
import app.db.tables.TicketTable;
import app.operatelog.ProductConverter;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicketPayment;
import prefs.PrefStore;

/**
 * R2: a priced sale is checked out and saved; the stored ticket reads back with its discount
 * details and, on a self-checkout device, marked self-cashiered.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTicketTest {

    @Test
    public void savesTicketWithDiscountDetails() {
        // A self-checkout device: its tickets are marked self-cashiered.
        PrefStore.put("selfCheckoutEnabled", true);
        CheckoutCalculatorTest.setUpSession();
        RamStatic.cashierData = new CashierData(new SdkCashier(1L));
        SellingData sellingData = new SellingData();
        List<Product> products = CheckoutCalculatorTest.basket();
        sellingData.discountResult = CheckoutCalculatorTest.price(sellingData, products);

        List<SdkTicketPayment> payments = new ArrayList<>();
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethod("现金");
        cash.setPayMethodCode(1);
        cash.setAmount(new BigDecimal("20.95"));
        payments.add(cash);

        CheckoutTicket checkout = new CheckoutTicket(77L, new BigDecimal("20.95"), payments);
        checkout.setSaleContext(sellingData);
        // The priced lines, as the pending-order path hands them over.
        checkout.setProducts(ProductConverter.convertResult(sellingData.discountResult, products).getProducts());
        checkout.setNeedPrint(false);
        checkout.setNeedSyncToServer(false);
        checkout.saveOrder();

        List<Ticket> saved = TicketTable.getInstance().query("uid=?", new String[]{"77"});
        assertEquals(1, saved.size());
        TicketDiscountDetailDto promotion = null;
        for (TicketDiscountDetailDto detail : saved.get(0).getSdkTicket().getDiscountDetails()) {
            if (detail.getPromotionRuleUid() == 900L) {
                promotion = detail;
            }
        }
        assertNotNull(promotion);
        assertEquals(0, new BigDecimal("4.00").compareTo(promotion.getDiscountTotalAmount()));
        assertEquals(1, EntityRows.GSON.toJsonTree(saved.get(0)).getAsJsonObject().get("isSelfCashiering").getAsInt());
    }
}
