package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.config.ConfigLoader;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

/**
 * Base of the template receipts (sale, kitchen, table and web-order tickets). A template is text
 * with #{..} tags; its item block stands between "#item" lines (a "#combo" block inside it is the
 * line of a combo's sub-item) and is repeated for each product, filling totalQty and totalAmount.
 * "[[..]]" and "[%..%]" mark big and bold text.
 */
public abstract class BasePrintTemplate extends BasePrintJob {
    protected static final String ITEM_MARK = "#item";
    protected static final String COMBO_MARK = "#combo";

    protected Ticket ticket;
    protected List<Product> products;
    protected List<SdkTicketItem> sdkTicketItems;
    protected long uid;
    protected boolean hasLogo;

    /** The whole template, the item line and the item block with its combo part. */
    protected String template = "";
    protected String itemTemplateStr;
    protected String itemTemplateWithComboStr;
    protected String comboTemplateStr;
    protected String printTemplateMeta;
    /** The line that opens the parsed item block ("#item" or the refund "#item-退菜"). */
    private String itemStartMark = ITEM_MARK + "\n";

    protected BigDecimal totalQty = BigDecimal.ZERO;
    protected BigDecimal totalAmount = BigDecimal.ZERO;
    protected BigDecimal totalAttrAmount = BigDecimal.ZERO;
    protected BigDecimal originalAmount = BigDecimal.ZERO;
    protected BigDecimal quantitySum = BigDecimal.ZERO;
    protected BigDecimal amountSum = BigDecimal.ZERO;
    protected BigDecimal otherAmountSum = BigDecimal.ZERO;
    /** Tax rate to the sold and the original amounts at that rate. */
    protected Map<BigDecimal, BigDecimal> sellPriceMap = new HashMap<>();
    protected Map<BigDecimal, BigDecimal> originalPriceMap = new HashMap<>();
    protected boolean serviceFeeEnabled;
    protected boolean categoryEnabled;
    protected boolean categoryTrEnabled;
    protected boolean isReprint;
    protected boolean canPrint = true;
    protected boolean detailed = true;
    /** Prices print on the item lines (kitchen tickets leave them out). */
    protected boolean withPrice = true;
    /** The sub-items of combos print under them. */
    protected boolean comboSubItemEnabled = true;

    /** Kitchen ticket kind and the order action that made it (0 new, 9 add, 12 change, ..). */
    protected Integer kitchenPrintType;
    protected int actionType;
    protected long lastGroupBatchUId;

    protected int nameColumnWidth = 12;
    protected int qtyColumnWidth = 6;
    protected int priceColumnWidth = 7;
    protected int amountColumnWidth = 7;
    protected int productNameSpaceLength;
    protected int maxNameWidth;

