/*
 * Emits print content as bracketed tags in outputBuffer, for handling outside the app. The
 * constructor replaces the inherited line-end, cut, double-width, double-height, center and right
 * alignment markers with these tags and their byte forms. Feeds, barcodes and QR codes become tags
 * too, and availability depends only on the enabled flag.
 */
package printer;

import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;

import java.io.OutputStream;

/**
 * 输出标记方式打印内容，用于交给外部处理
 */
public class TagPrinter extends CloudEscPrinter {

    public TagPrinter(int id, SdkCloudPrinter sdkCloudPrinter) {
        super(id, sdkCloudPrinter);
        lineEndText = "<LF>";
        // The text and byte forms of each marker are kept in step so either output path yields the
        // same tag.
        lineEndRawBytes = lineEndText.getBytes();
        cutText = "<CUT>";    // 切纸
        cutBytes = cutText.getBytes();
        doubleWidthStart = doubleWidthStartText = "<DW>";
        doubleWidthStartRaw = doubleWidthStartBytes = doubleWidthStartText.getBytes();
        doubleWidthEndText = "</DW>";
        doubleWidthEndBytes = doubleWidthEndText.getBytes();
        doubleHeightStartText = "<DH>";
        doubleHeightStartBytes = doubleHeightStartText.getBytes();
        doubleHeightEndText = "</DH>";
        doubleHeightEndBytes = doubleHeightEndText.getBytes();
        centerPrefixText = "<C>";
        centerPrefixBytes = centerPrefixText.getBytes();
        centerSuffixText = "</C>";
        centerSuffixBytes = centerSuffixText.getBytes();
        rightPrefixText = "<R>";
        rightPrefixBytes = rightPrefixText.getBytes();
        rightSuffixText = "</R>";
        rightSuffixBytes = rightSuffixText.getBytes();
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
    protected void feedLines(BasePrintJob printJob) {
        // The same fixed feed tag is written whatever the print job, followed by a line-end tag.
        outputBuffer.append("<LN>200</LN><LF>");
    }

    @Override
    public void close() {
    }

    @Override
    protected void printBarcodeWithType(String content, int type, int moduleSize) {
        // The "_WAIMAI_" marker is stripped before both barcode and QR output. Type 0 gives a BC
        // tag, and every other type gives a QR tag, each followed by a line-end tag.
        content = content.replace("_WAIMAI_", "");
        if (type == 0) {
            outputBuffer.append("<BC>").append(content).append("</BC>");
        } else {
            outputBuffer.append("<QR>").append(content).append("</QR>");
        }
        outputBuffer.append(lineEndText);
    }

    @Override
    public void printLogo(BasePrintJob printJob, SdkPrinterImage img, OutputStream outputStream, String printer) {
    }

}
