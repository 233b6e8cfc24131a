/*
 * Renders a cashier summary report as printable lines in fixed sections. The sections are totals
 * and prepayments, recharges, sales by pay method, customer-balance usage, in-store and out-store
 * promotion figures, discounts by type, gift-package sales and category sales. `toPrintStrings`
 * first binds the printer and layout and computes the three-column widths, which every
 * `layoutThreeColumns` call then uses. One `StringBuilder` is reused, and is cleared with
 * `setLength(0)` between sections that build comma-joined text. `summary` must be set, and
 * `RamStatic.user` must be non-null.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.CurrencyConfig;
import app.config.RamStatic;
import app.db.tables.PromotionRuleDao;
import app.logging.DebugLog;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.AppointmentPrepayIncomeSummary;
import cn.valririo.www.vo.CashierSummaryDetail;
import cn.valririo.www.vo.CategorySaleSummary;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPromotionRule;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SummaryReportPrinter extends BasePrintJob {

    /**
     * Source of every figure except category sales.
     */
    private CashierSummaryDetail summary;

    /**
     * Category rows; the category section is omitted when this is null or empty.
     */
    private List<CategorySaleSummary> categorySummaries;

    /**
     * Left column width passed to every three-column row; set by `calculateColumnWidths`.
     */
    private int leftWidth;

    private int rightWidth;

    /**
     * Splits the space left after the category, quantity and money headers 7:3. For example, with
     * a line width of 32 and a combined header width of 10, the extra space is 22*7/10 = 15 by
     * integer division. If the quantity and money headers take 6, then `leftWidth` is 21 and
     * `rightWidth` is 11.
     */
    private void calculateColumnWidths() {
        String catetoryLine = getResourceString(R.string.category_name) + getResourceString(R.string.qty) + getResourceString(R.string.money);
        // 类目和数量，金额根据打印机宽度中间分隔。设置为7:3的比例
        int barLen = (maxLineLen - StringUtil.getPrintWidth(catetoryLine, printer)) * 7 / 10;
        leftWidth = StringUtil.getPrintWidth(getResourceString(R.string.qty) + getResourceString(R.string.money), printer) + barLen;
        rightWidth = maxLineLen - leftWidth;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        printUtil = new TextLayout(printer);
        calculateColumnWidths();
        ArrayList<String> materialList = new ArrayList<>();
        materialList.addAll(printUtil.centerBoxed(getResourceString(R.string.summaries_report)));
        materialList.add(getResourceString(R.string.store_name_str, RamStatic.user.getCompany()) + printer.lineFeed);
        // Keeps the first 16 characters of each date, so both date strings must be at least that
        // long.
        materialList.add(getResourceString(R.string.start_time_str, summary.getStartDate().substring(0, 16)) + printer.lineFeed);
        materialList.add(getResourceString(R.string.end_time_str, summary.getEndDate().substring(0, 16)) + printer.lineFeed);
        materialList.add(printUtil.dashLine());
        materialList.add(getResourceString(R.string.summaries_amount) + ":" + DecimalUtil.formatDecimal(summary.getTotalAmount()) + printer.lineFeed);
        materialList.add(getResourceString(R.string.summaries_receipt_cnt) + ":" + DecimalUtil.formatDecimal(summary.getTotalQuantity()) + printer.lineFeed);
        // Profit is shown only to a logged-in cashier holding this specific authority; anyone else
        // sees asterisks.
        if (RamStatic.cashierData.getLoginCashier() != null && RamStatic.cashierData.getLoginCashier().hasAuth(1376879633495704861L)) {
            materialList.add(getResourceString(R.string.summaries_profit) + ":" + DecimalUtil.formatDecimal(summary.getTotalProfit()) + printer.lineFeed);
        } else {
            materialList.add(getResourceString(R.string.summaries_profit) + ":**" + printer.lineFeed);
        }

        materialList.add(getResourceString(R.string.summaries_pass_product) + ":" + DecimalUtil.formatDecimal(summary.getTotalAmountPassProduct()) + printer.lineFeed);

        // Sums prepayment amounts from the income list and the refund list separately; a null or
        // empty list contributes zero.
        BigDecimal prepayAmountPay = BigDecimal.ZERO;
        BigDecimal prepayAmountIncome = BigDecimal.ZERO;
        List<AppointmentPrepayIncomeSummary> appointmentPrepayIncomeSummaryList = summary.getAppointmentPrepayIncomeSummaryList();
        List<AppointmentPrepayIncomeSummary> appointmentPrepayRefundSummaryList = summary.getAppointmentPrepayRefundSummaryList();
        if (CollectionUtil.isNotEmpty(appointmentPrepayIncomeSummaryList)) {
            for (AppointmentPrepayIncomeSummary appointmentPrepayIncomeSummary : appointmentPrepayIncomeSummaryList) {
                prepayAmountPay = prepayAmountPay.add(appointmentPrepayIncomeSummary.getTotalPrepayAount());
            }
        }

        if (CollectionUtil.isNotEmpty(appointmentPrepayRefundSummaryList)) {
            for (AppointmentPrepayIncomeSummary appointmentPrepayIncomeSummary : appointmentPrepayRefundSummaryList) {
                prepayAmountIncome = prepayAmountIncome.add(appointmentPrepayIncomeSummary.getTotalPrepayAount());
            }
        }

        // The income figure printed is the refund-list total plus the pay-list total, e.g. 30 +
        // 100 = 130.
        prepayAmountIncome = prepayAmountIncome.add(prepayAmountPay);
        materialList.add(getResourceString(R.string.prepay_amount_pay) + ":" + DecimalUtil.formatDecimal(prepayAmountPay) + printer.lineFeed);
        materialList.add(getResourceString(R.string.prepay_amount_income) + ":" + DecimalUtil.formatDecimal(prepayAmountIncome) + printer.lineFeed);
        materialList.add(printUtil.dashLine());

        StringBuilder chargesb = new StringBuilder(256);
        // Produces text such as "Recharge:100.00(Cash:60,Card:40),Gift...". Each recharge
        // pay-method code is matched against the configured customer pay methods; codes with no
        // match are left out.
        chargesb.append(getResourceString(R.string.summaries_customer_recharge)).append(":").append(DecimalUtil.formatDecimal(summary.getTotalRechargeMoney()));
        List<CashierSummaryDetail.RechargeAmount> rechargeAmounts = summary.getRechargeAmountList();
        if (CollectionUtil.isNotEmpty(rechargeAmounts)) {
            chargesb.append("(");
            for (CashierSummaryDetail.RechargeAmount rechargeAmount : rechargeAmounts) {
                Integer payMethodCode = rechargeAmount.getPayMethodCode();
                for (SdkCustomerPayMethod customerPayMethod : RamStatic.customerPayMethods) {
                    if (customerPayMethod.getCode().equals(payMethodCode)) {
                        chargesb.append(customerPayMethod.getDisplayName()).append(":").append(DecimalUtil.formatNumber(rechargeAmount.getTotalAmount())).append(",");
                        break;
                    }
                }
            }

            // With at least one match, the trailing comma is replaced by ")"; with none, the last
            // character is the lone "(" and is dropped, leaving no brackets.
            if (chargesb.charAt(chargesb.length() - 1) == ',') {
                chargesb.deleteCharAt(chargesb.length() - 1);
                chargesb.append(")");
            } else {
                chargesb.deleteCharAt(chargesb.length() - 1);
            }
        }

        chargesb.append(",").append(getResourceString(R.string.gift_money_str)).append(DecimalUtil.formatNumber(summary.getTotalGiftMoney()));
        DebugLog.printJoined("chl", "chargeStrings == ", chargesb);
        // The combined recharge and gift text is wrapped to the full line width.
        for (String line : printUtil.wrapByWidth(chargesb.toString(), maxLineLen)) {
            materialList.add(line + printer.lineFeed);
        }

        // 清空=========================
        materialList.add(printUtil.dashLine());
        chargesb.setLength(0);

        // The sales total heads one row per pay method, each showing display name, order count and
        // amount.
        materialList.addAll(printUtil.formatTwoColumns(getResourceString(R.string.summaries_sales_payments), CurrencyConfig.symbol + DecimalUtil.formatNumber(summary.getTotalAmount())));
        if (CollectionUtil.isNotEmpty(summary.getPaymethodSummary())) {
            String payMethodCode;
            for (CashierSummaryDetail.DailyPaymethodSummary paymethod : summary.getPaymethodSummary()) {
                payMethodCode = RamStatic.getPayMethodShowName(paymethod.getPayMethodCode());
                String mainEntity = paymethod.getSellQuantity() + getResourceString(R.string.unit_orders);
                String extra = CurrencyConfig.symbol + DecimalUtil.formatNumber(paymethod.getSellAmount());
                materialList.add(printUtil.layoutThreeColumns(payMethodCode, mainEntity, extra, leftWidth, rightWidth));
            }
        }

        // Balance usage rows appear only when the statistic and both of its totals are non-null;
        // the amounts are concatenated without number formatting.
        if (summary.getCustomerMoneyUsedStatistic() != null
                && summary.getCustomerMoneyUsedStatistic().getTotalUsedMoney() != null
                && summary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney() != null) {
            materialList.add(
                    printUtil.layoutThreeColumns(
                            getResourceString(R.string.user_money),
                            "",
                            CurrencyConfig.symbol + summary.getCustomerMoneyUsedStatistic().getTotalUsedMoney(),
                            leftWidth,
                            rightWidth
                    )
            );
            materialList.add(
                    printUtil.layoutThreeColumns(
                            getResourceString(R.string.user_gift_money),
                            "",
                            CurrencyConfig.symbol + summary.getCustomerMoneyUsedStatistic().getTotalUsedGiftMoney(),
                            leftWidth,
                            rightWidth
                    )
            );
        }

        materialList.add(printUtil.dashLine());
        chargesb.setLength(0);
        // Each non-zero count or amount is appended with a trailing comma. The last comma is
        // removed below, so if every figure is zero only the promotions label prints.
        if (summary.getInStoreTicketCount() > 0) {
            chargesb.append(getResourceString(R.string.summaries_receipt_cnt_in_store) + ":" + summary.getInStoreTicketCount());
            chargesb.append(",");

        }

        if (summary.getOutStoreTicketCount() > 0) {
            chargesb.append(getResourceString(R.string.summaries_receipt_cnt_out_store) + ":" + summary.getOutStoreTicketCount());
            chargesb.append(",");
        }

        if (!DecimalUtil.isZero(summary.getInStoreSpendTotalAmount())) {
            chargesb.append(getResourceString(R.string.summaries_amount_in_store) + ":" + DecimalUtil.formatNumber(summary.getInStoreSpendTotalAmount()));
            chargesb.append(",");
        }

        if (summary.getInStorePeopleCount() > 0) {
            chargesb.append(getResourceString(R.string.summaries_people_in_store) + ":" + summary.getInStorePeopleCount());
            chargesb.append(",");
        }

        if (!DecimalUtil.isZero(summary.getInStoreAverageSpend())) {
            chargesb.append(getResourceString(R.string.summaries_avg_in_store) + ":" + DecimalUtil.formatNumber(summary.getInStoreAverageSpend()));
            chargesb.append(",");
        }

        if (!DecimalUtil.isZero(summary.getSpendOutStoreTotalAmount())) {
            chargesb.append(getResourceString(R.string.summaries_amount_out_store) + ":" + DecimalUtil.formatNumber(summary.getSpendOutStoreTotalAmount()));
            chargesb.append(",");
        }

        if (chargesb.length() > 0) {
            chargesb.deleteCharAt(chargesb.length() - 1);
        }

        DebugLog.printJoined("chl", "promotionStrings == ", chargesb);
        for (String line : printUtil.wrapByWidth(getResourceString(R.string.summaries_promotions) + ":" + chargesb.toString(), maxLineLen)) {
            materialList.add(line + printer.lineFeed);
        }

        List<CashierSummaryDetail.DiscountSummary> discountSummaries = summary.getDiscountSummaryList();
        if (CollectionUtil.isNotEmpty(discountSummaries)) {
            materialList.add(printUtil.dashLine());
            chargesb.setLength(0);
            materialList.add(getResourceString(R.string.sales_promotion_str) + ":" + printer.lineFeed);
            for (CashierSummaryDetail.DiscountSummary discountSummary : discountSummaries) {
                String discountName = "";
                // Maps the numeric discount type to an enum constant name, then that name to a
                // string resource id. A type with no matching constant or no resource entry is
                // skipped.
                for (DiscountType discountType : DiscountType.values()) {
                    if (discountType.getTypeValue() == discountSummary.getDiscountType()) {
                        discountName = discountType.name();
                        break;
                    }
                }

                Integer name = CurrencyConfig.discountTypeNameIds.get(discountName);
                if (name == null) {
                    continue;
                }
                String ruleName = "";
                // A non-zero rule uid is looked up in the promotion rule table, and the first
                // match's name is shown in brackets.
                if (discountSummary.getDiscountRuleUid() != 0) {
                    ArrayList<SdkPromotionRule> sdkPromotionRules = PromotionRuleDao.getInstance().query("uid=?", new String[]{discountSummary.getDiscountRuleUid() + ""});
                    if (sdkPromotionRules.size() > 0) {
                        ruleName = "[" + sdkPromotionRules.get(0).getName() + "]";
                    }
                }

                String line = "*" + ManagerApp.getInstance().getString(name) + ":"
                        + ruleName
                        + getResourceString(R.string.discount_summary_sum, discountSummary.getTicketQuantity(), DecimalUtil.formatNumber(discountSummary.getTotalDiscountAmount()))
                        + printer.lineFeed;
                materialList.add(line);
            }
        }

        materialList.add(printUtil.dashLine());
        chargesb.setLength(0);
        BigDecimal totalGiftPackageAmount = BigDecimal.ZERO;
        // Gift-package rows are collected first because their header line needs the total, which
        // is known only after the loop.
        ArrayList<String> giftPackageTmpList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(summary.getGiftPackageSummaryPayments())) {
            for (CashierSummaryDetail.PaymentStatistic statistic : summary.getGiftPackageSummaryPayments()) {
                String payMethodName = RamStatic.getPayMethodShowName(statistic.getPayMethodCode());
                String mainContent = statistic.getSellTimesCount() + getResourceString(R.string.unit_orders);
                String extra = CurrencyConfig.symbol + DecimalUtil.formatNumber(statistic.getSellAmount());
                giftPackageTmpList.add(printUtil.layoutThreeColumns(payMethodName, mainContent, extra, leftWidth, rightWidth));
                totalGiftPackageAmount = totalGiftPackageAmount.add(statistic.getSellAmount());
            }
        }

        // The gift header always prints, showing zero when there are no gift-package payments.
        materialList.addAll(printUtil.formatTwoColumns(getResourceString(R.string.summaries_gift_sales_payments), CurrencyConfig.symbol + DecimalUtil.formatNumber(totalGiftPackageAmount)));
        if (CollectionUtil.isNotEmpty(giftPackageTmpList)) {
            for (String promotionLine : giftPackageTmpList) {
                materialList.add(promotionLine);
            }
        }

        materialList.add(printUtil.dashLine());
        // 清空=========================
        chargesb.setLength(0);

        // The header shows the number of category rows, followed by a column-title row and one row
        // per category.
        if (CollectionUtil.isNotEmpty(categorySummaries)) {
            materialList.addAll(
                    printUtil.formatTwoColumns(
                            getResourceString(R.string.summaries_category_sale_summary)
                            , categorySummaries.size() + "")
            );

            // Widths are recomputed from the same header strings and `maxLineLen`, so the titles
            // line up with the rows beneath them.
            calculateColumnWidths();
            materialList.add(
                    printUtil.layoutThreeColumns(
                            getResourceString(R.string.category_name),
                            getResourceString(R.string.qty),
                            getResourceString(R.string.money),
                            leftWidth,
                            rightWidth
                    )
            );

            for (CategorySaleSummary categorySummary : categorySummaries) {
                // Each category name is passed through `TextUtil.formatName` before being laid out
                // in the left column.
                String left = TextUtil.formatName(categorySummary.getSdkCategory().getName());
                String content = ManagerApp.getInstance().getString(R.string.buy_count_cnt, DecimalUtil.formatNumber(categorySummary.getQuantity()));
                String extra = CurrencyConfig.symbol + DecimalUtil.formatNumber(categorySummary.getTotalAmount());
                materialList.add(printUtil.layoutThreeColumns(left, content, extra, leftWidth, rightWidth));
            }
        }

        return materialList;
    }
}
