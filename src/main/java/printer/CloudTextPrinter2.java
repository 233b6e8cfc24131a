/*
 * Builds a tag-marked text form of a label in the inherited labelBuffer instead of writing printer
 * commands. Each line-printing override wraps its string in a tag and ends it with CRLF, and the
 * OutputStream arguments are not written to. Styled lines choose a fixed tag by printType, while
 * sized lines build the tag number from printType itself. Text output therefore exists only in
 * labelBuffer, and getOutputStream returns null.
 */
package printer;

import android.text.TextUtils;

import cn.valririo.www.mo.SdkCloudPrinter;

import java.io.OutputStream;

public class CloudTextPrinter2 extends AbstractCloudTscPrinter {


    private final String lineSeparator = "\r\n";

    public CloudTextPrinter2(SdkCloudPrinter cloudPrinter) {
        super(cloudPrinter);
    }

    @Override
    protected OutputStream getOutputStream() {
        return null;
    }

    protected boolean isReady() {
        throw new AbstractMethodError();
    }

    @Override
    protected void printSizedLine(OutputStream out, int orientation, int FontSize, int FontStyle, String str, int printType, int barCodeType) {
        appendFontSizeText(orientation, FontSize, str, printType, barCodeType);
    }


    // The font size tag is taken from printType
    private void appendFontSizeText(int orientation, int fontSize, String str, int printType, int barCodeType) {
        if (TextUtils.isEmpty(str)) {
            return;
        }

        // printType becomes the tag number, so printType 3 and "Tea" append "<FS3>Tea</FS3>\r\n";
        // a null or empty string appends nothing.
        labelBuffer.append("<").append("FS").append(printType).append(">").append(str).append("</").append("FS").append(printType).append(">").append(lineSeparator);
    }

    @Override
    protected boolean isEnabled() {
        // Enabled state is just the inherited hasPrinter flag.
        return hasPrinter;
    }

    @Override
    protected void printStyledLine(OutputStream out, int orientation, int FontSize, String str, int printType) {
        appendSizedText(orientation, FontSize, str, printType);
    }

    private void appendSizedText(int orientation, int FontSize, String str, int printType) {
        if (TextUtils.isEmpty(str)) {
            return;
        }

        // Only 1, 2 and 3 get a tag (FH2, FS2, FW2), and every other printType appends the text
        // bare; for example printType 2 with "Tea" gives "<FS2>Tea</FS2>\r\n".
        if (printType == 1) {
            labelBuffer.append("<FH2>").append(str).append("</FH2>").append(lineSeparator);
        } else if (printType == 2) {
            labelBuffer.append("<FS2>").append(str).append("</FS2>").append(lineSeparator);
        } else if (printType == 3) {
            labelBuffer.append("<FW2>").append(str).append("</FW2>").append(lineSeparator);
        } else {
            labelBuffer.append(str).append(lineSeparator);
        }
    }

    @Override
    protected void setLabelSize(int width, int height) {
        // %03d pads to at least three digits, so 58 becomes "058" and 1000 stays "1000"; no
        // separator follows, so the next appended item continues on the same line.
        String w = String.format("%03d", width);
        StringBuilder builder = new StringBuilder("<PW>").append(w).append("</PW>");
        labelBuffer.append(builder);

    }

    @Override
    protected void printBarcode(String data, int left, int top, int weight, int height) {
        // Unlike the text lines there is no empty check, so empty data still emits the tag pair.
        labelBuffer.append("<BR2>").append(data).append("</BR2>");
        labelBuffer.append(lineSeparator);
    }

    @Override
    protected void printQrCode(String data, int startY, int cellWidth) {
        labelBuffer.append("<QR>").append(data).append("</QR>").append(lineSeparator);
    }

    @Override
    protected void setPrintOption(boolean closeWhenReady) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public String getModelName() {
        return printerNameLabel;
    }
}