    public BasePrintTemplate() {
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
        if (ticket != null && ticket.getSdkTicket() != null) {
            uid = ticket.getSdkTicket().getUid();
        }
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public boolean hasProducts() {
        return products != null && !products.isEmpty();
    }

    @Override
    public long getUid() {
        return uid != 0 ? uid : index;
    }

    @Override
    public boolean getHasLogo() {
        return hasLogo;
    }

    /** The ticket kind (0 sale); subclasses tell theirs. */
    public int getType() {
        return 0;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public void setComboSubItemEnabled(boolean comboSubItemEnabled) {
        this.comboSubItemEnabled = comboSubItemEnabled;
    }

    public void setKitchenPrintType(Integer kitchenPrintType) {
        this.kitchenPrintType = kitchenPrintType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    /** Ticket types 0 (sale) and 7 (history) print products, the others ticket items. */
    public boolean useProducts() {
        int type = getType();
        return type == 0 || type == 7;
    }

    // ---- template meta ----

    /** Keeps the settings that came with the loaded template (JSON). */
    public void parseTemplateMeta(String meta) {
        printTemplateMeta = meta;
    }

    public String getPrintTemplateMeta() {
        return printTemplateMeta;
    }

    public String getTemplateMeta() {
        return printTemplateMeta;
    }

    public String getPrintMetaData() {
        return printTemplateMeta;
    }

    /** The shop's template of the given type, or null; its settings go to parseTemplateMeta. */
    protected String loadTemplate(int type) {
        return ReceiptTemplateFiller.loadTemplate(this, type, meta -> {
            parseTemplateMeta(meta);
            return null;
        });
    }

    /** The common tags and the ticket's tags. */
    protected String fillTemplate(String str) {
        return ReceiptTemplateFiller.fillTemplate(this, str);
    }

    // ---- layout ----

    /** Column widths of the item rows for the line width. */
    protected void initColumnWidths() {
        if (maxLineLen <= 32) {
            nameColumnWidth = 12;
            qtyColumnWidth = 6;
            priceColumnWidth = 7;
        } else if (maxLineLen <= 42) {
            nameColumnWidth = 16;
            qtyColumnWidth = 8;
            priceColumnWidth = 9;
        } else {
            nameColumnWidth = 20;
            qtyColumnWidth = 9;
            priceColumnWidth = 10;
        }
        amountColumnWidth = maxLineLen - nameColumnWidth - qtyColumnWidth - priceColumnWidth;
    }

    /** "[[..]]" and "[%..%]" to the printer's big and bold text, and the print-time tags. */
    protected String replacePrintTags(String str) {
        if (str == null) {
            return "";
        }
        return str.replace("[[", printer.bigTextStart)
                .replace("]]", printer.bigTextEnd)
                .replace("[%", printer.emphasisStart)
                .replace("%]", printer.emphasisEnd)
                .replace("#{打印时间}", DateUtil.getDateTimeStr());
    }

    // ---- item block ----

    /** Takes the item line (and the combo line) out of the template's "#item" block. */
    protected void parseTemplates(String str) {
        String block = blockBetween(str, ITEM_MARK + "\n", ITEM_MARK);
        if (block == null) {
            return;
        }
        itemStartMark = ITEM_MARK + "\n";
        itemTemplateWithComboStr = block;
        parseComboTemplates(block);
    }

    /** Splits an item block into the item line and the "#combo" line of its sub-items. */
    protected void parseComboTemplates(String block) {
        String combo = blockBetween(block, COMBO_MARK + "\n", COMBO_MARK);
        if (combo == null) {
            comboTemplateStr = null;
            itemTemplateStr = block;
        } else {
            comboTemplateStr = combo;
            itemTemplateStr = block.replace(COMBO_MARK + "\n" + combo + COMBO_MARK + "\n", "").replace(COMBO_MARK + "\n" + combo + COMBO_MARK, "");
        }
    }

    /** The item template of a refund block ("#item-退菜"). */
    protected void processRefundItemTemplate(String str) {
        String block = blockBetween(str, ITEM_MARK + "-退菜\n", ITEM_MARK);
        if (block != null) {
            itemStartMark = ITEM_MARK + "-退菜\n";
            itemTemplateWithComboStr = block;
            parseComboTemplates(block);
        }
    }

    private static String blockBetween(String str, String start, String end) {
        int from = str.indexOf(start);
        if (from < 0) {
            return null;
        }
        int to = str.indexOf(end, from + start.length());
        return to < 0 ? null : str.substring(from + start.length(), to);
    }

    /** Puts the built item lines where the "#item" block stood. */
    protected String replaceItemsPlaceholder(String items, String str) {
        if (itemTemplateWithComboStr == null) {
            return str.replace("#{商品信息}", items);
        }
        String block = itemStartMark + itemTemplateWithComboStr + ITEM_MARK;
        if (str.contains(block + "\n")) {
            return str.replace(block + "\n", items);
        }
        return str.replace(block, items);
    }

    /** Orders the items by category when the template prints categories. */
    protected void sortProductsByCategory(int ticketType) {
        if (!categoryEnabled && !categoryTrEnabled) {
            return;
        }
        if (products != null && (ticketType == 0 || ticketType == 7)) {
            Collections.sort(products, (a, b) -> Long.compare(a.getSdkProduct().getCategoryUid(), b.getSdkProduct().getCategoryUid()));
        } else if (sdkTicketItems != null) {
            List<SdkTicketItem> sorted = new ArrayList<>(sdkTicketItems);
            Collections.sort(sorted, (a, b) -> Long.compare(a.getSdkProduct().getCategoryUid(), b.getSdkProduct().getCategoryUid()));
            sdkTicketItems = sorted;
        }
    }

    /** Puts the items of combos (grouped items) after the single items, keeping their order. */
    protected void moveComboItemsToEnd(int ticketType) {
        if (products != null && (ticketType == 0 || ticketType == 7)) {
            List<Product> singles = new ArrayList<>();
            List<Product> combos = new ArrayList<>();
            for (Product product : products) {
                (isCombo(product.getGroupUid()) ? combos : singles).add(product);
            }
            singles.addAll(combos);
            products = singles;
        } else if (sdkTicketItems != null) {
            List<SdkTicketItem> singles = new ArrayList<>();
            List<SdkTicketItem> combos = new ArrayList<>();
            for (SdkTicketItem item : sdkTicketItems) {
                (isCombo(item.getGroupUId()) ? combos : singles).add(item);
            }
            singles.addAll(combos);
            sdkTicketItems = singles;
        }
    }

    private static boolean isCombo(Long groupUid) {
        return groupUid != null && groupUid != 0;
    }

    /** Products grouped by the selling (cart) they came from, in order. */
    protected Map<String, List<Product>> groupProductsByCartId(List<Product> list) {
        Map<String, List<Product>> map = new LinkedHashMap<>();
        for (Product product : list) {
            String key = product.getSellingUid() == null ? "" : String.valueOf(product.getSellingUid());
            List<Product> group = map.get(key);
            if (group == null) {
                group = new ArrayList<>();
                map.put(key, group);
            }
            group.add(product);
        }
        return map;
    }

    protected Map<String, List<Product>> groupProducts(List<Product> list) {
        return groupProductsByCartId(list);
    }

    /** Ticket items carry no selling, so they form one group. */
    protected Map<String, List<SdkTicketItem>> groupTicketItemsByCartId(List<SdkTicketItem> list) {
        Map<String, List<SdkTicketItem>> map = new LinkedHashMap<>();
        map.put("", new ArrayList<>(list));
        return map;
    }

    protected Map<String, List<SdkTicketItem>> groupTicketItems(List<SdkTicketItem> list) {
        return groupTicketItemsByCartId(list);
    }

    /** Appends a product's item line and adds it to the totals. */
    protected void appendProduct(StringBuilder builder, Product product) {
        BigDecimal qty = product.getQty() == null ? BigDecimal.ZERO : product.getQty();
        BigDecimal amount = product.getAmount() == null ? qty.multiply(DecimalUtil.nullToZero(product.getSdkProduct().getSellPrice())) : product.getAmount();
        BigDecimal price = qty.signum() == 0 ? product.getSdkProduct().getSellPrice() : amount.divide(qty, 2, BigDecimal.ROUND_HALF_UP);
        BigDecimal attrAmount = product.getTagsAmount() == null ? BigDecimal.ZERO : product.getTagsAmount();
        boolean combo = isCombo(product.getGroupUid());
        if (!combo || comboSubItemEnabled) {
            builder.append(fillItemLine(combo && comboTemplateStr != null ? comboTemplateStr : itemTemplateStr,
                    product.getSdkProduct().getName(), qty, product.getProductUnitName(), withPrice ? price : null,
                    withPrice ? product.getSdkProduct().getSellPrice() : null, withPrice ? amount : null,
                    attributesText(product.getTags()), product.getRemarks(),
                    product.getSdkProduct().getBarcode(), product.getSdkProduct().getCategoryUid()));
        }
        addToTotals(qty, amount, attrAmount, product.getSdkProduct().getTaxFeeRate(), product.getOriginalAmount());
    }

    protected void appendProductWithList(StringBuilder builder, Product product, List<Product> list) {
        appendProduct(builder, product);
    }

    /** Appends a ticket item's line and adds it to the totals. */
    protected void appendProductItem(StringBuilder builder, SdkTicketItem item) {
        appendSdkTicketItem(builder, item, withPrice);
    }

    protected void appendTicketItem(StringBuilder builder, SdkTicketItem item) {
        appendSdkTicketItem(builder, item, withPrice);
    }

    /** withPrice off leaves the price columns empty (kitchen tickets). */
    protected void appendSdkTicketItem(StringBuilder builder, SdkTicketItem item, boolean withPrice) {
        BigDecimal qty = item.getQuantity() == null ? BigDecimal.ZERO : item.getQuantity();
        BigDecimal amount = item.getTotalAmount() == null ? BigDecimal.ZERO : item.getTotalAmount();
        boolean combo = isCombo(item.getGroupUId());
        String line = combo && !comboSubItemEnabled ? "" : fillItemLine(combo && comboTemplateStr != null ? comboTemplateStr : itemTemplateStr,
                item.getName(), qty, item.getSdkProduct() == null ? "" : item.getSdkProduct().getBaseUnitName(),
                withPrice ? item.getSellPrice() : null, withPrice ? item.getSellPrice() : null, withPrice ? amount : null,
                attributesText(item.getSdkProductAttributes()), item.getRemarks(),
                item.getSdkProduct() == null ? "" : item.getSdkProduct().getBarcode(),
                item.getSdkProduct() == null ? 0 : item.getSdkProduct().getCategoryUid());
        builder.append(line);
        addToTotals(qty, amount, BigDecimal.ZERO, item.getSdkProduct() == null ? null : item.getSdkProduct().getTaxFeeRate(), amount);
        quantitySum = quantitySum.add(qty);
        amountSum = amountSum.add(amount);
    }

    private void addToTotals(BigDecimal qty, BigDecimal amount, BigDecimal attrAmount, BigDecimal taxRate, BigDecimal original) {
        totalQty = totalQty.add(qty);
        totalAmount = totalAmount.add(amount);
        totalAttrAmount = totalAttrAmount.add(attrAmount);
        originalAmount = originalAmount.add(original == null ? amount : original);
        if (serviceFeeEnabled) {
            BigDecimal rate = (taxRate == null ? BigDecimal.ZERO : taxRate).setScale(2, BigDecimal.ROUND_HALF_UP);
            sellPriceMap.put(rate, amount.add(sellPriceMap.containsKey(rate) ? sellPriceMap.get(rate) : BigDecimal.ZERO));
            BigDecimal originalValue = original == null ? amount : original;
            originalPriceMap.put(rate, originalValue.add(originalPriceMap.containsKey(rate) ? originalPriceMap.get(rate) : BigDecimal.ZERO));
        }
    }

    private String fillItemLine(String line, String name, BigDecimal qty, String unit, BigDecimal price,
                                BigDecimal originalPrice, BigDecimal amount, String attributes, String remark,
                                String barcode, long categoryUid) {
        if (line == null) {
            // Without a template: name on its own line, then quantity, price and amount.
            return name + printer.lineEnd
                    + StringUtil.padRight(nameColumnWidth, "", printer)
                    + StringUtil.padRight(qtyColumnWidth, DecimalUtil.formatQuantity(qty), printer)
                    + StringUtil.padRight(priceColumnWidth, price == null ? "" : DecimalUtil.formatAmount(price), printer)
                    + (amount == null ? "" : DecimalUtil.formatAmount(amount)) + printer.lineEnd;
        }
        String nameText = name == null ? "" : name;
        if (!isAdvancedMode && productNameSpaceLength > 0) {
            nameText = StringUtil.padRight(nameColumnWidth, nameText, printer);
        }
        return line.replace("#{商品名称}", nameText)
                .replace("#{数量}", DecimalUtil.formatQuantity(qty))
                .replace("#{单位}", unit == null ? "" : unit)
                .replace("#{单价}", price == null ? "" : DecimalUtil.formatAmount(price))
                .replace("#{折后价}", price == null ? "" : DecimalUtil.formatAmount(price))
                .replace("#{原价}", originalPrice == null ? "" : DecimalUtil.formatAmount(originalPrice))
                .replace("#{小计}", amount == null ? "" : DecimalUtil.formatAmount(amount))
                .replace("#{金额}", amount == null ? "" : DecimalUtil.formatAmount(amount))
                .replace("#{口味}", attributes)
                .replace("#{备注}", remark == null ? "" : remark)
                .replace("#{条码}", barcode == null ? "" : barcode)
                .replace("#{商品条码}", barcode == null ? "" : barcode)
                .replace("#{品类}", categoryEnabled ? String.valueOf(categoryUid) : "")
                .replace("#{品类-TR}", categoryTrEnabled ? String.valueOf(categoryUid) : "");
    }

    /** The chosen attributes (flavours) joined by commas. */
    protected static String attributesText(List<SdkProductAttribute> attributes) {
        if (attributes == null || attributes.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (SdkProductAttribute attribute : attributes) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(attribute.getAttributeName());
        }
        return sb.toString();
    }

    // ---- ticket tags ----

    /** The ticket's payments as "method:amount", joined by spaces. */
    public String getPaymentText(int ticketType) {
        if (ticket == null || ticket.getSdkTicketpayments() == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (SdkTicketPayment payment : ticket.getSdkTicketpayments()) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(payment.getPayMethod()).append(':').append(DecimalUtil.formatAmount(payment.getAmount()));
        }
        return sb.toString();
    }

    /** The ticket's own tags: number, time, cashier, payments and people. */
    protected String replaceSummaryTags(String str) {
        SdkTicket sdkTicket = ticket.getSdkTicket();
        SdkCashier cashier = sdkTicket.getSdkCashier();
        String payment = getPaymentText(getType());
        return str.replace("#{单据号}", nullToEmpty(sdkTicket.getSn()))
                .replace("#{流水号}", nullToEmpty(sdkTicket.getSn()))
                .replace("#{结账时间}", nullToEmpty(sdkTicket.getDatetime()))
                .replace("#{收银员}", cashier == null ? "" : nullToEmpty(cashier.getName()))
                .replace("#{收银员姓名}", cashier == null ? "" : nullToEmpty(cashier.getName()))
                .replace("#{收银员工号}", cashier == null ? "" : nullToEmpty(cashier.getJobNumber()))
                .replace("#{支付方式}", payment)
                .replace("#{付款方式}", payment)
                .replace("#{就餐人数}", sdkTicket.getPeopleNum() == null ? "" : String.valueOf(sdkTicket.getPeopleNum()));
    }

    /** The member line prints for a member and is dropped otherwise. */
    protected String replaceMemberPrompt(String str, boolean show) {
        SdkCustomer customer = ticket.getSdkTicket().getSdkCustomer();
        if (show && customer != null && customer.getUid() != 0) {
            return str.replace("#{会员姓名}", nullToEmpty(customer.getName()))
                    .replace("#{会员号}", nullToEmpty(customer.getNumber()))
                    .replace("#{会员电话}", nullToEmpty(customer.getTel()));
        }
        str = ReceiptTemplateFiller.removeTagLine(this, str, "#{会员姓名}");
        str = ReceiptTemplateFiller.removeTagLine(this, str, "#{会员号}");
        return ReceiptTemplateFiller.removeTagLine(this, str, "#{会员电话}");
    }

    /** The e-invoice tag prints the invoice QR in detailed mode and is dropped otherwise. */
    protected String replaceEInvoiceTag(String str, boolean detailed) {
        if (!str.contains("#{E-Invoice}")) {
            return str;
        }
        String sn = ticket.getSdkTicket().getSn();
        if (detailed && !TextUtils.isEmpty(sn)) {
            return str.replace("#{E-Invoice}", "#INVOICE{" + sn + "}");
        }
        return ReceiptTemplateFiller.removeTagLine(this, str, "#{E-Invoice}");
    }

    /** The electronic invoice QR (#INVOICE{..}) when the ticket has an invoice amount. */
    protected String replaceInvoiceInfo(String str) {
        return replaceInvoiceInfo(str, false);
    }

    protected String replaceInvoiceInfo(String str, boolean wrap) {
        if (!str.contains("#{电子发票}")) {
            return str;
        }
        BigDecimal invoiceAmount = ticket.getInvoiceAmount();
        String sn = ticket.getSdkTicket().getSn();
        if (invoiceAmount != null && invoiceAmount.signum() > 0 && !TextUtils.isEmpty(sn)) {
            String text = getResourceString(R.string.scan_code_for_invoicing);
            return str.replace("#{电子发票}", (wrap ? text + "\n" : "") + "#INVOICE{" + sn + "}");
        }
        return ReceiptTemplateFiller.removeTagLine(this, str, "#{电子发票}");
    }

    /** The delivery order's QR (its source order number), else the line is dropped. */
    protected String replaceDeliveryQrCode(String str) {
        if (!str.contains("#{扫码划菜二维码}")) {
            return str;
        }
        String sourceSn = ticket.getOrderSourceSn();
        if (!TextUtils.isEmpty(sourceSn)) {
            return str.replace("#{扫码划菜二维码}", "#QRC{" + sourceSn + "}");
        }
        return ReceiptTemplateFiller.removeTagLine(this, str, "#{扫码划菜二维码}");
    }

    /** Shop name, address, phone and the print time. */
    protected String replaceCommonPlaceholders(String str) {
        return ReceiptTemplateFiller.replaceCommonTags(ReceiptTemplateFiller.replaceStoreInfo(str));
    }

    /** The customer's prepaid balance. */
    protected String replacePrepaidBalance(String str) {
        SdkCustomer customer = ticket.getSdkTicket().getSdkCustomer();
        String balance = customer == null || customer.getMoney() == null ? "" : DecimalUtil.formatAmount(customer.getMoney());
        return str.replace("#{预付卡余额}", balance).replace("#{预付款余额}", balance).replace("#{余额}", balance);
    }

    /** The prepaid cards used: card number, amount spent and the balance left. */
    protected String replacePrepaidCards(String str, List<PrepaidCardCost> costs) {
        if (costs == null || costs.isEmpty()) {
            str = ReceiptTemplateFiller.removeTagLine(this, str, "#{预付卡卡号}");
            str = ReceiptTemplateFiller.removeTagLine(this, str, "#{预付卡消费}");
            return ReceiptTemplateFiller.removeTagLine(this, str, "#{预付卡余额}");
        }
        StringBuilder numbers = new StringBuilder();
        BigDecimal spent = BigDecimal.ZERO;
        BigDecimal balance = BigDecimal.ZERO;
        for (PrepaidCardCost cost : costs) {
            if (numbers.length() > 0) {
                numbers.append(',');
            }
            numbers.append(cost.getCardNumber());
            spent = spent.add(cost.getAmount() == null ? BigDecimal.ZERO : cost.getAmount());
            balance = balance.add(cost.getBalance() == null ? BigDecimal.ZERO : cost.getBalance());
        }
        return str.replace("#{预付卡卡号}", numbers.toString())
                .replace("#{预付卡消费}", DecimalUtil.formatAmount(spent))
                .replace("#{预付卡余额}", DecimalUtil.formatAmount(balance));
    }

    /** Points used as money, after the payments. */
    protected void appendPointMoney(StringBuilder builder) {
        BigDecimal pointMoney = ticket.getSdkTicket().getPointToMoney();
        if (pointMoney != null && pointMoney.signum() > 0) {
            builder.append(' ').append(getResourceString(R.string.point_deduction)).append(':').append(DecimalUtil.formatAmount(pointMoney));
        }
    }

    /** A title for refunds, reversals and reprints before the ticket. */
    protected void appendReceiptTitle(SdkTicket sdkTicket, int ticketType, ArrayList<String> lines) {
        String title = null;
        if (sdkTicket.getReversed() == 1) {
            title = getResourceString(sdkTicket.getRefund() == 0 ? R.string.del_sale_receipt : R.string.del_return_receipt);
        } else if (sdkTicket.getRefund() == 1) {
            title = getResourceString(R.string.return_receipt);
        } else if (isReprint || isRetryPrint()) {
            title = getResourceString(R.string.error_reprint);
        }
        if (title != null) {
            lines.addAll(printUtil.centerText(title));
        }
    }

    // ---- table, number and order tags ----

    /** The sign number (table, mark or day number) the template shows. */
    protected String replaceMarkNo(String str, String markNo) {
        String value = markNo == null ? "" : markNo;
        return str.replace("#{牌号}", value).replace("#{编号}", value);
    }

    /** The table's number, area and name. */
    protected String replaceTableNo(String str, String tableNo, String tableArea, String tableName) {
        return fillTableInfo(str, tableNo, tableArea, tableName);
    }

    /** The table's full name, area and number. */
    protected String replaceTableTags(String str, String tableName, String tableArea, String tableNo) {
        return fillTableInfo(str, tableNo, tableArea, tableName);
    }

    /** The tags of the given tables. */
    protected String replaceTableDetail(String str, List<SdkRestaurantTable> tables) {
        return fillTableInfo(str, ReceiptTemplateFiller.getTableNumber(tables, ""),
                ReceiptTemplateFiller.getTableAreaName(tables, ""), ReceiptTemplateFiller.getTableName(tables, ""));
    }

    protected String fillTableInfo(String str, String tableNo, String tableArea, String tableName) {
        return str.replace("#{桌号}", nullToEmpty(tableNo))
                .replace("#{桌台}", nullToEmpty(tableName))
                .replace("#{桌台名称}", nullToEmpty(tableName))
                .replace("#{区域}", nullToEmpty(tableArea));
    }

    /** Shop tags and the print time. */
    protected String fillCommonFields(String str) {
        return ReceiptTemplateFiller.replaceCommonTags(ReceiptTemplateFiller.replaceStoreInfo(str));
    }

    /** The ticket's number, time and cashier. */
    protected String fillTicketFields(String str) {
        return replaceSummaryTags(str);
    }

    /** The web order's source, number, remark and delivery time. */
    protected String fillOrderFields(String str) {
        return ReceiptTemplateFiller.replaceTicketTags(ticket, str);
    }

    /** The order number, then the item lines in place of the item block. */
    protected String insertDetails(String items, String str) {
        return replaceItemsPlaceholder(items, str);
    }

    /** Drops the lines of tags that nothing filled. */
    protected String cleanTemplate(String str) {
        return ReceiptTemplateFiller.finalizeContent(ticket, str);
    }

    /** The pending order's sequence number, or nothing. */
    protected String formatPendingOrderNo(String str, String pendingOrderNo) {
        return str.replace("#{下单序号}", TextUtils.isEmpty(pendingOrderNo) ? "" : pendingOrderNo);
    }

    protected String fillPendingOrderNo(String str, String pendingOrderNo) {
        return formatPendingOrderNo(str, pendingOrderNo);
    }

    /** A hung order's mark number and the order source. */
    protected String fillHangTicketTemplate(HangTicket hangTicket, String orderSource, String str) {
        String markNo = hangTicket == null ? null : hangTicket.getMarkNO();
        str = str.replace("#{来源}", nullToEmpty(orderSource));
        return replaceMarkNo(str, markNo);
    }

    /** The customer's name, phone and address lines. */
    protected void appendCustomerInfo(ArrayList<String> lines) {
        SdkCustomer customer = ticket.getSdkTicket().getSdkCustomer();
        if (customer == null || customer.getUid() == 0) {
            return;
        }
        lines.add(getResourceString(R.string.customer_str) + nullToEmpty(customer.getName()) + printer.lineEnd);
        if (!TextUtils.isEmpty(customer.getTel())) {
            lines.add(getResourceString(R.string.tel_str) + customer.getTel() + printer.lineEnd);
        }
        if (!TextUtils.isEmpty(customer.getAddress())) {
            lines.add(getResourceString(R.string.addr_str) + customer.getAddress() + printer.lineEnd);
        }
    }

    /** Feeds past the cutter and cuts after the ticket. */
    protected void addCutLines(ArrayList<String> lines) {
        lines.add(printer.lineEnd);
        lines.add(printer.lineEnd);
        lines.add(printer.CUT_RECEIPT);
    }

    /** Further copies of the ticket, each after a cut. */
    protected void addCopyLines(ArrayList<String> lines) {
        int copies = ConfigLoader.kitchenTicketCopies;
        List<String> one = new ArrayList<>(lines);
        for (int i = 1; i < copies; i++) {
            lines.addAll(one);
        }
    }

    protected static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
