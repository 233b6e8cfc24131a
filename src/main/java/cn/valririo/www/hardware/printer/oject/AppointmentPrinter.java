/*
 * Turns a pre-order (appointment) into receipt lines by filling a text template and adding a title
 * box. toPrintStrings drives the whole flow. It picks the template by line width, then builds a
 * stand-alone Ticket from the appointment so the shared ReceiptTemplateFiller helpers can fill
 * store, ticket, customer, order and payment tags. After that it fills the appointment, amount and
 * coupon tags and the product rows taken from the inherited products list. The header is chosen by
 * printType, each template line gets the printer line feed, and invoice lines are appended when
 * ticketExt reports a successful upload with no vehicle code. The inherited fields template,
 * ticket, printer and printUtil are set inside that call, so the order of its steps matters.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.config.AppConfig;
import app.logging.DebugLog;
import printer.TextLayout;
import printer.PrinterDevice;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 预订单打印。
 */
public class AppointmentPrinter extends BasePrintTemplate {

    private Appointment appointment;
    private SdkCashier cashier;
    private SdkCustomer customer;
    /**
     * 1 adds the return label to the title, 2 adds the reprint label, and any other value prints
     * the plain title.
     */
    private int printType;
    /**
     * When this is null or empty, the coupon tag is replaced with nothing.
     */
    private ArrayList<TicketUsedCoupon> usedCoupons;
    /**
     * May be null, in which case no invoice lines are printed.
     */
    private TicketExt ticketExt;
    private List<PrepaidCardCost> prepaidCardCosts;

    public AppointmentPrinter(Appointment appointment, SdkCashier cashier, SdkCustomer customer, int printType,
                              ArrayList<TicketUsedCoupon> usedCoupons, TicketExt ticketExt, List<PrepaidCardCost> prepaidCardCosts) {
        this.appointment = appointment;
        this.cashier = cashier;
        this.customer = customer;
        this.printType = printType;
        this.usedCoupons = usedCoupons;
        this.ticketExt = ticketExt;
        this.prepaidCardCosts = prepaidCardCosts;
    }

    /**
     * Uses the wide template only when maxLineLen is exactly 48; any other width, for example 32,
     * gets the standard template. initColumnWidths runs after the template is formatted so that
     * the column widths follow the template actually in use.
     */
    private void applyLineWidth() {
        DebugLog.printChunked("DDDDDD maxLineLen:" + maxLineLen);
        template = maxLineLen != 48 ? ConfigLoader.appointmentTemplate : ConfigLoader.appointmentTemplateWide;
        template = TextUtil.formatTemplate(template);
        initColumnWidths();
    }

    /**
     * Builds a ticket whose total is the appointment amount, with a fresh uid and the
     * appointment's creation time, so that the ticket-based tag fillers can run on it. The three
     * zero amounts and the constants 1 and -999 are passed through unchanged.
     */
    private void buildTicket() {
        SdkTicket sdkTicket = new SdkTicket(DecimalUtil.generateUid());
        sdkTicket.setTotalAmount(appointment.getAppointAmount());
        sdkTicket.setSdkCashier(cashier);
        sdkTicket.setDatetime(appointment.getCreatedDatetime());
        sdkTicket.setSdkCustomer(customer);

        SdkGuider guider = null;
        // A reserved-person uid of 0 means none is set. The lookup is a linear scan of the cached
        // guiders, and if no uid matches, the guider stays null.
        if (appointment.getBeReservedorUid() != 0) {
            for (SdkGuider g : RamStatic.guiders) {
                if (g.getUid() == appointment.getBeReservedorUid()) {
                    guider = g;
                    break;
                }
            }
        }

        ticket = new Ticket(
                sdkTicket,
                sdkTicket.getTotalAmount(),
                new BigDecimal(0),
                new BigDecimal(0),
                new BigDecimal(0),
                1,
                -999
        );
        ticket.setSdkGuider(guider);
        // When the payments list is null, the ticket's payments are never set. Otherwise each
        // payment keeps its amount, its display name as the pay method and its numeric code.
        if (appointment.getPayments() != null) {
            List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>(appointment.getPayments().size());
            for (AppointmentPayment appointmentPayment : appointment.getPayments()) {
                SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
                sdkTicketPayment.setAmount(appointmentPayment.getAmount());
                sdkTicketPayment.setPayMethod(appointmentPayment.getPayMethodName());
                sdkTicketPayment.setPayMethodCode(appointmentPayment.getPayMethod());
                sdkTicketPayments.add(sdkTicketPayment);
            }
            ticket.setSdkTicketpayments(sdkTicketPayments);
        }
    }

