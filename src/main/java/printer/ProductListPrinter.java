/*
 * Turns a product list into printable lines: a centered company name, a count-and-total line, and
 * a QR line whose payload is every product's formatted barcode joined by newlines. A "finish"
 * entry ends the list. toPrintStrings sets the printer and printUtil fields first, so the layout
 * follows the device passed in.
 */
package printer;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.config.ConfigLoader;
import app.config.RamStatic;
import cn.valririo.www.hardware.printer.oject.ProductLabelTemplate;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProductListPrinter extends ProductLabelTemplate {
    private List<Product> products;

    public ProductListPrinter(List<Product> products) {
        this.products = products;
    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        this.printer = printer;
        // A new layout is made on each call, bound to the given device.
        printUtil = new TextLayout(printer);

        List<String> printStrings = new ArrayList<>();

        SdkUser sdkUser = RamStatic.user;
        // With no logged-in user an empty company name is centered.
        String companyName = sdkUser == null ? "" : sdkUser.getCompany();
        printStrings.addAll(printUtil.centerText(companyName));

        BigDecimal totalAmount = BigDecimal.ZERO;
        StringBuilder barcodes = new StringBuilder();
        // An empty list prints count 0, total 0 and an empty QR payload.
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            // BigDecimal addition keeps exact sums, for example 1.50 plus 2.25 gives 3.75, with
            // formatting only at output.
            totalAmount = totalAmount.add(product.getAmount());

            barcodes.append(BarcodeUtil.formatBarcode(product, ConfigLoader.barcodeDataFormat));
            // A newline goes only between entries, so two products give "A\nB" with no trailing
            // newline.
            if (i != products.size() - 1) {
                barcodes.append("\n");
            }
        }


        printStrings.add(getResourceString(R.string.count) + products.size() + "   " + getResourceString(R.string.total_amount_str) + DecimalUtil.formatAmount(totalAmount));

        //二维码
        printStrings.add("#QRC{" + barcodes + "}    ");

        // Added last, after the QR line, as the closing entry.
        printStrings.add("finish");
        return printStrings;
    }
}
