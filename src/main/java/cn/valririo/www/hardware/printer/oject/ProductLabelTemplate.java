/*
 * Fills placeholders in the configured label template for one product, either a local Product or a
 * web-order Item, and reports the print settings a label job needs. Each print method starts from
 * ConfigLoader.tagTemplate, first expands the #{口味编码} placeholder pair through
 * buildAttributeCodes, then passes the text through the ReceiptTemplateFiller steps for product,
 * catalogue product and ticket fields, each step taking the previous step's output. Subclasses can
 * further clean the text with fillFooterMessage and stripPlaceholders, and size lines with
 * updateMaxLineLen, which writes the inherited maxLineLen field.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.web_order.Item;

import app.db.tables.CaseProductService;
import app.config.ConfigLoader;
import app.config.RamStatic;
import app.logging.DebugLog;
import app.promotion.TagUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 标签模板基类，负责填充标签模板中的占位符。
 */
public abstract class ProductLabelTemplate extends PrintJobConfig {

    /**
     * Padding, wrap and copy values are copied from the ConfigLoader defaults when the instance is
     * created, so later changes to those defaults do not reach an existing object.
     */
    protected int leftPadding = ConfigLoader.defaultLeftPadding;

    protected int rightPadding = ConfigLoader.defaultRightPadding;

    protected int topPadding = ConfigLoader.defaultTopPadding;

    protected int copies = 1;

    protected boolean wrapText = ConfigLoader.defaultWrapText;

    /** The labels belong to an order and are traced with it. */
    protected boolean haveToTrace;

    public void setHaveToTrace(boolean haveToTrace) {
        this.haveToTrace = haveToTrace;
    }

    /**
     * 将口味属性编码按选中数量展开后填入模板。
     * <p>
     * 模板中以 {@code #{口味编码}<分隔符>#{口味编码}} 的形式给出分隔符；
     * 属性先按属性包排序值、再按属性排序值排序，每个有效编码按 {@code SelectedQty} 次重复，
     * 用该分隔符拼接后替换整个占位片段。
     *
     * @param productAttributes 商品的口味属性列表
     * @param tagTemplate       标签模板字符串
     * @return 填充口味编码后的模板字符串；模板中没有口味编码占位符时原样返回
     */
    private static String buildAttributeCodes(List<? extends SdkProductAttribute> productAttributes, String tagTemplate) {
        // The placeholder is seven characters long, which is why startIndex is advanced by 7 below
        // to land on the single divider character that follows it; for #{口味编码},#{口味编码} the divider
        // is a comma.
        String chineseScc = "#{口味编码}";
        int startIndex = tagTemplate.indexOf(chineseScc);

        if (startIndex > -1) {
            startIndex += 7;
            String depictDivider = tagTemplate.substring(startIndex, startIndex + 1);

            StringBuilder chineseSccBuilder = new StringBuilder(64);
            if (CollectionUtil.isNotEmpty(productAttributes)) {
                // Sorting reorders the caller's list in place. Attributes of the same package
                // compare by their own sort value; across packages each package's sort value is
                // looked up in RamStatic.productAttributePackages, with 9999999 for a package not
                // found, and the two are compared as strings.
                Collections.sort(productAttributes, new Comparator<SdkProductAttribute>() {
                    @Override
                    public int compare(SdkProductAttribute o1, SdkProductAttribute o2) {
                        long packageUid1 = o1.getPackageUid();
                        long packageUid2 = o2.getPackageUid();
                        if (packageUid1 == packageUid2) {
                            return o1.getSortValue() - o2.getSortValue();
                        } else {
                            String sortValue1 = "9999999";
                            String sortValue2 = "9999999";
                            for (SyncProductAttributePackage p : RamStatic.productAttributePackages) {
                                if (p.getUid() == packageUid1) {
                                    sortValue1 = p.getSortValue();
                                }

                                if (p.getUid() == packageUid2) {
                                    sortValue2 = p.getSortValue();
                                }
                            }

                            return sortValue1.compareTo(sortValue2);
                        }
                    }
                });

                for (SdkProductAttribute attr : productAttributes) {
                    // Codes are read only after reloadAttributeIfNoCode, and an attribute still
                    // without a code is skipped entirely rather than leaving an empty slot between
                    // dividers.
                    attr.reloadAttributeIfNoCode();
                    String attributeCode = attr.getAttributeCode();

                    if (StringUtil.isNotEmpty(attributeCode)) {
                        // Each code is repeated SelectedQty times with a divider after each copy:
                        // code A with quantity 2 and code B with quantity 1, with a comma divider,
                        // give A,A,B once the trailing comma is removed below.
                        int len = attr.getSelectedQty();
                        for (int i = 0; i < len; i++) {
                            chineseSccBuilder.append(attributeCode);
                            chineseSccBuilder.append(depictDivider);
                        }
                    }
                }
            }

            if (chineseSccBuilder.length() > 0) {
                chineseSccBuilder.deleteCharAt(chineseSccBuilder.length() - 1);
            }

            // The replaced fragment is placeholder, divider and placeholder again, so the whole
            // pair collapses into the joined codes, or into nothing when no attribute had a code.
            chineseScc = chineseScc + depictDivider + chineseScc;
            tagTemplate = tagTemplate.replace(chineseScc, chineseSccBuilder);
        } else {
            // With no placeholder, the template is returned as it is for the callers to fill.
            return tagTemplate;
        }
        return tagTemplate;
    }

