/*
 * Builds the text lines for an Appointment receipt. toPrintStrings first binds the printer and a
 * TextLayout, then adds the title, store, cashier, guider, time and pickup lines. It renders every
 * product through appendProductLine into one table block, then closes with prepay, remaining
 * amount, payment name, customer details, remarks and, under conditions, invoice lines from
 * InvoicePrintHelper. Several lines appear only when ConfigLoader.businessType is 6, and store
 * name, guider and payment name are looked up in lists held by RamStatic. appendProductLine sets
 * the column template and productHeader as a side effect, so the table header is only known once a
 * product has been laid out.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkUser;
import checkout.ShoppingCart;
import app.config.ConfigLoader;
import app.config.RamStatic;
import printer.TextLayout;
import printer.PrinterDevice;
import app.promotion.TagUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AppointmentPrintJob extends BasePrintJob {
    private Appointment appointment;
    private TicketExt ticketExt;
    private List<Product> products;
    private String cashierName;
    /**
     * 是否退订
     */
    private int refund;
    /**
     * Column template with #{商品名称}, #{单价} and #{数量} placeholders, chosen again from maxLineLen on
     * every appendProductLine call.
     */
    private String header;
    /**
     * Stays empty until appendProductLine runs, so a receipt with no products prints the two
     * divider lines with no column header between them.
     */
    private String productHeader = "";
    /**
     * Display widths set together with header; price and quantity are 6 in both layouts and only
     * the name width changes.
     */
    private int qtyWidth;
    private int priceWidth;
    private int nameWidth;

    public AppointmentPrintJob(Appointment appointment, TicketExt ticketExt, List<Product> products, String cashierName, int refund) {
        this.appointment = appointment;
        this.ticketExt = ticketExt;
        this.products = products;
        this.cashierName = cashierName;
        this.refund = refund;
    }

    /**
     * Lays out one product: price and quantity are padded into the template first, then the name
     * is fitted to nameWidth. A name wider than nameWidth is split by printUtil.splitLines; only
     * its first piece shares the row with price and quantity, and each later piece gets its own
     * line. Attribute text is then wrapped at maxLineLen, one line per piece. Every line is
     * wrapped in lineStyleOn/lineStyleOff and ended with newLine.
     */
    private void appendProductLine(StringBuilder stringBuilder, String price, String qty, String name, String attribute) {
        // The wide layout applies above 32 columns. With maxLineLen 48 the name column is 17 wide,
        // and with 32 or less it is 12.
        if (maxLineLen > 32) {
            header = "#{商品名称}           #{单价}    #{数量}";
            // 商品名称                      单价      数量
            productHeader = getResourceString(R.string.pin_print_product_name) + "                      "
                    + getResourceString(R.string.price) + "      "
                    + getResourceString(R.string.qty)
                    + "\n";
            // The widths set the price and quantity right-aligned under their header words.
            nameWidth = 17;
            priceWidth = 6;
            qtyWidth = 6;
        } else {
            header = "#{商品名称}    #{单价}  #{数量}";
            // 商品名称           单价    数量
            productHeader = getResourceString(R.string.pin_print_product_name) + "          "
                    + getResourceString(R.string.price) + "    "
                    + getResourceString(R.string.qty)
                    + "\n";
            nameWidth = 12;
            priceWidth = 6;
            qtyWidth = 6;
        }

        String nameWhite = " ";
        // Price and quantity are substituted before the name, so the name placeholder is the last
        // one left; pad measures by the printer's display widths.
        String productLine = header.replace("#{单价}", StringUtil.pad(' ', priceWidth, price, printer));
        productLine = productLine.replace("#{数量}", StringUtil.pad(' ', qtyWidth, qty, printer));

        int nameLen = StringUtil.displayWidth(name, printer);
        if (nameLen > nameWidth) {
            List<String> lines = printUtil.splitLines(name, nameWidth);
            for (int i = 0; i < lines.size(); i++) {
                if (i == 0) {
                    String line = lines.get(0);
                    // A first piece narrower than the column gets one trailing space before
                    // fitWidth brings it to exactly nameWidth.
                    if (StringUtil.displayWidth(line, printer) < nameWidth) {
                        line += nameWhite;
                    }
                    productLine = productLine.replace("#{商品名称}", StringUtil.fitWidth(nameWidth, line, printer));
                    stringBuilder.append(printer.lineStyleOn);
                    stringBuilder.append(productLine);
                    stringBuilder.append(printer.lineStyleOff);
                    stringBuilder.append(printer.newLine);
                } else {
                    String namePart = lines.get(i);
                    // Continuation pieces are not under the name column; they are fitted to two
                    // less than the full line width.
                    namePart = StringUtil.fitWidth(maxLineLen - 2, namePart, printer);
                    stringBuilder.append(printer.lineStyleOn + namePart + printer.lineStyleOff);
                    stringBuilder.append(printer.newLine);
                }
            }
        } else {
            productLine = productLine.replace("#{商品名称}", StringUtil.fitWidth(nameWidth, name, printer));
            stringBuilder.append(printer.lineStyleOn);
            stringBuilder.append(productLine);
            stringBuilder.append(printer.lineStyleOff);
            stringBuilder.append(printer.newLine);
        }

        //商品属性
        if (!TextUtils.isEmpty(attribute)) {
            List<String> lines = printUtil.splitLines(attribute, maxLineLen);
            for (String line : lines) {
                stringBuilder.append(printer.lineStyleOn);
                stringBuilder.append(line);
                stringBuilder.append(printer.lineStyleOff);
                stringBuilder.append(printer.newLine);
            }
        }
    }

    /**
     * Resolves a label for the first payment only, by finding the RamStatic pay method whose code
     * equals that payment's pay method. Known apiName values, compared case-insensitively, map to
     * fixed resource strings, and several share one label (AliPay, FastAliPay and alipayInStore
     * all give the alipay string). Any other matching method uses its display name. Returns ""
     * when there are no payments or no code matches.
     */
    private String payTypeName(Appointment appointment) {
        String payName = "";
        if (appointment.getPayments() == null || appointment.getPayments().isEmpty()) {
            return payName;
        }
        for (SdkCustomerPayMethod customerPayMethod : RamStatic.customerPayMethods) {
            if (customerPayMethod.getCode() == ((AppointmentPayment) appointment.getPayments().get(0)).getPayMethod()) {
                String apiName = customerPayMethod.getApiName();
                if (apiName.equalsIgnoreCase("Cash")) {
                    payName = getResourceString(R.string.pay_face);
                } else if (apiName.equalsIgnoreCase("CustomerBalance")) {
                    payName = getResourceString(R.string.balance_pay);
                } else if (apiName.equalsIgnoreCase("AliPay") || apiName.equalsIgnoreCase("FastAliPay") || apiName.equalsIgnoreCase("alipayInStore")) {
                    payName = getResourceString(R.string.alipay);
                } else if (apiName.equalsIgnoreCase("Wxpay") || apiName.equalsIgnoreCase("wxpayInStore")) {
                    payName = getResourceString(R.string.wxpay);
                } else if (apiName.equalsIgnoreCase("jdpayInStore") || apiName.equalsIgnoreCase("posScanJdPay")) {
                    payName = getResourceString(R.string.jdpay);
                } else {
                    payName = customerPayMethod.getDisplayName();
                }
                // Stops at the first match, so a later method with the same code is ignored.
                break;
            }
        }
        return payName;
    }

    @Override
    public synchronized List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(this.printer);

        List<String> startLines = new ArrayList<>();
        // In business type 6 the title uses the bake menu label, with a "（退）" suffix when refund
        // is 1; other types always use the plain appointment title.
        if (6 == ConfigLoader.businessType) {
            if (refund == 1) {
                startLines.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + "（退）" + printer.newLine));
            } else {
                startLines.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment_bake) + printer.newLine));
            }
        } else {
            startLines.addAll(printUtil.titleLines(getResourceString(R.string.menu_appointment) + printer.newLine));
        }

        String storeName = appointment.getStoreName();
        // Falls back to the logged-in user's company when the appointment has no store name; with
        // no user the value stays as the appointment returned it.
        if (TextUtils.isEmpty(storeName)) {
            SdkUser user = RamStatic.user;
            if (user != null) {
                storeName = user.getCompany();
            }
        }
        //门店名称
        startLines.add(getResourceString(R.string.store_name_str, storeName) + printer.newLine);

        //门店手工单号
        if (6 == ConfigLoader.businessType) {
            // A missing appointment number prints the null_str resource instead of a blank.
            String no = TextUtils.isEmpty(appointment.getAppointmentNo()) ? getResourceString(R.string.null_str) : appointment.getAppointmentNo();
            startLines.add(getResourceString(R.string.store_hand_order_no, no) + printer.newLine);
        }
        //收银员名称
        startLines.add(getResourceString(R.string.cashier_str) + cashierName + printer.newLine);
        //导购员名称
        String guiderName = "";
        // Uid 0 means no guider. The guider line is still printed with an empty name, as it is
        // when no guider in RamStatic has the uid.
        if (appointment.getBeReservedorUid() != 0L) {
            for (SdkGuider sdkGuider : RamStatic.guiders) {
                if (sdkGuider.getUid() == appointment.getBeReservedorUid()) {
                    guiderName = sdkGuider.getName();
                    break;
                }
            }
        }
        startLines.add(getResourceString(R.string.guider) + "：" + guiderName + printer.newLine);

        if (6 == ConfigLoader.businessType) {
            String appointmentPickupType = getResourceString(R.string.appointment_pickup_self);
            // Only pickup type 2 selects the send label; every other value, 1 included, prints the
            // self-pickup label.
            if (appointment.getPickupType() == 2) {
                //Delivery送货上门 1.自提  2.送货上门
                appointmentPickupType = getResourceString(R.string.appointment_pickup_send);
            }
            startLines.add(getResourceString(R.string.appointment_pickup_type)
                    + appointmentPickupType + printer.newLine);
        }

        //下单时间
        if (6 == ConfigLoader.businessType) {
            startLines.add(getResourceString(R.string.buy_time) + appointment.getCreatedDatetime() + printer.newLine);
        } else {
            startLines.add(getResourceString(R.string.created_datetime) + appointment.getCreatedDatetime() + printer.newLine);
        }

        //预约时间
        String appointmentTime = formatTimeRange(appointment.getBeginDateTime(), appointment.getEndDateTime());
        // The same time text is labelled as appointment time in appointment mode and as pickup
        // time otherwise.
        if (DeviceUtil.isAppointmentMode()) {
            startLines.add(getResourceString(R.string.appointment_time) + appointmentTime + printer.newLine);
        } else {
            startLines.add(getResourceString(R.string.appointment_pickup_time) + appointmentTime + printer.newLine);
        }

        if (6 == ConfigLoader.businessType) {
            // Pickup type 1 prints the pickup store, and any other value prints the customer
            // address; a missing value prints an empty field.
            if (appointment.getPickupType() == 1) {
                String appointmentPickupStore = "";
                if (!TextUtils.isEmpty(appointment.getPickupStoreName())) {
                    appointmentPickupStore = appointment.getPickupStoreName();
                }
                startLines.add(getResourceString(R.string.appointment_pickup_store) + appointmentPickupStore + printer.newLine);
            } else {
                String appointmentDeliveryAddress = "";
                if (!TextUtils.isEmpty(appointment.getCustomerAddress())) {
                    appointmentDeliveryAddress = appointment.getCustomerAddress();
                }
                startLines.add(getResourceString(R.string.appointment_delivery_address) + appointmentDeliveryAddress + printer.newLine);
            }
        }

        // All product rows collect in one builder so the table becomes a single list entry.
        StringBuilder stringBuilder = new StringBuilder(320);
        for (Product product : products) {
            String price = DecimalUtil.format(product.getSdkProduct().getSellPrice());
            String qty = DecimalUtil.format(product.getQty());
            String attribute = ShoppingCart.buildSummary(product.getSdkProduct());
            // The attribute text is the cart summary, then the remark, then the sorted tags,
            // joined by commas: summary "", remark "R" and tag text "T1" give "R,T1".
            StringBuffer tagSb = RamStatic.buildTagsText(TagUtil.sortTags(product.getTags()));
            String remark = product.getRemarks();
            if (remark != null && !remark.equals("")) {
                if (attribute.equals(""))
                    attribute = remark;
                else
                    attribute += "," + remark;
            }
            if (tagSb.length() > 0) {
                if (attribute.length() > 0)
                    attribute += "," + tagSb;
                else
                    attribute = tagSb.toString();
            }
            appendProductLine(stringBuilder, price, qty, product.getSdkProduct().getName(), attribute);
        }

        List<String> items = new ArrayList<>();
        // The whole table (divider, productHeader, rows, divider) is one string. productHeader is
        // read here, after the loop has set it.
        items.add(printUtil.dividerLine() + productHeader + stringBuilder.toString() + printUtil.dividerLine());
        startLines.addAll(items);

        //所有预付款
        startLines.add(getResourceString(R.string.prepay_amount) + "："
                + DecimalUtil.format(appointment.getPrepayAount()) + printer.newLine);

        //剩余支付金额
        BigDecimal restAmount = appointment.getRestAmount();
        //订单完成，剩余金额0
        if(appointment.getStatus() == 1){
            restAmount = BigDecimal.ZERO;
        }
        startLines.add(getResourceString(R.string.appointment_rest_amount)
                + DecimalUtil.format(restAmount) + printer.newLine);

        // The same payment name is passed on to the invoice block below.
        String payTypeName = payTypeName(appointment);
        startLines.add(getResourceString(R.string.pay_type_str) + payTypeName + printer.newLine);

        startLines.add(getResourceString(R.string.appointment_customer_name) + appointment.getCustomerName() + printer.newLine);

        startLines.add(getResourceString(R.string.appointment_customer_phone) + appointment.getCustomerTel() + printer.newLine);

        if (!StringUtil.isNullOrEmpty(appointment.getRemarks())) {
            startLines.add(getResourceString(R.string.mark_str) + appointment.getRemarks() + printer.newLine);
        }

        // Invoice lines are added only when ticketExt exists, its upload flag is 1 and its vehicle
        // code is empty. The invoice total is the prepay amount, not the sum of the items.
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1 && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
            BigDecimal invoiceAmount = appointment.getPrepayAount();

            List<SdkTicketItem> sdkTicketItemList = new ArrayList<>();
            for (Product product : products) {
                SdkTicketItem sdkTicketItem = new SdkTicketItem();
                sdkTicketItem.setName(product.getSdkProduct().getName());
                sdkTicketItem.setQuantity(product.getQty());
                // With no product amount, uses quantity times sell price, a null price counting as
                // zero: quantity 2 at 3.5 gives 7.0.
                BigDecimal amount = product.getAmount() == null ? product.getQty().multiply(DecimalUtil.nullToZero(product.getSdkProduct().getSellPrice())) : product.getAmount();
                sdkTicketItem.setTotalAmount(amount);
                sdkTicketItemList.add(sdkTicketItem);
            }
            startLines.addAll(InvoicePrintHelper.buildInvoiceLines(this, ticketExt, invoiceAmount, sdkTicketItemList, payTypeName, 0));
        }

        return startLines;
    }

    /**
     * Both values need at least 16 characters or substring throws. The result is the first 16
     * characters of the begin value, "-", then characters 11 to 15 of the end value.
     */
    private String formatTimeRange(String beginDateTime, String endDateTime) {
        String beginTime = beginDateTime.substring(0, 16);
        String endTime = endDateTime.substring(11, 16);
        return beginTime + "-" + endTime;
    }
}
