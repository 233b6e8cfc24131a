/*
 * Builds the print lines for one promotion coupon: a boxed coupon name and heading, a dash line,
 * the filled coupon text one line per entry, and a closing dash line. The promotionCode, coupon
 * and expireDate fields must be set before toPrintStrings runs.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.vo.AlliancePromotionCode;
import cn.valririo.www.vo.AlliancePromotionCoupon;

import printer.PrinterDevice;
import printer.TextLayout;

import java.util.ArrayList;
import java.util.List;

public class CouponPrinter2 extends BasePrintJob {
    private AlliancePromotionCode promotionCode;
    private AlliancePromotionCoupon coupon;
    private String expireDate;

    @Override
    public synchronized List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(this.printer);


        final List<String> list = new ArrayList<String>();
        list.addAll(printUtil.centerBoxed(coupon.getName() + printer.newLine));
        list.addAll(printUtil.centerBoxed("优惠券" + printer.newLine));
        list.add(printUtil.dashLine());
        // String.replace throws NullPointerException if the company, expiry date or address is
        // null.
        String text = "商家名称：#{商家名称}\r\n有效日期：#{有效日期}\r\n商家地址：#{商家地址}\r\n#{优惠券条码}\r\n优惠券码：#{优惠券码}\r\n如有任何问题请联系门店服务台\r\n优惠券使用规则：\r\n该券只能在有效期内购买商品时使用\r\n该券不可分次使用".replace("#{商家名称}", coupon.getCompany()).replace("#{有效日期}", expireDate).replace("#{商家地址}", coupon.getAddress()).replace("\r", "");
        text = text + printer.newLine;
        text = text + "GSKDL";
        // Only the first entry of the coupon code list is used, for both the barcode line and the
        // code line; an empty list throws IndexOutOfBoundsException.
        text = text.replace("#{优惠券条码}", "####ABCD" + promotionCode.getPromotionCouponCodeList().get(0) + "DCBA####");
        text = text.replace("#{优惠券码}", promotionCode.getPromotionCouponCodeList().get(0));
        String[] lines = text.split("\n");
        for (String line : lines) {
            list.add(line + printer.newLine);
        }
        // Drops the last split segment, which always ends with the appended GSKDL text.
        list.remove(list.size() - 1);
        list.add(printUtil.dashLine());
        return list;
    }
}
