/*
 * Static helpers that build Products, hang receipts (FenleVex), Tickets and KitchenOrders, and
 * hand print work to PrintDispatcher and AppConfig.printHolder. buildReceipt or convertHangOrder
 * produces a FenleVex. printFenleVex turns that FenleVex into a Ticket through toTicket and sends
 * kitchen, hang-receipt and label jobs. createKitchenOrder feeds printKitchenOrder for KDS
 * printers. Hang payments go into a hangpayment table that is created on first use. Cashier and
 * table data come from RamStatic.
 */
package app.operatelog;

import android.content.ContentValues;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.config.RamStatic;
import app.db.tables.DatabaseHelper;
import app.db.tables.RestaurantTableDao;
import app.hang.ErrorReporter;
import checkout.SellingData;
import checkout.ShoppingCart;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ExchangeTableReceipt;
import cn.valririo.www.hardware.printer.oject.FenleVexJob;
import cn.valririo.www.mo.FenleVex;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SocketFenleVexRespond;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.mo.SocketHangOrderItem;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import discount.DiscountResult;
import printer.PrintDispatcher;

/**
 * Turns hang orders (FenleVex) and tickets into products and print jobs: the hang receipt, the
 * kitchen order (KDS), the table-transfer slip; prices a pending order's products with a discount
 * result; and keeps the payments that arrive for hang orders.
 */
public final class ProductConverter {
    /** The product that carries a table's seating fee. */
    public static final long SEATING_PRODUCT_UID = 999912388869479999L;

    private ProductConverter() {
    }

    /** Products priced by a discount result, and their total. */
    public static class ConvertResult {
        /**
         * Fixed at construction; the total is taken from the discount result rather than summed
         * from the products.
         */
        private final List<Product> products;
        private final BigDecimal total;

        ConvertResult(List<Product> products, BigDecimal total) {
            this.products = products;
            this.total = total;
        }

        public List<Product> getProducts() {
            return products;
        }

        public BigDecimal getTotal() {
            return total;
        }
    }

    /**
     * ShoppingCart.buildGroupProducts splits the products as the discount result priced them. A
     * group with no sub-products contributes its main product. Otherwise its sub-products replace
     * the main product, so a set is listed by its parts.
     */
    public static ConvertResult convertResult(DiscountResult discountResult, List<Product> products) {
        List<Product> priced = new ArrayList<>();
        for (GroupProduct group : ShoppingCart.buildGroupProducts(discountResult, products)) {
            if (group.getGroupProducts().isEmpty()) {
                priced.add(group.getMainProduct());
            } else {
                priced.addAll(group.getGroupProducts());
            }
        }
        return new ConvertResult(priced, discountResult.getFinalAmount());
    }

    public static Product toProduct(SdkTicketItem item) {
        return ShoppingCart.toProductFromTicketItem(item);
    }

    /**
     * A hang-host item becomes a Product whose amount is the item's net amount and whose sell
     * price is the item's selling price. Remarks are copied; nothing else is.
     */
    public static Product toProduct(SocketHangOrderItem item) {
        SdkProduct sdkProduct = new SdkProduct(item.getProductUid());
        sdkProduct.setSellPrice(item.getProductSellingPrice());
        Product product = new Product(sdkProduct, item.getQuantity());
        product.setAmount(item.getNetAmount());
        product.setRemarks(item.getRemark());
        return product;
    }

    /**
     * The seating-fee line of a table: one seat per person at the table's fee. Null when the table
     * charges no fee or nobody sits.
     */
    public static Product createSeatingProduct(SdkRestaurantTable table, int peopleCnt, BigDecimal seatingFee) {
        // Example: a fee of 5 for 3 people gives quantity 3, subtotal and amount 15, and a
        // discounted sell price of 5. A zero or negative fee, a missing fee, or 0 people gives
        // null instead.
        if (seatingFee == null || seatingFee.signum() <= 0 || peopleCnt <= 0) {
            return null;
        }
        SdkProduct sdkProduct = new SdkProduct(SEATING_PRODUCT_UID);
        sdkProduct.setName(ManagerApp.getInstance().getString(R.string.seating_fee));
        // The barcode is the product uid as text, so the seating line has a barcode that never
        // collides with a scanned product's.
        sdkProduct.setBarcode(String.valueOf(SEATING_PRODUCT_UID));
        sdkProduct.setSellPrice(seatingFee);
        sdkProduct.setBuyPrice(seatingFee);
        sdkProduct.setCustomerPrice(seatingFee);
        sdkProduct.setStock(DecimalUtil.DEFAULT_VALUE);
        sdkProduct.setEnable(1);
        BigDecimal qty = BigDecimal.valueOf(peopleCnt);
        Product product = new Product(sdkProduct, qty);
        product.setSubTotal(seatingFee.multiply(qty));
        product.setAmount(seatingFee.multiply(qty));
        product.setDiscountedSellPrice(seatingFee);
        return product;
    }

