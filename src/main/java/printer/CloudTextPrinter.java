/*
 * Turns the label drawing calls of AbstractCloudTscPrinter into tag-style markup appended to the
 * inherited labelBuffer, for a cloud printer built around an SdkCloudPrinter. The size, direction,
 * text, Code 128 barcode and QR methods each append one tag. The two text paths share one TEXT tag
 * layout and differ only in how the width and height scales are chosen. None of these methods
 * writes to the OutputStream it receives, so the output exists only in labelBuffer.
 */
package printer;

import android.text.TextUtils;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import cn.valririo.www.mo.SdkCloudPrinter;

import java.io.OutputStream;

public class CloudTextPrinter extends AbstractCloudTscPrinter {

    public CloudTextPrinter(SdkCloudPrinter printer) {
        super(printer);
    }

    @Override
    public void closePrinter() {

    }

    @Override
    public String getPrinterName() {
        return AbstractCloudTscPrinter.printerNameLabel;
    }

    protected boolean isSupported() {
        throw new AbstractMethodError();
    }

    @Override
    protected boolean isEnabled() {
        return hasPrinter;
    }

    /**
     * Writes one SIZE tag with width and height separated by a comma; for example, 40 and 30 give
     * <SIZE>40,30</SIZE>.
     */
    @Override
    protected void setLabelSize(int width, int height) {
        labelBuffer
                .append("<SIZE>")
                .append(width)
                .append(",")
                .append(height)
                .append("</SIZE>");
    }

    /**
     * The flag only selects DIRECTION 0 when true and 1 when false, and each tag is followed by a
     * space.
     */
    @Override
    protected void setPrintOption(boolean printImmediately) {
        if (printImmediately) {
            labelBuffer.append("<DIRECTION>0</DIRECTION> ");
        } else {
            labelBuffer.append("<DIRECTION>1</DIRECTION> ");
        }
    }

    /**
     * outputStream and codePage are ignored; widthScale and heightScale go unchanged into the TEXT
     * tag's w and h.
     */
    @Override
    protected void appendTextWithStyle(OutputStream outputStream, int x, int y, int codePage,
                                       String text, int widthScale, int heightScale) {
        appendTextXml(x, y, text, widthScale, heightScale);
    }

    /**
     * property is the text to print, and appendText turns fontSize into the w and h scales;
     * outputStream is ignored.
     */
    @Override
    protected void appendTextAt(OutputStream outputStream, int x, int y, String property,
                                int fontSize) {
        appendText(x, y, property, fontSize);
    }

    /**
     * narrow goes into the h attribute and barcodeHeight into n, with s fixed at 1; for content
     * 123 at (10,20) with height 50 and narrow 2 the tag is <BC128 x='10' y='20' h='2' s='1'
     * n='50'>123</BC128>.
     */
    @Override
    protected void printBarcode(String content, int x, int y, int barcodeHeight, int narrow) {
        labelBuffer.append("<BC128").append(" x='").append(x)
                .append("' ").append("y='").append(y)
                .append("' ").append("h='")
                .append(narrow).append("' ").append("s='1' ")
                .append("n='").append(barcodeHeight).append("'>")
                .append(content)
                .append("</BC128>");
    }

    /**
     * Only the position and content are written; no size attribute is set.
     */
    @Override
    protected void printQrCode(String content, int x, int y) {
        labelBuffer.append("<QR").append(" x='")
                .append(x).append("' y='").append(y)
                .append("'>").append(content)
                .append("</QR>");
    }

    /**
     * Null or empty text appends nothing. font starts at 11 and becomes 12 only when
     * AppConfig.edition matches neither of the two strings it is compared against, ignoring case.
     */
    private void appendText(int x, int y, String text, int fontSize) {
        if (!TextUtils.isEmpty(text)) {

            AppLogHolder.LOGGER.log("", "" + text + "" + x + "" + y);

            int font = 11;
            if (!(AppConfig.edition.equalsIgnoreCase("")
                    || AppConfig.edition.equalsIgnoreCase(""))) {
                font = 12;
            }
            int fontWidth = 2;
            int fontHeight = 2;
            int rotation = 0;
            // Every branch sets both scales, so the starting values of 2 never reach the tag: 1
            // gives w1 h2, 2 gives w2 h2, 3 gives w2 h1, and any other value, including 0 or a
            // negative, gives w1 h1.
            switch (fontSize) {
                case 1:
                    fontWidth = 1;
                    fontHeight = 2;
                    break;
                case 2:
                    fontWidth = 2;
                    fontHeight = 2;
                    break;
                case 3:
                    fontWidth = 2;
                    fontHeight = 1;
                    break;
                default:
                    fontWidth = 1;
                    fontHeight = 1;
                    break;
            }
            // The text goes between the tags as it is, and rotation is always 0.
            labelBuffer.append("<TEXT x='").append(x)
                    .append("' y='").append(y).append("' ")
                    .append("font='").append(font)
                    .append("' w='").append(fontWidth)
                    .append("' h='").append(fontHeight)
                    .append("' r='").append(rotation).append("'>")
                    .append(text)
                    .append("</TEXT>");
        }
    }

    /**
     * Builds the same TEXT tag as appendText, but w and h come straight from the caller instead of
     * a size code.
     */
    private void appendTextXml(int x, int y, String text, int fontWidth, int fontHeight) {
        if (!TextUtils.isEmpty(text)) {
            AppLogHolder.LOGGER.log("", "" + text + "" + x + "" + y);
            int font = 11;
            if (!(AppConfig.edition.equalsIgnoreCase("")
                    || AppConfig.edition.equalsIgnoreCase(""))) {
                font = 12;
            }
            int rotation = 0;
            labelBuffer.append("<TEXT x='").append(x)
                    .append("' y='").append(y).append("' ")
                    .append("font='").append(font)
                    .append("' w='").append(fontWidth)
                    .append("' h='").append(fontHeight)
                    .append("' r='").append(rotation).append("'>")
                    .append(text)
                    .append("</TEXT>");
        }
    }
}
