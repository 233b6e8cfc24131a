/*
 * Builds the printed lines of a cash or store income/expense slip: a centered title and subtitle,
 * a dash line, then the body. The ifStore flag picks store or cash wording for the title and
 * amount labels, and adds a pay-type line only for store slips. toPrintStrings sets printer and
 * printUtil before buildBodyLines runs, because the body reads printer.lineEnd and the layout
 * helper.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;
import printer.PrinterDevice;
import printer.TextLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CashIncomeExpenseJob extends BasePrintJob {
    private String subtitle;
    private String type;
    private String remark;
    private SdkCashier cashier;
    private BigDecimal amount;
    private String payType;

    /**
     * Selects store wording and the extra pay-type line; false gives cash wording and no pay type.
     */
    private boolean ifStore;

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        this.printUtil = new TextLayout(printer);

        List<String> strings = new ArrayList<>();

        // 打印头部
        String title = ifStore ? getResourceString(R.string.store_income_expense_print_title) : getResourceString(R.string.cash_income_expense_print_title);
        strings.addAll(printUtil.centerText(title));
        strings.addAll(printUtil.centerText(subtitle));

        // 打印分割线
        strings.add(printUtil.dashLine());

        // 打印主体信息
        strings.addAll(buildBodyLines());

        return strings;
    }

    private ArrayList<String> buildBodyLines() {
        ArrayList<String> retList = new ArrayList<>();

        // 操作收银员
        retList.add(getResourceString(R.string.cash_income_expense_cashier) + cashier.getName() + "(" + cashier.getJobNumber() + ")" + printer.lineEnd);

        // 类型
        retList.add(getResourceString(R.string.cash_income_expense_type) + type + printer.lineEnd);

        // 金额
        if (amount.compareTo(BigDecimal.ZERO) > 0) {
            // Positive amounts print as income; zero and negative amounts print as expense with
            // the sign flipped, so -50 prints as 50 under the expense label.
            retList.add(getResourceString(ifStore ? R.string.store_income_expense_income_amount : R.string.cash_income_expense_income_amount) + DecimalUtil.format(amount) + printer.lineEnd);
        } else {
            retList.add(getResourceString(ifStore ? R.string.store_income_expense_expense_amount : R.string.cash_income_expense_expense_amount) + DecimalUtil.format(BigDecimal.ZERO.subtract(amount)) + printer.lineEnd);
        }

        if (ifStore) {
            // 支付方式
            retList.add(getResourceString(R.string.pin_print_pay_type) + ":" + payType + printer.lineEnd);
        }

        // 备注
        retList.add(printUtil.dashLine());
        // The remark line always follows the dash line, even when the remark is empty.
        retList.add(remark + printer.lineEnd);

        return retList;
    }


}
