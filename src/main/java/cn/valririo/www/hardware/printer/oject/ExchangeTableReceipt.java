/*
 * Builds the text lines of a table-change slip sent to a kitchen printer. The slip has a title and
 * a subtitle naming the target printer, then an optional order number, the time and the cashier,
 * an optional product and quantity list, and a boxed line stating the source and destination
 * tables. The constructor captures the cashier and the time, and the setters switch the optional
 * parts on. toPrintStrings reads all of these fields while it assembles the list in print order,
 * so the setters must be called before it.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.RamStatic;
import app.logging.DebugLog;
import app.operatelog.AppSettings;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import printer.PrinterDevice;
import printer.TextLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 换台小票
 */

public class ExchangeTableReceipt extends BasePrintJob {
    /**
     * Source and destination tables; both must be non-null when toPrintStrings runs, because their
     * area names and names are read without checks.
     */
    private SdkRestaurantTable fromTable;
    private SdkRestaurantTable toTable;
    private long kitchenPrinterUid;
    private List<Product> products;
    private boolean showProductList = false;
    private int orderNumber;
    private String cashierName;
    private String printTime;

    public ExchangeTableReceipt(SdkRestaurantTable fromTable, SdkRestaurantTable toTable, List<Product> products, long kitchenPrinterUid) {
        this.fromTable = fromTable;
        this.toTable = toTable;
        this.kitchenPrinterUid = kitchenPrinterUid;
        this.products = products;
        // The cashier and time are taken once here, so the slip shows when it was created rather
        // than when it was printed, and a logged-in cashier must exist at construction.
        cashierName = RamStatic.cashierData.getLoginCashier().getName();
        printTime = DateUtil.getDateTimeStr();
    }

    private void addOrderNumber(List<String> strings) {
        // The line is printed only when the device setting allows it and a positive number was
        // set; the default of 0 keeps it off. It uses printer.lineEnd, so it can only run after
        // toPrintStrings has stored the printer.
        if (DeviceUtil.isOrderNumberEnabled() && orderNumber > 0) {
            strings.add("下单序号：" + orderNumber + printer.lineEnd);
        }
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // The printer, and the TextLayout built on it, must be set first because every later step
        // formats through them.
        this.printer = printer;
        printUtil = new TextLayout(printer);

        List<String> result = new ArrayList<>();

        if (ConfigLoader.sendStartCommand) {
            result.add(printer.startCommand);
        }

        result.addAll(printUtil.printTitle(getResourceString(R.string.exchange_table_receipt)));

        // Uids 0-3 and 10000 are built-in kitchen printers; any other uid is looked up among the user printers
        if ((kitchenPrinterUid < 0 || kitchenPrinterUid >= 4) && kitchenPrinterUid != 10000) {
            String name;
            // If no user printer has this uid, the subtitle is left out entirely.
            for (LocalUserPrinter localUserPrinter : AppConfig.localUserPrinters) {
                if (localUserPrinter.getUserPrinter().getUid() == kitchenPrinterUid) {
                    name = localUserPrinter.getUserPrinter().getName();
                    result.addAll(printUtil.printSubtitle(name));
                    break;
                }
            }
        } else {
            String name;
            if (kitchenPrinterUid == 0 || kitchenPrinterUid == 10000) {
                name = getResourceString(R.string.kichen_all);
            } else {
                // For example, uid 2 gives the kitchen printer label followed by "2".
                name = getResourceString(R.string.kichen_printer) + kitchenPrinterUid;
            }
            result.addAll(printUtil.printSubtitle(name));
        }

        addOrderNumber(result);

        result.addAll(printUtil.printLine(getResourceString(R.string.time_str) + ": " + printTime));
        result.addAll(printUtil.printLine(getResourceString(R.string.cashier_str) + cashierName));

        result.add(printUtil.getDashLine());

        // The list appears only when there are products and either setShowProductList(true) was
        // called or the exchange-table detail setting is on; otherwise its closing dash line is
        // skipped too.
        if (CollectionUtil.isNotEmpty(products) && (showProductList || AppSettings.isExchangeTablePrintDetail())) {
            result.addAll(printUtil.printTwoColumns(getResourceString(R.string.product_name), getResourceString(R.string.qty)));
            for (int i = 0; i < products.size(); i++) {
                Product p = products.get(i);
                result.addAll(printUtil.printTwoColumns(TextUtil.formatProductName(p.getSdkProduct().getName()), DecimalUtil.format(p.getQty())));
            }
            result.add(printUtil.getDashLine());
        }


        String oldTableDescription = fromTable.getRestaurantAreaName() + "-" + fromTable.getName() + " ";
        String newTableDescription = toTable.getRestaurantAreaName() + "-" + toTable.getName();

        // The message ends with printer.lineEnd and is wrapped to maxLineLen, and each wrapped
        // piece is drawn inside its own box.
        String content = oldTableDescription + getResourceString(R.string.exchange_table_to) + " " + newTableDescription + printer.lineEnd;
        DebugLog.printChunked(content);

        List<String> wraps = printUtil.wrapText(content, maxLineLen, true);
        for (String text : wraps) {
            result.addAll(printUtil.boxWrapped(text));
        }

        return result;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setShowProductList(boolean showProductList) {
        this.showProductList = showProductList;
    }
}
