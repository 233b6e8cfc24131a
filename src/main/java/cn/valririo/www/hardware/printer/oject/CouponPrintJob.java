/*
 * Renders a coupon as print lines: a dash line, a boxed centered heading, then the promotion's
 * print template with its placeholders filled from the coupon code. A null template falls back to
 * the built-in Chinese text, an empty one is used as is, and with no coupon set the list comes
 * back empty.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.garravan.valririo.checkout.vo.Coupon;
import printer.PrinterDevice;
import printer.TextLayout;

import java.util.ArrayList;
import java.util.List;

public class CouponPrintJob extends BasePrintJob {

    private Coupon coupon;

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(this.printer);

        ArrayList<String> retList = new ArrayList<>();

        if (coupon != null) {
            String couponDesc = coupon.getPromotionCoupon().getPrintTemplate();

            if (couponDesc == null) {
                couponDesc = "--------------------------------\r\n"
                        + "请妥善保管、及时使用，遗失不补\r\n"
                        + "#{优惠券条码}\r\n"
                        + "优惠券码：#{优惠券码}\r\n"
                        + "如有任何问题请联系门店服务台\r\n"
                        + "优惠券使用规则：\r\n"
                        + "该券只能在有效期内购买商品时使用\r\n"
                        + "该券不可分次使用";
            }

            retList.add(printUtil.dashLine());

            retList.addAll(printUtil.centerBoxed(getResourceString(R.string.coupon)));

            String couponCode = coupon.getCode();
            // Carriage returns are dropped so splitting on newline alone gives clean lines; the
            // appended token keeps split from discarding trailing empty lines and, when lineEnd
            // ends in a newline, becomes the last piece that the final remove drops.
            String couponText = couponDesc.replace("\r", "")
                    + printer.lineEnd + "GSKDL";

            couponText = couponText.replace("#{优惠券条码}", "####ABCD" + couponCode + "DCBA####");

            couponText = couponText.replace("#{优惠券码}", couponCode);
            String[] couponLines = couponText.split("\n");
            for (String s : couponLines) {
                s += printer.lineEnd;
                retList.add(s);
            }
            retList.remove(retList.size() - 1);
        }

        return retList;
    }
}
