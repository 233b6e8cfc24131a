/*
 * Feeds package-label settings to a PackageLabelSource consumer from the held PackageLabelMode and
 * product, and has no text output of its own.
 */
package cn.valririo.www.hardware.printer.oject;

import androidx.annotation.NonNull;

import app.label.PackageLabelSource;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.PackageLabelMode;
import printer.PrinterDevice;

import java.util.List;

public class PackageLabelPrinter extends ProductLabelTemplate implements PackageLabelSource {
    private Product product;
    private PackageLabelMode labelMode;

    @Override
    public boolean isEnabled() {
        // Returns false when no product is set or the product is not counting; the later getters
        // assume that product and labelMode are present.
        return product != null && product.getSdkProduct().isCounting();
    }

    @NonNull
    @Override
    public PackageLabelMode getMode() {
        return labelMode;
    }

    @Override
    public int getLeftMargin() {
        // These getters forward mode values under different names: left margin comes from gap,
        // line spacing from height, copies from margin and paper feed from width.
        return labelMode.getGap();
    }

    @Override
    public int getLineSpacing() {
        return labelMode.getHeight();
    }

    @Override
    public int getCopies() {
        return labelMode.getMargin();
    }

    @Override
    public int getPaperFeed() {
        return labelMode.getWidth();
    }

    @Override
    public int getCutterMode() {
        return product.getPrintCnt();
    }

    @Override
    public boolean isLogoShown() {
        return labelMode.getReverse();
    }

    @Override
    public boolean skipWhenNullOrEmpty() {
        return false;
    }

    // 不在这里实现
    @Override
    public List<String> toPrintStrings(PrinterDevice print) {
        return null;
    }
}
