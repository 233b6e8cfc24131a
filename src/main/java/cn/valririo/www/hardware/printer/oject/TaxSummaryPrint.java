package cn.valririo.www.hardware.printer.oject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.util.DecimalUtil;

/**
 * The tax summary of a receipt (#{整单税控}): the amounts sold at each tax rate with the tax they
 * hold, the discount, and in retail mode the totals with tax.
 */
public class TaxSummaryPrint {

    /** What the items were discounted in all: their original amounts less what they sold for. */
    public static String buildDiscountLine(BasePrintTemplate job) {
        BigDecimal original = sum(job.originalPriceMap);
        BigDecimal sold = sum(job.sellPriceMap);
        return job.printUtil.twoColumnLine(job.getResourceString(R.string.discount_money),
                DecimalUtil.formatAmount(original.subtract(sold).max(BigDecimal.ZERO)));
    }

    /** Per rate (percent): the amount sold and the tax in it, amount × rate / (100 + rate). */
    public static List<String> buildTaxRateLines(BasePrintTemplate job, List<Map.Entry<BigDecimal, BigDecimal>> rates) {
        List<String> lines = new ArrayList<>();
        for (Map.Entry<BigDecimal, BigDecimal> rate : rates) {
            BigDecimal amount = rate.getValue();
            BigDecimal tax = amount.multiply(rate.getKey()).divide(DecimalUtil.HUNDRED.add(rate.getKey()), 2, RoundingMode.HALF_UP);
            lines.add(job.printUtil.twoColumnLine(DecimalUtil.formatNumber(rate.getKey()) + "%  " + DecimalUtil.formatAmount(amount),
                    job.getResourceString(R.string.tax_str) + DecimalUtil.formatAmount(tax)));
        }
        return lines;
    }

    /** The original amount with tax, the amount paid and what was saved. */
    public static List<String> buildTaxTotalLines(BasePrintTemplate job, BigDecimal originalWithTax, BigDecimal total) {
        BigDecimal original = originalWithTax == null ? sum(job.originalPriceMap) : originalWithTax;
        BigDecimal paid = total == null ? BigDecimal.ZERO : total;
        List<String> lines = new ArrayList<>();
        lines.add(job.printUtil.twoColumnLine(job.getResourceString(R.string.pin_print_orignal_price), DecimalUtil.formatAmount(original)));
        lines.add(job.printUtil.twoColumnLine(job.getResourceString(R.string.total_amount_str), DecimalUtil.formatAmount(paid)));
        lines.add(job.printUtil.twoColumnLine(job.getResourceString(R.string.discount_money), DecimalUtil.formatAmount(original.subtract(paid).max(BigDecimal.ZERO))));
        return lines;
    }

    private static BigDecimal sum(Map<BigDecimal, BigDecimal> map) {
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal value : map.values()) {
            sum = sum.add(value);
        }
        return sum;
    }
}