    /**
     * The hang receipt of an order batch: the batch's products of the sale, its tables, cashier,
     * guider and customer. fenleVex, when given, is filled in and returned.
     */
    public static FenleVex buildReceipt(long orderBatchUid, long uid, SellingData sellingData, String markNo,
                                        boolean isStockCheck, FenleVex fenleVex) {
        FenleVex receipt = fenleVex != null ? fenleVex : new FenleVex();
        List<Product> products = new ArrayList<>();
        // Keeps only the sale's products whose orderBatchUid matches the batch being printed.
        for (Product product : sellingData.getResultPlus()) {
            if (product.getOrderBatchUid() == orderBatchUid) {
                products.add(product);
            }
        }
        // When no product belongs to the batch, the whole sale is used, so the receipt is never
        // empty while the sale has products.
        if (products.isEmpty()) {
            products.addAll(sellingData.getResultPlus());
        }
        // The receipt amount is the sum of the chosen products' amounts, with a null amount
        // counted as 0.
        BigDecimal amount = BigDecimal.ZERO;
        for (Product product : products) {
            amount = amount.add(product.getAmount() == null ? BigDecimal.ZERO : product.getAmount());
        }
        // A fresh uid is assigned on every call, even when a passed fenleVex is reused. The given
        // uid goes into sameId.
        receipt.setUid(DecimalUtil.nextUid());
        receipt.setSameId(uid);
        receipt.setDatetime(DateUtil.getDateTimeStr());
        receipt.setMarkNO(markNo);
        receipt.setProducts(products);
        receipt.setAmount(amount);
        receipt.setSdkRestaurantTables(sellingData.getSdkRestaurantTables());
        receipt.setSdkCustomer(sellingData.customer);
        receipt.setSdkGuider(sellingData.sdkGuider);
        receipt.setRemark(sellingData.remark);
        // The people count is taken from the sale only when the receipt has none (0), so a passed
        // fenleVex keeps its own count.
        if (receipt.getCnt() == 0) {
            receipt.setCnt(sellingData.count);
        }
        if (RamStatic.cashierData != null && RamStatic.cashierData.getLoginCashier() != null) {
            receipt.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        }
        // Flag 5 is set only for a stock check; otherwise the flag the receipt already has is left
        // unchanged.
        if (isStockCheck) {
            receipt.setFlag(5);
        }
        return receipt;
    }

    /** The ticket a hang receipt prints as; a refund's prints with the refund title. */
    private static Ticket toTicket(FenleVex fenleVex, List<SdkTicketPayment> payments, boolean refund) {
        // The ticket takes the hang receipt's uid. The refund flag is 1 or 0, and the delivery
        // type is HANG.
        SdkTicket sdkTicket = new SdkTicket(fenleVex.getUid());
        sdkTicket.setRefund(refund ? 1 : 0);
        sdkTicket.setDatetime(fenleVex.getDatetime());
        sdkTicket.setTotalAmount(fenleVex.getAmount());
        sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
        sdkTicket.setPeopleNum(fenleVex.getCnt());
        sdkTicket.setTaxFee(fenleVex.getTaxFee());
        sdkTicket.setServiceFee(fenleVex.getServiceFee());
        // A receipt without a discount prints with DecimalUtil.DEFAULT_DISCOUNT.
        sdkTicket.setDiscount(fenleVex.getDiscount() == null ? DecimalUtil.DEFAULT_DISCOUNT : fenleVex.getDiscount());
        sdkTicket.setSdkCustomer(fenleVex.getSdkCustomer());
        if (RamStatic.cashierData != null) {
            sdkTicket.setSdkCashier(RamStatic.cashierData.getLoginCashier());
        }
        Ticket ticket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
        ticket.setSdkTicketpayments(payments);
        // A null table list becomes an empty list and a null mark number becomes an empty string,
        // so the printed ticket gets values, not nulls.
        ticket.setSdkRestaurantTables(fenleVex.getSdkRestaurantTables() == null
                ? new ArrayList<>() : fenleVex.getSdkRestaurantTables());
        ticket.setMarkNO(fenleVex.getMarkNO() == null ? "" : fenleVex.getMarkNO());
        ticket.setSameId(fenleVex.getSameId());
        ticket.setRemark(fenleVex.getRemark());
        ticket.setSdkGuider(fenleVex.getSdkGuider());
        ticket.setSaleGuiderList(fenleVex.getSaleGuiderList());
        ticket.setPendingOrderNo(String.valueOf(fenleVex.getPendingOrderNo()));
        return ticket;
    }