    /**
     * Example: coupons A with count 2 and B with count 1 build "<coupon label>: A*2,B*1". That
     * text is then wrapped to maxLineLen before it replaces the tag.
     */
    private String replaceCouponPlaceholder(String content) {
        if (content.contains("#{优惠券}")) {
            if (CollectionUtil.isNotEmpty(usedCoupons)) {
                StringBuilder sb = new StringBuilder(256);
                sb.append(this.getResourceString(R.string.coupon)).append(": ");
                for (TicketUsedCoupon coupon : usedCoupons) {
                    sb.append(coupon.getName()).append("*").append(coupon.getCount() + "").append(",");
                }
                // Drops the trailing comma; at least one coupon was appended, so the last
                // character is always a comma.
                String couponStr = sb.substring(0, sb.length() - 1);
                content = content.replace("#{优惠券}", printUtil.joinWrapped(couponStr, maxLineLen));
            } else {
                content = content.replace("#{优惠券}", "");
            }
        }
        return content;
    }

    /**
     * The system number, manual number, remarks and both address fields are null-guarded. The
     * customer name, phone, begin time and creation time are used as they come.
     */
    private String replaceAppointmentFields(String content) {
        String sysNo = appointment.getSysAppointmentNo();
        content = content.replace("#{系统预订单号}", sysNo == null ? "" : appointment.getSysAppointmentNo());
        content = content.replace("#{手工单号}",
                appointment.getAppointmentNo() == null ? "" : appointment.getAppointmentNo());
        content = content.replace("#{预订人}", appointment.getCustomerName());
        content = content.replace("#{预订人电话}", appointment.getCustomerTel());
        String pickupType = this.getResourceString(R.string.appointment_pickup_self);
        // Pickup type 2 means delivery; every other value prints the self-pickup label.
        if (appointment.getPickupType() == 2) {
            pickupType = this.getResourceString(R.string.appointment_pickup_send);
        }
        content = content.replace("#{提货方式}", pickupType);
        // Cuts the last three characters of the begin time, so "12:30:00" prints as "12:30".
        content = content.replace("#{取货时间}", appointment.getBeginDateTime().substring(0,
                appointment.getBeginDateTime().length() - 3));
        // The remark label is added only in front of a non-null remark.
        content = content.replace("#{备注}", appointment.getRemarks() == null ? "" : this.getResourceString(R.string.mark_str) + appointment.getRemarks());
        content = content.replace("#{下单时间}", appointment.getCreatedDatetime());
        if (sysNo == null) {
            content = content.replace("#{系统预订单号（含条形码）}", "");
        } else {
            // The system number is wrapped in ##BARCODE…BARCODE## markers; a null number removes
            // the tag entirely.
            content = content.replace("#{系统预订单号（含条形码）}", "##BARCODE" + sysNo + "BARCODE##");
        }
        String addr = appointment.getCustomerAddress();
        String pickupStoreName = appointment.getPickupStoreName();
        // For delivery the customer address fills the address tag, otherwise the pickup store name
        // does. The pickup-address tag always gets the store name.
        if (appointment.getPickupType() == 2) {
            content = content.replace("#{配送地址}", addr == null ? "" : addr);
        } else {
            content = content.replace("#{配送地址}", pickupStoreName == null ? "" : pickupStoreName);
        }
        content = content.replace("#{取货地址}", pickupStoreName == null ? "" : pickupStoreName);
        return content;
    }

