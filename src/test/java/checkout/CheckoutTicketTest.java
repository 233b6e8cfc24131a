/*
 * Builds one priced, cash-paid checkout from the calculator tests' basket and runs saveOrder on it
 * in two ways. The first test turns printing off, reads the ticket back from the ticket table by
 * its uid 77, and checks one promotion's discount detail and the self-cashiering flag in the row's
 * JSON form. The second leaves printing on, points the printer address at a local listener, and
 * decodes the receipt bytes that reach it. Each test builds its own checkout through checkout().
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.PrinterSetup;
import app.config.RamStatic;
import cn.valririo.www.app.ManagerApp;
import app.db.tables.EntityRows;
import app.db.tables.TicketTable;
import app.operatelog.AppSettings;
import app.operatelog.KeyValueStore;
import app.operatelog.ProductConverter;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicketPayment;
import prefs.PrefStore;
import printerstub.NetworkPrinterStub;

/**
 * A priced sale is checked out and saved; the stored ticket reads back with its discount
 * details and, on a self-checkout device, marked self-cashiered; its receipt is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTicketTest {

    /** The priced sale of the basket, paid 20.95 in cash. */
    private static CheckoutTicket checkout() {
        // The session is set up first; the cashier and the pricing below are assigned after it.
        CheckoutCalculatorTest.setUpSession();
        RamStatic.cashierData = new CashierData(new SdkCashier(1L));
        SellingData sellingData = new SellingData();
        List<Product> products = CheckoutCalculatorTest.basket();
        // price() gets the sale data and the basket, and its result is kept on the sale data. The
        // same result is turned into ticket lines further down.
        sellingData.discountResult = CheckoutCalculatorTest.price(sellingData, products);

        List<SdkTicketPayment> payments = new ArrayList<>();
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethod("现金");
        cash.setPayMethodCode(1);
        // This single payment equals the 20.95 total given to the CheckoutTicket below.
        cash.setAmount(new BigDecimal("20.95"));
        payments.add(cash);

        // 77 is the uid that the first test uses to query the ticket table.
        CheckoutTicket checkout = new CheckoutTicket(77L, new BigDecimal("20.95"), payments);
        checkout.setSaleContext(sellingData);
        // The priced lines, as the pending-order path hands them over.
        checkout.setProducts(ProductConverter.convertResult(sellingData.discountResult, products).getProducts());
        // Server sync is off, so the tests look only at the local table and the printer.
        checkout.setNeedSyncToServer(false);
        return checkout;
    }

    @Test
    public void savesTicketWithDiscountDetails() {
        // A self-checkout device: its tickets are marked self-cashiered.
        ManagerApp.getServiceManager().prepare();
        // This is set before checkout() and saveOrder, so the saved ticket is expected to carry
        // isSelfCashiering 1.
        PrefStore.put("selfCheckoutEnabled", true);
        CheckoutTicket checkout = checkout();
        // With printing off, this test deals only with the stored ticket.
        checkout.setNeedPrint(false);
        checkout.saveOrder();

        // The uid given to the checkout selects exactly one row.
        List<Ticket> saved = TicketTable.getInstance().query("uid=?", new String[]{"77"});
        assertEquals(1, saved.size());
        TicketDiscountDetailDto promotion = null;
        for (TicketDiscountDetailDto detail : saved.get(0).getSdkTicket().getDiscountDetails()) {
            // The detail of promotion rule 900 is picked out. If several details matched, the last
            // one would win.
            if (detail.getPromotionRuleUid() == 900L) {
                promotion = detail;
            }
        }
        assertNotNull(promotion);
        // compareTo ignores scale, so both 4.0 and 4.00 pass.
        assertEquals(0, new BigDecimal("4.00").compareTo(promotion.getDiscountTotalAmount()));
        // The flag is read from the ticket's Gson tree, that is, as serialized, and it must be the
        // number 1.
        assertEquals(1, EntityRows.GSON.toJsonTree(saved.get(0)).getAsJsonObject().get("isSelfCashiering").getAsInt());
    }

    @Test
    public void receiptCarriesTheShopNameAndEachLinesDiscountedPrice() throws Exception {
        CheckoutTicket checkout = checkout();
        // The shop name and the feedback QR are both set before saving, so the receipt has them to
        // print.
        RamStatic.user.setCompany("小馆子");
        AppSettings.setReceiptFeedback(true);
        // try-with-resources closes the printer listener even when an assertion fails.
        try (NetworkPrinterStub printer = new NetworkPrinterStub("127.0.24.1", 9100)) {
            KeyValueStore.putString("printer_ip_info", "127.0.24.1");
            // The printer globals are set up after the address is stored, so they pick up the
            // listener at 127.0.24.1.
            PrinterSetup.initPrinterGlobals();
            checkout.saveOrder();

            // Waits up to 20 seconds for one job and decodes its bytes as GB18030.
            String receipt = new String(printer.awaitJobs(1, 20000).get(0), Charset.forName("GB18030"));
            assertTrue(receipt, receipt.contains("小馆子"));
            // product 101: 2 x 10.00 at 80 % is 8.00 each
            assertTrue(receipt, receipt.contains("product 101  8.00 2 16.00"));
            // No text of the form #{ may remain in the printed receipt.
            assertFalse(receipt, receipt.contains("#{"));
            assertTrue("the feedback QR's caption", receipt.contains(RuntimeEnvironment.getApplication().getString(R.string.scan_feedback)));
        }
    }
}
