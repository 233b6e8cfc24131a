/*
 * Builds the receipt lines for buying or refunding a pass item. toPrintStrings stores the printer
 * and a new TextLayout in inherited fields, then joins four blocks in order: the configured
 * template header, this class's title block, the pass block, and the template footer.
 * buildHeaderLines and buildPassLines read printer and printUtil, so they can run only after
 * toPrintStrings has set them. The refund flag changes the title, where quantity and price come
 * from, the minus signs, and the payment labels. The print count comes from
 * ConfigLoader.receiptPrintTimes.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.checkout.model.CartItem;
import app.config.AppConfig;
import app.config.ConfigLoader;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import printer.PrinterDevice;
import printer.TextLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购买/退款通票小票信息的封装
 */
public class BuyPassPrinter extends BasePrintJob {

    //收银员
    private SdkCashier cashier;

    //支付方式
    private String payType;

    //退款标示
    private boolean refund;

    //通票
    private CartItem passItem;

    //关联客户
    private SdkCustomer customer;

    //计价导购员
    private List<SdkGuider> guiders;

    /**
     * 构造通票信息
     */
    private ArrayList<String> buildPassLines() {
        // Column widths for name, quantity and price depend on maxLineLen: 32 gives 15/6/8, 42
        // gives 22/6/13 and 48 gives 25/6/16. Any other width uses the 32 sizes but adds no column
        // header line.
        final int passNameSize;
        final int numberSize;
        final int priceSize;
        final ArrayList<String> lines = new ArrayList<>();
        //通票构造
        if (maxLineLen == 32) {
            //通票头
            lines.add(getResourceString(R.string.print_buy_pass_product_info_32) + printer.lineEnd);
            passNameSize = 15;
            numberSize = 6;
            priceSize = 8;
        } else if (maxLineLen == 42) {
            //通票头
            lines.add(getResourceString(R.string.print_buy_pass_product_info_42) + printer.lineEnd);
            passNameSize = 22;
            numberSize = 6;
            priceSize = 13;
        } else if (maxLineLen == 48) {
            //通票头
            lines.add(getResourceString(R.string.print_buy_pass_product_info_48) + printer.lineEnd);
            passNameSize = 25;
            numberSize = 6;
            priceSize = 16;
        } else {
            passNameSize = 15;
            numberSize = 6;
            priceSize = 8;
        }

        // Print width, not character count, decides which of the three row layouts below is used.
        int passNameLength = StringUtil.getPrintWidth(passItem.getItemName(), printer);
        int quantity = passItem.getEffectiveQuantity();
        BigDecimal amount = passItem.getEffectivePrice();
        // A refund prints the raw quantity and unit price instead of the effective values used for
        // a purchase.
        if (refund) {
            quantity = passItem.getQuantity();
            amount = passItem.getUnitPrice();
        }
        // The prefix is empty, so a purchase prints the bare count and a refund prints it after a
        // "-".
        String quantityPrefix = "";
        int quantityLength = ("" + quantity).length();


        StringBuffer productInfo = new StringBuffer();
        // First layout: the name fits its own column, so the row is name padded to passNameSize, a
        // space, the quantity column, then the price column.
        if (passNameLength <= passNameSize) {
            productInfo.append(StringUtil.padRight(passNameSize, passItem.getItemName(), printer));
            productInfo.append(' ');
            Integer statusCode = passItem.getStatusCode();
            // A null or 1 status prints the count. Any other status prints the unlimited-times
            // text, padded to the quantity column width.
            if (statusCode == null || statusCode == 1) {
                productInfo.append(StringUtil
                        .padLeft(numberSize, (refund ? "-" : quantityPrefix) + quantity, printer));
            } else {
                //不限次
                productInfo.append(StringUtil.padLeft(numberSize, getResourceString(R.string.not_limit_times), printer));
            }
            // The price column gives back what the text overran the quantity column by.
            productInfo.append(StringUtil.padLeft(passNameSize + 1 + numberSize + priceSize
                    - StringUtil.getPrintWidth(productInfo.toString(), printer),
                    DecimalUtil.format(refund ? amount.negate() : amount), printer));

        } else if (passNameLength <= passNameSize - quantityLength + numberSize) {
            // The name column is widened by the spare quantity width, and the quantity below is
            // padded only to its own digit count.
            productInfo.append(StringUtil.padRight(passNameSize - quantityLength + numberSize, passItem.getItemName(), printer));
            productInfo.append(' ');
            Integer statusCode = passItem.getStatusCode();
            if (statusCode == null || statusCode == 1) {
                productInfo.append(StringUtil
                        .padLeft(quantityLength, (refund ? "-" : quantityPrefix) + quantity, printer));
            } else {
                //不限次
                productInfo.append(StringUtil.padLeft(8, getResourceString(R.string.not_limit_times), printer));
            }
            // The price pads out to the same total row width (passNameSize+1+numberSize+priceSize)
            // as the first layout.
            productInfo.append(StringUtil.padLeft(passNameSize + 1 + numberSize + priceSize
                    - StringUtil.getPrintWidth(productInfo.toString(), printer),
                    DecimalUtil.format(refund ? amount.negate() : amount), printer));

        } else {
            // Third layout: the name is too wide even for the widened column, so it goes on its
            // own line and the row below holds only quantity and price.
            lines.add(passItem.getItemName() + printer.lineEnd);

            Integer statusCode = passItem.getStatusCode();
            if (statusCode == null || statusCode == 1) {
                // With no name in this row, the quantity is right-aligned across the name and
                // quantity widths together. At width 32 that is 15+6=21, followed by the 8-wide
                // price.
                productInfo.append(StringUtil
                        .padLeft(passNameSize + numberSize, (refund ? "-" : quantityPrefix) + quantity, printer));
            } else {
                //不限次
                productInfo.append(StringUtil.padLeft(8, getResourceString(R.string.not_limit_times), printer));
            }
            productInfo.append(StringUtil
                    .padLeft(priceSize, DecimalUtil.format(refund ? amount.negate() : amount), printer));

        }

        // One row is added whichever layout was chosen; the third layout has already added the
        // name line above it.
        lines.add(productInfo.toString() + printer.lineEnd);

        //实线
        lines.add(printUtil.solidLine());

        //关联会员
        lines.addAll(printUtil.twoColumns(getResourceString(R.string.print_use_pass_product_customer_name)
                + customer.getName(),
                getResourceString(R.string.print_use_pass_product_customer_card)
                + customer.getNumber()));

        lines.add(getResourceString(R.string.print_use_pass_product_customer_tel)
                + customer.getTel() + printer.lineEnd);

        //实线
        lines.add(printUtil.solidLine());

        //支付方式
        if (refund) {
            // The refund amount line shows the unit price unsigned, while the row above shows it
            // negated.
            lines.add(getResourceString(R.string.refund_pay_method) + payType + printer.lineEnd);
            lines.add(getResourceString(R.string.refund_pay_amount) + DecimalUtil.format(passItem.getUnitPrice()) + printer.lineEnd);
        } else {
            lines.add(getResourceString(R.string.pay_type_str) + payType + printer.lineEnd);
        }

        //实线
        lines.add(printUtil.solidLine());

        return lines;

    }

