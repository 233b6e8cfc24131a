/*
 * Turns a sale ticket into the list of printer strings for a customer receipt. The constructors
 * keep the ticket, copy or keep its items and count item lines and quantity. toPrintStrings then
 * picks a text template for the printer width and replaces its #{...} tags in a fixed order with
 * item, remark, customer, payment, coupon and tax data. It splits the result into lines, swapping
 * special tag lines for generated blocks such as tax tables, tips, images and nutrition tables,
 * and appends sections that have no tag. printer, printUtil, template and the running totals are
 * shared fields that toPrintStrings sets before any helper here reads them.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.sync.entity.SyncTicketGratuityRuleItem;
import cn.garravan.valririo.sync.entity.SyncTravelToCustomerRule;
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.ProductDetail;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.mo.TravelerPointTransferRuleParam;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.PaymentUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.EBISUPaymentResponse;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import app.checkout.model.CartItem;
import app.config.CurrencyConfig;
import app.config.ConfigLoader;
import app.config.PrintSettings;
import app.config.RamStatic;
import app.db.PendingOrderRefundItemTable;
import app.db.tables.CustomerAttributeTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.PaymentDatabase;
import app.db.tables.PassProductCostTable;
import app.db.tables.PromotionRuleDao;
import app.db.tables.GratuityRuleTable;
import app.db.tables.TipConfig;
import db.TravelToCustomerRuleTable;
import app.logging.DebugLog;
import app.operatelog.AppSettings;
import app.operatelog.ProductConverter;
import payment.PayMethodChecksKt;
import app.pendingorder.PendingOrderConverter;
import app.util2.DecimalUtils;
import json.JsonUtils;
import printer.AbstractEscPrinter;
import printer.PrintDispatcher;
import printer.PrinterDevice;
import printer.TextLayout;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Receipt template for ticket types 0 and 7, which carry Product lists, and 1, 2, 3, 6 and 8,
 * which carry SdkTicketItem lists. Type 2 adds order details after the body, type 3 never opens
 * the cash drawer and type 7 replaces the shop-name tag with the customer history title.
 */
public class TicketPrintTemplate extends BasePrintTemplate {
    protected int ticketType = 0;// 单据类型
    /**
     * When not null, a coupon section with the coupon's code as a barcode, and optionally a
     * wallet-card QR code, is printed after the receipt body.
     */
    protected Coupon coupon;
    /**
     * Printed in big font in place of the stall tag; it stays empty unless the five-argument
     * constructor supplies a value.
     */
    protected String stallNo = "";
    /**
     * Passed to replaceEInvoiceTag; starts true in both constructors and is switched off in
     * toPrintStrings when hasEInvoice finds a payment marked (N).
     */
    private boolean detailed;
    int largeFontCols = 20;
    int smallFontCols = 12;
    /**
     * Read by getPrintTimes to choose PrintSettings.altPrintTimes instead of
     * PrintSettings.printTimes.
     */
    private boolean useAltPrintTimes;
    // 作为一个比例因子（7份&3份）
    private int couponNameColWidth = 20;
    private int couponValueColWidth = 12;

    /**
     * Summed in loadItems with seating-fee items skipped and each weighed item counted as 1, so it
     * is a piece count rather than a weight total; toPrintStrings passes it to replaceTotals.
     */
    protected BigDecimal totalQuantity = BigDecimal.ZERO;// 购物总数量
    /**
     * Number of item entries exactly as given, seating fees included; toPrintStrings puts it in
     * place of the line-count tag.
     */
    protected int itemCount = 0;// 购物的行数

    /**
     * The ticket is kept by reference, while Product items of types 0 and 7 are deep-copied in
     * loadItems. ticketType is assigned before loadItems and checkOpenDrawer because both branch
     * on it, and info must already hold an SdkTicket since its uid is read here.
     */
    public TicketPrintTemplate(Ticket info, Object items, int ticketType, Coupon coupon) {
        detailed = true;
        this.ticketType = ticketType;
        ticket = info;// 保存数据
        this.coupon = coupon;
        uid = info.getSdkTicket().getUid();
        loadItems(items);
        hasLogo = true;
        // 检查是否需要打开钱箱
        checkOpenDrawer(ticketType);
    }

    /**
     * Replaces #{name} tags, where name is an attribute's value field, with the customer's archive
     * entry stored under that attribute's key. The session customer is preferred over the
     * ticket's. Example: attribute key attribute1 with value Birthday and an archive entry
     * attribute1 → 05-01 turns #{Birthday} into 05-01. Archive entries that are empty leave their
     * tag in the text.
     */
    private String replaceCustomerAttributes(String str) {
        SdkCustomer customer = RamStatic.sessionState.basketState.customer;
        // 会话中没有会员时，使用小票上的会员
        if (customer == null) {
            customer = ticket.getSdkTicket().getSdkCustomer();
        }
        // A uid of 0 is handled like no customer at all, so the text comes back unchanged.
        if (customer == null || customer.getUid() == 0) {
            return str;
        }
        HashMap<String, String> customerArchives = customer.getCustomerArchives();
        ArrayList<SyncUserCustomerAttribute> customerAttributes = CustomerAttributeTable.getInstance().query(null, null);
        List<SyncUserCustomerAttribute> deleteList = new ArrayList<>(6);

        // Only attributes whose key contains "attribute" are used; the others are gathered first
        // and removed after the loop so the list is not changed while it is iterated.
        for (SyncUserCustomerAttribute customerAttribute : customerAttributes) {
            if (!customerAttribute.getAttributeKey().contains("attribute")) {
                deleteList.add(customerAttribute);
            }
        }

        customerAttributes.removeAll(deleteList);

        for (SyncUserCustomerAttribute syncUserCustomerAttribute : customerAttributes) {
            String attributeKey = syncUserCustomerAttribute.getAttributeKey();
            String attributeValue = syncUserCustomerAttribute.getAttributeValue();
            if (customerArchives != null && customerArchives.size() > 0) {
                String data = customerArchives.get(attributeKey);
                if (StringUtil.isNotEmpty(data)) {
                    String paramName = "#{" + attributeValue + "}";
                    if (str.contains(paramName)) {
                        str = str.replace(paramName, data);
                    }
                }
            }
        }

        return str;
    }

    /**
     * Builds one line per shopping card under a heading, merging entries with the same uid and
     * summing their amounts. Returns an empty string when there are no cards or every card name is
     * null. Date strings are cut to their first 10 characters, so any non-empty date must be at
     * least that long. Example: two uses of card uid 5 for 10 and 5 with a stored balance of 100
     * give one line showing balance 85 and use 15.
     */
    private String buildShoppingCardText() {
        List<ShoppingCardCost> shoppingCardCostList = ticket.getShoppingCardCostList();
        String str = "";

        if (shoppingCardCostList != null && shoppingCardCostList.size() > 0) {
            List<ShoppingCardCost> mergedCostList = new ArrayList<>(shoppingCardCostList.size());
            boolean exist;

            for (ShoppingCardCost cardCost : shoppingCardCostList) {
                exist = false;
                for (ShoppingCardCost mergedCost : mergedCostList) {
                    if (mergedCost.getUid() == cardCost.getUid()) {
                        exist = true;

                        // Entries with the same uid are merged into a copy of the first one
                        // seen, so the ticket's own entries keep their amounts.
                        mergedCost.setAmount(mergedCost.getAmount().add(cardCost.getAmount()));
                        break;
                    }
                }

                if (!exist) {
                    mergedCostList.add(cardCost.deepCopy());
                }
            }

            for (ShoppingCardCost cost : mergedCostList) {
                // Cards without a name are left out entirely, not printed with an empty label.
                if (cost.getName() == null) {
                    continue;
                }

                String startDatetime = cost.getStartUseDateTime();
                String endDatetime = cost.getExpireDateTime();

                String effectiveDatetime;

                // Four cases: both dates give a range, only a start gives "from", only an end
                // gives "until", and neither prints as valid forever.
                if (!StringUtil.isEmpty(startDatetime)) {
                    if (!StringUtil.isEmpty(endDatetime)) {
                        effectiveDatetime = "此卡有效期:[" + startDatetime.substring(0, 10) + "至"
                                + endDatetime.substring(0, 10) + "]";
                    } else {
                        effectiveDatetime = "此卡有效期:" + startDatetime.substring(0, 10) + "起";
                    }
                } else {
                    if (!StringUtil.isEmpty(endDatetime)) {
                        effectiveDatetime = "此卡有效期:至" + endDatetime.substring(0, 10);
                    } else {
                        effectiveDatetime = "此卡有效期:永久有效";
                    }
                }

                BigDecimal amount = cost.getAmount();

                boolean reversed = ticket.getSdkTicket().getReversed() == 1;
                boolean refund = ticket.getSdkTicket().getRefund() == 1;

                // Refunds and reversals print the used amount negated and, further down, leave the
                // balance out.
                if (reversed || refund) {
                    amount = amount.negate();
                }

                String currentCost = "本次使用：" + DecimalUtil.formatAmount(amount) + ",";
                String costNumberIntro = "";
                if (cost.getName() == null) {
                    costNumberIntro = "";
                } else {
                    costNumberIntro = cost.getName();
                }

                BigDecimal balance = cost.getBalance();

                // For a sale with a known balance, the printed balance is the stored balance minus
                // this use, for example 100 − 15 = 85; otherwise only the use and validity are
                // shown.
                if (reversed || refund || balance == null) {
                    str += "[" + costNumberIntro + "]" + currentCost + effectiveDatetime + "\n";
                } else {
                    str += "[" + costNumberIntro + "]" + "可用余额：" + DecimalUtil.formatAmount(balance.subtract(amount)) + "," + currentCost + effectiveDatetime + "\n";
                }
            }
        }


        if (!StringUtil.isEmpty(str)) {
            str = "* 购物卡信息:\n" + str;
        }

        DebugLog.printChunked("shoppingCardCost......str=" + str);
        return str;
    }

