/*
 * Turns a label template into printable strings for one product label, repeated up to its print
 * count. prepare picks the template from the loaded label-printing config and sets the padding.
 * toPrintStrings then fills the placeholders in a fixed sequence (store, producer, footer,
 * product, member price, clothing tags, label fields), strips what remains and splits the result
 * into lines. The lines of each label end with a "finish" entry that separates copies in the
 * output. toPrintStrings returns null until prepare has found a template.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.ConfigLoader;
import app.config.RamStatic;
import cn.valririo.www.hardware.printer.oject.ProductAttributeDao;
import app.db.tables.ProductTagMappingDao;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.LabelSizeUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttributeForClothing;
import cn.valririo.www.vo.SdkUser;
import printer.PrinterDevice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LabelPrintJob extends ProductLabelTemplate {

    /**
     * Set by prepare and then normalized; null means no template was configured, in which case
     * toPrintStrings yields null.
     */
    private String template;
    private String shopName;
    private LabelPrintProduct labelProduct;
    /**
     * When true, the first label's lines are appended again for each extra copy up to the
     * product's print count.
     */
    private boolean repeatPrint;

    /**
     * A missing creation time, shelf life, effective time or producer becomes empty text, so these
     * four placeholders never survive into the output.
     */
    private String fillProducerInfo(String template) {
        String createdDatetime = labelProduct.getCreatedDatetime();
        String halfVarietyName = labelProduct.getShelfLife();
        String effectiveTime = labelProduct.getEffectiveTime();
        String producerName = labelProduct.getProducerName();
        return template.replace("#{制作时间}", createdDatetime == null ? "" : createdDatetime)
                .replace("#{半成品保质期}", halfVarietyName == null ? "" : halfVarietyName)
                .replace("#{有效时间}", effectiveTime == null ? "" : effectiveTime)
                .replace("#{制作人}", producerName == null ? "" : producerName);
    }

    private List<String> buildPrintLines() {
        List<String> result = new ArrayList<>();
        // Without a label product or an underlying product there is nothing to print, and an empty
        // list is returned rather than null.
        if (labelProduct == null) {
            return result;
        }

        Product product = labelProduct.getProduct();
        if (product == null) {
            return result;
        }

        String temp;
        // The shop name set on this job wins; otherwise the logged-in user's company is used, or
        // empty text when no user is loaded.
        if (template.contains("#{店名}")) {
            SdkUser sdkUser = RamStatic.user;
            String defaultCompanyName = sdkUser == null ? "" : sdkUser.getCompany();
            temp = template.replace("#{店名}", !TextUtils.isEmpty(shopName) ? shopName : defaultCompanyName);
        } else {
            temp = template;
        }

        // The RFID barcode placeholder is filled only when extra data is present; otherwise it
        // stays in the text until stripPlaceholders runs.
        if (template.contains("#{RFID绑定条码}") && !TextUtils.isEmpty(getExtraData())) {
            temp = temp.replace("#{RFID绑定条码}", getExtraData());
        }

        List<String> totalStrings = new LinkedList<>();
        SdkProduct sdkProduct = product.getSdkProduct();
        // The product's amount is set to the sell price before the fillers below read the product,
        // so they see the sell price as its amount.
        product.setAmount(sdkProduct.getSellPrice());
        // Each step works on the output of the one before, and stripPlaceholders runs last so it
        // sees every placeholder the fillers did not handle.
        temp = ReceiptTemplateFiller.replaceStoreInfo(temp);
        temp = fillProducerInfo(temp);
        temp = fillFooterMessage(temp);
        temp = ReceiptTemplateFiller.fillProductInfo(this, product, temp);
        temp = ReceiptTemplateFiller.fillSdkProductInfo(this, sdkProduct, temp);
        temp = ReceiptTemplateFiller.replaceMemberPrice(null, sdkProduct, temp);
        temp = fillClothingInfo(temp, sdkProduct);
        temp = ReceiptTemplateFiller.fillLabelFields(this, temp);
        temp = stripPlaceholders(temp);
        // printType 1, which prepare sets for a non-empty JSON template, keeps the whole filled
        // template as a single entry. Other types split it on newlines and drop empty lines, so
        // "a\n\nb" becomes two entries.
        if (printType == 1) {
            totalStrings.add(temp);
        } else {
            if (temp.contains("\n")) {
                String[] ss = temp.split("\\n");
                for (String s : ss) {
                    if (!TextUtils.isEmpty(s)) {
                        totalStrings.add(s);
                    }
                }
            } else {
                totalStrings.add(temp);
            }
        }
        // marks the end of one label
        totalStrings.add("finish");


        result.addAll(totalStrings);

        if (repeatPrint) {
            // The loop starts at 1 because the first copy is already in result. A print count of 3
            // adds two more copies, each ending with its own "finish" entry, while a count of 1 or
            // less adds nothing.
            for (int i = 1; i < labelProduct.getPrintNum(); i++) {
                List<String> repeatPrintLines = new LinkedList<>();
                for (String element : totalStrings) {
                    repeatPrintLines.add(element);
                    if (repeatPrintLines.equals("finish")) {
                        break;
                    }
                }
                result.addAll(repeatPrintLines);
            }

        }

        return result;
    }

    /**
     * Year, sex, season, style, series and texture come from the product tag mapping by attribute
     * key. The other clothing fields come from the first stored clothing attribute row for the
     * product uid, and each becomes empty text when that row or field is missing.
     */
    private String fillClothingInfo(String template, SdkProduct sdkProduct) {
        ProductTagMappingDao productTagMappingDao = ProductTagMappingDao.getInstance();
        long productUid = sdkProduct.getUid();
        String temp = template.replace("#{年份}", productTagMappingDao.getTagName(productUid, ProductAttributeKey.year.getValue()))
                .replace("#{性别}", productTagMappingDao.getTagName(productUid, ProductAttributeKey.sex.getValue()))
                .replace("#{季节}", productTagMappingDao.getTagName(productUid, ProductAttributeKey.season.getValue()))
                .replace("#{款式}", productTagMappingDao.getTagName(productUid, ProductAttributeKey.style.getValue()))
                .replace("#{系列}", productTagMappingDao.getTagName(productUid, ProductAttributeKey.series.getValue()))
                .replace("#{材质}", productTagMappingDao.getTagName(productUid, ProductAttributeKey.texture.getValue()));
        ProductAttributeDao productAttributeDao = ProductAttributeDao.getInstance();
        ArrayList<SdkProductAttributeForClothing> attributeForClothings = productAttributeDao.query("productUid=?", new String[]{productUid + ""});
        if (CollectionUtil.isNotEmpty(attributeForClothings)) {
            SdkProductAttributeForClothing attribute = attributeForClothings.get(0);
            String s = attribute.getMaterial();
            temp = temp.replace("#{面料成分}", TextUtils.isEmpty(s) ? "" : s);
            s = attribute.getOriginalPlace();
            temp = temp.replace("#{产地}", TextUtils.isEmpty(s) ? "" : s);

            s = attribute.getSTC();
            temp = temp.replace("#{安全技术类别}", TextUtils.isEmpty(s) ? "" : s);

            s = attribute.getPerformStandard();
            temp = temp.replace("#{执行标准}", TextUtils.isEmpty(s) ? "" : s);

            BigDecimal tagPrice = attribute.getTagPrice();
            // A null tag price leaves the field empty; otherwise it is formatted with DecimalUtil.
            temp = temp.replace("#{吊牌价}", tagPrice != null ? DecimalUtil.format(tagPrice) : "");
        } else {
            temp = temp.replace("#{面料成分}", "");
            temp = temp.replace("#{产地}", "");
            temp = temp.replace("#{安全技术类别}", "");
            temp = temp.replace("#{执行标准}", "");
            temp = temp.replace("#{吊牌价}", "");
        }

        return temp;
    }

    @Override
    public void prepare() {
        if (ConfigLoader.labelPrintingTemplate == null) {
            return;
        }

        // Spec type 10000 uses the JSON template and switches printType to 1 only when that JSON
        // is non-empty. Other spec types use the plain text template and keep the current
        // printType.
        if (ConfigLoader.labelPrintingTemplate.getSpecType() == 10000) {
            template = ConfigLoader.labelPrintingTemplate.getTemplateJson();
            if (!StringUtil.isNullOrEmpty(template)) {
                printType = 1;
            }
        } else {
            template = ConfigLoader.labelPrintingTemplate.getTemplate();
        }
        template = TextUtil.normalizeTemplate(template);

        // Padding comes from the template's label size, with index 0 for the left side and index 1
        // for the right.
        int[] leftAndRightPadding = LabelSizeUtil.getLeftAndRightPadding(ConfigLoader.labelPrintingTemplate);
        leftPadding = leftAndRightPadding[0];
        rightPadding = leftAndRightPadding[1];
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        if (template != null) {
            // Returns a fresh ArrayList holding the built lines.
            return new ArrayList<>(buildPrintLines());
        }

        return null;
    }

    /**
     * Attribute keys passed to ProductTagMappingDao.getTagName to look up each clothing tag for a
     * product.
     */
    public enum ProductAttributeKey {
        //年份
        year(10008),
        //性别
        sex(10009),
        //季节
        season(10005),
        //款式
        style(10004),
        //系列
        series(10010),
        //材质
        texture(10003);

        private int value;

        ProductAttributeKey(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
