/*
 * Renders each print job family to text by giving it a network printer object set to 32 or 48
 * columns and joining what toPrintStrings returns, then checks the data each one must carry. Some
 * tests instead route jobs through the print hub to network printer listeners and decode the
 * GB18030 bytes they receive. setUp sets the application context and a company on the signed-in
 * user and clears the receipt templates; routed tests sign in and rebuild the printer globals
 * first. Tests that change static templates, flags or printer lists put them back in finally
 * blocks.
 */
package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.PendingOrderDao;
import app.db.tables.CaseProductService;
import app.db.tables.DatabaseHelper;
import app.db.tables.RestaurantAreaDao;
import app.holder.OrderSourceUtil;
import app.model.SyncBatch;
import app.pendingorder.PendingOrderConverter;
import app.pendingorder.PendingOrderHandler;
import app.pendingorder.PendingOrderManager;
import checkout.SellingData;
import checkout.TableNameUtil;
import cn.valririo.www.hardware.printer.oject.AppointmentPrintJob;
import cn.valririo.www.hardware.printer.oject.AppointmentPrinter;
import cn.valririo.www.hardware.printer.oject.KitchenTicketPrinter;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.hardware.printer.oject.ProduceReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter2;
import cn.valririo.www.hardware.printer.oject.RequestSlipPrinter;
import cn.valririo.www.hardware.printer.oject.SaleReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.StockCheckPrinter;
import cn.valririo.www.hardware.printer.oject.TextPrinter;
import cn.valririo.www.hardware.printer.oject.TicketPrintDispatcher;
import cn.valririo.www.hostclient.objects.OrderBundle;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductRequestPrintModel;
import cn.valririo.www.mo.ProductSaleStatisticsDTO;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProducer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.weebo.SaleResponse;
import printerstub.NetworkPrinterStub;

