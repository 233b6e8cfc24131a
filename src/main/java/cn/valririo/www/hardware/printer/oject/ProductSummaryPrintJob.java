/*
 * Builds a product summary slip for a batch number. toPrintStrings binds the printer and
 * TextLayout, then adds an optional marked batch code, the batch number and the current time, and
 * a separator. It adds the product table only when ConfigLoader.printProductDetail is on and the
 * list is non-empty, then a separator and a closing message. buildLines writes a header, the lines
 * addProductLines gives for each product, a separator and quantity and amount totals. Header and
 * price rows share widthLeft and widthRight so their columns line up.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import app.config.ConfigLoader;
import app.logging.DebugLog;
import printer.TextLayout;
import printer.PrinterDevice;
import app.promotion.TagUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductSummaryPrintJob extends BasePrintJob {

    private String batchNo;
    private List<Product> products;
    private int widthLeft;
    private int widthRight;

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(this.printer);

        ArrayList<String> strings = new ArrayList<>();

        // With printMarkNoCode the batch number is also printed between the "####ABCD" and
        // "DCBA####" markers, followed by a blank line.
        if (ConfigLoader.printMarkNoCode) {
            String batchCode = "####ABCD" + batchNo + "DCBA####" + printer.newLine;
            strings.add(batchCode);
            strings.add(printer.newLine);
        }

        String batchStr = getResourceString(R.string.paihao_str) + ": " + batchNo + printer.newLine;
        strings.add(batchStr);

        String time = getResourceString(R.string.time_str) + ": " + DateUtil.currentDateTime() + printer.newLine;
        strings.add(time);

        ArrayList<String> lines;
        strings.add(printUtil.separatorLine());  //添加打印一条分割线

        if (ConfigLoader.printProductDetail) {
            if (products != null && products.size() > 0) {
                lines = buildLines();
                strings.addAll(lines);
            }
        }

        strings.add(printUtil.separatorLine());
        strings.add(getResourceString(R.string.bys_last_msg));

        DebugLog.printChunked("YYYYY end MarkNoJob");

        return strings;
    }

    /**
     * Header Build
     */
    private String buildHeaderLine() {
        String product_name = getResourceString(R.string.product_name);
        String product_price = getResourceString(R.string.price);
        String product_amount = getResourceString(R.string.money);
        return printUtil.threeColumnLine(product_name, product_price, product_amount, widthLeft, widthRight);
    }

    /**
     * Product Build
     */
    public ArrayList<String> buildLines() {
        ArrayList<String> lines = new ArrayList<>();

        // Add the table Title
        lines.add(buildHeaderLine());

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalProductAmount = BigDecimal.ZERO;

        ArrayList<String> productLines;
        for (Product product : products) {
            productLines = buildProductLines(product);
            lines.addAll(productLines);

            //数量 ，金额 汇总
            totalQty = totalQty.add(product.getQty());
            totalProductAmount = totalProductAmount.add(product.getAmount());
        }


        //添加打印一条分割线
        lines.add(printUtil.separatorLine());

        //数量小计  金额小计

        String qtyAmountStr = (getResourceString(R.string.all_qty_str) + totalQty);
        // The money total is rounded half up to two places, so 12.345 prints as 12.35; the
        // quantity total prints unrounded.
        String moneyAmountStr = (getResourceString(R.string.all_money_str) + totalProductAmount.setScale(2, BigDecimal.ROUND_HALF_UP));

        lines.addAll(printUtil.twoColumnLines(qtyAmountStr, moneyAmountStr));

        return lines;
    }

    /**
     * One Products Build
     */
    private ArrayList<String> buildProductLines(Product product) {
        ArrayList<String> productLines = new ArrayList<>();
        addProductLines(product, productLines);
        return productLines;
    }

    private void addProductLines(Product product, ArrayList<String> lines) {
        SdkProduct sdkProduct = product.getSdkProduct();

        // 添加商品名称和口数
        String name = sdkProduct.getName();
        // The quantity column shows "X" followed by the BigDecimal as is, e.g. "X2" or "X1.50".
        String qta = "X" + product.getQty();
        lines.addAll(printUtil.twoColumnLines(TextUtil.sanitize(name), qta));

        //商品条码、售价、小记
        StringBuffer barcodeBuffer = new StringBuffer(maxLineLen);

        String barcode = "";
        // With printBarcode off the barcode column is empty, but the price and amount row is still
        // printed.
        if (ConfigLoader.printBarcode) {
            barcode = sdkProduct.getBarcode();
            barcodeBuffer.append(barcode);
        }

        String sellPrice = DecimalUtil.format(sdkProduct.getSellPrice());
        String amount = DecimalUtil.format(product.getAmount());
        String summary = printUtil.threeColumnLine(barcode, sellPrice, amount, widthLeft, widthRight);
        lines.add(summary);

        //商品属性1，2
        String attr1 = sdkProduct.getAttribute1();
        String attr2 = sdkProduct.getAttribute2();
        StringBuffer attribute = new StringBuffer(maxLineLen);
        // Empty values and "y" or "n" in any case are skipped, so two real attributes give "a1,a2"
        // and one gives just itself.
        if (attr1 != null && !attr1.equals("") && !attr1.equalsIgnoreCase("y") && !attr1.equalsIgnoreCase("n")) {
            attribute.append(attr1);
        }
        if (attr2 != null && !attr2.equals("") && !attr2.equalsIgnoreCase("y") && !attr2.equalsIgnoreCase("n")) {
            if (attribute.length() == 0)
                attribute.append(attr2);
            else {
                attribute.append(",");
                attribute.append(attr2);
            }
        }

        if (attribute.length() > 0) {
            // Length here is the character count, not display width; longer text is cut to
            // maxLineLen - 1 characters, so 40 characters on a 32-wide line keep 31.
            if (attribute.length() <= maxLineLen) {
                String attributeStr = attribute + printer.newLine;
                lines.add(attributeStr);
            } else {
                String attributeStr = attribute.substring(0, maxLineLen - 1) + printer.newLine;
                lines.add(attributeStr);
            }
        }

        //商品标签及备注
        List<SdkProductAttribute> tags = product.getTags();
        if ((product.getRemarks() != null && !product.getRemarks().equals("")) || (tags != null && tags.size() > 0)) {
            StringBuffer tagSb = new StringBuffer(20);
            if (tags != null && tags.size() > 0) {
                List<SdkProductAttribute> list = TagUtil.sortTags(tags);
                int size = list.size();
                SdkProductAttribute tag;
                BigDecimal priceBigDecimal;
                String priceStr;
                for (int i = 0; i < size; i++) {
                    tag = list.get(i);
                    // Each tag value must parse as a BigDecimal, or NumberFormatException ends the
                    // build. Positive values get "(+x)", negative ones "(x)" and zero no suffix:
                    // tags A at 2 and B at 0 give "A(+2),B".
                    priceBigDecimal = new BigDecimal(tag.getAttributeValue());
                    priceStr = "";
                    if (priceBigDecimal.signum() == 1) {
                        priceStr = "(+" + DecimalUtil.format(priceBigDecimal) + ")";
                    } else if (priceBigDecimal.signum() == -1) {
                        priceStr = "(" + DecimalUtil.format(priceBigDecimal) + ")";
                    }
                    tagSb.append(tag.getAttributeName() + priceStr);

                    if (i != size - 1) {
                        tagSb.append(",");
                    }
                }
            }

            // The remark comes first followed by ", ", then the tags: remark "hot" with tags
            // "A(+2)" prints "hot, A(+2)".
            String tagRemarks = ((product.getRemarks() == null || product.getRemarks().equals("")) ? "" : (product.getRemarks() + ", ")) + tagSb;

            if (!tagRemarks.equals("")) {
                lines.add(tagRemarks + printer.newLine);
            }
        }
    }
}
