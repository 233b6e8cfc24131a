/*
 * Routes a ticket's products or items to kitchen printers and label printers, and decides whether
 * a client printer takes a given print type. ConfigLoader.useCategoryPrinters selects one of two
 * kitchen schemes. With it off, attribute flags pick fixed printer uids 1, 2, 3 and 0. With it on,
 * printer uids come from each product's CateTable categories and are checked against configured
 * printers and the ticket's restaurant areas. Jobs are queued on AppConfig.printHolder, but some
 * device types get a kitchen order through ProductConverter.printKitchenOrder instead; in item
 * dispatch, device type 5 gets a bus event. printKitchen, printLabel and printLabels forward to
 * the dispatch methods, with label dispatch unforced.
 */
package printer;

import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter2;
import cn.valririo.www.hardware.printer.oject.TicketPrintDispatcher;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.LocalClientPrinter;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkUserLabelPrinter;
import cn.valririo.www.vo.SdkUserPrinter;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;
import app.config.ConfigLoader;
import app.hang.AppLogHolder;
import app.logging.DebugLog;
import app.operatelog.ProductConverter;
import app.db.tables.CateTable;

public class PrintDispatcher {

    /**
     * Returns true when the ticket has no tables or the printer has no area set, so such a printer
     * takes every ticket. Otherwise the area is read as comma-separated area uids, and the printer
     * matches when any table's area uid is among them. Example: area "3,7" with tables in areas 5
     * and 7 gives true. A piece that is not a plain number makes Long.parseLong throw
     * NumberFormatException.
     */
    private static boolean isInRestaurantArea(List<SdkRestaurantTable> tables, LocalUserPrinter printer) {
        if (CollectionUtil.isNullOrEmpty(tables)) {
            return true;
        }
        String area = printer.getUserPrinter().getRestaurantArea();
        if (StringUtil.isNullOrEmpty(area)){
            return true;
        }
        List<Long> enableTable = new ArrayList<>();
        if (area.contains(",")){
            for (String areaUid: area.split(",")){
                enableTable.add(Long.parseLong(areaUid));
            }
        }else {
            enableTable.add(Long.parseLong(area));
        }
        for (SdkRestaurantTable table: tables){
            if (enableTable.contains(table.getRestaurantAreaUid())){
                return true;
            }
        }
        return false;
    }

