/*
 * Makes printer output plain text with markup: the constructor swaps the inherited line-end, cut,
 * double-width, double-height, center and right alignment markers for bracketed tag strings and
 * their byte forms. Printing methods then append tags to outputBuffer instead of sending control
 * bytes. Barcodes and QR codes become tags wrapping their content, and the cash-drawer request
 * becomes the plugin tag. Connection and availability depend only on the enabled flag. close does
 * nothing.
 */
package printer;

import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;

import java.io.OutputStream;

import app.hang.AppLogHolder;

/**
 * 自定义插件打印的标记
 */
public class PluginTagPrinter extends CloudEscPrinter {

    private final String pluginTag = "<PLUGIN>";

    public PluginTagPrinter(int id, SdkCloudPrinter sdkCloudPrinter) {
        super(id, sdkCloudPrinter);
        // Each text marker and its byte form are set together so text-based and byte-based output
        // paths emit the same tag.
        lineEndText = "<BR>";
        lineEndRawBytes = lineEndText.getBytes();
        cutText = "<CUT>";
        cutBytes = cutText.getBytes();
        doubleWidthStart = doubleWidthStartText = "<B>";
        doubleWidthStartRaw = doubleWidthStartBytes = doubleWidthStartText.getBytes();
        doubleWidthEndText = "</B>";
        doubleWidthEndBytes = doubleWidthEndText.getBytes();
        doubleHeightStartText = "<L>";
        doubleHeightStartBytes = doubleHeightStartText.getBytes();
        doubleHeightEndText = "</L>";
        doubleHeightEndBytes = doubleHeightEndText.getBytes();
        pluginTagBytes = pluginTag.getBytes();
        centerPrefixText = "<C>";
        centerPrefixBytes = centerPrefixText.getBytes();
        centerSuffixText = "</C>";
        centerSuffixBytes = centerSuffixText.getBytes();
        rightPrefixText = "<RIGHT>";
        rightPrefixBytes = rightPrefixText.getBytes();
        rightSuffixText = "</RIGHT>";
        rightSuffixBytes = rightSuffixText.getBytes();
        lineSpacing = 2;
    }

    @Override
    protected boolean isConnected() {
        return enabled;
    }

    @Override
    protected boolean isAvailable() {
        return enabled;
    }

    @Override
    public void close() {
    }

    @Override
    protected void printBarcodeWithType(String content, int type, int moduleSize) {
        // Type 0 strips the "_WAIMAI_" marker first, and any other type becomes a QR tag. The
        // length test runs before the lowercase test, so "abcdefghijklmno" (15 chars) gets BC128_C
        // tags, while "ab12" (4 chars, lowercase present) goes to AppRecognizer.toBarcodeTag.
        if (type == 0) {
            content = content.replace("_WAIMAI_", "");
            if (content.length() > 14) {
                outputBuffer.append("<BC128_C>").append(content).append("</BC128_C>");
            } else if (content.matches("[\\s\\S]*[a-z]+[\\s\\S]*")) {
                outputBuffer.append(AppRecognizer.toBarcodeTag(content));
            } else {
                outputBuffer.append("<BC128_A>").append(content).append("</BC128_A>");
            }
        } else {
            outputBuffer.append("<QR>").append(content).append("</QR>");
        }
        outputBuffer.append(lineEndText);
    }

    @Override
    protected void openCashDrawer() {
        // The drawer request is only a tag in the buffered text, so whatever reads the output must
        // act on it.
        outputBuffer.append(pluginTag);
    }

    @Override
    protected void printTextBitmap(String text) {
        text = text.replace("_WAIMAI_", "");
        // Text goes out as a type-0 barcode tag, with the module size taken from the shared
        // barcode config.
        printBarcodeWithType(text, 0, AppLogHolder.barcodeConfig.getModuleSize());
    }

    @Override
    public void printLogo(BasePrintJob printJob, SdkPrinterImage img, OutputStream outputStream, String printer) {
    }
}
