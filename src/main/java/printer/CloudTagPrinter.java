/*
 * Supplies the concrete markup for the cloud text printer: CRLF line breaks, size and alignment
 * tags, and tagged barcode, QR and logo output appended to the inherited buffer. Bitmap printing
 * and the cash drawer do nothing. QR and barcode support follow the enabled flag, which the parent
 * constructor sets to true.
 */
package printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import app.config.AppConfig;
import app.hang.AppLogHolder;

import java.io.File;
import java.io.OutputStream;

public class CloudTagPrinter extends CloudEscPrinter {
    public CloudTagPrinter(int printType, SdkCloudPrinter printer) {
        super(printType, printer);

        lineSeparator = "\r\n";
        lineSeparatorBytes = "\r\n".getBytes();

        // An empty header means the inherited cutPaper appends nothing.
        headerText = "";
        headerBytes = "".getBytes();

        largeStartText = "<FS2>";
        largeStartBytes = "<FS2>".getBytes();
        // Super-large reuses the large tags, so wrapTag's use of largeEndText for both styles
        // still closes them correctly.
        superLargeStartText = largeStartText;
        superLargeStartBytes = largeStartBytes;
        largeEndText = "</FS2>";
        largeEndBytes = "</FS2>".getBytes();
        doubleHeightStartText = "<FH2>";
        doubleHeightStartBytes = "<FH2>".getBytes();
        doubleHeightEndText = "</FH2>";
        doubleHeightEndBytes = "</FH2>".getBytes();

        centerPrefixText = "<center>";
        centerPrefixBytes = "<center>".getBytes();
        centerSuffixText = "</center>";
        centerSuffixBytes = "</center>".getBytes();

        rightPrefixText = "<right>";
        rightPrefixBytes = "<right>".getBytes();
        rightSuffixText = "</right>";
        rightSuffixBytes = "</right>".getBytes();
    }

    @Override
    public int printBitmap(OutputStream out, Bitmap bitmap, int resultCode) {
        // 标签打印不打印Bitmap
        return 0;
    }

    @Override
    public void reset() {

    }

    @Override
    public void printLogo(BasePrintJob printJob, SdkPrinterImage logoImage, OutputStream out, String logoSize) {
        // Returns silently unless the job wants a logo, logos are enabled in config, an image is
        // given and its file exists.
        if (!printJob.getHasLogo()) {
            return;
        }

        if (!AppConfig.logoEnabled) {
            return;
        }

        if (logoImage == null) {
            return;
        }

        String bmpFile = AppConfig.imageDir + logoImage.getImagePath();

        AppLogHolder.logger.debug("chl", "path = " + bmpFile);
        File file = new File(bmpFile);

        AppLogHolder.logger.debug("file exist = " + file.exists());

        if (!file.exists()) {
            return;
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(bmpFile, opt);
        String targetFile = AppConfig.imageDir + logoImage.getImagePath();
        targetFile = targetFile.replace(".jpg", ".bmp").replace(".png", ".bmp");
        // The decoded image is converted to BMP bytes with 300 passed as the size, using a target
        // path whose .jpg or .png ending is replaced by .bmp.
        byte[] bmpBytes = AppLogHolder.bitmapTool.toBmpBytes(bitmap, 300, targetFile);
        String base64String = Base64.encodeToString(bmpBytes, Base64.DEFAULT);
        // Base64.DEFAULT inserts line breaks, so they are stripped to keep the whole image inside
        // one BMP tag.
        base64String = base64String.replace("\n", "");
        outputBuffer.append("<BMP>").append(base64String).append("</BMP>").append(lineSeparator);
    }

    @Override
    protected void printBarcodeWithType(String content, int barcodeType, int barcodeSize) {
        content = content.replace("_WAIMAI_", "");

        // Type 0 is a barcode: content longer than 14 characters gets BR3, so a 15-character code
        // uses BR3 and a 14-character one uses BR2. Any other type is sent as a QR code.
        if (barcodeType == 0) {
            if (content.length() > 14) {
                outputBuffer.append("<BR3>").append(content).append("</BR3>");
            } else {
                outputBuffer.append("<BR2>").append(content).append("</BR2>");
            }
        } else {
            outputBuffer.append("<QR>").append(content).append("</QR>");
        }

        outputBuffer.append(lineSeparator);
    }

    @Override
    protected boolean canPrintQr() {
        return enabled;
    }

    @Override
    protected boolean canPrintBarcode() {
        return enabled;
    }

    @Override
    protected void openCashDrawer() {

    }
}