    /**
     * Prints a hang order: its kitchen tickets, its hang receipt and its labels, each when asked.
     * The kitchen ticket's kind is the order's state (cancel 1, hurry 11, urgent 3, change 12, ..)
     * or 8 for a reprint; flag 5 marks dishes waiting to be called.
     */
    public static void printFenleVex(FenleVex fenleVex, List<SdkTicketPayment> payments, boolean reprint,
                                     boolean refund, boolean printKitchen, boolean printTable, boolean printLabel) {
        // Null products become an empty list. The kitchen and label steps then skip, while the
        // hang receipt still prints with no lines.
        List<Product> products = fenleVex.getProducts() == null ? new ArrayList<>() : fenleVex.getProducts();
        Ticket ticket = toTicket(fenleVex, payments, refund);
        if (printKitchen && !products.isEmpty()) {
            // A reprint sends kind 8 whatever the state; otherwise the kind is the order's status.
            // The flag goes through unchanged.
            PrintDispatcher.dispatchKitchenProducts(ticket, products, 0, reprint ? 8 : fenleVex.getStatus(), fenleVex.getFlag());
        }
        if (printTable) {
            FenleVexJob job = new FenleVexJob(ticket, products);
            job.setRetryPrint(reprint);
            AppConfig.printHolder.addJob(job);
        }
        if (printLabel && !products.isEmpty()) {
            PrintDispatcher.dispatchLabels(ticket, products, 0, false);
        }
    }

    /** As printFenleVex, with the remark to print on the hang receipt (none: the one it has). */
    public static void printReceipt(FenleVex fenleVex, String remark, boolean reprint,
                                    boolean refund, boolean printKitchen, boolean printTable, boolean printLabel) {
        // A null remark keeps the one the receipt already has; any other value replaces it on the
        // FenleVex itself.
        if (remark != null) {
            fenleVex.setRemark(remark);
        }
        printFenleVex(fenleVex, null, reprint, refund, printKitchen, printTable, printLabel);
    }

    /** The kitchen ticket of a state the order's dishes took (cancel, hurry, delay, ..), else the hang receipt. */
    public static void printReceipt(FenleVex fenleVex) {
        // A nonzero status prints only the kitchen tickets, and status 0 prints only the hang
        // receipt. Labels are not printed on either path.
        boolean stateChange = fenleVex.getStatus() != 0;
        printFenleVex(fenleVex, null, false, false, stateChange, !stateChange, false);
    }

    /** The slip telling the kitchen that the order's products moved from one table to another. */
    public static void printTableSwap(SdkRestaurantTable fromTable, SdkRestaurantTable toTable, FenleVex fenleVex,
                                      List<Product> products, boolean reprint) {
        // The slip is built from the two tables and the moved products, with 0L as its last
        // argument.
        AppConfig.printHolder.addJob(new ExchangeTableReceipt(fromTable, toTable, products, 0L));
    }

    /**
     * The kitchen order of a ticket's products (or ticket items) for a KDS: one line per product
     * with its remarks and attributes.
     */
    public static KitchenOrder createKitchenOrder(Ticket ticket, List<Product> products, List<SdkTicketItem> items,
                                                  long printerUid, int paymentCount, Integer fontSize,
                                                  Integer lineSpacing, boolean modified) {
        // Products come first, then the ticket items converted through ShoppingCart, in their
        // given order.
        List<Product> lines = new ArrayList<>();
        if (products != null) {
            lines.addAll(products);
        }
        if (items != null) {
            for (SdkTicketItem item : items) {
                lines.add(toProduct(item));
            }
        }
        List<SdkKitchenProductItem> productItems = new ArrayList<>(lines.size());
        for (Product product : lines) {
            SdkKitchenProductItem line = new SdkKitchenProductItem();
            line.setProductUid(product.getSdkProduct().getUid());
            line.setName(product.getSdkProduct().getName());
            line.setQty(product.getQty());
            // Remarks and attribute names are joined with commas. For example, remark "less ice"
            // with tags "large" and "hot" gives "less ice,large,hot". With no remark the result is
            // "large,hot".
            StringBuilder remarks = new StringBuilder(product.getRemarks() == null ? "" : product.getRemarks());
            if (product.getTags() != null) {
                for (SdkProductAttribute tag : product.getTags()) {
                    remarks.append(remarks.length() == 0 ? "" : ",").append(tag.getAttributeName());
                }
            }
            line.setRemarksAndAttributes(remarks.toString());
            productItems.add(line);
        }
        KitchenOrder order = new KitchenOrder();
        order.setToBakeKdsPropertyByTicket(ticket);
        order.setNumberName(ticket.getMarkNO());
        order.setPayMethods(ticket.getSdkTicketpayments());
        // The modified flag selects the KDS order state: ORDER_STATE_MDF for true,
        // ORDER_STATE_NORMAL for false.
        order.setOrderState(modified ? KitchenOrder.ORDER_STATE_MDF : KitchenOrder.ORDER_STATE_NORMAL);
        order.setProductItems(productItems);
        return order;
    }

