/*
 * Builds a kitchen-style ticket that lists an order's items, from either Product objects or stored
 * ticket items, for receipt type 5. toPrintStrings sets the filter options from the kitchen print
 * type and business settings, then fills the template from buildKitchenPrintStr. buildPrintLines
 * then fills the ticket, table, order-number and customer fields around the item lines written by
 * appendItemLines. When no item passes the filters, the result is an empty list and nothing else
 * is added.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkTicketItem;
import app.logging.DebugLog;
import printer.PrinterDevice;
import printer.TextLayout;
import app.config.ConfigLoader;
import app.operatelog.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductTicketPrinter extends KitchenPrinter {

    /**
     * When false, items with flag 5 are left off. It is set from AppSettings only for business
     * type 6 with action type 0 or 9; otherwise it keeps its last value.
     */
    private boolean includeFlagFiveProducts = true;
    /**
     * When true, every Product is skipped unless the inherited canPrint is set, and the flag 5
     * rule is not applied.
     */
    private boolean checkCanPrint = false;

    public ProductTicketPrinter(Ticket ticket, List<Product> products, long bizId) {
        super(ticket, products, bizId);

        receiptType = 5;
    }

    public ProductTicketPrinter(Ticket ticket, List<SdkTicketItem> sdkTicketItems, long bizId, boolean deliveryFlag) {
        super(ticket, sdkTicketItems, bizId, deliveryFlag);

        receiptType = 5;
    }

    public ArrayList<String> buildPrintLines(String tmpStr) {
        // Placeholders are filled in order: common fields, then ticket fields, order fields and
        // finally the three table forms.
        String tableReplaceStr = fillTableInfo(fillOrderFields(fillTicketFields(fillCommonFields(tmpStr))),
                ReceiptTemplateFiller.formatTables(ticket.getSdkRestaurantTables(), ""),
                ReceiptTemplateFiller.formatTablesWithArea(ticket.getSdkRestaurantTables(), ""),
                ReceiptTemplateFiller.formatTableAreas(ticket.getSdkRestaurantTables(), ""));
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        // Uses the web order number, or the default order number when that is empty.
        String orderNumStr = ReceiptTemplateFiller.fillOrderNo(this, ticket, StringUtil.isNullOrEmpty(webOrderNo) ? ReceiptTemplateFiller.getDefaultOrderNo(this, ticket) : webOrderNo, tableReplaceStr);

        StringBuilder printStr = new StringBuilder(320);
        appendItemLines(printStr);
        // 没有可打印的商品时不出单
        if (printStr.length() == 0) {
            return new ArrayList<>();
        }

        String str = insertDetails(printStr.toString(), orderNumStr);
        DebugLog.log("FFFFFF printStr = " + str);


        String customerReplaceStr = cleanTemplate(ReceiptTemplateFiller.fillCustomer(this, ticket.getSdkTicket().getSdkCustomer(), str, !isAdvancedMode));

        customerReplaceStr = fillPendingOrderNo(customerReplaceStr, ticket.getPendingOrderNo());
        customerReplaceStr = ReceiptTemplateFiller.fillTicketExtras(this, ticket, customerReplaceStr);
        // The make-note replacement runs only when its placeholder is present.
        if (customerReplaceStr.contains("#{制作暗码}")) {
            customerReplaceStr = replaceMakeNotes(customerReplaceStr);
        }

        // split drops trailing empty strings, so a sentinel row is appended and then removed to
        // keep trailing blank lines. For example, "a\n\n" alone splits to one row, but with the
        // sentinel it gives "a", "", "" and the sentinel, which is then removed.
        customerReplaceStr += "\nGSKDL";
        ArrayList<String> result = new ArrayList<>();
        String[] rowStrings = customerReplaceStr.split("\\n");
        for (String rowString : rowStrings) {
            if (rowString != null) {
                result.add(rowString + printer.lineEnd);
            }
        }
        result.remove(result.size() - 1);
        return result;
    }

    /**
     * 添加商品信息打印行
     *
     * @param p 打印内容
     */
    public ArrayList<String> appendItemLines(StringBuilder p) {
        // This list is never filled here; all item text is written into p.
        ArrayList<String> tmpStr = new ArrayList<String>();
        if (products != null && products.size() > 0) {
            DebugLog.log("DDDDDDD products != null && products.size() > 0");
            Map<String, List<Product>> productMap = groupProducts(products);
            for (String group : productMap.keySet()) {
                List<Product> groupProducts = productMap.get(group);
                // A group heading is written only for a non-empty group name, and only when there
                // is more than one group.
                if (StringUtil.isNotEmpty(group) && productMap.size() > 1) {
                    p.append(getResourceString(R.string.car_id, group));
                    p.append(printer.lineEnd);
                }

                for (Product product : groupProducts) {
                    // With checkCanPrint set, canPrint decides for every product alike; otherwise
                    // only flag 5 products are dropped, and only when includeFlagFiveProducts is
                    // false.
                    if (checkCanPrint ? !canPrint : (!includeFlagFiveProducts && product.getFlag().intValue() == 5)) {
                        continue;
                    }
                    appendProduct(p, product);
                    // For action type 12, the quantity before the change is printed under the item
                    // when it is known.
                    if (actionType == 12 && product.getOldQty() != null) {
                        p.append(printer.lineEnd);
                        p.append("改单前数量:");
                        p.append(DecimalUtil.formatQty(product.getOldQty()));
                        p.append(printer.lineEnd);
                    }

                }
            }
        } else if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
            DebugLog.log("DDDDDDD sdkTicketItems != null && sdkTicketItems.size() > 0");
            Map<String, List<SdkTicketItem>> productMap = groupTicketItems(sdkTicketItems);
            for (String group : productMap.keySet()) {
                List<SdkTicketItem> groupProducts = productMap.get(group);
                if (StringUtil.isNotEmpty(group) && productMap.size() > 1) {
                    p.append(getResourceString(R.string.car_id, group));
                    p.append(printer.lineEnd);
                }

                // Ticket items skip both the canPrint and the flag 5 filters.
                for (SdkTicketItem sdkTicketItem : groupProducts) {
                    appendTicketItem(p, sdkTicketItem);
                }
            }
        }

        return tmpStr;
    }


    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        DebugLog.log("XXXXXXX maxLineLen = " + maxLineLen);
        // checkCanPrint changes only when kitchenPrintType is non-null, becoming true for types 5
        // and 6; otherwise it keeps its previous value.
        if (kitchenPrintType != null) {
            checkCanPrint = (kitchenPrintType == 6 || kitchenPrintType == 5);
        }

        ArrayList<String> allStrings = new ArrayList<String>();
        if (ConfigLoader.printStartCommand) {
            allStrings.add(printer.startCommand);
        }

        if (ConfigLoader.businessType == 6 && (actionType == 0 || actionType == 9)) {
            includeFlagFiveProducts = AppSettings.isKitchenPrintDelayProduction();
        }

        String labelTmp = buildKitchenPrintStr();
        printUtil.setAdvancedMode(isAdvancedMode);

        ArrayList<String> tmpStr = buildPrintLines(cleanTemplate(ReceiptTemplateFiller.fillTicket(ticket, labelTmp)));
        // An empty body returns tmpStr, not allStrings, so the start command added above is not
        // printed either.
        if (tmpStr.size() == 0) {
            return tmpStr;
        }
        allStrings.addAll(tmpStr);
        addCutLines(allStrings);

        addCopyLines(allStrings);

        // This device model gets one extra line end at the end.
        if (ConfigLoader.deviceModel.equalsIgnoreCase("JR2")) {
            allStrings.add(printer.lineEnd);
        }

        return allStrings;

    }
}
