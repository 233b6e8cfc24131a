/*
 * Fills a label template with the shop name, item count, total amount and a QR block that joins
 * every product's barcode, then returns it as one string followed by a "finish" marker line.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.ConfigLoader;
import app.config.RamStatic;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkUser;
import printer.PrinterDevice;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class QrProductPrinter extends ProductLabelTemplate {
    private String template;
    private List<Product> products;
    private String shopName;

    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        List<String> buffer = new LinkedList<>();
        String templateStr = this.template;
        if (templateStr.contains("#{店名}")) {
            SdkUser sdkUser = RamStatic.user;
            String shopName = sdkUser != null ? sdkUser.getCompany() : "";
            // A non-empty shopName field wins; otherwise the logged-in user's company is used, or
            // an empty string if there is no user.
            templateStr = templateStr.replace("#{店名}", TextUtils.isEmpty(this.shopName) ? shopName : this.shopName);
        }

        BigDecimal totalAmount = BigDecimal.ZERO;
        StringBuilder qrCode = new StringBuilder();
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            // Each product's amount is summed as is, so an empty list leaves the total at zero and
            // the QR content empty.
            totalAmount = totalAmount.add(product.getAmount());
            qrCode.append(BarcodeUtil.formatProductBarcode(product, ConfigLoader.barcodeDataFormat));
            // Barcodes are separated by CRLF with none after the last; e.g. three products give
            // three barcodes and two separators.
            if (i != products.size() - 1) {
                qrCode.append("\r\n");
            }
        }

        if (this.template.contains("#{总件数}")) {
            // This counts list entries, not quantities: one product with qty 5 still counts as 1.
            templateStr = templateStr.replace("#{总件数}", products.size() + "");
        }

        if (this.template.contains("#{总金额}")) {
            templateStr = templateStr.replace("#{总金额}", DecimalUtil.format(totalAmount));
        }

        if (this.template.contains("#{多品一签二维码}")) {
            templateStr = templateStr.replace("#{多品一签二维码}", "#QRC{" + qrCode + "}");
        }
        templateStr = stripPlaceholders(templateStr);

        buffer.add(templateStr);
        buffer.add("finish");
        return buffer;
    }
}
