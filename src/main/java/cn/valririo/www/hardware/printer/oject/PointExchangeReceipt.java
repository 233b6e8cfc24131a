/*
 * Builds the receipt for exchanging customer points for a coupon. toPrintStrings sets the device
 * and a new TextLayout. It then adds the shared frame header, a title with the cashier and time,
 * the points block, an optional coupon block, and the shared frame footer, whose flag follows
 * ClickGuard.isActive(). The coupon block is filled from the coupon's own template or a built-in
 * one, with two placeholders replaced by the first coupon code.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import app.config.AppConfig;
import cn.valririo.www.mo.PointExchangeCoupon;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import printer.PrinterDevice;
import printer.TextLayout;

import java.util.ArrayList;

public class PointExchangeReceipt extends BasePrintJob {

    private SdkCustomer customer;

    private SyncCustomerPointExchangeRule pointRule;

    private PointExchangeCoupon exchangeCoupon;

    private SdkCashier cashier;

    public PointExchangeReceipt() {
    }

    public PointExchangeReceipt(SdkCustomer customer, SyncCustomerPointExchangeRule pointRule,
                                PointExchangeCoupon exchangeCoupon, SdkCashier cashier) {
        this.customer = customer;
        this.pointRule = pointRule;
        this.exchangeCoupon = exchangeCoupon;
        this.cashier = cashier;
    }

    private ArrayList<String> buildPointLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add(getResourceString(R.string.car_num_str) + customer.getNumber() + printer.lineEnd);
        lines.add(getResourceString(R.string.customer_str) + customer.getName() + printer.lineEnd);
        // Points used come from the exchange rule and the remainder from the customer record as it
        // stands; nothing is subtracted here.
        lines.add(getResourceString(R.string.use_point_str) + DecimalUtil.formatDecimal(pointRule.getPointToExchange()) + printer.lineEnd);
        lines.add(getResourceString(R.string.remainder_point_str) + DecimalUtil.formatDecimal(customer.getPoint()) + printer.lineEnd);
        lines.add(printUtil.dashLine());

        // Without an exchange coupon the receipt ends after the points block.
        if (exchangeCoupon != null) {
            String couponTemplate = exchangeCoupon.getCoupon().getCouponTemplate();
            // The built-in template is used only when the coupon has none; it holds the same two
            // placeholders that are replaced below.
            if (couponTemplate == null) {
                couponTemplate = "--------------------------------\r\n" +
                        "请妥善保管、及时使用，遗失不补\r\n" +
                        "#{优惠券条码}\r\n" +
                        "优惠券码：#{优惠券码}\r\n" +
                        "如有任何问题请联系门店服务台\r\n" +
                        "优惠券使用规则：\r\n" +
                        "该券只能在有效期内购买商品时使用\r\n" +
                        "该券不可分次使用";
            }

            lines.add(printUtil.dashLine());
            // A dash line and a boxed coupon heading come before the template text, and in the
            // built-in case that text starts with its own dash row.
            lines.addAll(printUtil.centerBoxed(getResourceString(R.string.coupon)));

            // Only the first code is printed, so getCodes() must hold at least one entry.
            String couponCodeText = exchangeCoupon.getCodes()[0].getCode();
            // Carriage returns are dropped so that splitting on \n gives lines without a stray \r;
            // each line is then ended with printer.lineEnd.
            couponTemplate = couponTemplate.replace("\r", "");
            couponTemplate = couponTemplate + printer.lineEnd + "GSKDL";
            // The barcode placeholder becomes the code between fixed delimiters, e.g. code 123
            // gives ####ABCD123DCBA####, while the text placeholder becomes the bare code.
            couponTemplate = couponTemplate.replace("#{优惠券条码}", "####ABCD" + couponCodeText + "DCBA####");
            couponTemplate = couponTemplate.replace("#{优惠券码}", couponCodeText);
            String[] split = couponTemplate.split("\n");
            for (String line : split) {
                lines.add(line + printer.lineEnd);
            }
            // Drops the last piece added by the loop. When printer.lineEnd contains a newline,
            // that piece is the GSKDL marker appended above, so the marker is not printed.
            lines.remove(lines.size() - 1);
        }

        return lines;
    }

    /**
     * 组装打印票据的头信息
     *
     * @return 头信息
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.addAll(printUtil.centerWithDashes(getResourceString(R.string.point_exchange_coupon)));
        //表头
        String cashierName = cashier.getName() + "-" + cashier.getJobNumber();
        lines.add(getResourceString(R.string.cashier_str) + cashierName + printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + DateUtil.getNowDateTime() + printer.lineEnd);
        lines.add(printUtil.dashLine());

        return lines;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(AppConfig.receiptFrame.headerLines(printUtil));
        lines.addAll(buildHeaderLines());
        lines.addAll(buildPointLines());

        if (ClickGuard.isActive()) {
            lines.addAll(AppConfig.receiptFrame.footerLines(printUtil, false));
        } else {
            lines.addAll(AppConfig.receiptFrame.footerLines(printUtil, true));
        }

        return lines;
    }
}
