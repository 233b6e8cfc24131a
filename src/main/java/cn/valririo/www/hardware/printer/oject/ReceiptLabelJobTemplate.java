/*
 * Builds label print lines from a configured template, one block per label for each eligible item.
 * One constructor takes an in-store ticket's products and the other an online order's items plus
 * fields copied from the order; orderBased records which. The template is set only by prepare() (a
 * JSON template for spec 10000), and toPrintStrings relies on it: it fills the order number, then
 * buildPrintLines replaces #{...} tags item by item through ReceiptTemplateFiller, expands each
 * label with addLines and numbers the pages. The inherited printer, printUtil and printType fields
 * are set here and read by addLines and the filler helpers.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.CaseProductService;
import app.hang.ErrorReporter;
import app.holder.OrderSourceUtil;
import app.promotion.TagUtil;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import printer.PrinterDevice;
import printer.TextLayout;
/**
 * 标签模板打印任务。
 */
public class ReceiptLabelJobTemplate extends ProductLabelTemplate {

    /**
     * Products of an in-store ticket; set only by the first constructor and null in online-order
     * mode.
     */
    private List<Product> products;
    /**
     * Source ticket in both modes; table fields, the customer and the order number are read from
     * it.
     */
    private Ticket ticket;
    /**
     * Sequence offset passed by the caller; this class reads it only in toString.
     */
    private long index;

    /**
     * Chosen by prepare(); toPrintStrings overwrites it with the text holding the order number,
     * and each item starts from a copy of it.
     */
    private String template;
    /**
     * True only for the online-order constructor; selects which branch of buildPrintLines runs.
     */
    private boolean orderBased;

    /**
     * These online-order fields are set only by the second constructor, with null values turned
     * into empty strings, except orderSource and allOrderSource, which are stored as returned.
     */
    private String datetime;
    private String daySeq;
    private String orderSource;
    private String allOrderSource;
    private String deliveryTime;
    private String comment;
    private String reservationTime;
    private String sendWord;
    /**
     * Online-order items to label; null in product mode.
     */
    private List<Item> items;

    /**
     * Set by setReceiptType; in product mode 1 and 8 add a marker line on top of each label unless
     * the JSON template is in use.
     */
    private int receiptType = 0;

    /**
     * 初始化标签模板任务
     *
     * @param ticket       单据
     * @param products     商品列表
     * @param singleOffset 序号
     */
    public ReceiptLabelJobTemplate(Ticket ticket, List<Product> products, long singleOffset) {
        // Product mode takes only the send word from the ticket, defaulting it to empty so the
        // #{寄语} replacement never receives null.
        this.ticket = ticket;
        this.products = products;
        this.orderBased = false;
        index = singleOffset;

        this.sendWord = ticket.getSendWord() == null ? "" : ticket.getSendWord();

        updateMaxLineLen();
    }

    /**
     * 初始化网单标签模板任务
     *
     * @param ticket             单据
     * @param items              商品
     * @param onlineProductOrder 网单
     * @param singleOffset       序号
     */
    public ReceiptLabelJobTemplate(Ticket ticket, List<Item> items, ProductOrderAndItems onlineProductOrder, long singleOffset) {
        this.ticket = ticket;
        this.items = items;
        this.orderBased = true;

        // Each time is formatted only when present; an absent time becomes an empty string, so its
        // tag is filled with nothing.
        String deliveryTime = onlineProductOrder.getDeliveryTime() != null ? DateUtil.formatDateTime(onlineProductOrder.getDeliveryTime()) : "";
        String paymentDatetime = onlineProductOrder.getDatetime() != null ? DateUtil.formatDateTime(onlineProductOrder.getDatetime()) : "";
        String reservationTime = onlineProductOrder.getReservationTime() != null ? DateUtil.formatDateTime(onlineProductOrder.getReservationTime()) : "";
        this.datetime = paymentDatetime;
        this.daySeq = onlineProductOrder.getDaySeq() == null ? "" : onlineProductOrder.getDaySeq();
        this.orderSource = OrderSourceUtil.buildOrderSource(onlineProductOrder.getSubOrderSource(), onlineProductOrder.getPlatType());
        this.allOrderSource = onlineProductOrder.getAllOrderSource();
        this.deliveryTime = deliveryTime;
        this.comment = onlineProductOrder.getComment() == null ? "" : onlineProductOrder.getComment();
        this.reservationTime = reservationTime;
        this.sendWord = onlineProductOrder.getSendWord() != null ? onlineProductOrder.getSendWord() : "";
        this.index = singleOffset;

        updateMaxLineLen();

        // The log compares the order's full item list with the items passed in, so a partial list
        // is visible in the log.
        if (ConfigLoader.logEnabled) {
            logItemChanges(items, onlineProductOrder);
        }
    }