/**
 * Each job family PrinterSetup routes builds its lines for a 58 mm (32 columns) and an
 * 80 mm (48 columns) printer; the pending-order and web-order jobs reach their printers.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintJobFamiliesTest {
    private static final Gson GSON = new Gson();
    /**
     * The printer object that render sizes before each job; its paper width also drives the
     * print-width checks on slip lines.
     */
    private NetPrinter device;

    @Before
    public void setUp() {
        AppConfig.context = RuntimeEnvironment.getApplication();
        device = new NetPrinter("127.0.0.1");
        SdkUser user = new SdkUser();
        // The company name is expected as the receipt header and in the report's shop line.
        user.setCompany("小馆子");
        RamStatic.user = user;
        // No shop receipt template loaded (other tests in this JVM may have loaded one).
        ConfigLoader.receiptTemplate = null;
        ConfigLoader.wideReceiptTemplate = null;
    }

    /** Jobs that PrinterSetup routes, each built from its data, print that data. */
    @Test
    public void jobsBuiltFromTheirDataPrintThatData() {
        SdkCashier cashier = GSON.fromJson("{\"uid\":1,\"name\":\"小王\",\"jobNumber\":\"007\"}", SdkCashier.class);
        ConfigLoader.loadUserOptionExt();
        Appointment appointment = GSON.fromJson("{\"customerName\":\"张三\",\"customerTel\":\"13800000000\",\"appointAmount\":44.4,"
                + "\"prepayAount\":20,\"restAmount\":24.4,\"createdDatetime\":\"2024-05-01 12:00:00\","
                + "\"beginDateTime\":\"2024-05-02 10:00:00\",\"endDateTime\":\"2024-05-02 11:00:00\"}", Appointment.class);
        // Each check runs at 32 and 48 columns, the 58 mm and 80 mm widths.
        for (int columns : new int[]{32, 48}) {
            String text = render(new AppointmentPrintJob(appointment, null, products(), "小王", 0), columns);
            // The prepaid amount appears as 20, not 20.00, after its label.
            assertTrue(text, text.contains("小王") && text.contains("张三") && text.contains("拿铁") && text.contains("预付金额：20"));
            AppointmentPrinter printer = new AppointmentPrinter(appointment, cashier, null, 0, null, null, null);
            printer.setProducts(products());
            text = render(printer, columns);
            assertTrue(text, text.contains("张三") && text.contains("13800000000") && text.contains("蛋糕"));
        }

        String text = render(new KitchenTicketPrinter(Arrays.asList(GSON.fromJson(
                "{\"numberName\":\"A8\",\"name\":\"拿铁\",\"qty\":2,\"remarksAndAttributes\":\"少冰\"}", KitchenProductItem.class))), 32);
        // A kitchen item line reads name, x and quantity, then the remarks in parentheses.
        assertTrue(text, text.contains("A8") && text.contains("拿铁x2 (少冰)"));

        ProduceProductVo bread = GSON.fromJson("{\"productUid\":3,\"produceQty\":4,"
                + "\"product\":{\"uid\":3,\"name\":\"面包\",\"sellPrice\":12.5,\"sdkCategory\":{\"name\":\"烘焙\"}}}", ProduceProductVo.class);
        SdkProducer baker = GSON.fromJson("{\"uid\":1,\"name\":\"老李\"}", SdkProducer.class);
        HashMap<Long, String> remarks = new HashMap<>();
        remarks.put(3L, "少糖");
        text = render(new ProduceReceiptPrinter(baker, Arrays.asList(bread), null, remarks), 32);
        // The subtotal 50.0 is produce quantity 4 times sell price 12.5.
        assertTrue(text, text.contains("老李") && text.contains("面包") && text.contains("少糖") && text.contains("金额小计：50.0"));

        Product latte = products().get(0);
        // The label template's placeholders take the shop name, product name and number passed to
        // the constructor.
        text = String.join("", new ProductLabelPrinter(latte, "#{店名} #{商品名称} #{编号}\n", "咖啡角", null, null, null, "A01", null, null, null).toPrintStrings(device));
        assertTrue(text, text.contains("咖啡角") && text.contains("拿铁") && text.contains("A01"));

        ProductRequestPrintModel request = GSON.fromJson("{\"datetime\":\"2024-05-01 12:00:00\",\"remark\":\"加急\",\"quantity\":2,"
                + "\"totalAmount\":36,\"items\":[{\"productName\":\"拿铁\",\"productUnitName\":\"杯\",\"quantity\":2,\"sellPrice\":18,\"price\":18}]}",
                ProductRequestPrintModel.class);
        text = render(new RequestSlipPrinter(cashier, request), 32);
        assertTrue(text, text.contains("小王-007") && text.contains("拿铁") && text.contains("加急"));

        // The stock check job needs a signed-in account, cashier data and printer globals, so they
        // are set before it is built.
        RamStatic.valririoAccount = new ValririoAccount("shop", "secret", true);
        RamStatic.cashierData = new CashierData(cashier);
        PrinterSetup.initPrinterGlobals();
        List<Product> counted = products();
        for (Product product : counted) {
            product.setOldStock(BigDecimal.ONE);
        }
        text = render(new StockCheckPrinter(0, counted, cashier, "月底盘点", false), 32);
        // The cashier prints as name-jobNumber, and the cake's barcode 6902 shows that every
        // counted product is listed.
        assertTrue(text, text.contains("小王-007") && text.contains("拿铁") && text.contains("6902") && text.contains("月底盘点"));

        // Plain text passes through as a single string, newline included.
        assertEquals(Arrays.asList("谢谢惠顾\n"), new TextPrinter("谢谢惠顾\n").toPrintStrings(device));

        text = render(new ProductListPrinter(products()), 32);
        // The list total 44.40 is the latte line's 32.40 plus the cake's 12.00.
        assertTrue(text, text.contains("数量2") && text.contains("44.40") && text.contains("6901"));

        List<cn.valririo.www.mo.SdkSaleProduct> sold = Arrays.asList(GSON.fromJson("{\"categoryName\":\"饮品\",\"productName\":\"拿铁\","
                + "\"qty\":2,\"amount\":36}", cn.valririo.www.mo.SdkSaleProduct.class));
        text = render(new cn.valririo.www.hardware.printer.oject.SaleProductPrinter(sold, "小王", "2024-05-01 00:00:00", "谢谢惠顾\n"), 32);
        // No null in the text means fields missing from the sold row are left out rather than
        // printed as null.
        assertTrue(text, text.contains("收银员：小王") && text.contains("开始2024-05-01 00:00:00") && text.contains("拿铁")
                && text.contains("谢谢惠顾") && !text.contains("null"));

        text = render(new PromotionReportPrinter(GSON.fromJson("{\"header\":{\"beginDateTime\":\"2024/05/01 00:00:00\","
                + "\"endDateTime\":\"2024/05/01 23:59:59\"},\"groupList\":[{\"name\":\"早餐套餐\",\"totalProductNum\":\"3\","
                + "\"totalOriginalPrice\":\"30\",\"totalAmount\":\"27\",\"totalDiscountPrice\":\"3\"}],\"summary\":"
                + "{\"totalPromotionGroupNum\":\"3\",\"totalOriginalPrice\":\"30\",\"totalAmount\":\"27\",\"discountAmount\":\"3\"}}",
                cn.valririo.www.mo.PromotionGroupStatisticsReportDTO.class)), 32);
        // The header's slash-separated times are printed with dashes.
        assertTrue(text, text.contains("早餐套餐") && text.contains("套餐总实收：27") && text.contains("统计开始时间：2024-05-01 00:00:00"));

        ProductOrderAndItems order = GSON.fromJson("{\"orderNo\":\"W001\",\"orderSource\":\"MEITUAN_WAIMAI\",\"daySeq\":\"17\","
                + "\"deliveryTime\":\"2024-05-01 12:30:00\"}", ProductOrderAndItems.class);
        text = render(new WaimaiLowIncomeReceipt(order), 32);
        // The order source and daySeq print together as source label, colon and 17.
        assertTrue(text, text.contains("美团外卖：17") && text.contains("手动接单"));
        text = render(new PreparationReminderReceipt(order, "{\"startCookingTime\":\"12:00\",\"knightArriveTime\":\"12:20\"}"), 32);
        assertTrue(text, text.contains("美团外卖：17") && text.contains("W001") && text.contains("建议备餐时间：12:00")
                && text.contains("骑手预计到店时间：12:20"));
        text = render(new printer.DeliveryTimeChangeReceipt(order, "{\"historyEstimateDeliveryTime\":\"12:10\"}"), 32);
        assertTrue(text, text.contains("W001") && text.contains("原送达时间：12:10"));
        text = render(new printer.OrderRemarkChangeReceipt(order, "{\"oldMemo\":\"少辣\"}"), 32);
        assertTrue(text, text.contains("W001") && text.contains("原备注：少辣"));
        // Each receipt line is a key=, name= and value= string; the name and value must reach the
        // output.
        text = render(new AdyenReceiptPrinter("{\"paymentResponse\":{\"paymentReceipt\":[{\"outputContent\":{\"outputText\":"
                + "[{\"text\":\"key=amount&name=Total&value=10.00\"}]}}]}}"), 32);
        assertTrue(text, text.contains("Total") && text.contains("10.00"));
    }

    /** Latte 2 x 18.00 for 32.40 (10 % off) and cake 1 x 12.00: 44.40 for 48.00. */
    private static List<Product> products() {
        // Manual discount 90 means 90 %: 2 × 18 × 0.9 = 32.40, the amount set here.
        Product latte = new Product(GSON.fromJson("{\"uid\":1,\"name\":\"拿铁\",\"sellPrice\":18,\"attribute1\":\"y\",\"barcode\":\"6901\"}", SdkProduct.class), new BigDecimal(2));
        latte.setAmount(new BigDecimal("32.40"));
        latte.setManualDiscount(new BigDecimal(90));
        Product cake = new Product(GSON.fromJson("{\"uid\":2,\"name\":\"蛋糕\",\"sellPrice\":12,\"attribute1\":\"y\",\"barcode\":\"6902\"}", SdkProduct.class), BigDecimal.ONE);
        cake.setAmount(new BigDecimal("12.00"));
        return new ArrayList<>(Arrays.asList(latte, cake));
    }

    /**
     * Ticket total 44.40 with discount 3.60, from 48.00 at list price; paid 44.40 in cash out of
     * 50.00 handed over.
     */
    private static Ticket ticket() {
        SdkTicket sdkTicket = new SdkTicket(88L);
        sdkTicket.setSn("202405010001");
        sdkTicket.setDatetime("2024-05-01 12:00:00");
        sdkTicket.setTotalAmount(new BigDecimal("44.40"));
        sdkTicket.setDiscount(new BigDecimal("3.60"));
        SdkCashier cashier = new SdkCashier();
        cashier.setName("小王");
        sdkTicket.setSdkCashier(cashier);
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        ticket.setMarkNO("8");
        ticket.setTakeMoney(new BigDecimal("50.00"));
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethod("现金");
        cash.setAmount(new BigDecimal("44.40"));
        ticket.setSdkTicketpayments(new ArrayList<>(Arrays.asList(cash)));
        return ticket;
    }

    /**
     * Sets the device width and the job's line length to the same columns, then joins with no
     * separator since the lines keep their own newlines.
     */
    private String render(cn.valririo.www.hardware.printer.oject.BasePrintJob job, int columns) {
        device.setPaperWidth(columns);
        job.setMaxLineLen(columns);
        return String.join("", job.toPrintStrings(device));
    }

    @Test
    public void saleReceiptListsBothItemsTheDiscountedAmountAndTheTotal() {
        for (int columns : new int[]{32, 48}) {
            String text = render(new SaleReceiptPrinter(ticket(), products()), columns);
            assertTrue(text, text.contains("小馆子"));
            assertTrue(text, text.contains("拿铁") && text.contains("蛋糕"));
            assertTrue("original price", text.contains("18.00"));
            assertTrue("discounted line amount", text.contains("32.40"));
            assertTrue("ticket total", text.contains("44.40"));
            // The dash rule is exactly as wide as the column count.
            assertTrue("dash line as wide as the paper", text.contains("-".repeat(columns) + "\n"));
        }
    }

    @Test
    public void kitchenTicketPrintsOneSlipPerDishWithoutPrices() {
        ConfigLoader.zeroDayFlag = true;
        for (int columns : new int[]{32, 48}) {
            String text = render(new TicketPrintDispatcher(ticket(), products(), 0L), columns);
            assertTrue(text, text.contains("拿铁 x2") && text.contains("蛋糕 x1"));
            assertTrue(text, text.contains("总厨房"));
            // The latte's line amount 32.40 must not appear, as kitchen slips carry no prices.
            assertTrue("no price on a kitchen slip", !text.contains("32.40"));
        }
    }

    @Test
    public void priceLabelCarriesNamePriceAndEndsEachLabel() {
        for (int columns : new int[]{32, 48}) {
            device.setPaperWidth(columns);
            LabelPrinter job = new LabelPrinter(ticket(), products());
            List<String> lines = job.toPrintStrings(device);
            String text = String.join("\n", lines);
            // 16.2 is the latte's 32.40 split over its 2 cups, one price per label.
            assertTrue(text, text.contains("拿铁") && text.contains("16.2"));
            assertTrue(text, text.contains("蛋糕") && text.contains("12.00"));
            int labels = 0;
            for (String line : lines) {
                labels += line.equals("finish") ? 1 : 0;
            }
            // 2 lattes and 1 cake give three labels, each ending with a finish line.
            assertEquals("one label per piece", 3, labels);
        }
    }

    @Test
    public void summaryReportShowsTheTotalsOfThePeriod() {
        // printSet.fields picks the report columns; the summary values fill the totals lines.
        ProductSaleStatisticsDTO dto = GSON.fromJson("{\"printSet\":{\"fields\":[\"totalProductNum\",\"totalAmount\"]},"
                + "\"printData\":{\"header\":{\"beginDateTime\":\"2024/05/01 00:00:00\",\"endDateTime\":\"2024/05/01 23:59:59\"},"
                + "\"summary\":{\"totalProductNum\":\"3\",\"totalOriginalPrice\":\"48.00\",\"totalAmount\":\"44.40\","
                + "\"tasteTotalAmount\":\"0\",\"discountAmount\":\"3.60\",\"rounding\":\"0\"}}}", ProductSaleStatisticsDTO.class);
        for (int columns : new int[]{32, 48}) {
            String text = render(new ProductSaleStatisticsPrinter(dto), columns);
            assertTrue(text, text.contains("菜品销售统计报表"));
            assertTrue(text, text.contains("门店：小馆子"));
            assertTrue(text, text.contains("菜品总销量：3") && text.contains("菜品总实收：44.40"));
            assertTrue(text, text.contains("菜品总优惠折扣：3.60"));
        }
    }

    @Test
    public void cardReceiptPrintsWithNoSignedInUser() {
        SdkUser user = RamStatic.user;
        RamStatic.user = null;
        try {
            SaleResponse sale = GSON.fromJson("{\"transaction_type\":\"R200\",\"transaction_amount\":\"000000004440\","
                    + "\"card_number\":\"6222****1234\",\"merchant_id\":\"M01\",\"date_time\":\"20240501120000\"}", SaleResponse.class);
            String text = render(new CardReceiptPrinter(sale), 32);
            assertTrue(text, text.contains("Merchant No.:    M01") && text.contains("$44.40"));
        } finally {
            RamStatic.user = user;
        }
    }

    /** A report row of the drinks category: the name, no barcode or spec, the sums. */
    private static String row(String name) {
        return "{\"name\":\"" + name + "\",\"categoryName\":\"饮品\",\"barcode\":\"\",\"productAttribute6\":\"\","
                + "\"totalProductNum\":\"1\",\"TotalProductNumPercent\":\"50%\",\"totalOriginalPrice\":\"18.00\","
                + "\"totalAmount\":\"18.00\",\"amountPercent\":\"50%\",\"tasteTotalAmount\":\"0\"}";
    }

    @Test
    public void reportWithNoColumnsPrintsEachNameOnItsOwnLine() {
        // With an empty field list, each section prints only names, one per line under its
        // heading.
        ProductSaleStatisticsDTO dto = GSON.fromJson("{\"printSet\":{\"fields\":[]},\"printData\":{"
                + "\"header\":{\"beginDateTime\":\"2024/05/01 00:00:00\",\"endDateTime\":\"2024/05/01 23:59:59\"},"
                + "\"categoryList\":[" + row("饮品") + "],"
                + "\"productList\":[" + row("拿铁") + "," + row("蛋糕") + "],"
                + "\"summary\":{\"totalProductNum\":\"3\"}}}", ProductSaleStatisticsDTO.class);
        String text = render(new ProductSaleStatisticsPrinter(dto), 48);
        assertTrue(text, text.contains("名称\n拿铁\n蛋糕\n-"));
        assertTrue(text, text.contains("分类名称\n饮品\n-"));
    }

    /** A network printer stand-in registered under the given printer tag (2 web orders, 3 kitchen). */
    private static NetworkPrinterStub printerTagged(String ip, int tag) throws Exception {
        // The listener is opened before the printer is registered, and the sign-in and
        // initPrinterGlobals rebuild the hub so the tagged printer is added to a fresh holder.
        NetworkPrinterStub stub = new NetworkPrinterStub(ip, 9100);
        RamStatic.valririoAccount = new ValririoAccount("shop", "secret", true);
        RamStatic.cashierData = new CashierData(new SdkCashier(1L));
        PrinterSetup.initPrinterGlobals();
        NetPrinter printer = new NetPrinter(ip);
        printer.printerTag = tag;
        AppConfig.holder.registerPrinter(printer, true);
        return stub;
    }

    private static String text(byte[] job) {
        // Printers get GB18030 bytes, so decoding with it turns the Chinese titles and names back
        // into the test's strings.
        return new String(job, Charset.forName("GB18030"));
    }

    @Test
    public void pendingOrderCancelAndHurryPrintTheKitchenTicketWithTheirTitles() throws Exception {
        ConfigLoader.zeroDayFlag = true;
        // An empty area list, so building the kitchen ticket does not need areas loaded.
        RamStatic.restaurantAreas = new ArrayList<>();
        try (NetworkPrinterStub kitchen = printerTagged("127.0.24.2", 3)) {
            SdkProduct noodles = GSON.fromJson("{\"uid\":5,\"name\":\"牛肉面\",\"sellPrice\":15,\"attribute2\":\"y\"}", SdkProduct.class);
            // Saved to the local product table so the pending order's item can be matched back to
            // the product.
            CaseProductService.getInstance().replace(noodles);
            SellingData sellingData = new SellingData();
            sellingData.productList.add(new Product(noodles, BigDecimal.ONE));
            // 501 becomes the order's sequence, which the status change below names.
            OrderBundle bundle = new PendingOrderConverter().convert(sellingData, 501L, 0L);
            PendingOrderDao.getInstance().saveBundle(bundle);
            PendingOrderHandler handler = new PendingOrderHandler(new PendingOrderManager(), new PendingOrderConverter());

            handler.cancelDishes(bundle.getOrder(), bundle.getOrderItems(), false, "");
            // The batch names the order by sequence 501 and its one item by skuId.
            handler.modifyDishesStatus(GSON.fromJson("{\"period\":\"Normal\",\"sequence\":501,\"ids\":["
                    + bundle.getOrderItems().get(0).getSkuId() + "]}", SyncBatch.class));

            // Waits up to 20 s for both jobs; the first carries the cancel title and the second
            // the hurry title, in call order.
            List<byte[]> jobs = kitchen.awaitJobs(2, 20000);
            assertEquals(2, jobs.size());
            assertTrue(text(jobs.get(0)), text(jobs.get(0)).contains("退菜") && text(jobs.get(0)).contains("牛肉面"));
            assertTrue(text(jobs.get(1)), text(jobs.get(1)).contains("叫起") && text(jobs.get(1)).contains("牛肉面"));
        }
    }

    @Test
    public void productInTwoPrinterCategoriesIsListedOnceOnTheMainKitchenTicket() throws Exception {
        try (NetworkPrinterStub kitchen = printerTagged("127.0.24.4", 3)) {
            LocalUserPrinter general = LocalUserPrinter.createGeneralKitchenPrinter();
            general.setIp("127.0.24.4");
            general.getUserPrinter().setPrintType(LocalUserPrinter.PRINT_TYPE_EACH);
            AppConfig.defaultNetPrinter = AppConfig.mainKitchenPrinter = general;
            AppConfig.localUserPrinters.add(general);
            AppConfig.holder.registerPrinter(new NetKitchenPrinter(10000L), true);
            ConfigLoader.useCategoryPrinters = true;
            for (long uid = 61; uid <= 62; uid++) { // noodles sit in two categories, each with a printer
                ContentValues cate = new ContentValues();
                cate.put("uid", uid);
                cate.put("productUid", 6);
                // Each category's printer uid equals its own uid, so the noodles map to two
                // printers.
                cate.put("printerUids", "" + uid);
                DatabaseHelper.getDatabase().insert("cate", null, cate);
            }
            SdkProduct noodles = GSON.fromJson("{\"uid\":6,\"name\":\"牛肉面\",\"sellPrice\":15}", SdkProduct.class);

            PrintDispatcher.dispatchKitchenProducts(ticket(), new ArrayList<>(Arrays.asList(new Product(noodles, BigDecimal.ONE))), 0, 0, null);

            String slip = text(kitchen.awaitJobs(1, 20000).get(0));
            // Splitting with -1 gives occurrences + 1 parts, so the name must appear exactly once
            // on the main kitchen slip.
            assertEquals(slip, 1, slip.split("牛肉面", -1).length - 1);
        } finally {
            ConfigLoader.useCategoryPrinters = false;
            AppConfig.localUserPrinters.remove(AppConfig.mainKitchenPrinter);
            AppConfig.defaultNetPrinter = AppConfig.mainKitchenPrinter = null;
        }
    }

    @Test
    public void webOrderReceiptListsTheStoredOrdersDishes() throws Exception {
        ConfigLoader.loadUserOptionExt();
        try (NetworkPrinterStub webOrders = printerTagged("127.0.24.3", 2)) {
            ProductOrderAndItems order = GSON.fromJson("{\"id\":9,\"orderNo\":\"W001\",\"totalAmount\":30,\"orderItems\":["
                    + "{\"productUid\":5,\"productName\":\"牛肉面\",\"productQuantity\":2,\"productSellPrice\":15,\"productTotalAmount\":30}]}",
                    ProductOrderAndItems.class);
            // Printed to the printer tagged 2, the web order printer.
            OrderSourceUtil.printOrder(order);

            String receipt = text(webOrders.awaitJobs(1, 20000).get(0));
            // 30.00 is the item total, 2 × 15.
            assertTrue(receipt, receipt.contains("牛肉面") && receipt.contains("30.00"));
        }
    }

    /** The "n/total" page marks of the labels, in print order. */
    private static List<String> labelTotals(List<String> lines) {
        List<String> totals = new ArrayList<>();
        Pattern mark = Pattern.compile("\\d+/(\\d+)$");
        for (String line : lines) {
            Matcher m = mark.matcher(line.trim());
            if (m.find()) {
                totals.add(m.group(1));
            }
        }
        return totals;
    }

    /** 2.5 kg of apples, weighed: one label. */
    private static Product apples() {
        return new Product(GSON.fromJson("{\"uid\":4,\"name\":\"苹果\",\"sellPrice\":10,\"attribute1\":\"y\",\"isWeighing\":1,\"baseUnitName\":\"kg\"}", SdkProduct.class), new BigDecimal("2.5"));
    }

    @Test
    public void labelTotalsCountEveryWebOrderLabelAndOneLabelPerWeighedProduct() {
        device.setPaperWidth(32);
        // The latte is saved so the web item's barcode 6901 resolves to a product.
        CaseProductService.getInstance().replace(GSON.fromJson("{\"uid\":1,\"name\":\"拿铁\",\"sellPrice\":18,\"attribute1\":\"y\",\"barcode\":\"6901\"}", SdkProduct.class));
        List<Item> webItems = new ArrayList<>(Arrays.asList(GSON.fromJson("{\"productName\":\"拿铁\",\"productBarcode\":\"6901\","
                + "\"productQuantity\":2,\"productTotalAmount\":36}", Item.class)));
        // The web item's quantity 2 gives two labels, each marked out of 2.
        assertEquals("web order: 2 cups", Arrays.asList("2", "2"), labelTotals(new LabelPrinter(ticket(), webItems, "", "").toPrintStrings(device)));

        List<Product> products = products();
        products.add(apples());
        // 2 lattes, 1 cake and one label for the 2.5 kg of apples make 4, not a count that adds
        // the 2.5.
        assertEquals("2 lattes, a cake and the apples", Arrays.asList("4", "4", "4", "4"), labelTotals(new LabelPrinter(ticket(), products).toPrintStrings(device)));
    }

    @Test
    public void templateLabelPageTotalCountsOneLabelPerWeighedProduct() {
        SdkLabelPrintingTemplate template = GSON.fromJson("{\"uid\":9,\"labelType\":1,\"template\":\"#{商品名称} #{页码}\\n\"}", SdkLabelPrintingTemplate.class);
        ConfigLoader.labelTemplate = template;
        ConfigLoader.labelPrinterSetting = template;
        try {
            device.setPaperWidth(32);
            Product cake = products().get(1);
            ProductLabelPrinter2 job = new ProductLabelPrinter2(ticket(), new ArrayList<>(Arrays.asList(apples(), cake)), 0L);
            // prepare runs before toPrintStrings, as this job's label output needs.
            job.prepare();
            // One label for the weighed apples and one for the cake, so both marks are out of 2.
            assertEquals("the apples and the cake", Arrays.asList("2", "2"), labelTotals(job.toPrintStrings(device)));
        } finally {
            ConfigLoader.labelTemplate = null;
            ConfigLoader.labelPrinterSetting = null;
        }
    }

    @Test
    public void tablesWithoutAnAreaNameArePrefixedWithTheirAreasName() {
        // Opens the database before the area is saved.
        DatabaseHelper.getDatabase();
        SdkRestaurantArea hall = new SdkRestaurantArea(5L);
        hall.setName("大厅");
        RestaurantAreaDao.getInstance().save(hall);
        List<SdkRestaurantTable> tables = new ArrayList<>(Arrays.asList(
                GSON.fromJson("{\"uid\":1,\"name\":\"A1\",\"restaurantAreaUid\":5,\"sortValue\":1}", SdkRestaurantTable.class),
                GSON.fromJson("{\"uid\":2,\"name\":\"A2\",\"restaurantAreaUid\":5,\"sortValue\":2}", SdkRestaurantTable.class)));
        // Tables of one area with no area name of their own get the area name once, followed by
        // the names joined with commas.
        assertEquals("大厅A1,A2", TableNameUtil.INSTANCE.joinTableNamesWithAreas(tables, ""));
        assertEquals("大厅", TableNameUtil.INSTANCE.joinTableAreas(tables, ""));
    }

    /** A signed-in shop with the print hub set up, as the jobs' shop header needs. */
    private static void signedInWithPrintHub() {
        RamStatic.valririoAccount = new ValririoAccount("shop", "secret", true);
        RamStatic.cashierData = new CashierData(new SdkCashier(1L));
        RamStatic.sessionState = new checkout.ShoppingCart();
        PrinterSetup.initPrinterGlobals();
    }

    /** The line of the text that starts with the given header label. */
    private static String lineStartingWith(String text, String start) {
        // Returns the first matching line, or an empty string when no line starts with the label.
        for (String line : text.split("\n")) {
            if (line.startsWith(start)) {
                return line;
            }
        }
        return "";
    }

    @Test
    public void flowSlipHeaderAndRowsFillTheLineInColumns() {
        signedInWithPrintHub();
        SdkCashier cashier = new SdkCashier(1L);
        cashier.setName("小王");
        List<cn.valririo.www.mo.SdkProductCK> products = new ArrayList<>(Arrays.asList(GSON.fromJson("{\"sdkProduct\":"
                + "{\"uid\":1,\"name\":\"拿铁\",\"sellPrice\":18,\"buyPrice\":9,\"barcode\":\"6901\"},\"actualQuantity\":2}", cn.valririo.www.mo.SdkProductCK.class)));
        for (int columns : new int[]{32, 48}) {
            String text = render(new cn.valririo.www.hardware.printer.oject.ProductFlowJob(cashier,
                    new cn.valririo.www.vo.SdkSync(), products, true, 1), columns);
            String header = lineStartingWith(text, "商品名称");
            // The header holds three column names separated by one or more spaces.
            assertTrue(text, header.matches("商品名称 +数量 +小计"));
            // The header's print width must equal the column count exactly, so the columns fill
            // the whole line.
            assertEquals(header, columns, cn.valririo.www.util.StringUtil.getPrintWidth(header, device));
            String row = lineStartingWith(text, "拿铁(6901)");
            // The row holds name with barcode, quantity 2 and *** in place of the subtotal.
            assertTrue(text, row.matches("拿铁\\(6901\\) +2 +\\*\\*\\*"));
            assertEquals(row, columns, cn.valririo.www.util.StringUtil.getPrintWidth(row, device));
        }
    }

    @Test
    public void transferSlipHeaderAndRowsFillTheLineInFourColumns() {
        signedInWithPrintHub();
        SdkCashier cashier = new SdkCashier(1L);
        cashier.setName("小王");
        for (int columns : new int[]{32, 48}) {
            String text = render(new cn.valririo.www.hardware.printer.oject.StockFlowPrinter(products(), "", cashier, "分店", null, 0), columns);
            String header = lineStartingWith(text, "商品名称");
            assertTrue(text, header.matches("商品名称 +数量 +出库价 +小计"));
            assertEquals(header, columns, cn.valririo.www.util.StringUtil.getPrintWidth(header, device));
            String row = lineStartingWith(text, "蛋糕");
            // Both price columns show *** in the cake's row.
            assertTrue(text, row.matches("蛋糕 +1 +\\*\\*\\* +\\*\\*\\*"));
            assertEquals(row, columns, cn.valririo.www.util.StringUtil.getPrintWidth(row, device));
        }
    }

    @Test
    public void routerPrintsTheHostOrdersTableAndGuestsItWasBuiltWith() {
        signedInWithPrintHub();
        String template32 = ConfigLoader.template32;
        // The 32-column template is emptied for this render and put back in finally.
        ConfigLoader.template32 = "";
        try {
            List<cn.valririo.www.hostclient.objects.OrderItem> items = new ArrayList<>(Arrays.asList(GSON.fromJson(
                    "{\"orderNo\":\"牛肉面\",\"originalPrice\":15}", cn.valririo.www.hostclient.objects.OrderItem.class)));
            cn.valririo.www.vo.SdkRestaurantTable table = GSON.fromJson("{\"name\":\"A1\",\"restaurantAreaName\":\"大厅\"}", cn.valririo.www.vo.SdkRestaurantTable.class);
            cn.valririo.www.hostclient.objects.Order order = GSON.fromJson("{\"guestCount\":4}", cn.valririo.www.hostclient.objects.Order.class);
            String text = render(new cn.valririo.www.hardware.printer.oject.RestaurantReceiptRouter(items, table, order, null, null), 32);
            // Area and table print together, and the guest count 4 follows a colon.
            assertTrue(text, text.contains("大厅A1") && text.contains("：4") && text.contains("牛肉面"));
        } finally {
            ConfigLoader.template32 = template32;
        }
    }

    @Test
    public void hangOrderReceiptPrintsTheOrdersMarkNumberAndItems() {
        signedInWithPrintHub();
        ConfigLoader.loadUserOption();
        cn.valririo.www.mo.HangTicket hang = GSON.fromJson("{\"markNO\":\"12\",\"sdkSocketOrder\":{\"uid\":7,"
                + "\"datetime\":\"2024-05-01 12:00:00\",\"cashierUid\":1,\"sdkRestaurantTables\":[{\"name\":\"A1\"}],"
                + "\"items\":[{\"productUid\":5,\"quantity\":2,\"productSellingPrice\":15,\"netAmount\":30}]}}", cn.valririo.www.mo.HangTicket.class);
        String text = render(new cn.valririo.www.hardware.printer.oject.SaleTicketReceipt(hang), 32);
        // 30.00 is the item's net amount, 2 × 15.
        assertTrue(text, text.contains("牌号：12") && text.contains("30.00"));
    }

    /** A ticket paid with one shopping card in two parts, 10.00 and 5.00, from a balance of 100.00. */
    private static Ticket ticketPaidByCardInTwoParts() {
        Ticket ticket = ticket();
        List<cn.valririo.www.vo.ShoppingCardCost> costs = new ArrayList<>();
        for (String amount : new String[]{"10.00", "5.00"}) {
            costs.add(GSON.fromJson("{\"uid\":3,\"name\":\"储值卡\",\"amount\":" + amount + ",\"balance\":100}", cn.valririo.www.vo.ShoppingCardCost.class));
        }
        ticket.setShoppingCardCostList(costs);
        return ticket;
    }

    @Test
    public void cardUsageLinesStayTheSameOnEveryPrintOfATicket() {
        signedInWithPrintHub();
        String template32 = ConfigLoader.template32;
        // A template of only the remark placeholder, so the card usage lines show in the output.
        ConfigLoader.template32 = "#{备注}\n";
        try {
            Ticket ticket = ticketPaidByCardInTwoParts();
            cn.valririo.www.hardware.printer.oject.TicketPrintTemplate job = new cn.valririo.www.hardware.printer.oject.TicketPrintTemplate(ticket, products(), 0, null);
            String first = render(job, 32);
            // The two card parts print as one line: used 10.00 + 5.00 = 15.00, leaving 100.00 −
            // 15.00 = 85.00.
            assertTrue(first, first.contains("可用余额：85.00,本次使用：15.00"));
            // Rendering the same job again, or a new job for the same ticket, must not subtract
            // the usage a second time.
            assertEquals(first, render(job, 32));
            assertEquals(first, render(new cn.valririo.www.hardware.printer.oject.TicketPrintTemplate(ticket, products(), 0, null), 32));

            List<cn.valririo.www.vo.SdkTicketItem> items = new ArrayList<>(Arrays.asList(GSON.fromJson(
                    "{\"name\":\"拿铁\",\"quantity\":2,\"sellPrice\":18,\"totalAmount\":36,\"sdkProduct\":{\"uid\":1,\"name\":\"拿铁\"}}", cn.valririo.www.vo.SdkTicketItem.class)));
            ConfigLoader.loadUserOptionExt();
            ticket.getSdkTicket().setWebOrderNo("W001");
            ticket.setOrderName("张三");
            ticket.setOrderSource("小程序");
            ticket.setOrderTel("13800000000");
            ticket.setOrderAddress("人民路1号");
            String web = render(new cn.valririo.www.hardware.printer.oject.WebOrderReceipt(ticket, items, 1), 32);
            // The web receipt shows the same balance, 85, without decimals.
            assertTrue(web, web.contains("可用余额：85,"));
            assertEquals(web, render(new cn.valririo.www.hardware.printer.oject.WebOrderReceipt(ticket, items, 1), 32));
        } finally {
            ConfigLoader.template32 = template32;
        }
    }
}
