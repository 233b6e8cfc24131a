/*
 * Prints a receipt for a member balance operation: operationType 0 is a recharge, 1 a refund and 2
 * the cancellation of a recharge. A negative rechargeAmount prints as a balance return whatever
 * the type. toPrintStrings stores the printer and TextLayout, defaults giftAmount to zero, and
 * joins the shop header, buildHeaderLines, buildDetailLines, the shop footer and, when withInvoice
 * is set, an invoice QR block. No code here assigns the fields, so they must be filled before
 * printing; customer and rechargeAmount are dereferenced without null checks.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.text.TextUtils;

import api.ApiConfig;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkShoppingCard;
import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.db.tables.GiftItemTable;
import app.db.tables.ProductRepo;
import app.db.tables.PromotionCouponRepo;
import app.db.tables.ShoppingCardRuleRepo;
import app.logging.DebugLog;
import app.checkout.model.CartItem;
import printer.PrinterDevice;
import printer.TextLayout;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class RechargeJob
        extends BasePrintJob {
    /**
     * Decides where recharge and gift money go and which reward is listed. When null, both amounts
     * count toward the balance.
     */
    private ChargeRule chargeRule;
    private boolean withInvoice;
    private SdkCustomer customer;
    private List<SdkShoppingCard> shoppingCards;
    private BigDecimal rechargeAmount;
    private BigDecimal giftAmount;
    /**
     * Balance before the operation. When null, neither the before line nor the after line is
     * printed.
     */
    private BigDecimal beforeAmount;
    private SdkCashier cashier;
    private List<SdkGuider> guiders;
    private String dateTime;
    private String remark;
    /**
     * Values other than 0 to 2 take the cancellation labels in the before and after lines, but
     * they still print the gift line, follow the charge-rule balance path and get no title.
     */
    private int operationType;
    private String payType;
    /**
     * Customer id placed in the invoice URL.
     */
    private long customerUid;

    /**
     * Sections print in a fixed order: customer, before balance, amount, gift, routing and
     * rewards, after balance, shopping cards, then remark. The balance math below relies on
     * giftAmount already being non-null.
     */
    private ArrayList<String> buildDetailLines() {
        ArrayList<String> lines = new ArrayList<>();

        lines.add(getResourceString(R.string.car_num_str) + this.customer.getNumber() + this.printer.lineEnd);
        lines.add(getResourceString(R.string.customer_str) + this.customer.getName() + this.printer.lineEnd);

        // Amounts print rounded half-up to two places, so 99.995 becomes 100.00.
        if (this.beforeAmount != null) {
            int i = this.operationType;
            if (i == 1) {
                lines.add(getResourceString(R.string.before_refund_money_str) + this.beforeAmount.setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
            } else if (i == 0) {
                lines.add(getResourceString(R.string.before_money_str) + this.beforeAmount.setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
            } else {
                lines.add(getResourceString(R.string.before_invalid_money_str) + this.beforeAmount.setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
            }
        }

        // A negative amount prints one return line with the pay type in parentheses and skips the
        // gift, balance, reward and card sections; only the remark can follow.
        if (this.rechargeAmount.compareTo(BigDecimal.ZERO) < 0) {
            lines.add(getResourceString(R.string.customer_balance_return_amount) + this.rechargeAmount.setScale(2, RoundingMode.HALF_UP) + "(" + this.payType + ")" + this.printer.lineEnd);
        } else {

            int i = this.operationType;
            if (i == 1) {
                lines.add(getResourceString(R.string.refund_money_str) + this.rechargeAmount.setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
            } else if (i == 0) {
                lines.add(getResourceString(R.string.recharge_money_str) + this.rechargeAmount.setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
            } else {
                lines.add(getResourceString(R.string.invalid_money_str) + this.rechargeAmount.setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
            }

            // The gift money line is left out for cancellations and for gift type 4, whose rewards
            // are itemized further down.
            if (this.operationType != 2 && (this.chargeRule == null || this.chargeRule
                    .getGiftType().intValue() != 4)) {
                lines.add(getResourceString(R.string.gift_money_str) + this.giftAmount.setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
            }

            DebugLog.printChunked("chargeRule = " + this.chargeRule);
            DebugLog.printChunked("sdkShoppingCards = " + this.shoppingCards);


            // The balance starts from the customer's stored money. A cancellation subtracts both
            // amounts (500 - 100 - 20 = 380), and with no charge rule both are added (500 + 100 +
            // 20 = 620). With a rule, recharge money counts only for charge type 0, and gift money
            // only for gift types 0 and 4.
            BigDecimal currentBalance = this.customer.getMoney();
            if (this.operationType == 2) {
                currentBalance = currentBalance.subtract(this.rechargeAmount).subtract(this.giftAmount);
            } else if (this.chargeRule != null) {
                // Charge type 0 routes the recharge to the general balance. Any other type names
                // the shopping card rule instead and leaves currentBalance unchanged.
                if (this.chargeRule.getChargeType().intValue() == 0) {
                    currentBalance = currentBalance.add(this.rechargeAmount);
                    lines.add(getResourceString(R.string.recharge_money_to) + "[" +
                            getResourceString(R.string.recharge_gen) + "]" + this.printer.lineEnd);
                } else {
                    lines.add(getResourceString(R.string.recharge_money_to) + "[" + this
                            .chargeRule.getChargeShoppingCardRuleName() + "]" + this.printer.lineEnd);
                }

                // Gift types: 0 general balance, 1 a named shopping card rule, 2 points, 3 a
                // coupon looked up by uid, 4 an itemized list; any other value prints no reward
                // row here.
                if (this.chargeRule.getGiftType().intValue() == 0) {
                    currentBalance = currentBalance.add(this.giftAmount);
                    lines.add(getResourceString(R.string.gift_money_to) + "[" +
                            getResourceString(R.string.recharge_gen) + "]" + this.printer.lineEnd);
                } else if (this.chargeRule.getGiftType().intValue() == 1) {
                    lines.add(getResourceString(R.string.gift_money_to) + "[" + this
                            .chargeRule.getGiftShoppingCardRuleName() + "]" + this.printer.lineEnd);
                } else if (this.chargeRule.getGiftType().intValue() == 2) {
                    lines.add(getResourceString(R.string.customer_rewrad) + DecimalUtil.format(this.chargeRule.getGiftPoint()) +
                            getResourceString(R.string.customer_point) + this.printer.lineEnd);
                } else if (this.chargeRule.getGiftType().intValue() == 3) {
                    List<SdkPromotionCoupon> sdkPromotionCoupons = PromotionCouponRepo.getInstance().query("uid=?", new String[]{this.chargeRule.getGiftCouponUid() + ""});
                    // When the coupon uid matches no row, only the reward and coupon labels print,
                    // with no name or count.
                    if (sdkPromotionCoupons != null && sdkPromotionCoupons.size() > 0) {
                        lines.add(getResourceString(R.string.customer_rewrad) +
                                getResourceString(R.string.customer_coupons) + "[" + ((SdkPromotionCoupon) sdkPromotionCoupons.get(0)).getName() + "] X " +
                                this.chargeRule.getRewardTimes() + getResourceString(R.string.unit_zhang) + this.printer.lineEnd);
                    } else {
                        lines.add(getResourceString(R.string.customer_rewrad) +
                                getResourceString(R.string.customer_coupons) + this.printer.lineEnd);
                    }
                } else if (this.chargeRule.getGiftType().intValue() == 4) {
                    currentBalance = currentBalance.add(this.giftAmount);
                    lines.add(getResourceString(R.string.customer_rewrad) + this.printer.lineEnd);
                    // One row per gift item tied to this rule's uid. An item type with no case
                    // below, such as 4, prints an empty row.
                    List<SyncChargeRuleGiftItem> giftItems = GiftItemTable.getInstance().queryRules("chargeRuleUid=?", new String[]{this.chargeRule.getUid() + ""});
                    for (SyncChargeRuleGiftItem giftItem : giftItems) {
                        String giftLine = "";
                        switch (giftItem.getGiftType()) {
                            case 0:
                                // When the rule's type is 1, the amount comes from the rule itself
                                // rather than from the item; the points case follows the same
                                // choice.
                                BigDecimal giftAmount = this.chargeRule.getRuleType() != null && this.chargeRule.getRuleType().intValue() == 1 ? this.chargeRule.getGiftAmount() : giftItem.getGiftAmount();
                                giftLine = getResourceString(R.string.genernal_balance) + CurrencyConfig.symbol + DecimalUtil.format(giftAmount);
                                break;
                            case 1:
                                List<SyncShoppingCardRule> sLists = ShoppingCardRuleRepo.getInstance().query("uid=?", new String[]{giftItem.getGiftShoppingCardRuleUid() + ""});
                                // A missing card rule leaves the row empty.
                                if (sLists.size() > 0) {
                                    giftLine = ((SyncShoppingCardRule) sLists.get(0))
                                            .getName() + "(" + CurrencyConfig.symbol + giftItem.getGiftAmount() + ")";
                                    String cycleString = "";
                                    // Reward types 1, 2 and 3 pick one of three cycle labels, and
                                    // any other type adds no usage suffix. With rewardTimes 2,
                                    // rewardCycle 1 and type 3, the suffix is the use label, 2,
                                    // the cycle label, the back label, 1 and the cycle label
                                    // again, inside parentheses.
                                    switch (giftItem.getRewardType()) {
                                        case 1:
                                            cycleString = getResourceString(R.string.customer_gift_day);
                                            break;
                                        case 2:
                                            cycleString = getResourceString(R.string.customer_gift_week);
                                            break;
                                        case 3:
                                            cycleString = getResourceString(R.string.customer_gift_month);
                                            break;
                                    }
                                    if (!TextUtils.isEmpty(cycleString)) {
                                        giftLine = giftLine + "(" +
                                                getResourceString(R.string.customer_gift_use) + giftItem.getRewardTimes() + cycleString +
                                                getResourceString(R.string.customer_gift_back_recle) + giftItem.getRewardCycle() + cycleString + ")";
                                    }
                                }
                                break;
                            case 2:
                                BigDecimal giftPoint = this.chargeRule.getRuleType() != null && this.chargeRule.getRuleType().intValue() == 1 ? this.chargeRule.getGiftPoint() : giftItem.getGiftPoint();
                                giftLine = DecimalUtil.format(giftPoint) + getResourceString(R.string.customer_point);
                                break;
                            case 3:
                                List<SdkPromotionCoupon> sdkPromotionCoupon = PromotionCouponRepo.getInstance().query("uid=?", new String[]{giftItem.getGiftCouponUid() + ""});
                                if (sdkPromotionCoupon != null && sdkPromotionCoupon.size() > 0) {
                                    giftLine = getResourceString(R.string.coupon) + "[" + ((SdkPromotionCoupon) sdkPromotionCoupon.get(0))
                                            .getName() + "] X " + giftItem.getRewardTimes() + getResourceString(R.string.unit_zhang);
                                }
                                break;
                            case 5:
                                long passUid = giftItem.getGiftPassProductUid();
                                // A pass product is named only when its uid is positive and
                                // ProductRepo finds it; otherwise the row is empty.
                                if (passUid > 0L) {
                                    CartItem cartItem = ProductRepo.getInstance().getByUid(passUid);
                                    if (cartItem != null) {
                                        giftLine = cartItem.getItemName() + "(" + giftItem.getRewardTimes() + getResourceString(R.string.unit_zhang) + ")";
                                    }
                                }
                                break;
                        }

                        lines.add(giftLine + this.printer.lineEnd);
                    }
                }
            } else {
                currentBalance = currentBalance.add(this.rechargeAmount).add(this.giftAmount);
            }

            // The after line shows currentBalance. Refunds and recharges also print the pay type;
            // cancellations and other types do not.
            if (this.beforeAmount != null) {
                i = this.operationType;
                if (i == 1) {
                    lines.add(getResourceString(R.string.after_refund_money_str) + currentBalance.setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
                    lines.add(getResourceString(R.string.refund_type_str) + this.payType + this.printer.lineEnd);
                } else if (i == 0) {
                    lines.add(getResourceString(R.string.after_money_str) + currentBalance.setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
                    lines.add(getResourceString(R.string.recharge_type_str) + this.payType + this.printer.lineEnd);
                } else {
                    lines.add(getResourceString(R.string.after_invalid_money_str) + currentBalance
                            .setScale(2, RoundingMode.HALF_UP) + this.printer.lineEnd);
                }
            }

            lines.add(this.printUtil.dashLine());
            // Cards are listed only outside cancellations and when the list is non-empty. The
            // closing dash line still prints even if every card is filtered out.
            if (this.operationType != 2 &&
                    this.shoppingCards != null && this.shoppingCards.size() > 0) {
                lines.add(getResourceString(R.string.have_shopping_cards) + this.printer.lineEnd);
                for (SdkShoppingCard shoppingCard : this.shoppingCards) {
                    String beginDateTime, endDateTime = shoppingCard.getExpireDateTime();
                    String currentDateTime = DateUtil.getCurrentDateTime();
                    // Only enabled cards with a balance that have not expired are listed
                    if ((shoppingCard.getEnable() == 1 && shoppingCard
                            .getBalance().compareTo(BigDecimal.ZERO) > 0 &&
                            (StringUtil.isEmpty(endDateTime) || endDateTime
                                    .compareTo(currentDateTime) >= 0))) {
                        // A card whose rule is missing or disabled is skipped.
                        List<SyncShoppingCardRule> sLists = ShoppingCardRuleRepo.getInstance().query("uid=? AND enable=1", new String[]{shoppingCard.getShoppingCardRuleUid() + ""});
                        if (sLists.size() > 0) {
                            // The start date falls back to the purchase time, and both dates are
                            // cut to their first ten characters.
                            beginDateTime = shoppingCard.getStartUseDateTime();
                            if (StringUtil.isEmpty(beginDateTime)) {
                                beginDateTime = shoppingCard.getPurchaseDateTime();
                            }
                            if (!StringUtil.isEmpty(beginDateTime) && beginDateTime.length() > 10) {
                                beginDateTime = beginDateTime.substring(0, 10);
                            }
                            if (StringUtil.isEmpty(endDateTime)) {
                                // A card with no expiry prints the unlimited label.
                                endDateTime = getResourceString(R.string.exp_unlimited);
                            } else if (endDateTime.length() > 10) {
                                endDateTime = endDateTime.substring(0, 10);
                            }
                            lines.add(((SyncShoppingCardRule) sLists.get(0)).getName() + "  " + getResourceString(R.string.balance_str) + shoppingCard
                                    .getBalance() + this.printer.lineEnd);
                            lines.add(getResourceString(R.string.validity_date) + beginDateTime + " -- " + endDateTime + this.printer.lineEnd);
                        }
                    }
                }
                lines.add(this.printUtil.dashLine());
            }
        }

        // The remark prints in every case, including balance returns.
        if (!TextUtils.isEmpty(this.remark)) {
            lines.add(getResourceString(R.string.remark) + "：" + this.remark + this.printer.lineEnd);
        }

        return lines;
    }

    /**
     * The account and customer uid are appended as they are, with no URL encoding, and the link
     * ends with the "#/" fragment.
     */
    public String buildInvoiceUrl() {
        return (ApiConfig.baseUrl + "inv/recharge") + "?account=" + RamStatic.loginAccount.getAccount() + "&uid=" + this.customerUid + "#/";
    }

    /**
     * Uses printUtil and printer directly, so it must run after toPrintStrings has set them.
     */
    public ArrayList<String> buildHeaderLines() {
        ArrayList<String> lines = new ArrayList<>();

        // The title follows the same split as the detail lines: a negative amount gets the return
        // title; otherwise types 0, 1 and 2 each get their own title, and any other type gets
        // none.
        if (this.rechargeAmount.compareTo(BigDecimal.ZERO) < 0) {
            lines.addAll(this.printUtil
                    .centerWithDashes(getResourceString(R.string.customer_balance_return)));
        } else {

            int i = this.operationType;
            if (i == 0) {
                lines.addAll(this.printUtil
                        .centerWithDashes(getResourceString(R.string.customer_recharge)));
            } else if (i == 1) {
                lines.addAll(this.printUtil
                        .centerWithDashes(getResourceString(R.string.customer_refund_str)));
            } else if (i == 2) {
                lines.addAll(this.printUtil.centerWithDashes(getResourceString(R.string.customer_recharge) + "(" + getResourceString(R.string.order_cancel) + ")"));
            }
        }

        if (this.cashier != null) {
            String cashierInfo = this.cashier.getName() + "-" + this.cashier.getJobNumber();
            lines.add(getResourceString(R.string.cashier_str) + cashierInfo + this.printer.lineEnd);
        }

        // Guiders are joined as name/job pairs separated by ", ", so two guiders give "A/1, B/2".
        // When CollectionUtil.isEmpty reports the list empty, the null label prints on both sides
        // of a slash.
        StringBuilder guiderInfo = new StringBuilder(32);
        if (CollectionUtil.isEmpty(this.guiders)) {
            guiderInfo.append(getResourceString(R.string.null_str) + "/" + getResourceString(R.string.null_str));
        } else {
            for (SdkGuider guider : this.guiders) {
                guiderInfo.append(guider.getName() + "/" + guider.getJobNumber());
                guiderInfo.append(", ");
            }
            // Drop the trailing ", "
            guiderInfo.delete(guiderInfo.length() - 2, guiderInfo.length());
        }
        lines.add(getResourceString(R.string.guider) + ": " + guiderInfo + this.printer.lineEnd);
        // The receipt number is generated at print time, while the time line uses the stored
        // dateTime.
        lines.add(getResourceString(R.string.num_str) + DateUtil.generateNumber() + this.printer.lineEnd);
        lines.add(getResourceString(R.string.time_str) + ": " + this.dateTime + this.printer.lineEnd);
        lines.add(this.printUtil.dashLine());
        return lines;
    }

    @Override
    public int getPrintTimes() {
        return ConfigLoader.printTimes;
    }

    @Override
    public synchronized ArrayList<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);
        // This must run before the detail lines, which call setScale and add on giftAmount.
        if (this.giftAmount == null) {
            this.giftAmount = BigDecimal.ZERO;
        }
        ArrayList<String> lines = new ArrayList<>();
        lines.addAll(AppConfig.printHelper.getHeaderLines(this.printUtil));
        lines.addAll(buildHeaderLines());
        lines.addAll(buildDetailLines());
        // The footer flag is the inverse of ClickGuard.isEnabled().
        if (ClickGuard.isEnabled()) {
            lines.addAll(AppConfig.printHelper.getFooterLines(this.printUtil, false));
        } else {
            lines.addAll(AppConfig.printHelper.getFooterLines(this.printUtil, true));
        }
        // The invoice block is a blank row, a centered prompt and a #QR{...} marker line carrying
        // buildInvoiceUrl(), with no line end of its own.
        if (this.withInvoice) {
            lines.add(" " + this.printer.lineEnd);
            lines.addAll(this.printUtil.centerText(getResourceString(R.string.scan_code_for_invoicing)));
            lines.add("#QR{" + buildInvoiceUrl() + "}");
        }
        return lines;
    }
}
