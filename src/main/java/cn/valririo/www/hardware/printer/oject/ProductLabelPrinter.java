/*
 * Fills a product label template by replacing #{...} placeholders with shop name, barcode, amount,
 * spec, weight, the auxiliary and sorting fields, and the logged-in employee. The text then passes
 * through ReceiptTemplateFiller's common, product and SdkProduct fillers, fillFooterMessage and
 * stripPlaceholders in a fixed order. The result is one string followed by a "finish" entry, and
 * getCutterMode returns the product's print count.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.ConfigLoader;
import app.config.RamStatic;
import checkout.ShoppingCart;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import printer.PrinterDevice;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

/**
 * 商品标签打印
 */

public class ProductLabelPrinter extends ProductLabelTemplate {

    private Product product;
    private String template;
    private String shopName;
    private BigDecimal auxQuantity;
    private BigDecimal splitAuxQuantity;
    private String auxUnit;
    private String code;
    private BigDecimal packWeight;
    private String lineName;
    private String expectedArrival;

    public ProductLabelPrinter(Product product, String template, String shopName, BigDecimal auxQuantity, BigDecimal splitAuxQuantity,
                               String auxUnit, String code, BigDecimal packWeight, String lineName, String expectedArrival) {
        this.product = product;
        this.template = template;
        this.shopName = shopName;
        this.auxQuantity = auxQuantity;
        this.splitAuxQuantity = splitAuxQuantity;
        this.auxUnit = auxUnit;
        this.code = code;
        this.packWeight = packWeight;
        this.lineName = lineName;
        this.expectedArrival = expectedArrival;
    }

    /**
     * Each check looks at the original template, not the partly filled text. Null or empty values
     * become "", but the employee fields read RamStatic.cashierData's login cashier with no
     * checks.
     */
    private String applyTemplateFields(String text) {
        if (template.contains("#{辅助单位}")) {
            text = text.replace("#{辅助单位}", TextUtils.isEmpty(auxUnit) ? "" : auxUnit);
        }

        if (template.contains("#{辅助单位数量}")) {
            text = text.replace("#{辅助单位数量}", auxQuantity != null ? DecimalUtil.format(auxQuantity) : "");
        }

        if (template.contains("#{辅助分拣数量}")) {
            text = text.replace("#{辅助分拣数量}", splitAuxQuantity != null ? DecimalUtil.format(splitAuxQuantity) : "");
        }

        if (template.contains("#{编号}")) {
            text = text.replace("#{编号}", code == null ? "" : code);
        }

        // #{编号} and #{箱号} both take the same code value.
        if (template.contains("#{箱号}")) {
            text = text.replace("#{箱号}", code == null ? "" : code);
        }

        if (template.contains("#{员工工号}")) {
            text = text.replace("#{员工工号}", RamStatic.cashierData.getLoginCashier().getJobNumber());
        }

        if (template.contains("#{员工名称}")) {
            text = text.replace("#{员工名称}", RamStatic.cashierData.getLoginCashier().getName());
        }

        if (template.contains("#{包装重量}")) {
            text = text.replace("#{包装重量}", packWeight != null ? DecimalUtil.format(packWeight) : "");
        }

        // This placeholder gets the same splitAuxQuantity value as #{辅助分拣数量}; #{分拣辅助单位} below
        // likewise reuses auxUnit.
        if (template.contains("#{分拣辅助数量}")) {
            text = text.replace("#{分拣辅助数量}", splitAuxQuantity != null ? DecimalUtil.format(splitAuxQuantity) : "");
        }

        if (template.contains("#{分拣辅助单位}")) {
            text = text.replace("#{分拣辅助单位}", TextUtils.isEmpty(auxUnit) ? "" : auxUnit);
        }

        if (template.contains("#{期望到货日期}")) {
            text = text.replace("#{期望到货日期}", TextUtils.isEmpty(expectedArrival) ? "" : expectedArrival);
        }

        if (template.contains("#{线路名称}")) {
            text = text.replace("#{线路名称}", TextUtils.isEmpty(lineName) ? "" : lineName);
        }

        return text;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        List<String> strings = new LinkedList<>();
        String text = template;

        //店名
        if (text.contains("#{店名}")) {
            // An empty shopName falls back to the company name, which is "" when RamStatic.user is
            // null.
            String companyName = RamStatic.user == null ? "" : RamStatic.user.getCompany();
            text = text.replace("#{店名}", TextUtils.isEmpty(shopName) ? companyName : shopName);
        }

        // 条码
        if (template.contains("#{预包装条形码}") || template.contains("#{称重条形码}") || template.contains("#{电子秤条码}")) {
            // The barcode is built once from ConfigLoader.barcodeDataFormat, and the same string fills
            // all three barcode placeholder names.
            String barcodeStr = BarcodeUtil.formatBarcode(BarcodeUtil.buildBarcode(product, ConfigLoader.barcodeDataFormat));
            // The barcode is built once from ConfigLoader.barcodeDataFormat, and the same string
            // fills all three barcode placeholder names.
            text = text.replace("#{预包装条形码}", barcodeStr)
                    .replace("#{称重条形码}", barcodeStr)
                    .replace("#{电子秤条码}", barcodeStr);
        }
        // The amount is read and scaled by ConfigLoader.amountScale whether or not an amount
        // placeholder is present. The same string fills #{总额}, #{总价} and #{总售价}.
        String money = DecimalUtil.formatAmount(ShoppingCart.scaleDecimal(ConfigLoader.amountScale, product.getOriginalAmount()));

        //总额
        if (template.contains("#{总额}")) {
            text = text.replace("#{总额}", money);
        }

        //总价
        if (template.contains("#{总价}")) {
            text = text.replace("#{总价}", money);
        }

        //总售价
        if (template.contains("#{总售价}")) {
            text = text.replace("#{总售价}", money);
        }

        //规格
        if (template.contains("#{规格}")) {
            // When product is null, the spec placeholder is left for the later steps.
            if (product != null) {
                text = text.replace("#{规格}", product.getSdkProduct().getAttribute6() == null ? "" : product.getSdkProduct().getAttribute6());
            }
        }

        //重量
        if (template.contains("#{重量}")) {
            String unitString = "";
            if (product != null) {

                SdkProduct sdkProduct = product.getSdkProduct();
                // A unit name is added only for a counting product whose base unit has a sync
                // unit; otherwise the quantity text prints with no unit.
                if (sdkProduct.isCounting() && sdkProduct.getBaseUnit() != null && sdkProduct.getBaseUnit().getSyncProductUnit() != null) {
                    unitString = sdkProduct.getBaseUnit().getSyncProductUnit().getName();
                }
            }
            text = text.replace("#{重量}", TextUtil.getQuantityText(product) + unitString);
        }

        // This class's own fields are filled first, then the shared fillers run, and
        // stripPlaceholders runs last after every filler.
        text = applyTemplateFields(text);
        text = ReceiptTemplateFiller.fillCommonFields(text);
        text = fillFooterMessage(text);

        text = ReceiptTemplateFiller.fillProductFields(this, product, text);

        text = ReceiptTemplateFiller.fillSdkProductFields(this, product.getSdkProduct(), text);

        text = stripPlaceholders(text);

        strings.add(text);
        // The label text is always followed by a separate "finish" entry.
        strings.add("finish");
        return strings;
    }

    /**
     * The product's print count is returned as the cutter mode.
     */
    @Override
    public int getCutterMode() {
        return product.getPrintCnt();
    }
}