    /**
     * Products are read only through getSdkProduct; fontSize and lineSpacing are applied to every
     * TicketPrintDispatcher job this method queues.
     */
    public static void dispatchKitchenProducts(final Ticket ticket, List<Product> products, int paymentCount, int fontSize, Integer lineSpacing) {
        AppLogHolder holder = AppConfig.printHolder;
        // With category printers off, printers 1, 2, 3 and 0 are fixed uids chosen by attribute
        // flags rather than by configured printer records.
        if (!ConfigLoader.useCategoryPrinters) {
            List<Product> tmpList = new ArrayList<>();
            List<Product> printList2 = new ArrayList<>();
            List<Product> printList3 = new ArrayList<>();
            List<Product> printList4 = new ArrayList<>();

            // Each product goes into the list of every attribute (2, 3, 4) equal to y in any case.
            // It goes into tmpList at most once, the first time a flag matches. Example:
            // attribute2 "Y" and attribute4 "y" put a product in printList2, printList4 and once
            // in tmpList. A product with no flag is not printed at all.
            for (Product product : products) {
                boolean added;
                String attribute2 = product.getSdkProduct().getAttribute2();
                if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                    printList2.add(product);
                    tmpList.add(product);
                    added = true;
                } else {
                    added = false;
                }

                String attribute3 = product.getSdkProduct().getAttribute3();
                if (attribute3 != null && attribute3.equalsIgnoreCase("y")) {
                    printList3.add(product);
                    if (!added) {
                        tmpList.add(product);
                        added = true;
                    }
                }

                String attribute4 = product.getSdkProduct().getAttribute4();
                if (attribute4 != null && attribute4.equalsIgnoreCase("y")) {
                    printList4.add(product);
                    if (!added) {
                        tmpList.add(product);
                    }
                }
            }

            // Both SupportPrintType objects are reused. Their version is set to the target printer
            // uid before each isSupported check, in the order 1, 2, 3, 0, so each block checks
            // support for its own printer even when earlier lists were empty.
            SupportPrintType ticketPrintType = new SupportPrintType(TicketPrintDispatcher.class, 1L);
            SupportPrintType printList5 = new SupportPrintType(KitchenOrder.class, 1L);
            TicketPrintDispatcher dispatcher;
            if(printList2.size() > 0) {
                // Both paths can run for the same list: a kitchen order when KitchenOrder is
                // supported, and a queued ticket job when TicketPrintDispatcher is supported.
                if(holder.isSupported(printList5)) {
                    ProductConverter.printKitchenOrder(ticket, printList2, null, 1L, paymentCount, null, null);
                }

                if(holder.isSupported(ticketPrintType)) {
                    dispatcher = new TicketPrintDispatcher(ticket, printList2, 1L);
                    dispatcher.setFontSize(fontSize);
                    dispatcher.setLineSpacing(lineSpacing);
                    holder.addJobToPrinter(dispatcher, 1L);
                }
            }

            if(printList3.size() > 0) {
                ticketPrintType.setVersion(2L);
                printList5.setVersion(2L);
                if(holder.isSupported(printList5)) {
                    ProductConverter.printKitchenOrder(ticket, printList3, null, 2L, paymentCount, null, null);
                }

                if(holder.isSupported(ticketPrintType)) {
                    dispatcher = new TicketPrintDispatcher(ticket, printList3, 2L);
                    dispatcher.setFontSize(fontSize);
                    dispatcher.setLineSpacing(lineSpacing);
                    holder.addJobToPrinter(dispatcher, 2L);
                }
            }

            if(printList4.size() > 0) {
                ticketPrintType.setVersion(3L);
                printList5.setVersion(3L);
                if(holder.isSupported(printList5)) {
                    ProductConverter.printKitchenOrder(ticket, printList4, null, 3L, paymentCount, null, null);
                }

                if(holder.isSupported(ticketPrintType)) {
                    dispatcher = new TicketPrintDispatcher(ticket, printList4, 3L);
                    dispatcher.setFontSize(fontSize);
                    dispatcher.setLineSpacing(lineSpacing);
                    holder.addJobToPrinter(dispatcher, 3L);
                }
            }

            // tmpList, the union of all flagged products, goes to printer uid 0 after the three
            // dedicated printers.
            if(tmpList.size() > 0) {
                ticketPrintType.setVersion(0L);
                printList5.setVersion(0L);
                if(holder.isSupported(printList5)) {
                    ProductConverter.printKitchenOrder(ticket, tmpList, null, 0L, paymentCount, null, null);
                }

                if(holder.isSupported(ticketPrintType)) {
                    dispatcher = new TicketPrintDispatcher(ticket, tmpList, 0L);
                    dispatcher.setFontSize(fontSize);
                    dispatcher.setLineSpacing(lineSpacing);
                    holder.addJobToPrinter(dispatcher, 0L);
                }
            }
        } else {
            List<Product> tmpList = new ArrayList<>();
            // CateTable is queried once per product by its uid.
            CateTable hasSpecial = CateTable.getInstance();
            Map<Long, List<Product>> hashSpecial1 = new HashMap<>();

            for (Product product : products) {
                // Each category of the product is checked. A product whose categories list printers
                // is added to tmpList a single time.
                List<SyncCate> cates = hasSpecial.query("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                boolean printerIdList = false;
                for (SyncCate cate : cates) {
                    String printerUids = cate.getPrinterUids();
                    // A null or empty printerUids leaves that category out; a later category of
                    // the same product with uids still routes it.
                    if (printerUids != null && !printerUids.equals("")) {
                        if (!printerIdList) {
                            tmpList.add(product);
                        }
                        // Long.parseLong turns each piece into a printer uid. A space or an empty
                        // piece between commas throws NumberFormatException and stops the whole
                        // dispatch, while split drops a trailing comma.
                        for (String uid : printerUids.split(",")) {
                            Long tmp = Long.parseLong(uid);
                            // A list is created on first use for each uid and put back on every
                            // add, so the map ends with one list per printer uid, holding its
                            // products in input order.
                            List<Product> productList = hashSpecial1.get(tmp);
                            if (productList == null) {
                                productList = new ArrayList<>(5);
                            }

                            productList.add(product);
                            hashSpecial1.put(tmp, productList);
                        }
                        printerIdList = true;
                    }
                }

                // Products with no category printer fall back to attribute2; y sends them only to
                // the main kitchen printer through tmpList.
                if (!printerIdList) {
                    String attribute2 = product.getSdkProduct().getAttribute2();
                    if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                        tmpList.add(product);
                    }
                }
            }

            // When AppConfig.mainKitchenPrinter is null, tmpList is not printed, and products
            // reach only their category printers.
            if (AppConfig.mainKitchenPrinter != null && !tmpList.isEmpty()) {
                SdkUserPrinter userPrinter = AppConfig.mainKitchenPrinter.getUserPrinter();
                // Device types 0, 2, 3 and 4 get a queued TicketPrintDispatcher job on the
                // printer's uid; any other type gets a kitchen order from
                // ProductConverter.printKitchenOrder instead.
                if (AppConfig.mainKitchenPrinter.getDeviceType() != 0 && AppConfig.mainKitchenPrinter.getDeviceType() != 2
                        && AppConfig.mainKitchenPrinter.getDeviceType() != 3 && AppConfig.mainKitchenPrinter.getDeviceType() != 4) {
                    ProductConverter.printKitchenOrder(ticket, tmpList, null, userPrinter.getUid(), paymentCount, null, null);
                } else {
                    TicketPrintDispatcher ticketPrintDispatcher = new TicketPrintDispatcher(ticket, tmpList, userPrinter.getUid());
                    ticketPrintDispatcher.setFontSize(fontSize);
                    ticketPrintDispatcher.setLineSpacing(lineSpacing);
                    holder.addJobToPrinter(ticketPrintDispatcher, userPrinter.getUid());
                }
            }

            // HashMap key order is unspecified, so printers get their jobs in no fixed order. A
            // uid with no entry in AppConfig.userPrinters, or whose printers all fail the area
            // check, gets nothing.
            for (Long printerUid : hashSpecial1.keySet()) {
                List<Product> productList = hashSpecial1.get(printerUid);
                if (productList != null && productList.size() != 0) {
                    for (LocalUserPrinter printer : AppConfig.userPrinters) {
                        // The uid is compared by value through longValue. The first printer that
                        // matches and passes the area check takes the list, and the break ends the
                        // search.
                        if (printer.getUserPrinter().getUid() == printerUid.longValue()
                                && isInRestaurantArea(ticket.getSdkRestaurantTables(), printer)) {
                            int deviceType = printer.getDeviceType();
                            DebugLog.printChunked("localUserPrinter.getDeviceType() = " + deviceType);
                            // Same device type rule as for the main kitchen printer; the kitchen
                            // order path also breaks, so one printer gets one send.
                            if (deviceType != 0 && deviceType != 2 && deviceType != 3 && deviceType != 4) {
                                ProductConverter.printKitchenOrder(ticket, productList, null, printerUid, paymentCount, null, null);
                                break;
                            }
                            TicketPrintDispatcher dispatcher = new TicketPrintDispatcher(ticket, productList, printerUid.longValue());
                            dispatcher.setFontSize(fontSize);
                            dispatcher.setLineSpacing(lineSpacing);
                            holder.addJobToPrinter(dispatcher, printerUid);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Item form of dispatchKitchenProducts with the same routing. Items are passed to
     * ProductConverter as the third argument with products null. TicketPrintDispatcher is built
     * with its four-argument constructor passing true, and no line spacing is set.
     */
    public static void dispatchKitchenItems(final Ticket ticket, List<SdkTicketItem> products, int paymentCount, int fontSize) {
        AppLogHolder holder = AppConfig.printHolder;
        if(!ConfigLoader.useCategoryPrinters) {
            List<SdkTicketItem> tmpList = new ArrayList<>();
            List<SdkTicketItem> printList2 = new ArrayList<>();
            List<SdkTicketItem> printList3 = new ArrayList<>();
            List<SdkTicketItem> printList4 = new ArrayList<>();

            // Same flag sorting as for products: attributes 2, 3 and 4 select printers 1, 2 and 3,
            // and tmpList holds each flagged item once for printer 0.
            for (SdkTicketItem item : products) {
                boolean added;
                String attribute2 = item.getSdkProduct().getAttribute2();
                if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                    printList2.add(item);
                    tmpList.add(item);
                    added = true;
                } else {
                    added = false;
                }

                String attribute3 = item.getSdkProduct().getAttribute3();
                if (attribute3 != null && attribute3.equalsIgnoreCase("y")) {
                    printList3.add(item);
                    if (!added) {
                        tmpList.add(item);
                        added = true;
                    }
                }

                String attribute4 = item.getSdkProduct().getAttribute4();
                if (attribute4 != null && attribute4.equalsIgnoreCase("y")) {
                    printList4.add(item);
                    if (!added) {
                        tmpList.add(item);
                    }
                }
            }

            SupportPrintType ticketPrintType = new SupportPrintType(TicketPrintDispatcher.class, 1L);
            SupportPrintType kitchenOrderType = new SupportPrintType(KitchenOrder.class, 1L);
            TicketPrintDispatcher dispatcher;
            if(printList2.size() > 0) {
                if(holder.isSupported(kitchenOrderType)) {
                    ProductConverter.printKitchenOrder(ticket, null, printList2, 1L, paymentCount, null, null);
                }

                if(holder.isSupported(ticketPrintType)) {
                    dispatcher = new TicketPrintDispatcher(ticket, printList2, 1L, true);
                    dispatcher.setFontSize(fontSize);
                    holder.addJobToPrinter(dispatcher, 1L);
                }
            }

            if(printList3.size() > 0) {
                // Versions move to 2, then 3, then 0, so each support check matches the printer
                // uid used in that block.
                ticketPrintType.setVersion(2L);
                kitchenOrderType.setVersion(2L);
                if(holder.isSupported(kitchenOrderType)) {
                    ProductConverter.printKitchenOrder(ticket, null, printList3, 2L, paymentCount, null, null);
                }

                if(holder.isSupported(ticketPrintType)) {
                    dispatcher = new TicketPrintDispatcher(ticket, printList3, 2L, true);
                    dispatcher.setFontSize(fontSize);
                    holder.addJobToPrinter(dispatcher, 2L);
                }
            }

            if(printList4.size() > 0) {
                ticketPrintType.setVersion(3L);
                kitchenOrderType.setVersion(3L);
                if(holder.isSupported(kitchenOrderType)) {
                    ProductConverter.printKitchenOrder(ticket, null, printList4, 3L, paymentCount, null, null);
                }

                if(holder.isSupported(ticketPrintType)) {
                    dispatcher = new TicketPrintDispatcher(ticket, printList4, 3L, true);
                    dispatcher.setFontSize(fontSize);
                    holder.addJobToPrinter(dispatcher, 3L);
                }
            }

            if(tmpList.size() > 0) {
                ticketPrintType.setVersion(0L);
                kitchenOrderType.setVersion(0L);
                if(holder.isSupported(kitchenOrderType)) {
                    ProductConverter.printKitchenOrder(ticket, null, tmpList, 0L, paymentCount, null, null);
                }

                if(holder.isSupported(ticketPrintType)) {
                    dispatcher = new TicketPrintDispatcher(ticket, tmpList, 0L, true);
                    dispatcher.setFontSize(fontSize);
                    holder.addJobToPrinter(dispatcher, 0L);
                }
            }
        } else {
            List<SdkTicketItem> tmpList = new ArrayList<>();
            CateTable hasSpecial = CateTable.getInstance();
            HashMap<Long, List<SdkTicketItem>> printListMap = new HashMap<>();

            // An item with any category listing printer uids is added to tmpList a single time.
            for (SdkTicketItem item : products) {
                // One CateTable query runs per item; a product with several categories that list
                // printers is added to the list of every uid they name.
                List<SyncCate> cates = hasSpecial.query("productUid=?", new String[]{"" + item.getSdkProduct().getUid()});
                boolean prodNum = false;
                for (SyncCate cate : cates) {
                    String printerUids = cate.getPrinterUids();
                    if (printerUids != null && !printerUids.equals("")) {
                        if (!prodNum) {
                            tmpList.add(item);
                        }

                        for (String it : printerUids.split(",")) {
                            Long tmp = Long.parseLong(it);
                            List<SdkTicketItem> itemList = printListMap.get(tmp);
                            if (itemList == null) {
                                itemList = new ArrayList<>(5);
                            }

                            itemList.add(item);
                            printListMap.put(tmp, itemList);
                        }
                        prodNum = true;
                    }
                }

                // Items with no category printer go to the main kitchen printer only when
                // attribute2 is y.
                if (!prodNum) {
                    String attribute2 = item.getSdkProduct().getAttribute2();
                    if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                        tmpList.add(item);
                    }
                }
            }

            // tmpList is sent to the main kitchen printer by the same device type rule as for
            // products; with no main printer it is not printed.
            if (AppConfig.mainKitchenPrinter != null && !tmpList.isEmpty()) {
                SdkUserPrinter userPrinter = AppConfig.mainKitchenPrinter.getUserPrinter();
                if (AppConfig.mainKitchenPrinter.getDeviceType() != 0 && AppConfig.mainKitchenPrinter.getDeviceType() != 2
                        && AppConfig.mainKitchenPrinter.getDeviceType() != 3 && AppConfig.mainKitchenPrinter.getDeviceType() != 4) {
                    ProductConverter.printKitchenOrder(ticket, null, tmpList, userPrinter.getUid(), paymentCount, null, null);
                } else {
                    TicketPrintDispatcher dispatcher = new TicketPrintDispatcher(ticket, tmpList, userPrinter.getUid(), true);
                    dispatcher.setFontSize(fontSize);
                    holder.addJobToPrinter(dispatcher, userPrinter.getUid());
                }
            }

            // Map order is unspecified. A uid is used only through the first configured user
            // printer that has that uid and passes the area check.
            for (Long printerUid : printListMap.keySet()) {
                List<SdkTicketItem> itemList = printListMap.get(printerUid);
                if (itemList != null && itemList.size() != 0) {
                    for (LocalUserPrinter printer : AppConfig.userPrinters) {
                        long uid = printer.getUserPrinter().getUid();
                        if (uid == printerUid.longValue() && isInRestaurantArea(ticket.getSdkRestaurantTables(), printer)) {
                            if (printer.getDeviceType() != 0 && printer.getDeviceType() != 2
                                    && printer.getDeviceType() != 3 && printer.getDeviceType() != 4) {
                                // Device type 5 prints nothing. A KitchenOrder is built and posted
                                // on the bus as a BakeKdsEvent with code 110, carrying this
                                // printer. It is posted only when the order has a web order number
                                // and the ticket is not a verification order; otherwise the break
                                // leaves this printer with nothing.
                                if (printer.getDeviceType() == 5) {
                                    KitchenOrder kitchenOrder = ProductConverter.createKitchenOrder(ticket, null, itemList, uid, paymentCount, null, null, false);
                                    if (!TextUtils.isEmpty(kitchenOrder.getWebOrderNo()) && !ticket.isVerificationOrder()) {
                                        // The event's order takes the ticket's uid and its
                                        // properties from the ticket before it is posted.
                                        kitchenOrder.setUid(ticket.getSdkTicket().getUid());
                                        kitchenOrder.setToBakeKdsPropertyByTicket(ticket);
                                        BakeKdsEvent event = new BakeKdsEvent(110);
                                        event.setKitchenOrder(kitchenOrder);
                                        event.setLocalUserPrinter(printer);
                                        BusProvider.getInstance().post(event);
                                    }
                                    break;
                                }
                                ProductConverter.printKitchenOrder(ticket, null, itemList, uid, paymentCount, null, null);
                                break;
                            }
                            TicketPrintDispatcher dispatcher = new TicketPrintDispatcher(ticket, itemList, printerUid.longValue(), true);
                            dispatcher.setFontSize(fontSize);
                            holder.addJobToPrinter(dispatcher, printerUid);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Unless force is true, ticket mode without alwaysPrintLabels skips labels entirely for
     * tickets whose delivery type equals CURRENT, HANG or SELF_ORDER; a null delivery type still
     * prints.
     */
    public static void dispatchLabels(Ticket ticket, List<Product> products, int paymentCount, boolean force) {
        if (!force && ConfigLoader.isTicketMode() && !ConfigLoader.alwaysPrintLabels) {
            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
            if (sdkTicketDeliveryType != null && (sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType()) || sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType()) || sdkTicketDeliveryType.equals(SdkTicketDeliveryTypeEnum.SELF_ORDER.getSdkTicketDeliveryType()))) {
                return;
            }
        }

        // A job for all products under printer uid 0 is always queued through addJob, with
        // numbering starting at paymentCount. It is separate from the category label printers
        // below, so one product can print on both.
        ProductLabelPrinter2 labelPrinter = new ProductLabelPrinter2(ticket, products, 0L);
        labelPrinter.setStartIndex(paymentCount);
        AppConfig.printHolder.addJob(labelPrinter);
        CateTable syncCateDao = CateTable.getInstance();
        Map<Long, List<Product>> printListMap = new HashMap<>();

        for (Product product : products) {
            List<SyncCate> cates = syncCateDao.query("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
            for (SyncCate cate : cates) {
                // Label routing reads labelPrinterUids rather than printerUids, with the same
                // comma parsing and NumberFormatException on a bad piece.
                String labelPrinterUids = cate.getLabelPrinterUids();
                if (!TextUtils.isEmpty(labelPrinterUids)) {
                    for (String uid : labelPrinterUids.split(",")) {
                        Long printerUid = Long.parseLong(uid);
                        List<Product> productList = printListMap.get(printerUid);
                        if (productList == null) {
                            productList = new ArrayList<>(5);
                        }

                        productList.add(product);
                        printListMap.put(printerUid, productList);
                    }
                }
            }
        }

        // No restaurant area check applies to label printers. A uid is used only if
        // AppConfig.labelPrinters holds a printer with that uid, and only the first one takes the
        // job.
        for (Long curUid : printListMap.keySet()) {
            List<Product> productList = printListMap.get(curUid);
            if (productList != null && productList.size() != 0) {
                for (SdkUserLabelPrinter printer : AppConfig.labelPrinters) {
                    if (printer.getUid() == curUid.longValue()) {
                        ProductLabelPrinter2 productLabelPrinter = new ProductLabelPrinter2(ticket, productList, curUid.longValue());
                        productLabelPrinter.setStartIndex(paymentCount);
                        AppConfig.printHolder.addJobToPrinter(productLabelPrinter, curUid);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same area rule as isInRestaurantArea, read from the client printer's restaurant area.
     */
    private static boolean isClientInRestaurantArea(List<SdkRestaurantTable> tables, LocalClientPrinter printer) {
        if (CollectionUtil.isNullOrEmpty(tables)) {
            return true;
        }
        String area = printer.getClientPrinter().getRestaurantArea();
        if (StringUtil.isNullOrEmpty(area)){
            return true;
        }
        List<Long> enableTable = new ArrayList<>();
        if (area.contains(",")){
            for (String areaUid: area.split(",")){
                enableTable.add(Long.parseLong(areaUid));
            }
        }else {
            enableTable.add(Long.parseLong(area));
        }
        for (SdkRestaurantTable table: tables){
            if (enableTable.contains(table.getRestaurantAreaUid())){
                return true;
            }
        }
        return false;
    }
    /**
     * Decides whether a client printer takes printType. Uid 0, or a uid with no entry in
     * AppConfig.clientPrinters, gives true. Otherwise the printer's rule JSON is parsed with Gson,
     * and the first rule with this type and enable 1 hands the answer to the area check; with no
     * such rule the answer is false. Example: a disabled rule for type 2, then an enabled one,
     * reaches the area check through the second.
     */
    public static boolean shouldPrintClientType(PrinterDevice printer, List<SdkRestaurantTable> tables, int printType) {
        if (printer.printerUid == 0L) {
            return true;
        } else {
            LocalClientPrinter clientPrinter = null;
            Iterator<LocalClientPrinter> iterator = AppConfig.clientPrinters.iterator();

            while(iterator.hasNext()) {
                LocalClientPrinter p = iterator.next();
                long uid = p.getClientPrinter().getUid();
                if (printer.getPrinterUid() == uid) {
                    clientPrinter = p;
                    break;
                }
            }

            if (clientPrinter == null) {
                return true;
            } else {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ClientPrintTypeRule objects rather than maps.
                Type type = (new TypeToken<ArrayList<LocalClientPrinter.ClientPrintTypeRule>>() {
                }).getType();
                ArrayList<LocalClientPrinter.ClientPrintTypeRule> rules = GsonUtil.getInstance().fromJson(clientPrinter.getClientPrinter().getClientPrintTypeRule(), type);
                Iterator<LocalClientPrinter.ClientPrintTypeRule> ruleIterator = rules.iterator();

                while(ruleIterator.hasNext()) {
                    LocalClientPrinter.ClientPrintTypeRule rule = ruleIterator.next();
                    if (rule.getClientPrintType() == printType && rule.getEnable() == 1) {
                        // Later rules are not read once an enabled rule for the type is found.
                        return isClientInRestaurantArea(tables, clientPrinter);
                    }
                }

                return false;
            }
        }
    }
    /**
     * Unforced, so the ticket mode and delivery type rules of dispatchLabels apply.
     */
    public static void printLabels(Ticket ticket, List<Product> products, int paymentCount) {
        dispatchLabels(ticket, products, paymentCount, false);
    }

    /** The names checkout calls these by. */
    public static void printKitchen(Ticket ticket, List<Product> products, int paymentCount, int fontSize, Integer lineSpacing) {
        dispatchKitchenProducts(ticket, products, paymentCount, fontSize, lineSpacing);
    }

    /**
     * Forwards to printLabels, so it is unforced too.
     */
    public static void printLabel(Ticket ticket, List<Product> products, int paymentCount) {
        printLabels(ticket, products, paymentCount);
    }
}