    /** Sends the kitchen order of a ticket's products to the KDS printer of printerUid. */
    public static void printKitchenOrder(Ticket ticket, List<Product> products, List<SdkTicketItem> items,
                                         long printerUid, int paymentCount, Integer fontSize, Integer lineSpacing) {
        KitchenOrder order = createKitchenOrder(ticket, products, items, printerUid, paymentCount, fontSize, lineSpacing, false);
        // The order is queued for the one printer with printerUid, not for every printer.
        AppConfig.printHolder.addJobToPrinter(order, printerUid);
    }

    /**
     * Same as printKitchenOrder, with the same arguments.
     */
    public static void printTicket(Ticket ticket, List<Product> products, List<SdkTicketItem> items,
                                   long printerUid, int paymentCount, Integer fontSize, Integer lineSpacing) {
        printKitchenOrder(ticket, products, items, printerUid, paymentCount, fontSize, lineSpacing);
    }

    /** The hang receipt of an order sent to the LAN hang host. */
    public static FenleVex convertHangOrder(SocketHangOrder order) {
        // The amount is the sum of the items' net amounts, with a null net amount counted as 0. A
        // null item list gives no products and an amount of 0.
        List<Product> products = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;
        if (order.getItems() != null) {
            for (SocketHangOrderItem item : order.getItems()) {
                products.add(toProduct(item));
                amount = amount.add(item.getNetAmount() == null ? BigDecimal.ZERO : item.getNetAmount());
            }
        }
        FenleVex fenleVex = new FenleVex();
        fenleVex.setUid(order.getUid());
        fenleVex.setSameId(order.getSameId());
        fenleVex.setDatetime(order.getDatetime());
        fenleVex.setCashierUid(order.getCashierUid());
        fenleVex.setCnt(order.getCount());
        fenleVex.setMarkNO(order.getMarkNO());
        fenleVex.setRemark(order.getRemark());
        fenleVex.setSdkCustomer(order.getSdkCustomer());
        fenleVex.setSdkRestaurantTables(order.getSdkRestaurantTables());
        fenleVex.setDiscount(order.getDiscount());
        fenleVex.setProducts(products);
        fenleVex.setAmount(amount);
        return fenleVex;
    }

    /** Records what the LAN hang host answered. */
    public static void handleRespond(SocketFenleVexRespond respond) {
        // Only the exact status "success" counts as handled. Any other status, including null, is
        // logged as an error with the host's message.
        if ("success".equals(respond.getStatus())) {
            ErrorReporter.getInstance().logInfo("挂单主机已处理：", respond.getType(), respond.getMarkNO());
        } else {
            ErrorReporter.getInstance().logError("挂单主机处理失败：", respond.getType(), respond.getMarkNO(), respond.getMessage());
        }
    }

    /** Reloads the tables of the loaded areas (all tables when there are no areas). */
    public static void refreshTables() {
        // An empty area list is treated the same as no areas.
        if (RamStatic.restaurantAreas != null && !RamStatic.restaurantAreas.isEmpty()) {
            RestaurantTableDao.getInstance().loadWithAreas();
        } else {
            RestaurantTableDao.getInstance().loadWithoutAreas();
        }
    }

    /** Keeps a payment made online for a hang order (one per hang order). */
    public static void saveHangPayment(long hangOrderUid, String paymentInfo, int payMethodCode) {
        // The table is created on each call if it is missing. UNIQUE(hangOrderUid) allows one row
        // per hang order.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS hangpayment (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "hangOrderUid INTEGER,payMethodCode INT,content TEXT,datetime TEXT,UNIQUE(hangOrderUid));");
        ContentValues values = new ContentValues();
        values.put("hangOrderUid", hangOrderUid);
        values.put("payMethodCode", payMethodCode);
        values.put("content", paymentInfo);
        values.put("datetime", DateUtil.getDateTimeStr());
        // The row is updated first and inserted only when no row was updated. A later payment for
        // the same hang order therefore replaces the earlier one instead of adding a row.
        if (DatabaseHelper.getDatabase().update("hangpayment", values, "hangOrderUid=?", new String[]{String.valueOf(hangOrderUid)}) == 0) {
            DatabaseHelper.getDatabase().insert("hangpayment", null, values);
        }
    }
}