    /**
     * Splits maxLineLen into a name column and a value column. The name column gets 70% of the
     * width left after the three header labels, plus the width of the quantity and discount
     * labels; the value column takes the rest. Example: width 32, header width 16 and
     * quantity-plus-discount width 12 give free space 16, name 16 × 7 / 10 + 12 = 11 + 12 = 23 and
     * value 9. Needs printer and maxLineLen to be set already.
     */
    private void computeCouponColumnWidths() {
        String header = getResourceString(R.string.coupon_name)
                + getResourceString(R.string.qty) + getResourceString(R.string.discount_money);
        int headerLen = StringUtil.getPrintWidth(header, printer);
        int freeSpace = maxLineLen - headerLen;
        couponNameColWidth = freeSpace * 7 / 10 + StringUtil.getPrintWidth(getResourceString(R.string.qty) + getResourceString(R.string.discount_money), printer);
        couponValueColWidth = maxLineLen - couponNameColWidth;
    }

    /**
     * Rebuilds used-coupon rows from the ticket's discount details, keeping only those whose
     * promotion rule is found locally with use type 1; only the first rule row for each uid is
     * checked. Discount totals are rounded half up to 2 decimals, so 3.456 prints as 3.46. Returns
     * an empty list when there are no discount details.
     */
    private ArrayList<TicketUsedCoupon> buildUsedCouponList() {
        ArrayList<TicketUsedCoupon> ticketUsedCoupons = new ArrayList<>();
        List<TicketDiscountDetailDto> discountDetails = ticket.getSdkTicket().getDiscountDetails();
        if (CollectionUtil.isNotEmpty(discountDetails)) {
            for (TicketDiscountDetailDto ticketDiscountDetailDto : discountDetails) {
                ArrayList<SdkPromotionRule> promotionRules = PromotionRuleDao.getInstance().query("uid=?", new String[]{ticketDiscountDetailDto.getPromotionRuleUid() + ""});
                if (promotionRules.size() > 0 && promotionRules.get(0).getUseType().intValue() == 1) {
                    TicketUsedCoupon ticketUsedCoupon = new TicketUsedCoupon();
                    ticketUsedCoupon.setName(ticketDiscountDetailDto.getActivityName());
                    ticketUsedCoupon.setCount(ticketDiscountDetailDto.getDiscountTimes());
                    ticketUsedCoupon.setTotalDiscountPrice(ticketDiscountDetailDto.getDiscountTotalAmount().setScale(2, BigDecimal.ROUND_HALF_UP));

                    ticketUsedCoupons.add(ticketUsedCoupon);
                }
            }
        }
        return ticketUsedCoupons;
    }

    /**
     * Fills the guider-name and guider-number tags with comma-joined lists built from guiders
     * whose uid is not 0; for example, two such guiders give "A,B" and "001,002". When none
     * qualify, both tags get the guider_null string instead.
     */
    private String replaceSaleGuiderFields(String str) {
        List<SdkSaleGuider> saleGuiderList = ticket.getSaleGuiderList();

        String guider = null;
        String guiderNumber = null;

        if (CollectionUtil.isNotEmpty(saleGuiderList)) {
            StringBuilder nameBuilder = new StringBuilder(32);
            StringBuilder jobNumberBuilder = new StringBuilder(32);
            boolean match = false;

            for (SdkSaleGuider saleGuider : saleGuiderList) {
                if (saleGuider.getGuiderUid() != 0) {
                    nameBuilder.append(saleGuider.getGuiderName()).append(",");
                    jobNumberBuilder.append(saleGuider.getGuiderJobNumber()).append(",");

                    match = true;
                }
            }

            if (match) {
                // Drops the trailing comma that the loop leaves after the last name and number.
                nameBuilder.deleteCharAt(nameBuilder.length() - 1);
                jobNumberBuilder.deleteCharAt(jobNumberBuilder.length() - 1);

                guider = nameBuilder.toString();
                guiderNumber = jobNumberBuilder.toString();
            }
        }

        if (guider != null) {
            str = str.replace("#{导购员}", guider);
        } else {
            str = str.replace("#{导购员}", getResourceString(R.string.guider_null));
        }

        if (guiderNumber != null) {
            str = str.replace("#{导购员编号}", guiderNumber);
        } else {
            str = str.replace("#{导购员编号}", getResourceString(R.string.guider_null));
        }

        return str;
    }

