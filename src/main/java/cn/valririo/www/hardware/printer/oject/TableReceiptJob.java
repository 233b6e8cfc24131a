/*
 * Builds a table receipt from either a local ticket with its products (jobType 1) or an order
 * received over the server connection (jobType 0), the constructor used fixing the source.
 * toPrintStrings sets printer and printUtil, which every builder reads, then appends the shared
 * header, title block, goods table, order remark, a closing dash line and the end text.
 * buildHeader sets the column widths and spacing that buildProductLines aligns each row against,
 * so the header row comes before any product row.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.CashierDao;
import app.db.tables.CaseProductService;
import app.logging.DebugLog;
import app.promotion.TagUtil;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.mo.SocketHangOrderItem;
import cn.valririo.www.mo.SocketHangOrderTicket;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttribute4Hang;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class TableReceiptJob extends BasePrintJob {
    /**
     * Spaces between the name and price headers, set by buildHeader and reused to align product
     * rows.
     */
    private int firstSpaceLen;
    /**
     * Spaces before each of the quantity and amount headers; buildHeader sets it.
     */
    private int backSpaceLen;
    /**
     * Print widths of the four header labels, set by buildHeader; product rows right-align their
     * values to the ends of these columns.
     */
    private int productNameWidth;
    private int qtyWidth;
    private int priceWidth;
    private int amountWidth;
    /**
     * Recomputed by toPrintStrings so headerWidth plus restWidth equals maxLineLen; the defaults
     * add up to a 32-column line.
     */
    private int headerWidth = 20;
    private int restWidth = 12;
    // 1: 由票据和商品列表打印，0: 由挂单打印
    private int jobType = 1;
    CaseProductService productDao = CaseProductService.getInstance();
    private HangTicket hangTicket;
    private SdkCashier cashier;
    private Ticket ticket;
    private List<Product> products;

    /**
     * Emits the header row, each item's lines, a dash line and a totals row. Server orders sum the
     * items' quantities and net amounts; local tickets sum product quantities but take the amount
     * from the ticket total, so an empty product list leaves the amount at zero.
     */
    private ArrayList<String> buildGoodsLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.add(buildHeader());

        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        if (jobType == 0) {
            // 返回通过和服务端的连接获取到的挂单

            for (SocketHangOrderItem item : hangTicket.getSdkSocketOrder().getItems()) {
                lines.addAll(buildSocketItemLines(item));
                qty = qty.add(item.getQuantity());
                amount = amount.add(item.getNetAmount());
            }
        } else if (jobType == 1) {
            // 返回通过产品列表获取得挂单
            DebugLog.log("XXXXXXX printGoods TYPE_GET_HANGE");
            for (Product product : products) {
                lines.addAll(buildProductLines(product));
                qty = qty.add(product.getQty());
                // Reassigned on every pass rather than summed, so the total is the ticket's own
                // figure, not the sum of product amounts.
                amount = ticket.getSdkTicket().getTotalAmount();
            }
        }

        lines.add(printUtil.dashLine());

        String bottomLeft = getResourceString(R.string.all_qty_str) + qty;
        // The amount is rounded half-up to two places, so 12.345 prints as 12.35; the quantity
        // prints as the BigDecimal's own text.
        String bottomRight = getResourceString(R.string.all_money_str) + amount.setScale(2, RoundingMode.HALF_UP);
        lines.addAll(printUtil.formatTwoColumns(bottomLeft, bottomRight));

        return lines;
    }

    private ArrayList<String> buildFooterLines() {
        ArrayList<String> retList = new ArrayList<>();

        retList.add(printUtil.dashLine());

        return retList;
    }

    /**
     * The cashier is the deepCopy of the ticket's cashier when present, else of the logged-in
     * cashier, else a new uid-0 cashier whose name and job number are the null_str resource.
     */
    public TableReceiptJob(Ticket ticket, List<Product> products) {
        jobType = 1;
        this.ticket = ticket;
        this.products = products;

        SdkCashier sdkCashier = ticket.getSdkTicket().getSdkCashier();
        if (sdkCashier != null) {
            this.cashier = sdkCashier.deepCopy();
        } else if (RamStatic.cashierData.getLoginCashier() != null) {
            this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        } else {
            cashier = new SdkCashier(0L);
            cashier.setName(getResourceString(R.string.null_str));
            cashier.setJobNumber(getResourceString(R.string.null_str));
        }

        DebugLog.log("XXXXXXX TableReceiptJob");
    }

    /**
     * The cashier comes from a database lookup by the order's cashier uid, using the first match
     * as returned; with no match it falls back as the ticket constructor does.
     */
    public TableReceiptJob(HangTicket hangTicket) {
        jobType = 0;
        this.hangTicket = hangTicket;

        long cashierUid = hangTicket.getSdkSocketOrder().getCashierUid();
        List<SdkCashier> cashierList = CashierDao.getInstance().query("uid=?", new String[]{cashierUid + ""});
        if (cashierList != null && cashierList.size() > 0) {
            cashier = cashierList.get(0);
        } else if (RamStatic.cashierData.getLoginCashier() != null) {
            cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        } else {
            cashier = new SdkCashier(0L);
            cashier.setName(getResourceString(R.string.null_str));
            cashier.setJobNumber(getResourceString(R.string.null_str));
        }
    }

    /**
     * Leftover columns go five ninths before the price label and half the rest before each later
     * label, using integer division. Example: a 32-column line with four labels of width 4 leaves
     * 16, giving 80/9 = 8 and (16-8)/2 = 4, and 4+8+4+4+4+4+4 = 32. An odd remainder loses one
     * column, and labels wider than the line make the counts negative, so no spaces are added.
     */
    private String buildHeader() {
        StringBuffer format = new StringBuffer(maxLineLen);

        //表头
        String productNameStr = getResourceString(R.string.product_name);
        String priceStr = getResourceString(R.string.price);
        String qtyStr = getResourceString(R.string.qty);
        String moneyStr = getResourceString(R.string.money);
        productNameWidth = StringUtil.getPrintWidth(productNameStr, this.printer);
        priceWidth = StringUtil.getPrintWidth(priceStr, this.printer);
        qtyWidth = StringUtil.getPrintWidth(qtyStr, this.printer);
        amountWidth = StringUtil.getPrintWidth(moneyStr, printer);

        // 计算所有占用列的空格数
        int needSpaceCount = maxLineLen - productNameWidth - priceWidth - qtyWidth - amountWidth;

        // 将多余空格分成两部分，尽量让价格大致出现在单品总长的中间位置
        firstSpaceLen = 5 * needSpaceCount / 9;// 前部剩余的空格
        backSpaceLen = (needSpaceCount - firstSpaceLen) / 2;// 后部每个分隔段的空格

        format.append(productNameStr);

        for (int i = 0; i < firstSpaceLen; i++) {
            format.append(" ");
        }

        format.append(priceStr);

        for (int i = 0; i < backSpaceLen; i++) {
            format.append(" ");
        }

        format.append(qtyStr);

        for (int i = 0; i < backSpaceLen; i++) {
            format.append(" ");
        }

        format.append(moneyStr).append(printer.lineEnd);


        return format.toString();
    }

    /**
     * Adds a nickname line only when the show name is non-empty; buildTitleLines calls this only
     * when businessType is 5.
     */
    private ArrayList<String> buildShowNameLines() {
        ArrayList<String> resultList = new ArrayList<>();

        String showName;
        if (jobType == 1) {
            showName = ticket.getShowName();
        } else {
            showName = hangTicket.getSdkSocketOrder().getShowName();
        }

        if (!StringUtil.isNullOrEmpty(showName)) {
            resultList.add(getResourceString(R.string.customer_pet_name) + ":" + showName + printer.lineEnd);
        }

        return resultList;
    }

    /**
     * Lays out one product row so price, quantity and amount end under the ends of their header
     * columns, then adds attribute and remark lines. A name that fits in
     * productNameWidth+firstSpaceLen-1 columns stays on the row; otherwise it is usually wrapped
     * onto lines of its own. Price, quantity and amount are measured by String length, not print
     * width.
     */
    private ArrayList<String> buildProductLines(Product product) {
        ArrayList<String> resultList = new ArrayList<>();

        SdkProduct sdkProduct = product.getSdkProduct();
        String productName = sdkProduct.getName();
        int productNameStrLen = StringUtil.getPrintWidth(productName, this.printer);
        String priceStr = DecimalUtil.format(sdkProduct.getSellPrice());
        int priceStrLen = priceStr.length();

        // 中间部分剩余的空格
        StringBuffer format = new StringBuffer(maxLineLen);

        // 默认价格前面空格
        int prePriceSpaceLen = 6;

        DebugLog.log("TableReceiptJob fSpaceLen =" + firstSpaceLen + ", bSpaceLen = " + backSpaceLen + ", prePriceLen = " + prePriceSpaceLen);
        DebugLog.log("TableReceiptJob productNameStrLen =" + productNameWidth + ", priceStrLen = " + priceWidth);

        DebugLog.log("TableReceiptJob productName =" + productName + ", priceStr = " + priceStr);

        // 分情况讨论商品名称
        if (productNameStrLen > productNameWidth + firstSpaceLen - 1) {// 商品名称过长换行或隐去
            DebugLog.log("TableReceiptJob 111");
            // Prices of at most four characters retest the name against a four-column slot;
            // passing that retest needs productNameWidth below 4, since the outer test already
            // failed.
            if (priceStrLen <= 4) {
                DebugLog.log("TableReceiptJob 222");
                // Still too long: the name is wrapped at full line width on its own lines and the
                // row starts with firstSpaceLen+2 spaces.
                if (productNameStrLen > 4 + firstSpaceLen - 1) {
                    List<String> productNames = printUtil.wrapByWidth(productName, maxLineLen);
                    for (String eachProductName : productNames) {
                        resultList.add(eachProductName + printer.lineEnd);
                    }

                    //无名称 前部都用空格占位
                    for (int i = 0; i < firstSpaceLen + 2; i++) {
                        format.append(" ");
                    }

                } else { //免商品名占位略小，
                    // The name stays on the row with no padding after it and the price pad shrinks
                    // to four, so a four-character price follows the name directly.
                    format.append(productName);
                    prePriceSpaceLen = 4;
                }
            } else {
                // Longer prices always wrap the name; the leading spaces plus the six-column price
                // pad make a five- or six-character price end at
                // productNameWidth+firstSpaceLen+priceWidth.
                List<String> productNames = printUtil.wrapByWidth(productName, maxLineLen);
                for (String eachProductName : productNames) {
                    resultList.add(eachProductName + printer.lineEnd);
                }

                //无名称 前部都用空格占位
                for (int i = 0; i < firstSpaceLen + productNameWidth - prePriceSpaceLen + priceWidth; i++) {
                    format.append(" ");
                }
            }
        } else {
            DebugLog.log("TableReceiptJob 333");
            format.append(productName);
            // Example: name column 4, spacing 8, price column 4, a name of width 6 and price 12.5
            // give 8+4-6-6+4 = 4 spaces, then 2 pad spaces, so the price ends at column 16 =
            // 4+8+4.
            int secSpaceLen = firstSpaceLen + productNameWidth - productNameStrLen - prePriceSpaceLen + priceWidth;
            for (int i = 0; i < secSpaceLen; i++) {
                format.append(" ");
            }
        }

        // 中间剩余的非主要部分
        for (int i = 0; i < prePriceSpaceLen - priceStrLen; i++) {
            format.append(" ");
        }

        // 添加价格
        format.append(priceStr);

        // 分情况讨论数量
        String qtyStr = DecimalUtil.format(product.getQty());
        // Right-aligns the quantity to the end of its header; a value wider than the column gets
        // no padding and pushes the amount right.
        for (int i = 0; i < backSpaceLen + qtyWidth - qtyStr.length(); i++) {
            format.append(" ");
        }

        format.append(qtyStr);

        // 分情况讨论小计金额
        String amountStr = DecimalUtil.format(product.getAmount());
        for (int i = 0; i < backSpaceLen + amountWidth - amountStr.length(); i++) {
            format.append(" ");
        }

        format.append(amountStr);

        DebugLog.log("TableReceiptJob qtyStrLen = " + qtyWidth + ", amountStrLen = " + amountWidth);
        DebugLog.log("TableReceiptJob qtyStr = " + qtyStr + ", amountStr = " + amountStr);

        // Rows longer than the line are wrapped at maxLineLen, not cut.
        List<String> productNameAndPrices = printUtil.wrapByWidth(format.toString(), maxLineLen);
        for (String e : productNameAndPrices) {
            resultList.add(e + printer.lineEnd);
        }

        // 获取商品的额外属性：
        String attribute1 = sdkProduct.getAttribute1();
        String attribute2 = sdkProduct.getAttribute2();
        StringBuffer attributeBuilder = new StringBuffer(maxLineLen);

        // Values that are empty or exactly y or n in any case are left out; two kept values are
        // joined by a comma.
        if (attribute1 != null && !attribute1.equals("") && !attribute1.equalsIgnoreCase("y") && !attribute1.equalsIgnoreCase("n")) {
            attributeBuilder.append(attribute1);
        }

        if (attribute2 != null && !attribute2.equals("") && !attribute2.equalsIgnoreCase("y") && !attribute2.equalsIgnoreCase("n")) {
            if (attributeBuilder.length() == 0) {
                attributeBuilder.append(attribute2);
            } else {
                attributeBuilder.append(",");
                attributeBuilder.append(attribute2);
            }
        }

        if (attributeBuilder.length() > 0) {
            // 超过最大行长度，截取
            if (attributeBuilder.length() <= maxLineLen) {
                resultList.add(attributeBuilder + printer.lineEnd);
            } else {
                // Overlong text is cut by character count to maxLineLen-1 characters, so 40
                // characters on a 32-column line keep 31.
                resultList.add(attributeBuilder.substring(0, maxLineLen - 1) + printer.lineEnd);
            }
        }

        String remark = product.getRemarks();
        List<SdkProductAttribute> tags = product.getTags();
        // Remark and merged tag names share one line, separated by a comma and space only when
        // both are present; nothing is added if the result is empty.
        if ((remark != null && !remark.equals("")) || (tags != null && tags.size() > 0)) {
            StringBuffer sb = RamStatic.joinAttributeNames(TagUtil.mergeTags(tags));

            remark = ((remark == null || remark.equals("")) ? "" : (remark + (sb.length() > 0 ? ", " : ""))) + sb;
            if (!remark.equals("")) {
                resultList.add(remark + printer.lineEnd);
            }
        }

        return resultList;
    }

    /**
     * Converts a server order item into a Product so it shares the row layout of local products.
     * The line amount is the item's net amount, and each existing remark becomes a tag carrying
     * its id, name and price.
     */
    private ArrayList<String> buildSocketItemLines(SocketHangOrderItem item) {
        SdkProduct sdkProduct = productDao.queryFirst("uid=?", new String[]{item.getProductUid() + ""});

        DebugLog.logObject("TableReceiptJob printProducInfo sdkProduct = ", sdkProduct);

        // Without a stored product, one is built with the item's uid, the no_code_product name,
        // the item's selling price as both sell and buy price, an empty barcode and a stock of
        // one.
        if (sdkProduct == null) {
            sdkProduct = new SdkProduct(item.getProductUid());
            sdkProduct.setName(getResourceString(R.string.no_code_product));
            BigDecimal amount = item.getProductSellingPrice();
            sdkProduct.setSellPrice(amount);
            sdkProduct.setBuyPrice(amount);
            sdkProduct.setBarcode("");
            sdkProduct.setIsPoint(0);
            sdkProduct.setStock(BigDecimal.ONE);
        }

        Product product = new Product(sdkProduct, item.getQuantity());
        product.setAmount(item.getNetAmount());
        product.setRemarks(item.getRemark());
        List<SdkProductAttribute> tagList = new ArrayList<>();

        List<SdkProductAttribute4Hang> existRemarks = item.getExistingRemarks();
        if (existRemarks != null && existRemarks.size() > 0) {
            for (SdkProductAttribute4Hang attr : existRemarks) {
                SdkProductAttribute tag = new SdkProductAttribute();
                tag.setUid(attr.getId());
                tag.setAttributeName(attr.getName());
                tag.setAttributeValue(attr.getPrice());
                tagList.add(tag);

            }
        }

        product.setTags(tagList);

        return buildProductLines(product);
    }

    /**
     * Builds the title, a dash line, an optional nickname line, then two two-column rows: time
     * with seat or queue number, and cashier with guider. Only local tickets with refund 1 get the
     * delete suffix, and server orders always show the null_str guider.
     */
    public ArrayList<String> buildTitleLines() {
        ArrayList<String> retList = new ArrayList<>();

        String titleStr = getResourceString(R.string.table_receipt);
        if (ConfigLoader.businessType == 5) {
            titleStr = getResourceString(R.string.beauty_receipt);
        }

        // 标题
        if (jobType == 0) {
            retList.addAll(printUtil.centerText(titleStr));
        } else {
            if (ticket.getSdkTicket().getRefund() == 1) {
                retList.addAll(printUtil.centerText(titleStr + " -- " + getResourceString(R.string.delete)));
            } else {
                retList.addAll(printUtil.centerText(titleStr));
            }
        }

        // 分割线
        retList.add(printUtil.dashLine());

        if (ConfigLoader.businessType == 5) {
            retList.addAll(buildShowNameLines());
        }

        // 点单时间，收银员，座号，备注
        String timeInfo = null;
        String cashierInfo = null;
        String guiderInfo = null;

        SdkTicket sdkTicket = null;
        SocketHangOrder sdkSocketOrder = null;
        if (jobType == 1) {
            sdkTicket = ticket.getSdkTicket();
            timeInfo = getResourceString(R.string.time_str) + ": " + sdkTicket.getDatetime();
            cashierInfo = getResourceString(R.string.cashier_str) + cashier.getName();
            if (ticket.getSdkGuider() == null) {
                guiderInfo = getResourceString(R.string.guider) + ":" + getResourceString(R.string.null_str);
            } else {
                guiderInfo = getResourceString(R.string.guider) + ":" + ticket.getSdkGuider().getName();
            }
        } else {
            sdkSocketOrder = hangTicket.getSdkSocketOrder();
            timeInfo = getResourceString(R.string.time_str) + ": " + sdkSocketOrder.getDatetime();
            cashierInfo = getResourceString(R.string.cashier_str) + cashier.getName();
            guiderInfo = getResourceString(R.string.guider) + ":" + getResourceString(R.string.null_str);
        }

        boolean isPaihao;
        if (jobType == 0) {
            // Server orders use a queue number unless their version type is the table type; local
            // tickets do when no restaurant areas are loaded.
            isPaihao = hangTicket.getVersionType() != SocketHangOrderTicket.VERSIONTYPE_TABLE;
        } else {
            isPaihao = RamStatic.restaurantAreas.size() <= 0;
        }

        String centerStr = isPaihao ? getResourceString(R.string.paihao_str) : getResourceString(R.string.table_num);

        if (ConfigLoader.businessType == 5){
            // Only the label changes here; isPaihao still decides whether a number or tables
            // follow.
            centerStr = getResourceString(R.string.pin_print_num);
        }

        String centerInfo;

        if (isPaihao) {
            // 客流
            centerInfo = centerStr + ": " +
                    (jobType == 1
                            ? ticket.getMarkNO()
                            : jobType == 0
                            ? hangTicket.getMarkNO()
                            : "0");
        } else {
            // 座号
            StringBuffer centerInfoBuff = new StringBuffer(32);
            List<SdkRestaurantTable> tables;

            if (jobType == 0) {
                tables = sdkSocketOrder.getSdkRestaurantTables();
            } else {
                tables = ticket.getSdkRestaurantTables();
            }

            // The first table's area name is written once, then each table name with a trailing
            // comma, and the last comma is deleted: area A with tables 1 and 2 gives the label
            // followed by A1,2. With no tables the text is empty.
            if (tables != null && tables.size() > 0) {
                centerInfoBuff.append(centerStr);
                centerInfoBuff.append(tables.get(0).getRestaurantAreaName());
                for (SdkRestaurantTable table : tables) {
                    centerInfoBuff.append(table.getName());
                    centerInfoBuff.append(",");
                }
                centerInfoBuff.deleteCharAt(centerInfoBuff.length() - 1);// 指针放尾部，执行删除最后的逗号
            }

            centerInfo = centerInfoBuff.toString();
        }

        // 点单时间：
        retList.addAll(printUtil.formatTwoColumns(timeInfo, centerInfo));
        // 收银员
        retList.addAll(printUtil.formatTwoColumns(cashierInfo, guiderInfo));

        return retList;
    }

    /**
     * Adds the whole-order remark from the ticket or server order, only when non-empty.
     */
    private ArrayList<String> buildRemarkLines() {
        ArrayList<String> resultList = new ArrayList<>();

        // 整单备注
        String remark = null;

        if (jobType == 1) {
            remark = ticket.getRemark();
        } else {
            remark = hangTicket.getSdkSocketOrder().getRemark();
        }

        if (!StringUtil.isNullOrEmpty(remark)) {
            resultList.add(getResourceString(R.string.mark_str) + remark + printer.lineEnd);
        }

        return resultList;
    }

    /**
     * Sets printer and printUtil before anything else, since every builder reads them, then
     * assembles the sections in print order.
     */
    @Override
    public ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);

        // 每一行的字符串列表
        ArrayList<String> lines = new ArrayList<>();

        //表头
        String productNameStr = getResourceString(R.string.product_name);
        String priceStr = getResourceString(R.string.price);
        String qtyStr = getResourceString(R.string.qty);
        String amountStr = getResourceString(R.string.money);
        String line = productNameStr + priceStr + qtyStr + amountStr;
        // 计算所有占用列的空格数
        int needSpaceCount = maxLineLen - StringUtil.getPrintWidth(line, printer);

        // 将多余空格分成两部分，尽量让价格大致出现在单品总长的中间位置
        int firstSpaceLen = 5 * needSpaceCount / 9;// 前部剩余的空格

        // This local firstSpaceLen is separate from the field that buildHeader sets. With a
        // 32-column line and labels totalling width 16 it gives spacing 8, headerWidth 12+8 = 20
        // and restWidth 12.
        headerWidth = StringUtil.getPrintWidth(productNameStr + priceStr + qtyStr, printer) + firstSpaceLen;
        restWidth = maxLineLen - headerWidth;

        // 打印头部
        lines.addAll(AppConfig.headerPrinter.buildHeaderLines(printUtil));

        // 单据标题
        lines.addAll(buildTitleLines());

        // 商品
        lines.addAll(buildGoodsLines());

        // 打印整单备注
        lines.addAll(buildRemarkLines());

        // 底部分割线
        lines.addAll(buildFooterLines());

        // 单据结束行
        lines.addAll(printUtil.centerText(getResourceString(R.string.table_end)));
        DebugLog.log("TableReceiptJob toPrintStrings = " + lines);
        // 返回内容
        return lines;
    }
}
