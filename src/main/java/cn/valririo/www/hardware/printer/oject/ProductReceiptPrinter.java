/*
 * Builds label text for one or more products, one block per printed copy, driven by an
 * eleven-entry boolean switch array. An optional centred company line is computed once and copied
 * to the top of every product block. Each block ends with a literal "finish" line. When no fixed
 * quantity is given, each product's block is repeated once per unit of its own quantity.
 * `toPrintStrings` binds the printer and layout before delegating to `buildProductLines`, which
 * relies on both.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.RamStatic;
import app.logging.DebugLog;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkUser;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Product label printer; output width comes from the inherited `maxLineLen`.
 */
public class ProductReceiptPrinter extends ProductLabelTemplate {

    /**
     * Products to label; null or empty yields an empty result.
     */
    private List<Product> products;
    /**
     * When non-null, printed as the quantity on every label, and each product then gets exactly
     * one copy.
     */
    private BigDecimal quantity;
    /**
     * Switches for optional label sections; indices 0 through 10 are read, so the array needs at
     * least 11 entries.
     */
    private boolean[] flags;

    /**
     * Optional closing text added to each block when non-empty.
     */
    private String footer;

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);

        ArrayList<String> materialList = new ArrayList<>();

        materialList.addAll(buildProductLines(maxLineLen));

        return materialList;
    }

    /**
     * `size` is the line width used for centring and wrapping.
     */
    public List<String> buildProductLines(int size) {
        List<String> productLines = new LinkedList<>();
        List<String> sharedLines = new LinkedList<>();
        // Company header: a missing user is treated as an empty company name, and an empty name
        // adds no line.
        if (flags[0]) {
            SdkUser user = RamStatic.user;
            String company;
            if (user == null) {
                company = "";
            } else {
                company = user.getCompany();
            }

            if (company != null && !company.equals("")) {
                int completeBLen = StringUtil.getPrintWidth(company, printer);

                // Names wider than the line are wrapped; otherwise they are left-padded to centre
                // them, e.g. width 32 and name width 10 gives (32-10)/2 = 11 spaces.
                if (completeBLen > size) {
                    sharedLines.addAll(printUtil.wrapByWidth(company, size));
                } else {
                    int wSpace = (size - completeBLen) / 2;
                    StringBuffer sb = new StringBuffer(size);
                    for (int i = 0; i < wSpace; i++) {
                        sb.append(" ");
                    }

                    sb.append(company);
                    sharedLines.add(sb.toString());
                }
            }
        }

        DebugLog.printChunked("KKKKKKK");
        if (products != null && products.size() > 0) {
            DebugLog.printChunked("KKKKKKK Products = " + products);
            int productCount = products.size();
            for (int i = 0; i < productCount; i++) {
                Product product = products.get(i);
                List<String> onceLines = new LinkedList<>();
                SdkProduct sdkProduct = product.getSdkProduct();
                // Every product block starts with its own copy of the shared company lines.
                onceLines.addAll(sharedLines);

                if (flags[1]) {
                    onceLines.add(getResourceString(R.string.table_receipt_name) + " " + sdkProduct.getName());
                }

                if (flags[2]) {
                    // Price is rounded to two places half-up, e.g. 12.345 prints as 12.35.
                    onceLines.add(getResourceString(R.string.table_receipt_price) + " " + sdkProduct.getSellPrice().setScale(2, RoundingMode.HALF_UP));
                }

                if (quantity != null) {
                    onceLines.add(getResourceString(R.string.qty) + " " + quantity);
                }

                if (flags[3]) {
                    onceLines.add(getResourceString(R.string.barcode) + " " + sdkProduct.getBarcode());
                }

                if (flags[4]) {
                    // Emits the raw barcode between the BR### and ### delimiters instead of as
                    // labelled text.
                    onceLines.add("BR###" + sdkProduct.getBarcode() + "###");
                }

                if (flags[5]) {
                    String attribute1 = sdkProduct.getAttribute1();
                    String attribute2 = sdkProduct.getAttribute2();
                    // Attribute values of y or n, in any case, are treated as absent, so only
                    // other values are printed.
                    if (attribute1 == null || attribute1.equalsIgnoreCase("y") || attribute1.equalsIgnoreCase("n")) {
                        attribute1 = null;
                    }

                    if (attribute2 == null || attribute2.equalsIgnoreCase("y") || attribute2.equalsIgnoreCase("n")) {
                        attribute2 = null;
                    }

                    StringBuilder tmpBuilder = new StringBuilder(10);
                    // Joins the remaining attributes with a comma, e.g. "red,XL"; nothing is added
                    // if both are absent.
                    if (!StringUtil.isNullOrEmpty(attribute1) || !StringUtil.isNullOrEmpty(attribute2)) {
                        boolean addWrap = false;

                        if (!StringUtil.isNullOrEmpty(attribute1)) {
                            addWrap = true;
                            tmpBuilder.append(attribute1);
                        }

                        if (!StringUtil.isNullOrEmpty(attribute2)) {
                            if (addWrap) {
                                tmpBuilder.append(",");
                            }

                            tmpBuilder.append(attribute2);
                        }
                    }

                    if (tmpBuilder.length() > 0) {
                        onceLines.add(tmpBuilder.toString());
                    }
                }

                if (flags[6]) {
                    // In app mode 9, a product's own unit name prints with a count of 1; otherwise
                    // it falls back to the base unit's exchange quantity and name.
                    if (RamStatic.sessionState.appMode == 9) {
                        if (product.getProductUnitName() != null) {
                            onceLines.add(getResourceString(R.string.unit) + " " + 1 + product.getProductUnitName());
                        } else {
                            SdkProductUnit skuSdkProductUnit = sdkProduct.getBaseUnit();
                            if (skuSdkProductUnit != null) {
                                onceLines.add(getResourceString(R.string.unit) + " " + DecimalUtil.formatNumber(skuSdkProductUnit.getExchangeQuantity()) + skuSdkProductUnit.getSyncProductUnit().getName());
                            }
                        }
                    } else {
                        SdkProductUnit skuSdkProductUnit = sdkProduct.getBaseUnit();
                        if (skuSdkProductUnit != null) {
                            onceLines.add(getResourceString(R.string.unit) + " " + DecimalUtil.formatNumber(skuSdkProductUnit.getExchangeQuantity()) + skuSdkProductUnit.getSyncProductUnit().getName());
                        }
                    }
                }

                if (flags[7]) {
                    onceLines.add(getResourceString(R.string.time_str) + " " + DateUtil.getCurrentDateTime());
                }

                if (flags[8]) {
                    int shelfLife = sdkProduct.getShelfLife();
                    // Shelf life appears only when positive.
                    if (shelfLife > 0) {
                        onceLines.add(ManagerApp.getInstance().getString(R.string.shelf_life, shelfLife));
                    }
                }

                if (flags[9]) {
                    BigDecimal customerPrice = sdkProduct.getCustomerPrice();
                    // The customer price is skipped when it is null or numerically zero.
                    if (customerPrice != null && customerPrice.compareTo(BigDecimal.ZERO) != 0) {
                        onceLines.add(ManagerApp.getInstance().getString(R.string.customer_price) + " " + DecimalUtil.formatNumber(customerPrice));
                    }
                }

                if (flags[10]) {
                    String remark = sdkProduct.getDescription();
                    // An empty description prints the null placeholder string after the remark
                    // label; long remarks are wrapped to `size`.
                    remark = getResourceString(R.string.remark) + " " + (StringUtil.isNullOrEmpty(remark) ? getResourceString(R.string.null_str) : remark);
                    onceLines.addAll(printUtil.wrapByWidth(remark, size));
                }

                if (StringUtil.isNotNullOrEmpty(footer)) {
                    onceLines.add(footer);
                }

                // The "finish" marker closes each printed copy of a block.
                onceLines.add("finish");
                productLines.addAll(onceLines);
                int qty = 0;
                // The first copy has already been added, so extra copies are qty-1 with the
                // quantity truncated, e.g. qty 3 adds 2 more (3 total) and 2.7 adds 1; a null or
                // zero quantity leaves just the one copy.
                if (quantity == null) {    // 当入参指定数量时，只打印一份
                    if (product.getQty() != null) {
                        qty = product.getQty().intValue();
                        qty -= 1;
                    }

                    for (int j = 0; j < qty; j++) {
                        List<String> tmpLines = new LinkedList<>();
                        // Each extra copy reproduces the whole block, including its "finish" line.
                        for (String tmp : onceLines) {
                            tmpLines.add(tmp);
                            if (tmpLines.equals("finish")) {
                                break;
                            }
                        }

                        productLines.addAll(tmpLines);
                    }
                }
            }
        }

        return productLines;
    }
}
