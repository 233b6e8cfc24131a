/*
 * Turns one product into label print data in one of two forms, chosen by the configured label
 * template. When the template spec type is 10001, the template JSON is treated as text. Its #{...}
 * placeholders are filled by fillTemplate, the ReceiptTemplateFiller steps, the footer and
 * fillPrices, and the result is returned followed by a "finish" entry. Any other template is
 * parsed into PriceLabelPrintItem objects whose text is set per key; toPrintStrings then returns
 * null and the items are read through getItems(). Margins, logo and extra-line settings come from
 * ConfigLoader at call time.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.ProductBrandDao;
import app.label.PriceLabelSource;
import checkout.ShoppingCart;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

import printer.PrinterDevice;

public class PriceLabelPrinter extends ProductLabelTemplate implements PriceLabelSource {

    /**
     * product supplies the quantity, unit name and special price, while sdkProduct supplies the
     * name, prices, units, barcode, attributes, supplier and brand.
     */
    private Product product;
    private SdkProduct sdkProduct;
    /**
     * Assigned only by fillItemsFromJson and returned as-is by getItems().
     */
    private List<PriceLabelPrintItem> printItems;

    /**
     * 填充价格标签
     *
     * @param template 模板
     * @return 已填充的模板
     */
    private String fillPrices(String template) {
        // In the 10001 path this runs after fillTemplate, which has already replaced #{单价}, #{会员价}
        // and #{会员价（多级）} with weight-adjusted values, so in that path only #{批发价} and #{特价} are
        // still filled here.
        String tagSellPrice = DecimalUtil.format(sdkProduct.getSellPrice());
        String tagCustomerPrice = DecimalUtil.format(sdkProduct.getCustomerPrice());
        String tagSellPrice2 = DecimalUtil.format(sdkProduct.getSellPrice2());
        String tagSpecialPrice = DecimalUtil.format(product.getSpecialPrice());

        return template.replace("#{单价}", tagSellPrice)
                .replace("#{会员价（多级）}", tagCustomerPrice)
                .replace("#{会员价}", tagCustomerPrice)
                .replace("#{批发价}", tagSellPrice2)
                .replace("#{特价}", tagSpecialPrice);
    }

    /**
     * 填充公共标签
     *
     * @param template 模板
     * @return 已填充的模板
     */
    private String fillTemplate(String template) {
        // The quantity is converted by BarcodeUtil.calcQuantity using the product's unit name and
        // then formatted as a quantity string.
        BigDecimal qty = BarcodeUtil.calcQuantity(product.getProductUnitName(), product.getQty(), true);
        String tagQty = DecimalUtil.formatQuantity(qty);
        String tagUint = "";
        // Weighed products print the configured weight unit name when a weight unit id is set (id
        // > 0); otherwise, and for every non-weighed product, the base unit name is used.
        if (sdkProduct.isWeighting()) {
            if (ConfigLoader.weightUnitId > 0) {
                tagUint = ConfigLoader.weightUnitName;
            } else {
                tagUint = sdkProduct.getBaseUnitName();
            }
        } else {
            tagUint = sdkProduct.getBaseUnitName();
        }

        // A null unit here and a null stock position below become empty strings, because
        // String.replace throws on a null replacement.
        if (tagUint == null) {
            tagUint = "";
        }

        // 单价
        String tagSellPrice = DecimalUtil.format(sdkProduct.getSellPrice());
        // For weighed products the stored sell price is replaced by BarcodeUtil.calcWeightPrice on
        // the base unit name, formatted as a weight price; the member price below gets the same
        // treatment.
        if (sdkProduct.isWeighting()) {
            BigDecimal weightPrice = BarcodeUtil.calcWeightPrice(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice());
            tagSellPrice = DecimalUtil.formatWeightPrice(weightPrice).toString();
        }
        // 会员价
        String tagCustomerPrice = DecimalUtil.format(sdkProduct.getCustomerPrice());
        if (sdkProduct.isWeighting()) {
            BigDecimal weightPrice = BarcodeUtil.calcWeightPrice(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice());
            tagCustomerPrice = DecimalUtil.formatWeightPrice(weightPrice).toString();
        }

        // 库位
        String tagStockPosition = sdkProduct.getStockPosition();
        if (tagStockPosition == null) {
            tagStockPosition = "";
        }

        // #{售价} and #{单价} both receive the sell price, and #{会员价} and #{会员价（多级）} both receive the
        // member price.
        return template.replace("#{数量}", tagQty)
                .replace("#{单位}", tagUint)

                .replace("#{售价}", tagSellPrice)
                .replace("#{单价}", tagSellPrice)

                .replace("#{会员价}", tagCustomerPrice)
                .replace("#{会员价（多级）}", tagCustomerPrice)

                .replace("#{库位}", tagStockPosition);
    }

    /**
     * 从json模板中读取标签打印项并填充
     *
     * @param json json模板
     */
    private void fillItemsFromJson(String json) {
        // The anonymous TypeToken subclass keeps the generic type List<PriceLabelPrintItem>, so
        // Gson builds typed items rather than generic maps.
        Type type = new TypeToken<List<PriceLabelPrintItem>>() {
        }.getType();
        // The parsed list replaces any items left from an earlier call.
        printItems = GsonUtil.getGson().fromJson(json, type);

        // 填充数据
        BigDecimal weightPrice;
        SdkProductBrand sdkProductBrand;
        List<SdkProductBrand> sdkProductBrands;
        for (PriceLabelPrintItem item : printItems) {
            String key = item.getKey();
            // Items with a null key or a key not listed below keep the text they were given in the
            // JSON.
            if (key != null) {
                switch (key) {
                    case "productName":
                        item.setText(sdkProduct.getName());
                        break;

                    case "description":
                        item.setText(sdkProduct.getDescription());
                        break;

                    case "sellPrice":
                        String tagSellPrice = DecimalUtil.format(sdkProduct.getSellPrice());
                        // Same rule as in fillTemplate: weighed products print a price from
                        // calcWeightPrice on the base unit name instead of the stored price.
                        if (sdkProduct.isWeighting()) {
                            weightPrice = BarcodeUtil.calcWeightPrice(sdkProduct.getBaseUnitName(), sdkProduct.getSellPrice());
                            tagSellPrice = DecimalUtil.formatWeightPrice(weightPrice).toString();
                        }
                        item.setText(tagSellPrice);
                        break;

                    case "customerPrice":
                        String tagCustomerPrice = DecimalUtil.format(sdkProduct.getCustomerPrice());
                        if (sdkProduct.isWeighting()) {
                            weightPrice = BarcodeUtil.calcWeightPrice(sdkProduct.getBaseUnitName(), sdkProduct.getCustomerPrice());
                            tagCustomerPrice = DecimalUtil.formatWeightPrice(weightPrice).toString();
                        }
                        item.setText(tagCustomerPrice);
                        break;

                    case "specialPrice":
                        BigDecimal specialPrice = product.getSpecialPrice();
                        // A missing special price gives an empty text instead of being passed to
                        // DecimalUtil.format.
                        if (specialPrice == null) {
                            item.setText("");
                        } else {
                            item.setText(DecimalUtil.format(specialPrice).toString());
                        }
                        break;

                    case "unit":
                        if (sdkProduct.isWeighting()) {
                            if (ConfigLoader.weightUnitId > 0) {
                                item.setText(ConfigLoader.weightUnitName);
                            } else {
                                item.setText(sdkProduct.getBaseUnitName());
                            }
                        } else {
                            item.setText( sdkProduct.getBaseUnitName());
                        }
                        break;

                    case "barcode":
                        String barcode = "BR###" + sdkProduct.getBarcode() + "###";
                        item.setText(barcode);
                        break;

                    case "artNo":
                        item.setText(sdkProduct.getAttribute4());
                        break;

                    case "storeName":
                        String storeName = "";
                        SdkUser sdkUser = RamStatic.user;
                        if (sdkUser != null) {
                            storeName = sdkUser.getCompany();
                        }
                        // When RamStatic.user is null or its company is empty, the item keeps its
                        // JSON text instead of being blanked.
                        if (!TextUtils.isEmpty(storeName)) {
                            item.setText(storeName);
                        }
                        break;

                    case "supplier":
                        // Reuses the storeName variable for the supplier name; a missing supplier
                        // gives an empty text.
                        storeName = "";
                        if (sdkProduct.getSdkSupplier() != null) {
                            storeName = sdkProduct.getSdkSupplier().getName();
                        }
                        item.setText(storeName);
                        break;

                    case "productBrand":
                        String brandName = "";
                        // With a positive brand uid, the brand is queried by that uid and the
                        // first match's name is used. Otherwise ProductBrandDao.queryByUid is
                        // called with the product's own uid. If either lookup finds nothing, the
                        // text stays empty.
                        if (sdkProduct.getBrandUid() != null && sdkProduct.getBrandUid() > 0) {
                            sdkProductBrands = ProductBrandDao.getInstance().queryList("uid=?", new String[]{sdkProduct.getBrandUid() + ""});
                            if (sdkProductBrands.size() > 0) {
                                brandName = sdkProductBrands.get(0).getName();
                            }
                        } else {
                            sdkProductBrand = ProductBrandDao.getInstance().queryByUid(sdkProduct.getUid());
                            if (sdkProductBrand != null) {
                                brandName = sdkProductBrand.getName();
                            }
                        }

                        item.setText(brandName);
                        break;

                    case "printeDate":
                        item.setText(DateUtil.getPrintDate());
                        break;

                    case "productionDate":
                        item.setText(sdkProduct.getProductionDate());
                        break;

                    case "shelfLife":
                        item.setText(sdkProduct.getShelfLife() + "");
                        break;

                    case "attr1":
                        item.setText(sdkProduct.getAttribute1());
                        break;

                    case "attr2":
                        item.setText(sdkProduct.getAttribute2());
                        break;

                    case "attr3":
                        item.setText(sdkProduct.getAttribute3());
                        break;

                    case "specifications":
                        item.setText(ShoppingCart.buildSummary(sdkProduct));
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        if (ConfigLoader.labelTemplate != null) {
            // calcSize returns the left padding at index 0 and the right padding at index 1.
            int leftPadding[] = LabelSizeUtil.calcSize(ConfigLoader.labelTemplate);
            this.leftPadding = leftPadding[0];
            this.rightPadding = leftPadding[1];

            String json = ConfigLoader.labelTemplate.getTemplateJson();
            //标签打印模板打印
            if (ConfigLoader.labelTemplate.getSpecType() == 10001) {
                // On this path printType is set to 1, and the filled template goes out as a single
                // string followed by the "finish" entry.
                printType = 1;
                List<String> printStrings = new LinkedList<>();
                // fillTemplate runs before fillPrices, so its weight-aware prices are the ones
                // printed; stripPlaceholders runs after every filling step.
                String template = fillTemplate(json);
                template = ReceiptTemplateFiller.replaceStoreInfo(template);
                template = ReceiptTemplateFiller.removeEmptyTicketPlaceholders(template);
                template = fillFooterMessage(template);
                template = fillPrices(template);
                template = ReceiptTemplateFiller.fillProductFields(this, product, template);
                template = ReceiptTemplateFiller.fillSdkProduct(this, sdkProduct, template);
                template = stripPlaceholders(template);

                printStrings.add(template);
                printStrings.add("finish");
                return printStrings;
            }
            // Templates of any other spec type fill printItems and fall through to return null.
            fillItemsFromJson(json);

        }


        // null is returned both when no label template is configured and on the JSON-item path.
        // With no template, printItems is not refreshed.
        return null;
    }

    @Override
    @NonNull
    public List<PriceLabelPrintItem> getItems() {
        // Returns the list from the last fillItemsFromJson call; the field holds null until that
        // has run.
        return printItems;
    }

    @Override
    public boolean isExtraLineEnabled() {
        // This and the margin and logo getters read ConfigLoader on every call, so changed
        // settings apply to the next print without rebuilding this object.
        return ConfigLoader.labelBline;
    }

    @Override
    public int getTopMargin() {
        return ConfigLoader.labelTopMargin;
    }

    @Override
    public int getBottomMargin() {
        return ConfigLoader.labelBottomMargin;
    }

    @Override
    public int getLeftMargin() {
        return ConfigLoader.labelLeftMargin;
    }

    @Override
    public boolean isLogoShown() {
        return ConfigLoader.labelLogoShown;
    }

    @Override
    public int getCopies() {
        // Always one copy; skipWhenNullOrEmpty below always answers false.
        return 1;
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        return false;
    }

}