    /**
     * Adds the print lines from the first payment record for this ticket's sn whose reserve1 holds
     * JSON starting with "{"; records after it are not read. Does nothing when the pay-method
     * check is off or no record has such JSON.
     */
    private void appendThirdPartyPrints(ArrayList<String> list) {
        if (!PayMethodChecksKt.isEnabled()) {
            return;
        }

        SdkTicket sdkTicket = ticket.getSdkTicket();
        List<SdkThirdPartyPayment> sdkThirdPartyPayments = PaymentDatabase.getInstance().query("sn=?", new String[]{sdkTicket.getSn()});
        if (CollectionUtil.isNotEmpty(sdkThirdPartyPayments)) {
            for (SdkThirdPartyPayment payment : sdkThirdPartyPayments) {
                if (!TextUtils.isEmpty(payment.getReserve1()) && payment.getReserve1().startsWith("{")) {
                    EBISUPaymentResponse ebisuPaymentResponse = JsonUtils.fromJson(payment.getReserve1(), EBISUPaymentResponse.class);
                    if (ebisuPaymentResponse == null || !CollectionUtil.isNotEmpty(ebisuPaymentResponse.getPrints())) {
                        return;
                    }

                    for (String single : ebisuPaymentResponse.getPrints()) {
                        list.add(single + printer.lineEnd);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Looks for a signature PNG under the Sig folder of the root path and adds the first one found
     * as a bitmap image line. If the remark starts with the platform payment-number prefix, the
     * text between that prefix and the first comma, then between the prefix and the first dash, is
     * tried as the file name. When those files are missing or the remark does not match, each
     * third-party payment's payUid is tried in order.
     */
    private void appendSignatureImage(ArrayList<String> list) {
        if (!PayMethodChecksKt.isEnabled()) {
            return;
        }

        String basePath = FileUtil.getRootPath();
        String imagePath = basePath + File.separator + "Sig";
        String remark = ticket.getRemark();
        String payNoStartWith = ManagerApp.getInstance().getString(R.string.pos_platform_payment_no);

        if (!TextUtils.isEmpty(remark) && remark.startsWith(payNoStartWith)) {
            int commaIndex = remark.indexOf(",");
            // An index of -1 means no comma, and 0 would be a comma at the very start; either way
            // this file name is not tried.
            if (commaIndex > 0) {
                String commaImagePath = imagePath + File.separator + remark.substring(payNoStartWith.length(), commaIndex) + ".png";
                if (FileUtil.exists(commaImagePath)) {
                    appendImage(list, commaImagePath);
                    return;
                }
            }

            int index = remark.indexOf("-");
            if (index > 0) {
                String dashImagePath = imagePath + File.separator + remark.substring(payNoStartWith.length(), index) + ".png";
                if (FileUtil.exists(dashImagePath)) {
                    appendImage(list, dashImagePath);
                    return;
                }
            }
        }

        SdkTicket sdkTicket = ticket.getSdkTicket();
        List<SdkThirdPartyPayment> sdkThirdPartyPayments = PaymentDatabase.getInstance().query("sn=?", new String[]{sdkTicket.getSn()});
        if (CollectionUtil.isNotEmpty(sdkThirdPartyPayments)) {
            for (SdkThirdPartyPayment payment : sdkThirdPartyPayments) {
                String payUidImagePath = imagePath + File.separator + payment.getPayUid() + ".png";
                if (FileUtil.exists(payUidImagePath)) {
                    appendImage(list, payUidImagePath);
                    break;
                }
            }
        }
    }

    /**
     * Runs only for sales, that is neither refund nor reversed. It takes the first payment record
     * for the sn and prints its extra info as text block A, a QR code, then text block B, each
     * only when non-empty.
     */
    private void appendExtPrintInfo(ArrayList<String> list) {
        if (ticket.getSdkTicket().getRefund() != 1 && ticket.getSdkTicket().getReversed() != 1) {
            List<SdkThirdPartyPayment> sdkThirdPartyPayments = PaymentDatabase.getInstance().query("sn=?", new String[]{ticket.getSdkTicket().getSn()});
            if (sdkThirdPartyPayments.size() > 0) {
                SdkThirdPartyPayment payment = sdkThirdPartyPayments.get(0);
                SdkThirdPartyPayment.ExtPrintInfo extPrintInfo = payment.getExtPrintInfo();
                if (extPrintInfo != null) {
                    if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoA())) {
                        addWrappedLines(list, extPrintInfo.getPrintInfoA());
                    }

                    if (!TextUtils.isEmpty(extPrintInfo.getQrInfo())) {
                        list.add("#QRC{" + extPrintInfo.getQrInfo() + "}");
                    }

                    if (!TextUtils.isEmpty(extPrintInfo.getPrintInfoB())) {
                        addWrappedLines(list, extPrintInfo.getPrintInfoB());
                    }
                }
            }
        }
    }

    /**
     * Prints a suggested-tip table with one line per gratuity rule, then blank lines and a
     * Tip/Total writing area. Nothing is printed for refunds, reversals, web orders, tickets that
     * already have a non-zero gratuity, when tipping is disabled, or when no rules exist.
     */
    private void appendTipSection(ArrayList<String> list) {
        SdkTicket sdkTicket = ticket.getSdkTicket();

        boolean reversed = sdkTicket.getReversed() == 1;
        boolean refund = sdkTicket.getRefund() == 1;

        if ((reversed || refund) || !TextUtils.isEmpty(sdkTicket.getWebOrderNo()) || (sdkTicket.getGratuity() != null && sdkTicket.getGratuity().signum() != 0)) {
            return;
        }

        boolean enabled = TipConfig.instance.isEnabled();
        if (!enabled) {
            return;
        }

        ArrayList<SyncTicketGratuityRuleItem> gratuityRuleItems = GratuityRuleTable.instance.query(null, null);
        if (CollectionUtil.isNotEmpty(gratuityRuleItems)) {
            list.add("Add Tip" + printer.lineEnd);
            list.add(printUtil.dashLine());

            // The tip base sums item amounts from whichever list loadItems filled, while the
            // printed total adds the tip to the ticket total. Example: items worth 40.00 and a
            // rule rate of 15 give tip 40 × 15 / 100 = 6.00, and a ticket total of 40.00 prints
            // 46.00.
            BigDecimal totalAmount = BigDecimal.ZERO;
            if (ticketType == 0 || ticketType == 7) {
                for (Product product : products) {
                    totalAmount = totalAmount.add(product.getAmount());
                }
            } else {
                for (SdkTicketItem item : sdkTicketItems) {
                    totalAmount = totalAmount.add(item.getTotalAmount());
                }
            }

            for (int i = 0; i < gratuityRuleItems.size(); i++) {
                BigDecimal rate = gratuityRuleItems.get(i).getRate();
                BigDecimal tip = DecimalUtils.roundMoney(
                        totalAmount.multiply(rate).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
                BigDecimal totalWithTip = sdkTicket.getTotalAmount().add(tip);

                list.add(getResourceString(
                        R.string.print_gratuity_recommend,
                        DecimalUtil.formatNumber(rate) + "%",
                        CurrencyConfig.symbol + DecimalUtil.formatNumber(tip),
                        CurrencyConfig.symbol + DecimalUtil.formatNumber(totalWithTip)
                ) + printer.lineEnd);
            }

            list.add(printer.lineEnd);
            list.add(printer.lineEnd);
            list.add("----------------   ----------------" + printer.lineEnd);
            list.add("     Tip                Total      " + printer.lineEnd);
            list.add(printUtil.dashLine());
        }
    }

    /**
     * Prints the reverse-checkout remark in bold lines, prefixed by its label, only when one is
     * present.
     */
    private void appendReverseRemark(ArrayList<String> list) {
        if (!TextUtils.isEmpty(ticket.getReverRemark())) {
            list.addAll(printUtil.boldLines(getResourceString(R.string.remark_of_reverse_receipt) + ticket.getReverRemark()));
        }
    }

    /**
     * Fills the invite-text and invite-QR tags for a non-member customer using the first enabled
     * rule, and only when that rule has invite text. Count and amount include this ticket: a prior
     * count of 4 prints 5, and the accumulated amount is prior spend plus this ticket's total.
     * Both tags are cleared at the end, so any tag left unfilled prints nothing.
     */
    private String replaceTravelInvite(String str) {
        if (str.contains("#{邀请散客转会员文案}") || str.contains("#{邀请散客转会员二维码}")) {
            if (ticket.getTravelCustomer() != null) {
                List<SyncTravelToCustomerRule> rules = TravelToCustomerRuleTable.instance.query("enabled=?", new String[]{"1"});
                if (CollectionUtil.isNotEmpty(rules)) {

                    SyncTravelToCustomerRule rule = rules.get(0);
                    if (StringUtil.isNotEmpty(rule.getTicketInviteInfo())) {
                        int buyCount = ticket.getTravelCustomer().getTotalQuantity() + 1;
                        BigDecimal totalAmount = ticket.getTravelCustomer().getTotalAmount().add(ticket.getSdkTicket().getTotalAmount());
                        String firstBuyDateTime = ticket.getTravelCustomer().getTravelCreateDatetime();

                        if (StringUtil.isEmpty(firstBuyDateTime)) {
                            firstBuyDateTime = "";
                        }

                        String ticketInviteInfo = rule.getTicketInviteInfo().replace("{首次消费时间}", firstBuyDateTime);
                        ticketInviteInfo = ticketInviteInfo.replace("{消费次数}", buyCount + "");
                        ticketInviteInfo = ticketInviteInfo.replace("{累计消费金额}", DecimalUtil.formatAmount(totalAmount));

                        // Points per currency unit are point / amount rounded half up to 2
                        // decimals, then multiplied by the accumulated amount; for example, 1
                        // point per 10 gives 0.10, and 250 spent gives 25.00 points.
                        if (rule.getPointTransferRule() == 1) {
                            TravelerPointTransferRuleParam param = GsonUtil.getInstance().fromJson(rule.getPointTransferRuleParam(), TravelerPointTransferRuleParam.class);
                            BigDecimal totalPoint = param.getPoint().divide(param.getAmount(), 2, RoundingMode.HALF_UP).multiply(totalAmount);
                            ticketInviteInfo = ticketInviteInfo.replace("{累计积分}", DecimalUtil.formatNumber(totalPoint));
                        }

                        // 处理散客转会员的文案
                        str = str.replace("#{邀请散客转会员文案}", printUtil.wrapToWidth(ticketInviteInfo, maxLineLen));
                        String waimaiDomain = AppSettings.getWebDomain();

                        // 处理散客转会员的二维码
                        if (StringUtil.isNotEmpty(waimaiDomain)) {
                            String inviteUrl = "https://" + waimaiDomain + "/m/vi/" + ticket.getTravelCustomer().getBuyerId() + "/" + DateUtil.currentTimeString();
                            DebugLog.printJoined("dev   会员邀请注册url:", inviteUrl);
                            // Advanced templates receive the bare URL, while normal ones get it
                            // wrapped in the #QRC{} marker that other QR lines here use.
                            if (isAdvancedMode) {
                                str = str.replace("#{邀请散客转会员二维码}", inviteUrl);
                            } else {
                                str = str.replace("#{邀请散客转会员二维码}", "#QRC{" + inviteUrl + "}");
                            }
                        }
                    }
                }
            }

            str = str.replace("#{邀请散客转会员文案}", "");
            str = str.replace("#{邀请散客转会员二维码}", "");
        }
        return str;
    }

    /**
     * Replaces the coupon-detail tag with a header row and one three-column row per used coupon.
     * With no used coupons the whole template line holding the tag is removed instead.
     * computeCouponColumnWidths runs before any row because every row is laid out with the widths
     * it sets.
     */
    private String replaceCouponDetail(String str) {
        List<TicketUsedCoupon> ticketUsedCoupons = ticket.getTicketUsedCoupons();

        if (CollectionUtil.isNotEmpty(ticketUsedCoupons)) {
            // 计算各列宽度
            computeCouponColumnWidths();

            StringBuilder sBuilder = new StringBuilder(256);
            sBuilder.append(buildCouponRowText(getResourceString(R.string.coupon_name), getResourceString(R.string.qty), getResourceString(R.string.discount_money)));

            for (TicketUsedCoupon coupon : ticketUsedCoupons) {
                sBuilder.append(buildCouponRowText(coupon.getName(), coupon.getCount() + "", DecimalUtil.formatAmount(coupon.getTotalDiscountPrice())));
            }

            str = str.replace("#{优惠券使用明细}", sBuilder.toString());

            sBuilder.append(printUtil.dashLine());
        } else {
            str = ReceiptTemplateFiller.removeTagLine(this, str, "#{优惠券使用明细}");
        }

        return str;
    }

    /**
     * Lays out one coupon row with the name column width and the value column width that
     * computeCouponColumnWidths set.
     */
    private String buildCouponRowText(String col1, String col2, String col3) {
        return printUtil.formatThreeColumns(col1, col2, col3, couponNameColWidth, couponValueColWidth);
    }

    /**
     * Splits on newlines first so each paragraph is wrapped on its own by splitLines and no line
     * joins two paragraphs.
     */
    private void addWrappedLines(ArrayList<String> list, String text) {
        if (text.contains("\n")) {
            String[] parts = text.split("\n");
            for (String part : parts) {
                list.addAll(printUtil.splitLines(part));
            }
        } else {
            list.addAll(printUtil.splitLines(text));
        }
    }

    /**
     * Appends order details after a dash line: day sequence, source, name, phone and address in
     * big font, and the source order number in normal font. Each field is printed only when
     * non-empty; toPrintStrings calls this only for ticket type 2.
     */
    private void appendOrderInfo(PrinterDevice printer, ArrayList<String> list) {
        list.add(printUtil.dashLine());
        if (!TextUtils.isEmpty(ticket.getDaySeq())) {
            list.add(getResourceString(R.string.table_receipt_dayseq) + printer.bigStart + ticket.getDaySeq() + printer.bigEnd + printer.lineEnd);
        }

        if (!TextUtils.isEmpty(ticket.getOrderSource())) {
            list.add(getResourceString(R.string.takeout_source_name) + printer.bigStart + ticket.getOrderSource() + printer.bigEnd + printer.lineEnd);
        }

        if (!TextUtils.isEmpty(ticket.getOrderSourceSn())) {
            list.add(getResourceString(R.string.takeout_order_no) + ticket.getOrderSourceSn() + printer.lineEnd);
        }

        if (!TextUtils.isEmpty(ticket.getOrderName())) {
            list.add(getResourceString(R.string.name_str) + printer.bigStart + ticket.getOrderName() + printer.bigEnd + printer.lineEnd);
        }

        if (!TextUtils.isEmpty(ticket.getOrderTel())) {
            list.add(getResourceString(R.string.tel_str) + printer.bigStart + ticket.getOrderTel() + printer.bigEnd + printer.lineEnd);
        }

        if (!TextUtils.isEmpty(ticket.getOrderAddress())) {
            String title = getResourceString(R.string.addr_str);
            String content = ticket.getOrderAddress();

            // 判断长度，是不是另行放内容。
            if (StringUtil.getPrintWidth(title, false, printer) + StringUtil.getPrintWidth(content, true, printer) > maxLineLen) {
                list.add(getResourceString(R.string.addr_str) + printer.lineEnd);

                list.add(printer.bigStart);

                list.addAll(printUtil.wrapLines(content, true));

                list.add(printer.bigEnd);
            } else {
                list.add(title + printer.bigStart + content + printer.bigEnd + printer.lineEnd);
            }
        }
    }

    /**
     * Builds the remark text, masks digits in its last [..] segment, and puts it followed by the
     * shopping card text in place of the remark tag. If the tag is wrapped in bold or big font
     * markers, the wrapper is removed and the remark lines are rendered in that style instead; big
     * wins when both are present.
     */
    private String replaceRemark(PrinterDevice printer, String str) {
        String remark = ticket.getRemark();
        String shoppingCardText = buildShoppingCardText();
        boolean boldRemark = false;
        boolean bigRemark = false;

        if (!TextUtils.isEmpty(remark)) {
            String outCustomerInfo = null;
            Pattern pattern = Pattern.compile("\\[(.*?)]");
            Matcher matcher = pattern.matcher(remark);

            // The loop keeps only the last bracketed segment, so "a [x] b [y]" yields y.
            while (matcher.find()) {
                outCustomerInfo = matcher.group(1);
            }

            if (StringUtil.isNotEmpty(outCustomerInfo)) {
                String replaceStr = outCustomerInfo;

                // Mask mode 1 keeps the first 3 and last 4 digits of an 11-digit run, so
                // 13812345678 becomes 138****5678. Mode 2 does the same for a 17-digit run and,
                // after the dash replacement, gives 3 digits, one dash, 7 stars and the last 4
                // digits.
                if (ConfigLoader.maskMode == 1) {
                    replaceStr = outCustomerInfo.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                } else if (ConfigLoader.maskMode == 2) {
                    replaceStr = outCustomerInfo.replaceAll("(\\d{3})\\d{10}(\\d{4})", "$1---*******$2");
                    replaceStr = replaceStr.replace("---", "-");
                }

                DebugLog.printJoined("outCustomerInfo:", outCustomerInfo);
                DebugLog.printJoined("replaceStr:", replaceStr);

                remark = remark.replace(outCustomerInfo, replaceStr);
            }

            // Normal templates get the remark label prefixed here; advanced templates carry their
            // own label around the tag.
            if (!isAdvancedMode) {
                remark = getResourceString(R.string.mark_str) + remark;
            }
        } else {
            remark = "";
        }

        StringBuilder remarkBuilder = new StringBuilder();

        if (str.contains(printer.boldStart + "#{备注}" + printer.boldEnd)) {// 粗体的备注
            str = str.replace(printer.boldStart + "#{备注}" + printer.boldEnd, "#{备注}");
            boldRemark = true;
        }

        if (str.contains(printer.bigStart + "#{备注}" + printer.bigEnd)) {// 倍数的备注
            str = str.replace(printer.bigStart + "#{备注}" + printer.bigEnd, "#{备注}");
            bigRemark = true;
        }

        if (!TextUtils.isEmpty(remark)) {
            List<String> remarkLines;
            if (bigRemark) {
                remarkLines = printUtil.bigLines(remark);
            } else if (boldRemark) {
                remarkLines = printUtil.boldLines(remark);
            } else {
                remarkLines = printUtil.normalLines(remark);
            }

            for (String remarkLine : remarkLines) {
                // In advanced mode line ends are stripped so the remark text stays on the
                // template's own line.
                if (isAdvancedMode) {
                    remarkBuilder.append(remarkLine.replace(printer.lineEnd, ""));
                } else {
                    remarkBuilder.append(remarkLine);
                }
            }
        }

        // Shopping card text is appended even when the remark is empty, so the tag can become card
        // info alone.
        remarkBuilder.append(shoppingCardText);

        return str.replace("#{备注}", remarkBuilder.toString());
    }

    /**
     * Types 0 and 7 deep-copy each Product and clear its flag, leaving the caller's objects
     * untouched; types 1, 2, 3, 6 and 8 keep the SdkTicketItem list as given. Any other type loads
     * nothing and leaves both counts at 0. Example: a product with qty 2, a weighed product of
     * 0.75 and a seating fee give itemCount 3 and totalQuantity 2 + 1 = 3.
     */
    private void loadItems(Object items) {
        if (ticketType == 0 || ticketType == 7) {
            List<Product> copies = new LinkedList<>();
            List<Product> givenProducts = (List<Product>) items;
            itemCount = givenProducts.size();
            Product copy;

            for (Product product : givenProducts) {
                copy = product.deepCopy();
                copy.setFlag(0);

                copies.add(copy);

                // Seating-fee items count toward itemCount but not toward totalQuantity.
                // Weighed items add 1 each, whatever their weight.
                if (product.getSdkProduct().getUid() != ProductConverter.SEATING_PRODUCT_UID) {
                    BigDecimal itemQty;
                    if (product.getSdkProduct().isWeighting()) {
                        itemQty = BigDecimal.ONE;
                    } else {
                        itemQty = product.getQty();
                    }

                    totalQuantity = totalQuantity.add(itemQty);
                }
            }

            products = copies;
        } else if (ticketType == 1 || ticketType == 3 || ticketType == 2 || ticketType == 6 || ticketType == 8) {
            sdkTicketItems = (List<SdkTicketItem>) items;
            itemCount = sdkTicketItems.size();
            for (SdkTicketItem item : sdkTicketItems) {

                if (item.getSdkProduct().getUid() != ProductConverter.SEATING_PRODUCT_UID) {

                    BigDecimal itemQty;
                    if (item.getSdkProduct().isWeighting()) {
                        itemQty = BigDecimal.ONE;
                    } else {
                        itemQty = item.getQuantity();
                    }

                    totalQuantity = totalQuantity.add(itemQty);
                }
            }
        }
    }

    /**
     * Sets needOpenDrawer when this type's payment text contains the face-pay label or either cash
     * label; type 3 never sets it. The flag is only ever set here, never cleared.
     */
    protected void checkOpenDrawer(int ticketType) {
        if (ticketType != 3) {
            String typeName;
            typeName = getPaymentText(ticketType);

            if (typeName.contains(ManagerApp.getInstance().getString(R.string.pay_face))
                    || typeName.contains(ManagerApp.getInstance().getString(R.string.pay_type_cash))
                    || typeName.contains(ManagerApp.getInstance().getString(R.string.pay_type_cash_space))) {
                needOpenDrawer = true;
            }
        }
    }

    /**
     * resolveTemplate runs first because it sets template and isAdvancedMode, which toPrintStrings
     * reads right after this call.
     */
    protected void prepareTemplate() {
        DebugLog.printChunked("DDDDDD maxLineLen:" + maxLineLen);

        resolveTemplate();
        initColumnWidths();
    }

    /**
     * An advanced template, when loadAdvancedTemplate returns a non-empty one, is used and
     * switches on advanced mode; the callback hands the loaded content to parseTemplateMeta.
     * Otherwise the built-in template for width 32 or 64 is used, and any other width gets the
     * default. The chosen text is normalized either way.
     */
    protected void resolveTemplate() {
        String overrideTemplate = ReceiptTemplateFiller.loadAdvancedTemplate(this, 0, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String templateContent) {
                parseTemplateMeta(templateContent);
                return null;
            }
        });

        if (overrideTemplate == null || overrideTemplate.isEmpty()) {
            switch (maxLineLen) {
                case 32:
                    template = ConfigLoader.template32;
                    break;
                case 64:
                    template = ConfigLoader.template64;
                    break;
                default:
                    template = ConfigLoader.templateDefault;
                    break;
            }
        } else {
            template = overrideTemplate;
            isAdvancedMode = true;
        }

        template = TextUtil.normalizeTemplate(template);
    }

    /**
     * True for a full-width or an ASCII (N) mark; a null string gives false.
     */
    public boolean containsNoteMark(String str) {
        return str != null && (str.contains("（N）") || str.contains("(N)"));
    }

    @Override
    public int getType() {
        return ticketType;
    }

    /**
     * Acts only when the template holds one of the two order-barcode tags. If the order source
     * matches the platform's resource string or its code, and the source order number is
     * non-empty, both tags get "M" plus the encoded number: one wrapped in ####ABCD … DCBA####
     * barcode markers with a _WAIMAI_ prefix, the other with just the prefix. In every other case
     * both tags are emptied.
     */
    public String replaceMeituanCode(String str) {
        if (str.contains("#{美团订单一维码}") || str.contains("#{美团外卖一维码}")) {
            if (ManagerApp.getInstance().getString(R.string.order_source_meituan).equals(ticket.getOrderSource())
                    || "MEITUAN_WAIMAI".equals(ticket.getOrderSource())) {
                String sourceSn = ticket.getOrderSourceSn();

                if (!TextUtils.isEmpty(sourceSn)) {
                    String mtCode = "M" + StringUtil.encodeOrderSn(sourceSn);
                    DebugLog.printJoined("mtCode", "mtCode=" + mtCode + "   ticket.getOrderSourceSn()=" + sourceSn);
                    str = str.replace("#{美团订单一维码}", "####ABCD_WAIMAI_" + mtCode + "DCBA####");
                    str = str.replace("#{美团外卖一维码}", "_WAIMAI_" + mtCode);
                } else {
                    str = str.replace("#{美团订单一维码}", "");
                    str = str.replace("#{美团外卖一维码}", "");
                }
            } else {
                str = str.replace("#{美团订单一维码}", "");
                str = str.replace("#{美团外卖一维码}", "");
            }
        }

        return str;
    }

    /**
     * Handles the refund-item block between the checkList start marker and the first #{:end}. Its
     * item template is parsed, and only in hang-order mode are refund items of the ticket's
     * pending orders rendered into it; with no items the whole block is removed. Both markers are
     * stripped afterwards.
     */
    protected String applyCheckList(String str) {
        int start = str.indexOf("#{:start}-checkList<退菜>");
        int end = str.indexOf("#{:end}");
        if (start > -1) {
            // 跳过开始标记及其后的换行符
            String checkOutStr = str.substring(start + 24, end);
            parseComboTemplates(checkOutStr);
            processRefundItemTemplate(checkOutStr);
            // Category output is switched on only if the parsed item template contains the
            // matching category tag.
            categoryEnabled = itemTemplateStr.contains("#{品类}");
            categoryTrEnabled = itemTemplateStr.contains("#{品类-TR}");

            List<Product> pendingProducts = new ArrayList<>();

            if (PrintSettings.hangOrderMode && CollectionUtil.isNotEmpty(ticket.getHangOrderTempUids())) {// 挂单模式下需要解析挂单里面的退菜到小票单上
                PendingOrderConverter converter = new PendingOrderConverter();
                // Refund rows are read for every pending order uid on the ticket at once through
                // an IN clause.
                List<ProductDetail> refundProductDetails = PendingOrderRefundItemTable.instance.query("pendingOrderUid IN (" + DatabaseHelper.toInClause(ticket.getHangOrderTempUids()) + ")", null);

                if (!refundProductDetails.isEmpty()) {
                    for (ProductDetail pd : refundProductDetails) {
                        pendingProducts.add(converter.convert(pd));
                    }
                }
            }

            StringBuilder builder = new StringBuilder(768);

            if (!pendingProducts.isEmpty()) {
                for (Product product : pendingProducts) {
                    appendProductWithList(builder, product, pendingProducts);
                }
            }

            if (builder.length() > 0) {
                // This replacement matches only when the block text is exactly the refund item
                // header, a newline, the combo item template and the closing #item marker.
                str = str.replace("#item-退菜\n" + itemTemplateWithComboStr + "#item", builder.toString());
            } else {
                str = str.replace(checkOutStr, "");
            }

            str = str.replace("#{:start}-checkList<退菜>\n", "");
            str = str.replace("#{:end}\n", "");
        }
        return str;
    }

    /**
     * A positive gratuity prints the tag line with the currency amount; null, zero or negative
     * prints the suggested-tip table instead. A line without the tip tag adds nothing.
     */
    public void appendTip(String tagLine, BigDecimal gratuity, ArrayList<String> cookStrings) {
        if (tagLine.contains("#{Tip}")) {
            if (gratuity != null && gratuity.signum() > 0) {
                cookStrings.add(tagLine.replace("#{Tip}", CurrencyConfig.symbol + DecimalUtil.formatAmount(gratuity)) + printer.lineEnd);

            } else {
                appendTipSection(cookStrings);
            }
        }
    }

    /**
     * Sorts by category and moves combo items last, then groups items by cart id, printing a cart
     * header only for a non-empty id when there is more than one group. The items placeholder is
     * then filled, and any category tag line still left is removed.
     */
    protected String buildItemsText(String str) {
        sortProductsByCategory(ticketType);
        moveComboItemsToEnd(ticketType);

        StringBuilder itemBuilder = new StringBuilder(768);
        if (ticketType == 0 || ticketType == 7) {
            Map<String, List<Product>> productMap = groupProductsByCartId(products);
            for (String key : productMap.keySet()) {
                List<Product> items = productMap.get(key);
                if (StringUtil.isNotEmpty(key) && productMap.size() > 1) {
                    itemBuilder.append(getResourceString(R.string.car_id, key));
                    itemBuilder.append(printer.lineEnd);
                }

                for (Product item : items) {
                    appendProduct(itemBuilder, item);
                }
            }
        } else if (ticketType == 1 || ticketType == 3 || ticketType == 2 || ticketType == 6 || ticketType == 8) {
            Map<String, List<SdkTicketItem>> sdkTicketItemMap = groupTicketItemsByCartId(sdkTicketItems);
            for (String key : sdkTicketItemMap.keySet()) {
                List<SdkTicketItem> items = sdkTicketItemMap.get(key);
                if (StringUtil.isNotEmpty(key) && sdkTicketItemMap.size() > 1) {
                    itemBuilder.append(getResourceString(R.string.car_id, key));
                    itemBuilder.append(printer.lineEnd);
                }

                for (SdkTicketItem item : items) {
                    appendProductItem(itemBuilder, item);
                }
            }
        }

        str = replaceItemsPlaceholder(itemBuilder.toString(), str);

        if (str.contains("#{品类}")) {
            str = ReceiptTemplateFiller.removeTagLine(this, str, "#{品类}");
        }

        return str;
    }

    /**
     * Returns null when the dispatcher rules this printer out for the ticket's tables. Otherwise
     * it sets printer and printUtil, resolves the template, resets totals and fills tags in order:
     * template-level blocks, items, remark, customer, totals, invoice, coupons and invite. It then
     * splits the text into lines and appends sections that have no tag. It is synchronized because
     * it writes the shared fields every helper reads.
     */
    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        DebugLog.printChunked("FFFFFF template = " + template);

        if (!PrintDispatcher.shouldPrintClientType(printer, ticket.getSdkRestaurantTables(), 0)) {
            return null;
        }

        this.printer = printer;

        // printUtil is created before prepareTemplate and every helper, since they format text
        // through it with this call's printer.
        printUtil = new TextLayout(this.printer);

        // 初始化模版
        this.prepareTemplate();

        printUtil.setAdvancedMode(isAdvancedMode);

        // Totals are reset so that a second print of the same template does not add onto the
        // first.
        totalQty = BigDecimal.ZERO;
        totalAmount = BigDecimal.ZERO;
        totalAttrAmount = BigDecimal.ZERO;

        String str = template;
        str = replacePrintTags(str);
        DebugLog.printChunked("FFFFFF printStr = " + str);

        // Carriage returns are removed so that line splits on \n alone and tag matches that
        // include \n, such as applyCheckList's markers, still work.
        str = str.replace("\r", "");

        str = applyCheckList(str);

        parseTemplates(str);

        // The tax summary block is built further down only when the template holds the tax tag.
        serviceFeeEnabled = str.contains("#{整单税控}");

        // Both maps are cleared before the item lines are built, so values from an earlier call do
        // not reach the tax summary below.
        sellPriceMap.clear();
        originalPriceMap.clear();

        SdkTicket sdkTicket = ticket.getSdkTicket();

        if (ticketType == 7) {
            str = str.replace("#{店名}", getResourceString(R.string.customer_history_order));
        }

        str = ReceiptTemplateFiller.replaceCommonTags(str);

        str = replaceMarkNo(str, ReceiptTemplateFiller.buildMarkNo(this, getPrintTemplateMeta(), ticket.getSdkRestaurantTables(), ticket.getMarkNO(), sdkTicket.getSn(), ticket.getDaySeq()));

        str = replaceTableTags(str, ReceiptTemplateFiller.getTableName(ticket.getSdkRestaurantTables(), ""),
                ReceiptTemplateFiller.getTableAreaName(ticket.getSdkRestaurantTables(), ""),
                ReceiptTemplateFiller.getTableNumber(ticket.getSdkRestaurantTables(), ""));

        // The web order number is preferred over the sn, and a default number is built when both
        // are empty.
        String ticketNum = TextUtils.isEmpty(sdkTicket.getWebOrderNo()) ? sdkTicket.getSn() : sdkTicket.getWebOrderNo();
        if (StringUtil.isEmpty(ticketNum)) {
            ticketNum = ReceiptTemplateFiller.buildDefaultTicketNo(this, ticket);
        }

        str = ReceiptTemplateFiller.replaceTicketNo(this, ticket, ticketNum, str);

        str = ReceiptTemplateFiller.replaceOrderStatus(ticket, str);

        str = ReceiptTemplateFiller.replaceTableHeader(this, str);

        // 替换档口号
        str = str.replace("#{档口}", printer.bigStart + stallNo + printer.bigEnd);

        // 替换行数
        str = str.replace("#{行数}", String.valueOf(itemCount));

        str = replaceSummaryTags(str);

        str = buildItemsText(str);
        DebugLog.printChunked("FFFFFF printStr = " + str);

        ArrayList<String> cookStrings = new ArrayList<>();

        // 如果是预定单那么需要自己加预定单字段
        if (!TextUtils.isEmpty(ticket.getReservationTime())) {
            if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
                cookStrings.addAll(printUtil.titleLines(getResourceString(R.string.kitchen_receipt_reservations)));
            }
        }

        appendReceiptTitle(sdkTicket, ticketType, cookStrings);

        // 处理备注相关(因为要判断是否要加粗)
        str = replaceRemark(printer, str);

        // 导购员信息
        str = replaceSaleGuiderFields(str);

        // 替换会员属性
        str = replaceCustomerAttributes(str);

        // 替换美团二维码
        str = replaceMeituanCode(str);

        str = replaceDeliveryQrCode(str);

        str = ReceiptTemplateFiller.replaceTotals(this, ticket, totalQuantity, totalAmount, totalQty, str);

        // The second argument is true for every type other than 0, and for type 0 only when the
        // ticket has a customer.
        if ((ticketType != 0 || sdkTicket.getSdkCustomer() != null)) {
            str = replaceMemberPrompt(str, true);
        } else {
            str = replaceMemberPrompt(str, false);
        }

        if (hasEInvoice(str, ticket.getSdkTicketpayments())) {
            detailed = false;
        }

        // 替换发票二维码
        str = replaceInvoiceInfo(replaceEInvoiceTag(str, detailed));

        ArrayList<String> taxCookList = new ArrayList<>(10);
        if (serviceFeeEnabled && sellPriceMap.size() > 0) {
            // Rate keys are compared by equals, and BigDecimal.equals treats 0 and 0.00 as
            // different, so the zero rate is looked up and added at scale 2.
            BigDecimal zeroKey = BigDecimal.ZERO.setScale(2, BigDecimal.ROUND_HALF_UP);
            if (null == sellPriceMap.get(zeroKey) && !ConfigLoader.isRetailMode()) {// 非零售模式下补充0%税率
                sellPriceMap.put(zeroKey, BigDecimal.ZERO);
                originalPriceMap.put(zeroKey, BigDecimal.ZERO);
            }

            List<Map.Entry<BigDecimal, BigDecimal>> rateEntries = new ArrayList<>(sellPriceMap.entrySet());
            // 按税率从高到低排序
            Collections.sort(rateEntries, new Comparator<Map.Entry<BigDecimal, BigDecimal>>() {
                @Override
                public int compare(Map.Entry<BigDecimal, BigDecimal> o1, Map.Entry<BigDecimal, BigDecimal> o2) {
                    // Reversed comparison gives highest rate first, for example 13, 6, 0.
                    return o2.getKey().compareTo(o1.getKey());
                }
            });

            // The tax block is a discount line, the per-rate lines and a closing dash line,
            // printed where the tax tag line stands.
            taxCookList.add(TaxSummaryPrint.buildDiscountLine(this));

            taxCookList.addAll(TaxSummaryPrint.buildTaxRateLines(this, rateEntries));


            taxCookList.add(printUtil.dashLine());
        }

        String nutritionStr = null;

        if (str.contains("#{营养成分}")) {
            // The nutrition table is built only for sales; refunds and reversals leave the tag
            // line empty.
            if (sdkTicket.getRefund() == 0 && sdkTicket.getReversed() == 0) {
                nutritionStr = NutrientPrintKt.buildNutrientTable(this);
            }
        }

        if (str.contains("#{优惠券使用明细}")) {
            // Web orders rebuild their used coupons from discount details before the coupon detail
            // tag is filled.
            if (!TextUtils.isEmpty(ticket.getSdkTicket().getWebOrderNo())) {
                ticket.setTicketUsedCoupons(buildUsedCouponList());
            }
            str = replaceCouponDetail(str);
        }

        if (str.contains("#{订单优惠}")) {
            str = ReceiptTemplateFiller.replaceOrderDiscount(this, str, ticket);
        }

        if (str.contains("#{来源}")) {
            if (!TextUtils.isEmpty(sdkTicket.getWebOrderNo())) {
                str = str.replace("#{来源}", "线上订单");
            } else {
                str = ReceiptTemplateFiller.removeTagLine(this, str, "#{来源}");
            }
        }

        if (str.contains("#{支付平台单号}")) {
            StringBuilder sb = new StringBuilder();
            List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
            if (CollectionUtil.isNotEmpty(sdkTicketPayments)) {
                for (SdkTicketPayment sdkTicketPayment : sdkTicketPayments) {
                    String externalOrderNo = sdkTicketPayment.getExternalOrderNo();
                    if (!TextUtils.isEmpty(externalOrderNo)) {
                        sb.append(externalOrderNo).append(";");
                    }
                }
            }

            // External order numbers are joined with ";" and the trailing separator is dropped,
            // e.g. "A;B".
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }

            str = str.replace("#{支付平台单号}", sb.toString());
        }