    /**
     * 构造小票头
     */
    public ArrayList<String> buildHeaderLines() {

        // Title lines come from printUtil.headerLines, picked by the refund flag.
        final ArrayList<String> lines = new ArrayList<>();
        //购买/退款通票标题
        if (!refund) {
            lines.addAll(printUtil.headerLines(getResourceString(R.string.buy_pass_product)));
        } else {
            lines.addAll(printUtil.headerLines(getResourceString(R.string.refund_pass_product)));
        }

        //收银员信息
        String operatorInfo = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + operatorInfo + printer.lineEnd);

        //计价导购员
        StringBuilder guidersInfo = new StringBuilder(32);
        // With no guiders the field prints the null text on both sides of "/", in the same
        // name/number shape as a real entry.
        if (CollectionUtil.isEmpty(guiders)) {
            guidersInfo.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            // Each guider is written as name/jobNumber followed by ", ". The trailing separator is
            // then cut, so two guiders print as "A/01, B/02".
            for (SdkGuider guider : guiders) {
                guidersInfo.append(guider.getName())
                        .append("/")
                        .append(guider.getJobNumber());
                guidersInfo.append(", ");
            }
            guidersInfo.delete(guidersInfo.length() - 2, guidersInfo.length());

        }
        lines.add(getResourceString(R.string.guider) + ": " + guidersInfo + printer.lineEnd);

        //订单号
        lines.add(getResourceString(R.string.num_str) + DateUtil.getSerialNumber() + printer.lineEnd);

        //打印时间
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.lineEnd);

        //实线
        lines.add(printUtil.solidLine());

        return lines;
    }

    /**
     * Synchronized because the call overwrites the shared printer and printUtil fields that both
     * builders read.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);

        final ArrayList<String> targetStrings = new ArrayList<>();
        targetStrings.addAll(AppConfig.printTemplate.headerLines(printUtil));
        targetStrings.addAll(buildHeaderLines());
        targetStrings.addAll(buildPassLines());

        // The footer is the only block after the pass block, and this call passes true to
        // footerLines.
        targetStrings.addAll(AppConfig.printTemplate.footerLines(printUtil, true));

        return targetStrings;
    }

    /**
     * The copy count is the global receipt setting, not a per-job value.
     */
    @Override
    public int getPrintTimes() {
        return ConfigLoader.receiptPrintTimes;
    }
}