    /**
     * 日志输出打印内容
     *
     * @param printList 打印内容列表
     */
    private static void logPrintContent(List<String> printList) {
        // Joins every line with a newline into one log entry; the finish entries added by addLines
        // appear in it too.
        StringBuilder sb = new StringBuilder(512);
        for (String print : printList) {
            sb.append(print).append("\n");
        }
        ErrorReporter.getInstance().log("标签模板打印内容:" + sb);
    }

    /**
     * 日志输出网单商品
     *
     * @param items     待打印的网单商品
     * @param onlineOrd 网单
     */
    private static void logItemChanges(List<Item> items, ProductOrderAndItems onlineOrd) {
        // Each item is written as name x quantity, comma separated, e.g. two items give Tea
        // x2,Cake x1.
        StringBuilder sb = new StringBuilder(256);
        // Only the list sizes are compared; when they differ the full order list, then ->, then
        // the items passed in are logged, while equal-sized lists are logged as one plain list
        // even if their contents differ.
        if (onlineOrd.getOrderItems().size() != items.size()) {
            // 数量改变
            for (Item oi : onlineOrd.getOrderItems()) {
                sb.append(oi.getProductName()).append('x').append(oi.getProductQuantity().toPlainString()).append(",");
            }
            // remove last comma
            if (!onlineOrd.getOrderItems().isEmpty()) sb.deleteCharAt(sb.length() - 1);
            sb.append("->");
            for (Item oi : items) {
                sb.append(oi.getProductName()).append('x').append(oi.getProductQuantity().toPlainString()).append(",");
            }
            // remove last comma
            if (!items.isEmpty()) sb.deleteCharAt(sb.length() - 1);
            ErrorReporter.getInstance().log("标签模板商品数量改变:" + sb);
        } else {
            // 商品列表
            for (Item oi : items) {
                sb.append(oi.getProductName()).append('x').append(oi.getProductQuantity().toPlainString()).append(",");
            }
            // remove last comma
            if (!items.isEmpty()) sb.deleteCharAt(sb.length() - 1);
            ErrorReporter.getInstance().log("标签模板商品:" + sb);
        }
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    /**
     * Picks the template from the label printer settings: spec type 10000 uses the JSON template
     * and sets printType to 1 only when that template is non-empty; any other spec uses the plain
     * template. Either way the text is normalized.
     */
    @Override
    public void prepare() {

        // 规格 10000 使用 JSON 模板
        if (ConfigLoader.labelPrinterSetting.getSpecType() == 10000) {
            template = ConfigLoader.labelPrinterSetting.getTemplateJson();
            if (!StringUtil.isEmpty(template)) {
                printType = 1;
            }
        } else {
            template = ConfigLoader.labelPrinterSetting.getTemplate();
        }
        template = TextUtil.normalize(template);
    }

    /**
     * Stores the printer and a fresh TextLayout for the filler helpers, fills the order number
     * into the template field itself, builds all lines and returns them in a new list. Because the
     * field is overwritten, a later call starts from the already filled text.
     */
    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);

