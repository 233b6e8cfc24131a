/*
 * Builds the text lines for product labels on one ticket, with one label per unit of each labelled
 * item. The items come either from a web order or from the ticket's Product list, and
 * buildLabelLines walks whichever list the constructor chose. Each label starts with a shared
 * company-name header, then adds a number line, the name, the unit price, remarks and optional
 * lines switched by ConfigLoader flags. addLabelLines then repeats the label for the quantity.
 * Number lines carry a "/##" placeholder that a final pass replaces with the total label count
 * once every item has been counted.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import app.db.tables.CaseProductService;
import app.db.tables.RestaurantAreaDao;
import app.logging.DebugLog;
import printer.PrinterDevice;
import printer.TextLayout;
import app.promotion.TagUtil;
import app.config.ConfigLoader;
import app.config.RamStatic;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LabelPrinter extends ProductLabelTemplate {

    /**
     * Source items for the Product path; read only when useWebItems is false.
     */
    private List<Product> products;
    private List<Item> webItems;
    /**
     * Fixed by whichever constructor is used; it picks which of the two item loops buildLabelLines
     * runs.
     */
    private boolean useWebItems;
    private Ticket ticket;
    /**
     * Printed as the date line on the web item path when printDateLine is on, where the Product
     * path prints the current time instead.
     */
    private String orderNote;
    /**
     * Printed after the day sequence label when printDaySeq is on; null is stored as "" so the
     * line never reads "null".
     */
    private String daySeq;

    /**
     * maxLineLen of 24 is both the wrap width for the label message and the width toPrintStrings
     * passes to buildLabelLines.
     */
    public LabelPrinter(Ticket ticket, List<Product> products) {
        this.ticket = ticket;
        this.products = products;
        this.useWebItems = false;
        maxLineLen = 24;
    }

    /**
     * Web order constructor; orderNote and daySeq are used only on this path.
     */
    public LabelPrinter(Ticket ticket, List<Item> webItems, String orderNote, String dayseq) {
        this.ticket = ticket;
        this.webItems = webItems;
        this.useWebItems = true;
        this.orderNote = orderNote;
        maxLineLen = 24;
        this.daySeq = dayseq == null ? "" : dayseq;
    }

    /**
     * Appends one item's finished label to allStr and, unless the item is weighed, labelCount - 1
     * further copies with renumbered number lines. singleLabelStrings must already hold the label
     * body, with one number line ending in "/##" plus the line end. A labelCount of 1 or less adds
     * no copies, so the item still yields exactly one label; this is why callers add Math.max(1,
     * qty) to their totals.
     */
    private synchronized void addLabelLines(String labelMsg, List<String> singleLabelStrings, List<String> allStr, int labelCount, int orderNum, String markNo, boolean isWeighting) {
        if (ConfigLoader.printLabelMessage) {
            // A custom message may hold several lines; each is wrapped on its own at maxLineLen so
            // the user's own line breaks are kept.
            if (labelMsg.contains("\n")) {
                String[] arr = labelMsg.split("\\n");
                for (String element : arr) {
                    if (element != null) {
                        singleLabelStrings.addAll(printUtil.wrap(element, maxLineLen));
                    }
                }
            } else {
                singleLabelStrings.addAll(printUtil.wrap(labelMsg, maxLineLen));

            }
        }
        // "finish" closes each label; copies are built from singleLabelStrings, so every copy ends
        // with its own marker too.
        singleLabelStrings.add("finish");
        allStr.addAll(singleLabelStrings);
        // num becomes orderNum + 1, the number already printed on the first label, so the copies
        // continue from it.
        int num = orderNum;
        num++;

        if (!isWeighting) {
            // 其余份数的标签，序号依次递增
            for (int k = 0; k < labelCount - 1; k++) {
                List<String> copyLines = new LinkedList<String>();
                for (String lineLabel : singleLabelStrings) {
                    // The number line is found by its placeholder ending; every other line,
                    // including the header and the message, is copied unchanged.
                    if (lineLabel.endsWith("/##" + printer.lineEnd)) {
                        // orderNum counts the labels before this item, so numbering runs on across
                        // the ticket. With orderNum 2 and labelCount 3, the labels read 3, 4 and 5.
                        num++;
                        copyLines.addAll(printUtil.twoColumns(getResourceString(R.string.table_receipt_num) + markNo, num + "/##"));
                    } else {
                        copyLines.add(lineLabel);
                        if (copyLines.equals("finish")) {
                            break;
                        }
                    }
                }
                allStr.addAll(copyLines);
            }
        }
    }

    /**
     * 构建打印数据
     *
     * @param width 打印宽度
     */
    public List<String> buildLabelLines(int width) {
        // allStr gathers every label of every item in print order, while singleLabelStrings holds
        // only the shared header that each item's label starts with.
        List<String> allStr = new LinkedList<String>();
        List<String> singleLabelStrings = new LinkedList<String>();

        String ticketNo = ticket.getSdkTicket().getSn(); // 票据单号
        String companyName = RamStatic.user == null ? "" : RamStatic.user.getCompany();
        if (companyName != null && !companyName.equals("")) {
            // A name whose print width fits is centred, e.g. width 24 and name width 10 give (24 -
            // 10) / 2 = 7 leading spaces; a wider name is wrapped instead.
            int companyNameWidth = StringUtil.getPrintWidth(companyName, printer);
            // 宽度大于XXX，作换行处理
            if (companyNameWidth > width) {
                singleLabelStrings.addAll(printUtil.wrap(companyName, width));
            } else {
                //宽度小于XXX，作居中处理 添加空格
                int spaceCount = (width - companyNameWidth) / 2;
                StringBuffer nameSB = new StringBuffer(width);
                for (int num = 0; num < spaceCount; num++) {
                    nameSB.append(" ");
                }
                nameSB.append(companyName);
                singleLabelStrings.add(nameSB.toString());
            }
        }

        // 票据货号
        String markNo = ticket.getMarkNO();
        // Tables replace the mark number: they are sorted and joined with commas, and an area name
        // is written only where it changes, so area A with tables 1 and 2 plus area B with table 3
        // gives "A1,2,B3".
        List<SdkRestaurantTable> restaurantTables = ticket.getSdkRestaurantTables();
        if (restaurantTables != null && restaurantTables.size() > 0) {
            Collections.sort(restaurantTables);
            StringBuilder sb = new StringBuilder(32);
            String currentAreaName = "";
            for (int i = 0; i < restaurantTables.size(); i++) {
                SdkRestaurantTable sdkRestaurantTable = restaurantTables.get(i);
                String areaName = sdkRestaurantTable.getRestaurantAreaName();
                // A table with no stored area name gets it from the area table by uid; if no area
                // is found, the area prints as empty.
                if ((areaName == null) || areaName.equals("")) {
                    long areaUid = sdkRestaurantTable.getRestaurantAreaUid();
                    List<SdkRestaurantArea> sdkRestaurantAreas = RestaurantAreaDao.getInstance().query("uid=?", new String[]{areaUid + ""});
                    if (sdkRestaurantAreas != null && sdkRestaurantAreas.size() > 0) {
                        areaName = sdkRestaurantAreas.get(0).getName();
                    } else {
                        areaName = "";
                    }
                }

                if (i == 0 || !currentAreaName.equals(areaName)) {
                    sb.append(areaName);
                    currentAreaName = areaName;
                }

                sb.append(sdkRestaurantTable.getName() + ",");
            }
            // Drops the comma left after the last table.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            DebugLog.log("SBSBSBSBSSB:" + sb);
            markNo = sb.toString();
        } else if (markNo == null || markNo.equals("") || markNo.equals("0")) {
            markNo = StringUtil.takeLast(ticketNo, 4);
        }

        ticket.getSdkTicket().getSdkCustomer();
        String defaultLabelMsg = getResourceString(R.string.table_receipt_msg);
        // The user option's message replaces the resource default only when it is non-empty; with
        // no user option the default stays.
        String labelMsg = defaultLabelMsg;
        //标签打印自定义文案
        if (RamStatic.userOption != null) {
            labelMsg = RamStatic.userOption.getLabelMessage();
            DebugLog.log("XXXXX lableStr = " + labelMsg);
            if (labelMsg == null || labelMsg.equals("")) {
                labelMsg = defaultLabelMsg;
            }
        }
        DebugLog.log("XXXXX lableMsg = " + labelMsg);
        // Total label count used for the "/total" suffix. It is accumulated on both the web item
        // path and the Product path.
        int labelTotal = 0;
        //餐饮多标签生成逻辑
        if (useWebItems) {
            if (webItems != null && webItems.size() > 0) {
                int webItemsSize = webItems.size();
                for (int j = 0; j < webItemsSize; j++) {
                    ProductOrderItem webItem = webItems.get(j);
                    List<String> labelLines = new LinkedList<String>();
                    String barcode = webItem.getProductBarcode();
                    // Web items are matched to a local product by barcode. A match gets labels
                    // only when its attribute1 is "y" in any case, and an unmatched item gets them
                    // only when printUnmatchedItems is on.
                    SdkProduct sdkProduct = CaseProductService.getInstance().querySingle("barcode=?", new String[]{barcode});
                    if (sdkProduct != null) {
                        String needPrint = sdkProduct.getAttribute1();

                        if (needPrint != null && needPrint.equalsIgnoreCase("y")) {
                            BigDecimal amount = webItem.getProductTotalAmount();
                            BigDecimal qty = webItem.getProductQuantity();
                            labelLines.addAll(singleLabelStrings);
                            // The label number is one more than the labels already counted, so
                            // after a first item of qty 2 the next item starts at 3; "/##" stands
                            // in for the total until the end.
                            labelLines.addAll(printUtil.twoColumns(getResourceString(R.string.table_receipt_num) + markNo, (labelTotal + 1) + "/##"));
                            if (ConfigLoader.printDaySeq) {
                                String dayseqString = getResourceString(R.string.table_receipt_dayseq) + daySeq;
                                labelLines.add(dayseqString);
                            }
                            if (ConfigLoader.printProductBarcode) { //打印商品条形码,
                                labelLines.add("BR###" + sdkProduct.getBarcode() + "###");
                            }


                            String goodsName = getResourceString(R.string.table_receipt_name) + sdkProduct.getName();
                            List<String> names = printUtil.wrap(goodsName, width);
                            labelLines.addAll(names);

                            //商品单价
                            BigDecimal price = DecimalUtil.divide(amount, qty);
                            labelLines.add(getResourceString(R.string.table_receipt_price) + DecimalUtil.formatPrice(price));
                            String comment = webItem.getComment();
                            List itemAttributes = webItem.getAttributes();
                            // Remarks join the comment and the attribute names with prices,
                            // separated by a full-width comma, and are added only when one of them
                            // is present.
                            if (((comment != null) && !comment.equals("")) || (itemAttributes != null && itemAttributes.size() > 0)) {

                                String attrsName = RamStatic.joinItemAttributesWithPrice(TagUtil.toTags(itemAttributes)).toString();
                                String remarkStr = (((comment != null) && !comment.equals("")) ? (comment + "，") : "") + attrsName;
                                if (!remarkStr.equals("")) {
                                    labelLines.addAll(printUtil.wrap(getResourceString(R.string.table_receipt_remarks) + remarkStr, width));
                                }
                            }
                            if (ConfigLoader.printDateLine) {
                                labelLines.add(orderNote);
                            }
                            if (ConfigLoader.printShelfLife) {
                                String shelfLifeStr = ManagerApp.getInstance().getString(R.string.shelf_life, sdkProduct.getShelfLife());
                                labelLines.add(shelfLifeStr);
                            }
                            if (ConfigLoader.printDeliveryType) {
                                //区分快递类型
                                SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
                                if (sdkTicketDeliveryType != null) {
                                    String deliveryName = ManagerApp.getInstance().getString(R.string.table_receipt_delivery_type) + sdkTicketDeliveryType.getName();
                                    labelLines.add(deliveryName);
                                }
                            }
                            addLabelLines(labelMsg, labelLines, allStr, qty.intValue(), labelTotal, markNo, false);
                            // This stays in step with addLabelLines: qty 3 prints three labels and
                            // adds 3, while qty 0 or 0.5 still prints one label and adds 1.
                            labelTotal += Math.max(1, qty.intValue());
                        }
                    } else if (ConfigLoader.printUnmatchedItems) {
                        BigDecimal amount = webItem.getProductTotalAmount();
                        BigDecimal qty = webItem.getProductQuantity();
                        labelLines.addAll(singleLabelStrings);
                        labelLines.addAll(printUtil.twoColumns(getResourceString(R.string.table_receipt_num) + markNo, (labelTotal + 1) + "/##"));
                        if (ConfigLoader.printDaySeq) {
                            String dayseqString = getResourceString(R.string.table_receipt_dayseq) + daySeq;
                            labelLines.add(dayseqString);
                        }
                        if (ConfigLoader.printProductBarcode && !TextUtils.isEmpty(barcode)) { //打印商品条形码,
                            labelLines.add("BR###" + barcode + "###");
                        }


                        String goodsName = getResourceString(R.string.table_receipt_name) + webItem.getProductName();
                        List<String> names = printUtil.wrap(goodsName, width);
                        labelLines.addAll(names);

                        //商品单价
                        BigDecimal price = DecimalUtil.divide(amount, qty);
                        labelLines.add(getResourceString(R.string.table_receipt_price) + DecimalUtil.formatPrice(price));

                        labelLines.add(getResourceString(R.string.table_receipt_remarks) + (webItem.getComment() == null ? "" : webItem.getComment()));
                        if (ConfigLoader.printDateLine) {
                            labelLines.add(orderNote);
                        }

                        if (ConfigLoader.printDeliveryType) {
                            //区分快递类型
                            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
                            if (sdkTicketDeliveryType != null) {
                                String deliveryName = ManagerApp.getInstance().getString(R.string.table_receipt_delivery_type) + sdkTicketDeliveryType.getName();
                                labelLines.add(deliveryName);
                            }
                        }

                        addLabelLines(labelMsg, labelLines, allStr, qty.intValue(), labelTotal, markNo, false);
                        labelTotal += Math.max(1, qty.intValue());

                    }
                }
            }
        } else {
            DebugLog.log("KKKKKKK");
            //单一货品生成多标签逻辑 老逻辑
            if (products != null && products.size() > 0) {
                DebugLog.log("KKKKKKK Products = " + products);
                int productsSize = products.size();
                // This count covers only this path and is copied into labelTotal afterwards, so
                // numbering starts at 1 here as well.
                int productLabelTotal = 0;
                for (int i = 0; i < productsSize; i++) {
                    Product product = products.get(i);
                    List<String> labelLines = new LinkedList<String>();

                    SdkProduct sdkProduct = product.getSdkProduct();
                    labelLines.addAll(singleLabelStrings);

                    labelLines.addAll(printUtil.twoColumns(getResourceString(R.string.table_receipt_num) + markNo, (productLabelTotal + 1) + "/##"));

                    // The barcode line is added before the attribute1 check. It is discarded along
                    // with labelLines when the product is not labelled.
                    if (ConfigLoader.printProductBarcode) { //打印商品条形码
                        labelLines.add("BR###" + sdkProduct.getBarcode() + "###");
                    }

                    String attr1 = sdkProduct.getAttribute1();
                    // A weighed product prints one label whatever its quantity, because
                    // addLabelLines makes no copies for it.
                    boolean isWeighting = sdkProduct.isWeighting();
                    DebugLog.log("sdkProduct.getAttribute1() = " + attr1);
                    // A product whose attribute1 is not "y" gets no label, and its labelLines,
                    // already holding the header, are dropped.
                    if (attr1 != null && attr1.equalsIgnoreCase("y")) {

                        String goodsName = getResourceString(R.string.table_receipt_name) + sdkProduct.getName();
                        labelLines.addAll(printUtil.wrap(goodsName, width));

                        //商品单价
                        BigDecimal qty = product.getQty();
                        BigDecimal discount = product.getManualDiscount();
                        BigDecimal price;
                        // A manual discount other than DecimalUtil.FULL_DISCOUNT scales the sell
                        // price by discount / FULL_DISCOUNT; a null discount or one equal to it
                        // prints the plain sell price.
                        if (discount != null && discount.compareTo(DecimalUtil.FULL_DISCOUNT) != 0) {
                            price = sdkProduct.getSellPrice().multiply(discount).divide(DecimalUtil.FULL_DISCOUNT);
                        } else {
                            price = sdkProduct.getSellPrice();
                        }

                        labelLines.add(getResourceString(R.string.table_receipt_price) + DecimalUtil.formatPrice(price));

                        DebugLog.log("goodsStrings = " + labelLines);

                        String comment = product.getRemarks();
                        StringBuffer attrsName = null;
                        List productAttributes = product.getTags();
                        if (((comment != null) && !comment.equals("")) || (productAttributes != null && productAttributes.size() > 0)) {
                            // Unlike the web item path, the attribute names here are joined
                            // without prices.
                            attrsName = RamStatic.joinAttributeNames(TagUtil.toTags(productAttributes));

                            String remarkStr = (((comment != null) && !comment.equals("")) ? (comment + "，") : "") + attrsName;
                            if (!remarkStr.equals("")) {
                                labelLines.addAll(printUtil.wrap(getResourceString(R.string.table_receipt_remarks) + remarkStr, width));
                            }
                        }

                        if (ConfigLoader.printDateLine) {
                            // On this path the date line is the time the label is built, not an
                            // order note.
                            String dateStr = DateUtil.getDateTimeStr();
                            labelLines.add(dateStr);
                        }

                        if (ConfigLoader.printShelfLife) {
                            String shelfLifeStr = ManagerApp.getInstance().getString(R.string.shelf_life, sdkProduct.getShelfLife());
                            labelLines.add(shelfLifeStr);
                        }
                        if (ConfigLoader.printDeliveryType) {
                            //区分快递类型
                            SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
                            if (sdkTicketDeliveryType != null) {
                                // This path puts two spaces between the delivery type label and
                                // its name.
                                String deliveryName = getResourceString(R.string.table_receipt_delivery_type) + "  " + sdkTicketDeliveryType.getName();
                                DebugLog.log("deliveryName = " + deliveryName);
                                labelLines.add(deliveryName);
                            }
                        }

                        addLabelLines(labelMsg, labelLines, allStr, product.getQty().intValue(), productLabelTotal, markNo, isWeighting);
                        // Only products that get labels add to the total. Each adds the number of
                        // labels printed for it: one when weighed, otherwise at least one.
                        productLabelTotal += isWeighting ? 1 : Math.max(1, qty.intValue());

                    }
                }

                // Hands the Product path count to the placeholder pass below; if products is null
                // or empty, labelTotal stays 0.
                labelTotal = productLabelTotal;
            }
        }
        //多次打印替换/##
        if (allStr.size() > 0) {
            int allStrSize = allStr.size();
            for (int p = 0; p < allStrSize; p++) {
                String lineLabel = allStr.get(p);
                DebugLog.log("KKKKKK111 allStr = " + lineLabel);
                if (lineLabel != null) {
                    if (lineLabel.endsWith("/##" + printer.lineEnd)) {
                        allStr.set(p, lineLabel.replace("/##" + printer.lineEnd, "/" + labelTotal));
                    }
                }
            }
        }
        return allStr;
    }

    /**
     * 生成待打印的数据
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        // buildLabelLines reads printer.lineEnd and printUtil, so both are set before building,
        // and printUtil is recreated for each device.
        this.printer = printer;
        printUtil = new TextLayout(printer);

        ArrayList<String> allStrings = new ArrayList<String>();
        // Labels are laid out with maxLineLen, 24, as the width.
        allStrings.addAll(buildLabelLines(maxLineLen));
        return allStrings;
    }

}
