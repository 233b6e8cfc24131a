package app.holder;

import android.text.TextUtils;

import api.ApiConfig;
import api.ApiRequest;
import app.config.AppConfig;
import app.config.RamStatic;
import app.db.tables.CaseProductService;
import app.db.tables.OrderDao;
import app.db.tables.SelfServiceOrderItemTable;
import app.db.tables.SelfServiceOrderPayInfoTable;
import app.db.tables.SelfServiceOrderTable;
import app.pendingorder.PendingOrderManager;
import app.pendingorder.SelfServiceOrderHanger;
import checkout.SellingData;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.WebOrderReceipt;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.SdkSocketOrder;
import login.ApiCallback;
import login.RequestSender;
import prefs.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web orders (own web store, self-service ordering and take-out platforms): where they come from,
 * converting and storing them, and the server calls about them.
 */
public class OrderSourceUtil {
    /** Order state of a completed web order. */
    public static final int STATE_COMPLETED = 4;

    private static int selfServiceCount;

    /**
     * Orders of the own web store carry no source or a ZIYING one; self-service orders and the
     * take-out platforms set up on this device are supported too.
     */
    public static boolean isSupportedSource(String orderSource) {
        if (TextUtils.isEmpty(orderSource) || orderSource.startsWith("ZIYING") || isSelfOrderSource(orderSource)) {
            return true;
        }
        String platforms = AppPrefs.getTakeOutPlatforms();
        if (TextUtils.isEmpty(platforms)) {
            return false;
        }
        for (String platform : platforms.split(",")) {
            if (platform.trim().equals(orderSource)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSelfOrderSource(String orderSource) {
        return orderSource != null && (orderSource.toUpperCase().contains("SELF") || orderSource.contains("自助"));
    }

    /**
     * The source a ticket of this web order records.
     */
    public static String getOrderSource(String webOriginalOrderSource) {
        return webOriginalOrderSource;
    }

    /**
     * The source printed on a label: the sub source, else the platform.
     */
    public static String buildOrderSource(String subOrderSource, String platType) {
        if (!TextUtils.isEmpty(subOrderSource)) {
            return subOrderSource;
        }
        return platType == null ? "" : platType;
    }

    /**
     * The code the kitchen scans to mark an order's dishes: its source followed by its day
     * sequence.
     */
    public static String resolveSourceCode(String allOrderSource, String daySeq) {
        return (allOrderSource == null ? "" : allOrderSource) + (daySeq == null ? "" : daySeq);
    }

    public static void updateSelfServiceCount(int count) {
        selfServiceCount += count;
        // The new table orders are priced and hung on their tables (the caller's auto-hang).
        for (SyncSelfServiceOrder order : SelfServiceOrderTable.getInstance().query("restaurantTableName IS NOT NULL", null, count)) {
            SellingData sellingData = new SellingData();
            for (SdkRestaurantTable table : RamStatic.restaurantTables) {
                if (table.getName().equals(order.getRestaurantTableName())) {
                    sellingData.restaurantTables.add(table);
                }
            }
            List<Product> products = new ArrayList<>();
            for (SelfServiceOrderItemTable.Item item : SelfServiceOrderItemTable.getInstance().query("orderNo=?", new String[]{order.getOrderNo()})) {
                products.add(new Product(CaseProductService.getInstance().findByUid(item.productUid), item.quantity));
            }
            new PendingOrderManager().refreshSellingData(sellingData, null, products, null, null);
            new SelfServiceOrderHanger().hangSelfServiceOrder(sellingData, order,
                    SelfServiceOrderPayInfoTable.INSTANCE.query("orderNo=?", new String[]{order.getOrderNo()}));
        }
    }

    public static List<ProductOrderAndItems> convertSocketOrders(List<SdkSocketOrder> orders) {
        return new ArrayList<ProductOrderAndItems>(orders);
    }

    /**
     * The supported orders, optionally only those in the given state and of the given delivery
     * type (null leaves a condition out).
     */
    public static List<ProductOrderAndItems> filterOrders(List<ProductOrderAndItems> orders, Integer state, Integer deliveryType) {
        List<ProductOrderAndItems> result = new ArrayList<>();
        if (orders == null) {
            return result;
        }
        for (ProductOrderAndItems order : orders) {
            if (!isSupportedSource(order.getOrderSource())) {
                continue;
            }
            if (state != null && !state.equals(order.getState())) {
                continue;
            }
            if (deliveryType != null && !deliveryType.equals(order.getDeliveryType())) {
                continue;
            }
            result.add(order);
        }
        return result;
    }

    public static void saveOrders(List<ProductOrderAndItems> orders) {
        for (ProductOrderAndItems order : orders) {
            OrderDao.getInstance().save(order);
        }
    }

    /**
     * The order the server answered with, as the app stores it; null when the answer has no
     * order. A given source replaces the order's own.
     */
    public static ProductOrderAndItems toExpectedOrder(ProductOrderInfo info, String orderSource) {
        if (info == null || info.getProductOrder() == null) {
            return null;
        }
        ProductOrderAndItems order = GsonUtil.getGson().fromJson(GsonUtil.getGson().toJson(info.getProductOrder()), ProductOrderAndItems.class);
        order.setOrderItems(info.getOrderItems());
        if (orderSource != null) {
            order.setOrderSource(orderSource);
        }
        return order;
    }

    /**
     * A self-service order is stored and announced like any new web order.
     */
    public static void handleSelfOrder(ProductOrderInfo info) {
        ProductOrderAndItems order = toExpectedOrder(info, null);
        if (order == null) {
            return;
        }
        if (OrderDao.getInstance().queryByOrderNo(order.getOrderNo()) == null) {
            OrderDao.getInstance().save(order);
        } else {
            OrderDao.getInstance().update(order);
        }
        List<ProductOrderAndItems> orders = new ArrayList<>();
        orders.add(order);
        WebOrderEvent event = new WebOrderEvent();
        event.setProductOrderAndItems(orders);
        BusProvider.getInstance().post(event);
    }

    /**
     * Records that the order reached the given state, and stores it when asked.
     */
    public static void saveOperationTime(ProductOrderAndItems order, int state, boolean save) {
        order.setState(state);
        if (save) {
            OrderDao.getInstance().update(order);
        }
    }

    public static ApiRequest<Object> queryOrderInfo(String path, String orderNo) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        return RequestSender.send(ApiConfig.buildUrl(ApiConfig.baseUrl, path), ManagerApp.getContext(), params, ProductOrderInfo.class, null, null);
    }

    public static void queryOrderState(String orderNo, int type, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", orderNo);
        params.put("type", type);
        RequestSender.send(ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/queryOrderState"), ManagerApp.getContext(), params, OrderStateResult.class, null, callback);
    }

    public static void queryCustomer(String customerNumber, int type, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerNumber", customerNumber);
        params.put("type", type);
        RequestSender.send(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByNumber"), ManagerApp.getContext(), params, SdkCustomer.class, null, callback);
    }

    /**
     * Marks the order completed here and on the server.
     */
    public static void completeOrder(ProductOrderAndItems order, String remark, ApiCallback callback) {
        order.setState(STATE_COMPLETED);
        OrderDao.getInstance().updateStateByOrderNo(order.getOrderNo(), STATE_COMPLETED);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", order.getOrderNo());
        if (remark != null) {
            params.put("remark", remark);
        }
        RequestSender.send(ApiConfig.buildUrl(ApiConfig.baseUrl, "orderService/completeOrder"), ManagerApp.getContext(), params, null, null, callback);
    }

    /**
     * Prints the stored order on the receipt printer.
     */
    public static void printOrder(ProductOrderAndItems order) {
        SdkTicket sdkTicket = new SdkTicket();
        sdkTicket.setUid(order.getId());
        sdkTicket.setSn(order.getOrderNo());
        sdkTicket.setWebOrderNo(order.getOrderNo());
        sdkTicket.setDatetime(order.getDatetime());
        sdkTicket.setTotalAmount(order.getTotalAmount());
        Ticket ticket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
        // The receipt prints the source and the receiver; an order without them prints them empty.
        ticket.setOrderSource(TextUtil.nullToEmpty(order.getOrderSource()));
        ticket.setOrderName(TextUtil.nullToEmpty(order.getCustomerName()));
        ticket.setOrderTel(TextUtil.nullToEmpty(order.getCustomerTel()));
        ticket.setOrderAddress(TextUtil.nullToEmpty(order.getCustomerAddress()));
        List<SdkTicketItem> items = new ArrayList<>();
        if (order.getOrderItems() != null) {
            for (Item item : order.getOrderItems()) {
                SdkProduct product = new SdkProduct(item.getProductUid());
                product.setName(item.getProductName());
                product.setBarcode(item.getProductBarcode());
                product.setSellPrice(item.getProductSellPrice());
                SdkTicketItem ticketItem = new SdkTicketItem();
                ticketItem.setSdkProduct(product);
                ticketItem.setName(item.getProductName());
                ticketItem.setQuantity(item.getProductQuantity());
                ticketItem.setSellPrice(item.getProductSellPrice());
                ticketItem.setTotalAmount(item.getProductTotalAmount());
                ticketItem.setRemarks(item.getComment());
                items.add(ticketItem);
            }
        }
        AppConfig.printManager.addPrintJob(new WebOrderReceipt(ticket, items, 0));
    }
}