        template = ReceiptTemplateFiller.fillOrderSeqNo(ticket, template);

        List<String> printList = buildPrintLines();


        //日志输出打印内容
        if (ConfigLoader.logEnabled) {
            logPrintContent(printList);
        }

        return new ArrayList<>(printList);
    }

    /**
     * Reports the product count, the item count in online mode, or 0 when neither list is set.
     */
    @Override
    @NonNull
    public String toString() {
        return "ReceiptLabelJobTemplate{" +
                "products=" + (products != null ? products.size() : items != null ? items.size() : 0) +
                ", ticket=" + ticket.getSdkTicket().getSn() +
                ", index=" + index +
                '}';
    }

    /**
     * For each eligible item a copy of the template has its tags replaced in a fixed order, then
     * addLines appends it once per label, each block closed by a finish entry. qty sums the labels
     * counted per item for the page total, and items skipped by continue add nothing to the list
     * or to qty.
     */
    private List<String> buildPrintLines() {
        ArrayList<String> list = new ArrayList<>();

        int qty = 0;
        boolean isWeighting = false;

        if (orderBased) {
            // 使用网单模板的处理
            if (CollectionUtil.isNotEmpty(items)) {
                for (int index = 0, size = items.size(); index < size; index++) {
                    // Each item starts from the unfilled template, so tags replaced for one item
                    // do not carry over to the next.
                    String tempPrint = this.template;
                    List<String> finishInBlock = new LinkedList<>();

                    Item item = items.get(index);
                    BigDecimal quantity = item.getProductQuantity();
                    String sdkProductBarcode = item.getProductBarcode();
                    String sdkProductName = item.getProductName();

                    tempPrint = ReceiptTemplateFiller.replaceStoreInfo(tempPrint);
                    // Web-order fields come from the order captured in the constructor and are the
                    // same for every item.
                    tempPrint = ReceiptTemplateFiller.fillWebOrderFields(datetime, daySeq, orderSource, reservationTime, comment, sendWord, tempPrint);

                    String tableNames = ReceiptTemplateFiller.getTableNames(ticket);
                    tempPrint = ReceiptTemplateFiller.fillTableFields(this, ticket, tableNames, tempPrint);
                    tempPrint = ReceiptTemplateFiller.replaceTableTags(ticket, tempPrint);

                    SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();//注意这里网络单用的是主单的sdkCustomer
                    tempPrint = ReceiptTemplateFiller.replaceCustomerTags(this, sdkCustomer, tempPrint);
                    tempPrint = ReceiptTemplateFiller.replaceCustomerInfo(this, tempPrint);

                    //将口味和做法拼接后放到口味标签中替换
                    String attributeStr = RamStatic.buildItemAttributeText(TagUtil.attributeNames(item.getAttributes()), false).toString();
                    // The item comment and attribute text are joined with a full-width comma, e.g.
                    // comment less ice and attributes hot give less ice，hot; with attributes only,
                    // the comment part is dropped. The filler's flavor replacement is used only
                    // when both are empty.
                    if (!TextUtils.isEmpty(item.getComment()) || !TextUtils.isEmpty(attributeStr)) {
                        String comment = item.getComment();
                        tempPrint = tempPrint.replace("#{口味}", (TextUtils.isEmpty(comment) ? "" : comment + "，") + attributeStr);
                    } else {
                        tempPrint = ReceiptTemplateFiller.replaceFlavorTag(this, tempPrint, "#{口味}");
                    }

                    // When labels repeat per unit each label stands for one, so a whole quantity
                    // shows 1; a fractional quantity, or any quantity under oneLabelPerItem,
                    // leaves the tag for replaceItemTemplate.
                    if (!ConfigLoader.oneLabelPerItem) {
                        if (DecimalUtil.isWholeNumber(quantity)) {
                            tempPrint = tempPrint.replace("#{数量}", "1");
                        }
                    }

                    tempPrint = ReceiptTemplateFiller.replaceItemTemplate(this, item, tempPrint);

                    //制茶机二维码
                    String qrCode = "";//制茶机二维码内容
                    // The tea-machine code is built only when its tag is present; an empty result
                    // removes the tag, otherwise the content is wrapped in the #QRC{...} marker.
                    if (tempPrint.contains("#{制茶机二维码}")) {
                        qrCode = printWebOrderItemTag(item, ticket);
                        if (!qrCode.isEmpty()) {
                            qrCode = "#QRC{" + qrCode + "}";
                            tempPrint = tempPrint.replace("#{制茶机二维码}", qrCode);
                        } else {
                            tempPrint = tempPrint.replace("#{制茶机二维码}", "");
                        }
                    }

                    //制菜划菜二维码
                    tempPrint = replaceKdsQrCode(tempPrint, OrderSourceUtil.resolveSourceCode(allOrderSource, daySeq));//划菜单号

                    // 查询商品
                    SdkProduct product = CaseProductService.getInstance().queryFirst("barcode=?", new String[]{sdkProductBarcode});
                    // Labels counted for paging: the integer part of the quantity, at least 1,
                    // e.g. 2.5 counts 2 and 0.4 counts 1; oneLabelPerItem forces 1.
                    int itemQty = quantity.intValue() == 0 ? 1 : quantity.intValue();
                    if (ConfigLoader.oneLabelPerItem) {
                        itemQty = 1;
                    }

                    if (product != null) {
                        // Only products whose attribute1 is y, in either case, get labels; the
                        // others are skipped and not counted.
                        if (product.getAttribute1() == null || !product.getAttribute1().equalsIgnoreCase("y")) {
                            continue;
                        }
                        // 替换商品标签
                        String cipherStr = ReceiptTemplateFiller.buildCipherString(tempPrint, product, item.getAttributes());
                        tempPrint = tempPrint.replace("#{制作暗码}", cipherStr);// 制作暗码
                        tempPrint = ReceiptTemplateFiller.replaceProductTags(this, product, tempPrint);

                        // 添加打印内容到列表
                        tempPrint = ReceiptTemplateFiller.replaceMemberPrice(sdkCustomer, product, tempPrint);
                        // Online items are never passed as weighed, so repetition always follows
                        // the integer quantity.
                        addLines(tempPrint, finishInBlock, list, quantity.intValue(), false);
                    } else {
                        //网单非商品也可以打印小票
                        if (!ConfigLoader.printNonProductLabels) {
                            continue;
                        }
                        //一些非商品项替换
                        tempPrint = tempPrint.replace("#{商品名称}", sdkProductName == null ? "" : sdkProductName);
                        tempPrint = tempPrint.replace("#{条码}", sdkProductBarcode == null ? "" : sdkProductBarcode);
                        tempPrint = tempPrint.replace("#{商品条码}", sdkProductBarcode == null ? "" : sdkProductBarcode);
                        tempPrint = tempPrint.replace("#{商品规格}", "");

                        addLines(tempPrint, finishInBlock, list, quantity.intValue(), false);
                    }


                    // Reached only by labelled items, so skipped ones do not raise the page total.
                    qty += itemQty;
                }
            }
        } else {
            // 使用商品模板的处理
            if (CollectionUtil.isNotEmpty(products)) {
                for (Product product : products) {
                    String tempPrint = this.template;
                    List<String> finishInBlock = new LinkedList<>();

                    BigDecimal quantity = product.getQty();
                    SdkProduct sdkProduct = product.getSdkProduct();
                    String productAttribute1 = sdkProduct.getAttribute1();
                    // isWeighting keeps the value of the last product the loop reached.
                    isWeighting = sdkProduct.isWeighting();

                    // Same attribute1 rule as online mode; a skipped product still updates
                    // isWeighting above.
                    if (productAttribute1 == null || !productAttribute1.equalsIgnoreCase("y")) {
                        continue;
                    }

                    // 替换定制资料与表格资料
                    tempPrint = ReceiptTemplateFiller.replaceStoreInfo(tempPrint);
                    // Product mode fills the ticket remark here, where online mode fills the
                    // web-order fields.
                    tempPrint = replaceOrderRemark(tempPrint);

                    String tableNames = ReceiptTemplateFiller.getTableNames(ticket);
                    tempPrint = ReceiptTemplateFiller.fillTableFields(this, ticket, tableNames, tempPrint);
                    tempPrint = ReceiptTemplateFiller.replaceTableTags(ticket, tempPrint);

                    // Weighed products skip this, leaving the quantity tag for the later product
                    // replacements.
                    if (!isWeighting) {
                        if (!ConfigLoader.oneLabelPerItem) {
                            if (DecimalUtil.isWholeNumber(product.getQty())) {
                                tempPrint = tempPrint.replace("#{数量}", "1");
                            }
                        }
                    }

                    SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();
                    tempPrint = ReceiptTemplateFiller.replaceCustomerTags(this, sdkCustomer, tempPrint);
                    tempPrint = ReceiptTemplateFiller.fillProductTemplate(this, product, tempPrint);

                    tempPrint = ReceiptTemplateFiller.replaceProductTags(this, sdkProduct, tempPrint);
                    tempPrint = ReceiptTemplateFiller.replaceMemberPrice(sdkCustomer, sdkProduct, tempPrint);
                    tempPrint = ReceiptTemplateFiller.replaceCustomerInfo(this, tempPrint);
                    // The send word was defaulted to empty in the constructor, so this replacement
                    // always gets text.
                    tempPrint = tempPrint.replace("#{寄语}", sendWord);

                    //制茶机二维码
                    String qrCode = "";//制茶机二维码内容
                    if (tempPrint.contains("#{制茶机二维码}")) {
                        qrCode = printProductTag(product, ticket);
                        if (!qrCode.isEmpty()) {
                            qrCode = "#QRC{" + qrCode + "}";
                            tempPrint = tempPrint.replace("#{制茶机二维码}", qrCode);
                        } else {
                            tempPrint = tempPrint.replace("#{制茶机二维码}", "");
                        }
                    }

                    //制菜划菜二维码
                    tempPrint = replaceKdsQrCode(tempPrint, ticket.getMarkNO());

                    // Marker lines go into finishInBlock before the body, so each repeated copy of
                    // the label starts with them; JSON templates get none.
                    if (printType != 1) {
                        // 退单或补打时在顶部添加标识
                        if (receiptType == 1) {
                            finishInBlock.add(getResourceString(R.string.kitchen_receipt_return));
                        } else if (receiptType == 8) {
                            finishInBlock.add(getResourceString(R.string.kitchen_receipt_reprint));
                        }
                    }

                    // 添加打印内容到列表
                    addLines(tempPrint, finishInBlock, list, product.getQty().intValue(), isWeighting);

                    // Same count as online mode, except that a weighed product always counts 1,
                    // matching the single block addLines adds for it.
                    int itemQty = isWeighting || quantity.intValue() == 0 ? 1 : quantity.intValue();
                    if (ConfigLoader.oneLabelPerItem) {
                        itemQty = 1;
                    }
                    qty += itemQty;
                }
            }
        }

        // 替换页码占位符
        if (template.contains("#{页码}")) {
            // Pages run from 1 on each line that holds the tag. For example, items of 2 and 3 give
            // a total of 5, printed as 1/5 to 5/5. A weighed product counts as one label.
            int totalPager = qty;
            // Numbers follow list order over entries holding the tag, so repeated copies of a
            // label get consecutive numbers; e.g. the third tagged entry of five becomes 3/5.
            if (list.size() > 0) {
                int pageSn = 1;
                for (int i = 0, size = list.size(); i < size; i++) {
                    String tempPrint = list.get(i);
                    if (tempPrint != null && tempPrint.contains("#{页码}")) {
                        tempPrint = tempPrint.replace("#{页码}", pageSn + "/" + totalPager);
                        pageSn++;

                        list.set(i, tempPrint);
                    }
                }
            }
        }

        return list;
    }

    /**
     * 制菜划菜(二维码)
     *
     * @param tempPrint 打印内容
     * @param markNO    划菜单号
     * @return 打印内容
     */
    private String replaceKdsQrCode(String tempPrint, String markNO) {

        //制菜划菜(二维码)
        if (template != null && template.contains("#{扫码划菜二维码}")) {
            if (!TextUtils.isEmpty(markNO)) {
                String kdsQrCode = "kds://huacai?p=" + markNO;
                kdsQrCode = "#QRC{" + kdsQrCode + "}";
                tempPrint = tempPrint.replace("#{扫码划菜二维码}", kdsQrCode);
            } else {
                tempPrint = tempPrint.replace("#{扫码划菜二维码}", "");
            }
        }

        return tempPrint;
    }

    /**
     * 订单备注(变量)
     *
     * @param tempPrint 打印内容
     * @return 打印内容
     */
    private String replaceOrderRemark(String tempPrint) {

        // A null or empty remark leaves the #{订单备注} tag in the text unchanged.
        String remark = ticket.getRemark();// 订单备注
        if (!TextUtils.isEmpty(remark)) {
            tempPrint = tempPrint.replace("#{订单备注}", remark);
            tempPrint = tempPrint.replace("#{订单备注}\n", remark + "\n");
        }

        return tempPrint;
    }


    /**
     * 添加打印内容到列表
     *
     * @param tempPrint     打印内容
     * @param finishInBlock 当前标签的打印行
     * @param list          全部打印行
     * @param quantity      打印份数
     * @param isWeighting   称重商品
     */
    private synchronized void addLines(String tempPrint, List<String> finishInBlock, ArrayList<String> list, int quantity, boolean isWeighting) {

        // With a plain template and multi-line text each non-empty line becomes its own entry; a
        // JSON template (print type 1) or single-line text stays one entry. The block is then
        // closed with finish and added to list once.
        String normal = stripPlaceholders(tempPrint);
        int type = getPrintType();
        if (type != 1 && normal.contains("\n")) {
            // Splitting is on newline only; blank lines are dropped by the check below.
            String[] lines = normal.split("\\n");
            boolean hasL = false;
            boolean hasR = false;
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {

                    if (!hasL && line.startsWith(printer.leftPrefix)) {
                        hasL = true;
                    }
                    if (!hasR && line.startsWith(printer.rightPrefix)) {
                        hasR = true;
                    }
                    if (line.endsWith(printer.blockSuffix)) {

                    }

                    finishInBlock.add(line);
                }
            }
        } else {
            finishInBlock.add(normal);
        }
        // finish marks the end of each label; the repeat loop below stops copying at it.
        finishInBlock.add("finish");
        list.addAll(finishInBlock);

        // 按数量重复添加标签
        if (!isWeighting && !ConfigLoader.oneLabelPerItem) {
            // Extra copies: quantity 3 adds the block two more times, three labels in all, while
            // quantity 0 or 1 adds none; weighed items and oneLabelPerItem never repeat.
            for (int i = 0; i < quantity - 1; i++) {
                List<String> tmpList = new LinkedList<>();
                // finishInBlock holds one label ending in its only finish entry, so each copy is
                // the whole block, marker lines included.
                for (String str : finishInBlock) {
                    tmpList.add(str);
                    if (str.equals("finish")) {
                        break;
                    }
                }

                list.addAll(tmpList);
            }
        }
    }
}