    /**
     * Only the first payment's method is matched, against the first session pay method with the
     * same code. Known API names are compared case-insensitively and mapped to localized labels;
     * any other name falls back to the display name. Returns "" when payments are null or empty,
     * or nothing matches.
     */
    private String resolvePayMethodName(Appointment appointmentToPrint) {
        String name = "";
        if (appointmentToPrint.getPayments() != null && !appointmentToPrint.getPayments().isEmpty()) {
            for (SdkCustomerPayMethod sdkCustomerPayMethod : RamStatic.customerPayMethods) {
                if (sdkCustomerPayMethod.getCode() == appointmentToPrint.getPayments().get(0).getPayMethod()) {
                    String apiName = sdkCustomerPayMethod.getApiName();
                    if (apiName.equalsIgnoreCase("Cash")) {
                        name = this.getResourceString(R.string.pay_face);
                    } else if (apiName.equalsIgnoreCase("CustomerBalance")) {
                        name = this.getResourceString(R.string.balance_pay);
                    } else if (apiName.equalsIgnoreCase("AliPay")
                            || apiName.equalsIgnoreCase("FastAliPay")
                            || apiName.equalsIgnoreCase("alipayInStore")) {
                        name = this.getResourceString(R.string.alipay);
                    } else if (apiName.equalsIgnoreCase("Wxpay")
                            || apiName.equalsIgnoreCase("wxpayInStore")) {
                        name = this.getResourceString(R.string.wxpay);
                    } else if (apiName.equalsIgnoreCase("jdpayInStore")
                            || apiName.equalsIgnoreCase("posScanJdPay")) {
                        name = this.getResourceString(R.string.jdpay);
                    } else {
                        name = sdkCustomerPayMethod.getDisplayName();
                    }
                    break;
                }
            }
        }
        return name;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(this.printer);

        applyLineWidth();

        buildTicket();

        String content = replacePrintTags(template);
        // Carriage returns are stripped so that the split on "\n" later leaves no stray "\r" at
        // line ends.
        content = content.replace("\r", "");
        content = ReceiptTemplateFiller.replaceStoreInfo(content);
        content = ReceiptTemplateFiller.fillCommonTags(this, content);
        // Ticket tags come from the synthetic ticket that buildTicket just created.
        content = ReceiptTemplateFiller.fillTicketTags(this, ticket, ReceiptTemplateFiller.buildTicketTags(this, ticket), content);
        content = replacePrepaidCards(content, prepaidCardCosts);
        parseTemplates(content);
        // Products are sorted by category and combo items are moved to the end before the rows are
        // rendered, so the printed rows follow that order.
        sortProductsByCategory(0);
        moveComboItemsToEnd(0);
        StringBuilder itemBuffer = new StringBuilder(320);
        for (Product product : products) {
            appendProduct(itemBuffer, product);
        }
        String productsText = itemBuffer.toString();
        content = replaceItemsPlaceholder(productsText, content);

        if (content.contains("#{品类}")) {
            content = ReceiptTemplateFiller.fillCategoryTag(this, content, "#{品类}");
        }
        content = ReceiptTemplateFiller.fillCustomerTags(this, customer, content, !isAdvancedMode);
        content = ReceiptTemplateFiller.fillOrderTags(this, ticket, content, false);
        content = replaceAppointmentFields(content);
        content = ReceiptTemplateFiller.fillPaymentTags(this, ticket, content);
        content = content.replace("#{预定金}", DecimalUtil.formatNumber(appointment.getPrepayAount()));
        BigDecimal restAmount = appointment.getRestAmount();
        // A status of 1 prints the remaining amount as 0. For example, a rest amount of 30 with
        // status 1 prints "0", and any other status prints 30.
        content = content.replace("#{本单剩余金额}", DecimalUtil.formatNumber(appointment.getStatus() == 1 ? BigDecimal.ZERO : restAmount));
        // The total and the original price both show the same totalAmount, and both count tags
        // show totalQty.
        content = content.replace("#{总计}", DecimalUtil.formatMoney(totalAmount));
        content = content.replace("#{原价}", DecimalUtil.formatMoney(totalAmount));
        content = content.replace("#{总数}", DecimalUtil.formatNumber(totalQty));
        content = content.replace("#{总数量}", DecimalUtil.formatNumber(totalQty));
        content = content.replace("#{应收}", DecimalUtil.formatMoney(appointment.getAppointAmount()));
        content = content.replace("#{合计金额=总金额}", DecimalUtil.formatNumber(appointment.getAppointAmount()));
        content = replaceCouponPlaceholder(content);

        List<String> lines = new ArrayList<>();
        // The title box is built first, so it always comes before the template lines.
        if (printType == 1) {
            lines.addAll(printUtil.centerBoxed(this.getResourceString(R.string.menu_appointment_bake)
                    + this.getResourceString(R.string.kitchen_receipt_return) + printer.lineFeed));
        } else if (printType == 2) {
            lines.addAll(printUtil.centerBoxed(this.getResourceString(R.string.menu_appointment_bake)
                    + this.getResourceString(R.string.kitchen_receipt_reprint) + printer.lineFeed));
        } else {
            lines.addAll(printUtil.centerBoxed(this.getResourceString(R.string.menu_appointment_bake) + printer.lineFeed));
        }
        // the appended marker keeps trailing empty lines through split; its own line is removed afterwards
        content += "\nGSKDL";
        // Example: "A\n\n" becomes "A\n\n\nGSKDL", which splits into "A", "", "", "GSKDL".
        // Removing the last entry keeps both empty lines.
        String[] contentLines = content.split("\\n");
        for (String line : contentLines) {
            if (line != null) {
                lines.add(line + printer.lineFeed);
            }
        }
        lines.remove(lines.size() - 1);

        // Invoice lines are added only for a non-null ticketExt with an upload flag of 1 and an
        // empty vehicle code.
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1 && TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
            // The invoice amount is the prepaid amount, not the full appointment amount.
            BigDecimal amount = appointment.getPrepayAount();
            List<SdkTicketItem> items = new ArrayList<>();
            for (Product product : products) {
                SdkTicketItem sdkTicketItem = new SdkTicketItem();
                sdkTicketItem.setName(product.getSdkProduct().getName());
                sdkTicketItem.setQuantity(product.getQty());
                // When a product has no amount, its total is qty times the sell price, with a null
                // price counted as zero; for example, qty 2 at 3.5 gives 7.0.
                sdkTicketItem.setTotalAmount(product.getAmount() != null ? product.getAmount() : product.getQty().multiply(DecimalUtil.nullToZero(product.getSdkProduct().getSellPrice())));
                items.add(sdkTicketItem);
            }
            String payMethodName = resolvePayMethodName(appointment);
            lines.addAll(InvoicePrintHelper.buildInvoiceLines(this, ticketExt, amount, items, payMethodName, 0));
        }
        return lines;
    }

    @Override
    public int getPrintTimes() {
        return AppConfig.receiptCopies;
    }

}
