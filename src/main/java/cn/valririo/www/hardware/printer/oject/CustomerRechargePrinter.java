/*
 * Builds the receipt for a card-to-card recharge, where sourceCustomer pays into customer.
 * toPrintStrings sets the printer fields, then joins the template header, the operator block
 * (title, cashier, recharge time, dashed line) and the recharge block. The recharge block shows
 * the target card, its balance, the amount, the source card number and, when configured, points
 * and a coupon count. No template footer is added here.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.AppConfig;
import app.config.ConfigLoader;
import cn.valririo.www.mo.CustomerUidGetCoupon;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import printer.PrinterDevice;
import printer.TextLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡转账充值小票打印的封装
 */
public class CustomerRechargePrinter extends BasePrintJob {

    //收银员
    private SdkCashier cashier;

    //充值客户
    private SdkCustomer sourceCustomer;

    //被充值客户
    private SdkCustomer customer;

    //充值金额
    private String rechargeMoney;

    //充值时间
    private String rechargeTime;

    //被转移的优惠券
    private List<CustomerUidGetCoupon> coupons;

    /**
     * 打印充值信息
     */
    private ArrayList<String> buildRechargeLines() {
        // Every line ends with printer.lineEnd, so this builder works only after toPrintStrings
        // has set printer.
        final ArrayList<String> lines = new ArrayList<>();

        //会员号
        lines.add(getResourceString(R.string.customer_numer_str) + customer.getNumber() + printer.lineEnd);

        //会员名
        lines.add(getResourceString(R.string.customer_name_str) + customer.getName() + printer.lineEnd);

        //虚线
        lines.add(printUtil.dashedLine());

        //余额
        lines.add(getResourceString(R.string.genernal_balance) + DecimalUtil.format(customer.getMoney()) + printer.lineEnd);

        //充值额
        lines.add(getResourceString(R.string.recharge_money_str) + rechargeMoney + printer.lineEnd);

        //充值出处
        lines.add(getResourceString(R.string.recharge_type_str) + getResourceString(R.string.pay_type_customer) + "（" + sourceCustomer.getNumber() + "）" + printer.lineEnd);

        // ConfigLoader.printTransferPoint gates the points lines and the coupon count together.
        if (ConfigLoader.printTransferPoint) {
            //转出会员积分
            lines.add(getResourceString(R.string.point_from_customer_str) + DecimalUtil.formatPoint(sourceCustomer.getPoint()) + printer.lineEnd);

            //转移后会员卡积分
            lines.add(getResourceString(R.string.after_recharged_point_str) + DecimalUtil.format(customer.getPoint()) + printer.lineEnd);

            //转移优惠券
            if (CollectionUtil.isNotEmpty(coupons)) {
                // The count is printed only when the list has items, e.g. three coupons print the
                // label, "3" and the unit text.
                lines.add(getResourceString(R.string.transfer_coupon) + coupons.size() + getResourceString(R.string.unit_zhang) + printer.lineEnd);
            }
        }

        //实线
        lines.add(printUtil.solidLine());
        return lines;
    }

    /**
     * 生成操作区字符串
     */
    public ArrayList<String> buildOperatorLines() {
        // The operator block is printed before the recharge block, so it carries the title line.
        final ArrayList<String> lines = new ArrayList<>();
        //C2C转账信息
        lines.add(getResourceString(R.string.customer_card2card_recharge) + printer.lineEnd);

        //操作员信息
        String operatorInfo = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + operatorInfo + printer.lineEnd);

        //充值时间
        lines.add(getResourceString(R.string.recharge_time_str) + rechargeTime + printer.lineEnd);

        //虚线
        lines.add(printUtil.dashedLine());
        return lines;
    }

    /**
     * Synchronized because it replaces the shared printer and printUtil fields before the builders
     * read them.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);

        final ArrayList<String> targetStrings = new ArrayList<>();
        targetStrings.addAll(AppConfig.printTemplate.headerLines(printUtil));
        targetStrings.addAll(buildOperatorLines());
        targetStrings.addAll(buildRechargeLines());

        return targetStrings;
    }
}