        str = replaceTravelInvite(str);

        boolean useAppleCardTemplate;
        // Whether the wallet tag was present is remembered before the tag is removed, for the
        // coupon section appended later.
        useAppleCardTemplate = str.contains("#{优惠券卡包二维码}");

        str = str.replace("#{优惠券卡包二维码}", "");
        str = ReceiptTemplateFiller.replaceTicketTags(ticket, str);

        if (sdkTicket.getReversed() == 0 && sdkTicket.getRefund() == 0) {// 销售单据标题将退货相关前缀信息移除
            str = str.replace("#{销售单据标题}", "收银小票").replace("#{退货反结账单据标题}", "");
        } else {
            str = str.replace("#{销售单据标题}", "").replace("#{退货反结账单据标题}", "退货反结账单据");
        }

        // GSKDL is a sentinel last line; split drops trailing empty strings, so with it the
        // template's own final line is kept even if empty. The line it produces is removed after
        // the loop.
        str += "\nGSKDL";
        String[] lines = str.split("\\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line == null) {
                continue;
            }

            String lineStr = line;

            // 会员小票打印
            lineStr = ReceiptTemplateFiller.replaceCustomerTags(this, sdkTicket.getSdkCustomer(), lineStr, !isAdvancedMode);

            // 菜单标签
            lineStr = ReceiptTemplateFiller.replaceItemLabelTags(this, ticket, lineStr, ticketType == 3);

