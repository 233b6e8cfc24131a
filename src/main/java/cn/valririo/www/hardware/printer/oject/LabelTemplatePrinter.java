/*
 * Fills one label template by replacing #{...} placeholders with values from product, sdkProduct,
 * shopName, the logged-in user and ConfigLoader settings, and returns the filled text followed by
 * a separate "finish" entry. Each contains check reads the untouched template while the
 * replacements build up in temp. Amounts go through ShoppingCart.roundAmount with the configured
 * rounding type before formatting, and weighed products have quantity and prices converted between
 * units first. Store, footer and product placeholders are then passed to ReceiptTemplateFiller and
 * fillFooterMessage, and stripPlaceholders runs last.
 */
package cn.valririo.www.hardware.printer.oject;

import android.os.Build;
import android.text.TextUtils;

import app.config.ConfigLoader;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.operatelog.AppSettings;
import checkout.ShoppingCart;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import printer.PrinterDevice;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class LabelTemplatePrinter extends ProductLabelTemplate {
    private Product product;
    private SdkProduct sdkProduct;
    private String template;
    private String shopName;

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        String temp = template;
        List<String> result = new LinkedList<>();
        if (template.contains("#{店名}")) {
            SdkUser user = RamStatic.user;
            String companyName = user == null ? "" : user.getCompany();

            // A non-empty shopName wins; otherwise the logged-in user's company, or an empty
            // string when no user is set.
            temp = temp.replace("#{店名}", !TextUtils.isEmpty(shopName) ? shopName : companyName);
        }

        if (template.contains("#{预包装条形码}") || template.contains("#{称重条形码}") || template.contains("#{电子秤条码}") || template.contains("#{条码}")) {
            // The barcode is built and formatted once, and the same text goes into all four
            // barcode placeholders.
            String barcode = BarcodeUtil.buildBarcode(product, ConfigLoader.barcodeDataFormat);
            String newBarcode = BarcodeUtil.formatBarcode(barcode);
            temp = temp.replace("#{预包装条形码}", newBarcode).replace("#{称重条形码}", newBarcode).replace("#{电子秤条码}", newBarcode).replace("#{条码}", newBarcode);
        }

        // The rounded original amount fills several total placeholders and is also the fallback
        // for discountQty.
        String allPrice = DecimalUtil.formatAmount(ShoppingCart.roundAmount(ConfigLoader.amountRoundingType, product.getOriginalAmount()));

        BigDecimal newPrice = product.getSpecialPrice(true);

        BigDecimal qty = product.getQty();
        // Only weighed products with labelWeightUnitType above 0 convert qty from the base unit to
        // the configured label unit; every later qty-based value uses the converted figure.
        if (sdkProduct.isWeighting() && ConfigLoader.labelWeightUnitType > 0) {
            qty = BarcodeUtil.convertQty(sdkProduct.getBaseUnitName(), ConfigLoader.labelWeightUnit, qty);
        }

        String discountQty = allPrice;
        // With a special price of 12.50 and qty 2, discountQty becomes the rounded 25.00; without
        // a special price it equals allPrice.
        if (newPrice != null) {
            discountQty = DecimalUtil.formatAmount(ShoppingCart.roundAmount(ConfigLoader.amountRoundingType, newPrice.multiply(qty)));
        }

        if (template.contains("#{总额}")) {
            temp = temp.replace("#{总额}", allPrice);
        }
        if (template.contains("#{总价}")) {
            temp = temp.replace("#{总价}", allPrice);
        }
        if (template.contains("#{总计}")) {
            temp = temp.replace("#{总计}", discountQty);
        }
        if (template.contains("#{总售价}")) {
            temp = temp.replace("#{总售价}", allPrice);
        }
        if (template.contains("#{规格}")) {
            if (product != null) {
                temp = temp.replace("#{规格}", product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6());
            }
        }
        if (template.contains("#{重量}") || template.contains("#{数量}")) {
            temp = temp.replace("#{重量}", DecimalUtil.formatQty(qty)).replace("#{数量}", DecimalUtil.formatQty(qty));
        }

        String price = DecimalUtil.formatAmount(sdkProduct.getSellPrice());

        if (sdkProduct.isWeighting()) {
            // Weighed products show the sell price converted from the base unit and passed through
            // normalize instead of formatAmount.
            price = DecimalUtil.normalize(BarcodeUtil.convertPrice(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice())).toString();
        }

        // No contains check is needed, since replace leaves the text unchanged when the
        // placeholder is absent.
        temp = temp.replace("#{售价}", price).replace("#{单价}", price);
        if (template.contains("#{单位}")) {
            String unit = "";
            if (sdkProduct.isWeighting()) {
                // Mirrors the qty conversion: the label weight unit is used only for weighed
                // products with labelWeightUnitType above 0; a null unit prints as empty.
                if (ConfigLoader.labelWeightUnitType > 0) {
                    unit = ConfigLoader.labelWeightUnit;
                } else {
                    unit = sdkProduct.getBaseUnitName();
                }
            } else {
                unit = sdkProduct.getBaseUnitName();
            }

            temp = temp.replace("#{单位}", unit == null ? "" : unit);
        }

        if (template.contains("#{特价小计}")) {
            temp = temp.replace("#{特价小计}", discountQty);
        }

        if (template.contains("#{特价}")) {
            // This fallback, the price after discount converted from the base unit, is set after
            // discountQty, so it changes only this placeholder and not the totals.
            if (newPrice == null) {
                newPrice = BarcodeUtil.convertPrice(sdkProduct.getBaseUnitName(), product.getPriceAfterDiscount());
            }

            temp = temp.replace("#{特价}", CurrencyConfig.symbol + DecimalUtil.formatAmount(newPrice));
        }

        BigDecimal customerPrice = product.getSdkProduct().getCustomerPrice();
        // As with the sell price, weighed products convert the customer price from the base unit.
        if (sdkProduct.isWeighting()) {
            customerPrice = BarcodeUtil.convertPrice(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice());
        }

        String memberDiscountQty = "";
        // With no customer price, both member subtotal placeholders become empty.
        if (customerPrice != null) {
            memberDiscountQty = DecimalUtil.formatAmount(ShoppingCart.roundAmount(ConfigLoader.amountRoundingType, customerPrice.multiply(qty)));
        }

        if (template.contains("#{会员价小计}")) {
            temp = temp.replace("#{会员价小计}", memberDiscountQty);
        }

        if (template.contains("#{会员总价}")) {
            temp = temp.replace("#{会员总价}", memberDiscountQty);
        }

        if (template.contains("#{会员价}")) {
            temp = temp.replace("#{会员价}", DecimalUtil.formatAmount(ShoppingCart.roundAmount(ConfigLoader.amountRoundingType, customerPrice)));
        }

        if (template.contains("#{设备名称}")) {
            String deviceName = AppSettings.getDeviceNameValue();
            if (TextUtils.isEmpty(deviceName)) {
                // An empty configured device name falls back to the platform's device name.
                deviceName = android.os.Build.DEVICE;
            }
            temp = temp.replace("#{设备名称}", deviceName);
        }


        temp = ReceiptTemplateFiller.replaceStoreInfo(temp);

        temp = fillFooterMessage(temp);

        temp = ReceiptTemplateFiller.replaceProductInfo(this, product, temp);
        temp = ReceiptTemplateFiller.replaceSdkProductInfo(this, product.getSdkProduct(), temp);
        // Runs after every substitution, so it sees all the values filled in above.
        temp = stripPlaceholders(temp);
        result.add(temp);
        result.add("finish");
        return result;
    }
}
