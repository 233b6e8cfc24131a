/*
 * Builds the text lines of a receipt for one use of a pass-type product, in the order template
 * header, title block, pass usage and member details, template footer. toPrintStrings first binds
 * the target device and a fresh TextLayout into the printer and printUtil fields, and only then
 * calls the two build methods, which read those fields for line endings, dash lines and column
 * layout. All other data comes from the values captured by the constructor, so one instance prints
 * one fixed usage record.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.checkout.model.CartItem;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.SystemUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import app.config.AppConfig;
import app.logging.DebugLog;
import printer.PrinterDevice;
import printer.TextLayout;
import java.util.ArrayList;

/**
 * 次卡消耗小票打印器。
 * <p>
 * 依次打印：模板头 → 标题、收银员、单号、时间 → 次卡商品使用信息与客户信息 → 模板尾。
 */
public class PassProductPrinter extends BasePrintJob {

    /**
     * 收银员信息
     */
    private SdkCashier cashier;

    /**
     * 客户信息
     */
    private SdkCustomer customer;

    /**
     * 次卡商品条目
     */
    private CartItem passRule;

    /**
     * Number placed between the first and second pass-product resource strings, ahead of the item
     * name; it is printed as given, with no range check.
     */
    private int productIndex;

    /**
     * 剩余可用次数
     */
    private int remainingTimes;

    /**
     * 构造一次次卡使用小票打印器。
     *
     * @param cashier        当前收银员
     * @param customer       会员客户
     * @param product        次卡商品条目
     * @param productIndex   打印在商品名称前的数值
     * @param remainingTimes 剩余次数
     */
    public PassProductPrinter(SdkCashier cashier, SdkCustomer customer, CartItem product, int productIndex, int remainingTimes) {
        this.cashier = cashier;
        this.customer = customer;
        this.passRule = product;
        this.productIndex = productIndex;
        this.remainingTimes = remainingTimes;
    }

    /**
     * 构筑商品相关行。
     */
    private ArrayList<String> buildProductPassLines() {
        ArrayList<String> passLines = new ArrayList<>();
        // 使用次卡商品（商品名称）
        passLines.add(getResourceString(R.string.print_use_pass_product_1) + productIndex + getResourceString(R.string.print_use_pass_product_2) + passRule.getItemName() + getResourceString(R.string.print_use_pass_product_3) + printer.lineEnd);

        // A null status code counts as limited, so only a non-null value other than 1 prints the
        // unlimited text instead of the count; for example status 1 with remainingTimes 3 prints
        // the remaining-times label followed by 3.
        if (passRule.getStatusCode() == null || passRule.getStatusCode() == 1) {
            //限次商品
            passLines.add(getResourceString(R.string.print_use_pass_product_last) + remainingTimes + printer.lineEnd);
        } else {
            //不限次
            passLines.add(getResourceString(R.string.not_limit_times) + printer.lineEnd);
        }

        passLines.add(printUtil.dashLine());

        // 客户姓名和会员卡号
        passLines.addAll(printUtil.formatTwoColumns(getResourceString(R.string.print_use_pass_product_customer_name) + customer.getName(), getResourceString(R.string.print_use_pass_product_customer_card) + customer.getNumber()));
        // 会员电话
        passLines.add(getResourceString(R.string.print_use_pass_product_customer_tel) + customer.getTel() + printer.lineEnd);

        passLines.add(printUtil.dashLine());

        return passLines;
    }

    /**
     * 构筑小票头部行：标题、收银员、单号、时间。
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> headerLines = new ArrayList<>();

        // 使用次卡商品标题
        headerLines.addAll(printUtil.centerBoxed(getResourceString(R.string.use_pass_product)));

        // 收银员信息
        String cashierInfo = cashier.getName() + "-" + cashier.getJobNumber();
        headerLines.add(getResourceString(R.string.cashier_str) + cashierInfo + printer.lineEnd);

        // 单号
        headerLines.add(getResourceString(R.string.num_str) + DateUtil.getDateTimeNumber() + printer.lineEnd);
        // 时间
        headerLines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getDateTimeStr() + printer.lineEnd);

        headerLines.add(printUtil.dashLine());

        return headerLines;
    }

    /**
     * 次卡消耗小票主体打印，按"模板头 -> 头部 -> 商品行 -> 模板尾"拼接。
     *
     * @param device 目标打印设备
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice device) {
        // Must run before the build methods, which read printer.lineEnd and printUtil; the method
        // is synchronized, so concurrent calls cannot swap these instance fields in the middle of
        // a build.
        printer = device;
        printUtil = new TextLayout(printer);

        ArrayList<String> allLines = new ArrayList<>();

        // 模板头
        allLines.addAll(AppConfig.holder.getHeaderLines(printUtil));

        allLines.addAll(buildHeaderLines());
        allLines.addAll(buildProductPassLines());

        DebugLog.error("chl", "============== SystemUtil.isEnLocalVersion() = " + SystemUtil.isEnLocalVersion());

        // The footer flag passed is false for the English local version and true otherwise; what
        // the flag changes is decided inside getFooterLines.
        if (SystemUtil.isEnLocalVersion()) {
            allLines.addAll(AppConfig.holder.getFooterLines(printUtil, false));
        } else {
            allLines.addAll(AppConfig.holder.getFooterLines(printUtil, true));
        }

        return allLines;
    }
}