            // Lines holding a block tag are replaced by that block; the tag line's own text is not
            // printed.
            if (lineStr.contains("#{整单税控}")) {
                for (String taxStr : taxCookList) {
                    cookStrings.add(taxStr);
                }
            } else if (lineStr.contains("#{营养成分}")) {
                if (!TextUtils.isEmpty(nutritionStr)) {
                    // ESC printers get as many blank lines as their line spacing before the block
                    // marker and the nutrition table.
                    if (printer instanceof AbstractEscPrinter) {
                        AbstractEscPrinter escPrinter = (AbstractEscPrinter) printer;
                        int lineSpacing = escPrinter.getLineSpacing();
                        for (int j = 0; j < lineSpacing; j++) {
                            cookStrings.add(printer.lineEnd);
                        }
                    }

                    cookStrings.add(printer.blockMark);

                    cookStrings.add(nutritionStr);
                }
            } else if (lineStr.contains("#{额外支付信息}")) {
                appendThirdPartyPrints(cookStrings);
            } else if (lineStr.contains("#{客户支付签名图片}")) {
                appendSignatureImage(cookStrings);
            } else if (lineStr.contains("#{Tip}")) {
                appendTip(lineStr, sdkTicket.getGratuity(), cookStrings);
            } else {
                lineStr = ReceiptTemplateFiller.finalizeContent(ticket, lineStr);
                // 高级模式不处理这个
                if (ConfigLoader.flavor.contains("landi") && !isAdvancedMode) {
                    if (lineStr.endsWith("\r")) {// 去掉行尾的回车符
                        lineStr = lineStr.substring(0, lineStr.indexOf("\r"));
                    }

                    if (!lineStr.contains(printer.bigEnd)
                            && !lineStr.contains("#INVOICE{")
                            && !lineStr.contains("#FEEDBACK")
                            && !lineStr.contains("#QR{")
                            && !lineStr.contains("#QRC{")
                            && !lineStr.contains("#IMG")
                            && !lineStr.contains("#img")) {
                        lineStr = printUtil.wrapToWidth(lineStr, maxLineLen);
                    }
                }

                cookStrings.add(lineStr + printer.lineEnd);
            }
        }

        // 移除末尾的 GSKDL 占位行
        cookStrings.remove(cookStrings.size() - 1);

        // Order details are added only for ticket type 2, after the body and before the other
        // appended sections.
        if (ticketType == 2) {
            appendOrderInfo(printer, cookStrings);
        }

        if (ConfigLoader.showPassProductCost) {
            List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints = ticket.getTicketCustomerPassProductCostPrints();
            if (CollectionUtil.isNotEmpty(ticketCustomerPassProductCostPrints)) {
                String costStr;
                cookStrings.add(getResourceString(R.string.customer_pass_product_cost_log_title) + printer.lineEnd);
                for (TicketCustomerPassProductCostPrint ticketCustomerPassProductCostPrint : ticketCustomerPassProductCostPrints) {
                    CartItem cartItem = ticketCustomerPassProductCostPrint.getPassProduct();
                    String endTimes;

                    // A limit type other than 1 prints as unlimited; otherwise reversals print no
                    // remaining count and sales print the available times.
                    if (cartItem.getTimesLimitType() != null && cartItem.getTimesLimitType() != 1) {
                        endTimes = getResourceString(R.string.not_limit_times);
                    } else {
                        if (sdkTicket.getReversed() == 1) {
                            endTimes = "";
                        } else {
                            endTimes = getResourceString(R.string.customer_pass_product_available_times, ticketCustomerPassProductCostPrint.getAvailableTimes());
                        }
                    }

                    costStr = getResourceString(R.string.customer_pass_product_cost_desc, cartItem.getProductName(), ticketCustomerPassProductCostPrint.getUseTimes()) + " " + endTimes;

                    cookStrings.addAll(printUtil.wrapLines(costStr, false));
                }

                cookStrings.add(printer.lineEnd);
            }
        }

        // In retail mode, tax totals follow once any original price was recorded while building
        // the items.
        if (ConfigLoader.isRetailMode() && originalPriceMap.size() > 0) {
            cookStrings.addAll(TaxSummaryPrint.buildTaxTotalLines(this, sdkTicket.getTotalOriginalMoneyWithTax(), sdkTicket.getTotalAmount()));
        }

        if (AppSettings.isReceiptFeedback()) {
            // The QR text is this address with the login account and ticket sn filled in, wrapped
            // in ##FEEDBACK## markers and followed by a scan prompt line.
            String answerUrl = "http://feedback.example/l?a=##ACCOUNT##&sn=##SN##";
            String qrStr = answerUrl.replace("##ACCOUNT##", RamStatic.loginAccount.getAccount()).replace("##SN##", ticket.getSdkTicket().getSn());
            qrStr = "##FEEDBACK##" + qrStr + "##" + printer.lineEnd;

            cookStrings.add(qrStr);

            cookStrings.add(getResourceString(R.string.scan_feedback) + printer.lineEnd);
        }

        if (coupon != null) {
            String couponRule = coupon.getPromotionCoupon().getPrintTemplate();
            String template;
            // A coupon without its own print template uses this built-in one, which holds both the
            // barcode tag and the code tag.
            if (couponRule == null) {
                template = "--------------------------------\r\n"
                        + "请妥善保管、及时使用，遗失不补\r\n"
                        + "#{优惠券条码}\r\n"
                        + "优惠券码：#{优惠券码}\r\n"
                        + "如有任何问题请联系门店服务台\r\n"
                        + "优惠券使用规则：\r\n"
                        + "该券只能在有效期内购买商品时使用\r\n"
                        + "该券不可分次使用";
            } else {
                template = couponRule;
            }

            cookStrings.add(printUtil.dashLine());
            cookStrings.addAll(printUtil.titleLines(getResourceString(R.string.coupon)));

            String code = coupon.getCode();
            // The ####ABCD and DCBA#### markers surround the code to make the barcode line.
            String codePlaceholder = "####ABCD" + code + "DCBA####";

            String couponCookString = template.replace("\r", "") + printer.lineEnd;
            // Same sentinel as the body: the last string added from it is removed after the loop.
            couponCookString += "GSKDL";

            String[] couponLines;

            couponCookString = couponCookString.replace("#{优惠券条码}", codePlaceholder);
            couponCookString = couponCookString.replace("#{优惠券码}", code);

            couponLines = couponCookString.split("\n");
            for (String couponLine : couponLines) {
                // The barcode line is added whole so width wrapping cannot split its markers;
                // other lines are wrapped by splitLines.
                if (couponLine.contains(codePlaceholder)) {
                    cookStrings.add(couponLine + printer.lineEnd);
                } else {
                    cookStrings.addAll(printUtil.splitLines(couponLine));
                }
            }
            cookStrings.remove(cookStrings.size() - 1);

            // The wallet-card QR code is added only when the template had its tag and a web domain
            // is set; the expiry is appended as the English month name and year.
            if (useAppleCardTemplate) {
                String appleDomain = AppSettings.getWebDomain();

                if (!TextUtils.isEmpty(appleDomain)) {
                    String qr = "https://" + appleDomain + "/wxapi/customeraccount/GetAppleWalletCouponCardSimple?code="
                            + code + "&couponName=" + coupon.getPromotionCoupon().getName() + "&couponDescription=" + coupon.getPromotionCoupon().getDescription();
                    Date expiredDate = coupon.getExpiredDate();
                    if (expiredDate != null) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(expiredDate);
                        int year = c.get(Calendar.YEAR);
                        String month = c.getDisplayName(Calendar.MONTH, Calendar.LONG_FORMAT, Locale.ENGLISH);
                        qr += "&expiredDate=" + month + "%" + year + "th";
                    }

                    qr = "#QR{" + qr + "}";

                    cookStrings.add(qr + printer.lineEnd);
                }
            }
        }

        ticket.getTicketExtPrintInfo();
        TicketExt ticketExt = ticket.getTicketExt();
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1) {// 发票上传成功了，要走以下逻辑。
            // Runs only when no vehicle code is set. The printed amount is the ticket total minus
            // the deposit payment, for example 500 − 100 = 400. When several deposit payments
            // exist, the last one's amount is used.
            if (TextUtils.isEmpty(ticketExt.getTwVehicleCode())) {
                BigDecimal ticketAmountWithoutReservation = ticket.getSdkTicket().getTotalAmount();
                // 这里减去预订金
                List<SdkTicketPayment> sdkTicketPayments = ticket.getSdkTicketpayments();
                if (sdkTicketPayments != null) {
                    BigDecimal deposit = BigDecimal.ZERO;
                    for (SdkTicketPayment payment : sdkTicketPayments) {
                        if ("预定金".equals(payment.getPayMethod())) {
                            deposit = payment.getAmount();
                        }
                    }

                    ticketAmountWithoutReservation = ticketAmountWithoutReservation.subtract(deposit);
                }

                cookStrings.addAll(TaiwanInvoicePrint.buildInvoiceLines(this, ticketExt, ticketAmountWithoutReservation, PassProductCostTable.getInstance().query("ticketUid=?", new String[]{ticket.getSdkTicket().getUid() + ""}), getPaymentText(ticketType), ticketType));
            }
        }

        // 第三方小票信息
        ThirdPartyReceiptKt.printThirdPartyReceipt(this, cookStrings, printer);

        // 额外的附加信息打印
        appendExtPrintInfo(cookStrings);

        // 反结账时打印备注小票
        appendReverseRemark(cookStrings);

        return cookStrings;
    }

    @Override
    public int getPrintTimes() {
        // Chooses between the two configured print counts using the flag that setUseAltPrintTimes
        // sets.
        return isUseAltPrintTimes() ? PrintSettings.altPrintTimes : PrintSettings.printTimes;
    }

    /**
     * Same steps as the four-argument constructor, plus the stall number printed in place of the
     * stall tag.
     */
    public TicketPrintTemplate(Ticket info, Object items, int ticketType, Coupon coupon, String stallNo) {
        detailed = true;
        this.ticketType = ticketType;
        ticket = info;// 保存数据
        this.coupon = coupon;
        uid = info.getSdkTicket().getUid();
        this.stallNo = stallNo;
        loadItems(items);
        hasLogo = true;
        // 检查是否需要打开钱箱
        checkOpenDrawer(ticketType);
    }

    /**
     * Wraps the file path in the bitmap image marker, so the line prints the image and not the
     * path.
     */
    private void appendImage(ArrayList<String> list, String imagePath) {
        list.add("#img-bmp{" + imagePath + "}");
    }

    public boolean isUseAltPrintTimes() {
        return useAltPrintTimes;
    }

    public void setUseAltPrintTimes(boolean useAltPrintTimes) {
        this.useAltPrintTimes = useAltPrintTimes;
    }

    /**
     * True only when the template has the E-Invoice tag and some payment's method name carries an
     * (N) mark; payments must not be null whenever the tag is present.
     */
    private boolean hasEInvoice(String transformStr, List<SdkTicketPayment> payments) {
        if (transformStr.contains("#{E-Invoice}")) {
            for (SdkTicketPayment payment : payments) {
                if (containsNoteMark(PaymentUtil.getPayMethodName(payment))) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }
}