    public String printProductTag(Product product, Ticket ticket) {
        String tagTemplate = ConfigLoader.tagTemplate;

        if (tagTemplate != null) {
            // Holds the complete template with the attribute codes substituted, not just the
            // codes, and feeds the next filler.
            String chineseSccBuilder = buildAttributeCodes(product.getTags(), tagTemplate);

            tagTemplate = ReceiptTemplateFiller.fillProductInfo(this, product, chineseSccBuilder);
            tagTemplate = ReceiptTemplateFiller.fillSdkProductInfo(this, product.getSdkProduct(), tagTemplate);
            tagTemplate = ReceiptTemplateFiller.fillTicketInfo(this, ticket, "", tagTemplate);
            return tagTemplate;
        } else {
            return "";
        }
    }

    public String printWebOrderItemTag(Item item, Ticket ticket) {
        String tagTemplate = ConfigLoader.tagTemplate;

        if (tagTemplate != null) {
            // The catalogue product is looked up by the item's barcode; with no match the label is
            // dropped and an empty string returned before any placeholder is filled.
            SdkProduct sdkProduct = CaseProductService.getInstance().querySingle("barcode=?", new String[]{item.getProductBarcode()});
            if (sdkProduct == null) {
                return "";
            }
            // Web-order attributes are parsed from the item's attribute data by TagUtil before the
            // codes are expanded; the item, catalogue product and ticket fillers then run in turn.
            tagTemplate = ReceiptTemplateFiller.fillWebOrderItem(this, item, buildAttributeCodes(TagUtil.parseAttributes(item.getAttributes()), tagTemplate));
            tagTemplate = ReceiptTemplateFiller.fillSdkProductInfo(this, sdkProduct, tagTemplate);
            tagTemplate = ReceiptTemplateFiller.fillTicketInfo(this, ticket, "", tagTemplate);
            return tagTemplate;
        } else {
            return "";
        }
    }

    /**
     * 填充页脚留言。
     * <p>
     * 若模板包含 {@code #{尾注}} 占位符，优先使用 {@link SyncUserOption#getLabelMessage()}，
     * 缺省时退回到 {@code R.string.table_receipt_msg}。
     *
     * @param template 已展开文本的模板字符串
     * @return 替换页脚留言后的模板字符串
     */
    protected String fillFooterMessage(String template) {
        if (template.contains("#{尾注}")) {
            // Starts from the resource message and switches to the user option's label message
            // only when the option exists and the message is neither null nor empty; every
            // occurrence of the placeholder gets the same text.
            String receiptHeader = getResourceString(R.string.table_receipt_msg);
            SyncUserOption option = RamStatic.userOption;
            if (option != null) {
                String lableStr = option.getLabelMessage();
                DebugLog.printChunked("XXXXX lableStr = " + lableStr);
                if (lableStr != null && !lableStr.equals("")) {
                    receiptHeader = lableStr;
                }
            }
            template = template.replace("#{尾注}", receiptHeader);
        }
        return template;
    }

    /**
     * 去除模板中常用的 [%%] / [[]] 占位符及其紧跟的换行。
     *
     * @param template 已展开文本的模板字符串
     * @return 清理占位符后的模板字符串
     */
    protected String stripPlaceholders(String template) {
        // The forms followed by a newline are removed first, so a line holding only a marker
        // disappears instead of leaving a blank line; the bare forms then catch markers elsewhere
        // in a line.
        return template.replace("[%%]\n", "")
                .replace("[%%]", "")
                .replace("[[]]\n", "")
                .replace("[[]]", "");
    }

    /**
     * 根据当前纸张规格更新最大行长度。
     */
    protected void updateMaxLineLen() {
        int baseMaxLineLen = 40;
        switch (ConfigLoader.paperSpec.getSpecType()) {
            case 0:
                break;
            case 1:
                baseMaxLineLen = 30;
                break;
            case 2:
                baseMaxLineLen = 80;
                break;
        }
        // Scales the base width to 24 columns per 40: spec type 0 and any unlisted type keep 40
        // and give 24, type 1 gives 18 and type 2 gives 48; adding 0.5 before the int cast rounds
        // to the nearest whole number.
        maxLineLen = (int) (baseMaxLineLen / 40.0f * 24.0f + 0.5);
        DebugLog.error("chl", " ============= maxLineLen ==== " + maxLineLen);
    }

    @Override
    public int getLeftMargin() {
        return topPadding;
    }

    @Override
    public int getLineSpacing() {
        return rightPadding;
    }

    @Override
    public int getCopies() {
        return copies;
    }

    @Override
    public int getPaperFeed() {
        return leftPadding;
    }

    @Override
    public boolean isLogoShown() {
        return wrapText;
    }
}
