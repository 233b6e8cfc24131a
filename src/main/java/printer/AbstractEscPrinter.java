package printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;

import androidx.annotation.Nullable;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.hardware.printer.oject.PrintJobConfig;
import cn.valririo.www.vo.SdkPrinterImage;

import devices.ChunkedEscPrinter;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import cn.valririo.www.util.BarcodeUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.NumberUtil;
import util.PaymethodRules;
import cn.valririo.www.util.StringUtil;

/**
 * Abstract ESC/POS printer base class.
 */
public abstract class AbstractEscPrinter extends PrinterDevice {

    private static int imageWidth;
    private static int imageHeight;
    private static int rowBytes;
    private static byte[] bitmapData;
    public static final byte[] EMPTY_BYTES = {0x0D, 0x0A};

    public static void writeRaster(OutputStream output) throws IOException {
        // GS * x y: define a downloaded bit image, x by y units of 8 dots, stored column by column
        byte[] cmd = {0x1D, 0x2A, 0x00, 0x00};
        output.write(new byte[]{0x1B, 0x61, 0x01});
        output.write(new byte[]{0x1B, 0x32});

        // Image width and height in bytes
        cmd[2] = (byte) (imageWidth / 8);
        cmd[3] = (byte) (imageHeight / 8);

        output.write(cmd);

        // Write bitmap
        output.write(bitmapData);

        // GS / 0: print the downloaded bit image
        output.write(new byte[]{0x1D, 0x2F, 0x00});
    }

    private static void setBitmapPixel(int x, int y) {
        if (x >= imageWidth || y >= imageHeight) {
            return;
        }

        int data = 128;
        int shift = y % 8;
        data = data >> shift;
        int index = x * rowBytes + y / 8;
        bitmapData[index] |= data;
    }

    private static void allocateBitmap(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        rowBytes = height / 8;
        bitmapData = new byte[rowBytes * width];
    }

    private static void loadBitmapToRaster(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Limit to maximum allowed size
        int width8 = (width + 7) / 8;
        width8 = width8 > 255 ? 255 : width8;
        int height8 = (height + 7) / 8;
        height8 = height8 > 24 ? 24 : height8;

        allocateBitmap(width8 * 8, height8 * 8);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitmap.getPixel(x, y) == Color.BLACK) {
                    setBitmapPixel(x, y);
                }
            }
        }
    }

    public void printLogo(final BasePrintJob printJob, SdkPrinterImage item, OutputStream output, String printLine) throws IOException {
        if (AppConfig.logoEnabled && item != null) {
            String printerImgPath = AppConfig.logoDir + item.getImagePath();
            AppLogHolder.log.debug("", "path = ", printerImgPath);
            File printerImage = new File(printerImgPath);
            AppLogHolder.log.debug("file exist = " + printerImage.exists());
            if (printerImage.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                Bitmap logo = BitmapFactory.decodeFile(printerImgPath, options);
                AppLogHolder.log.debug("logo = " + logo + "" + options.outWidth + "" + options.outHeight);
                if (logo == null) {
                    return;
                }
                Point screen = AppLogHolder.screen.getScreenSize();
                int printerWidth = screen.x;
                int printerHeight = screen.y;

                if (printLine != null && printLine.contains("-isFullWidth<true>")) {
                    printerWidth = AppLogHolder.getPrintWidth(this);
                    printerHeight = (int) Math.ceil(printerWidth / (float) options.outWidth * options.outHeight);
                    Matrix matrix = new Matrix();
                    matrix.postScale(printerWidth / (float) options.outWidth, printerWidth / (float) options.outWidth);
                    logo = Bitmap.createBitmap(logo, 0, 0, options.outWidth, options.outHeight, matrix, true);
                    AppLogHolder.log.debug("" + logo + "" + logo.getWidth() + "" + logo.getHeight());
                } else if (printLine != null && printLine.contains("-size<")) {
                    int[] size = this.parseSize(printLine);
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) size[0] / options.outWidth, (float) size[1] / options.outHeight);
                    logo = Bitmap.createBitmap(logo, 0, 0, options.outWidth, options.outHeight, matrix, true);
                    AppLogHolder.log.debug("" + logo + "" + logo.getWidth() + "" + logo.getHeight());
                } else if (logo.getWidth() > printerWidth || logo.getHeight() > printerHeight) {
                    double scale = Math.min(printerWidth / (float) logo.getWidth(), printerWidth / (float) logo.getHeight());
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) scale, (float) scale);
                    logo = Bitmap.createBitmap(logo, 0, 0, options.outWidth, options.outHeight, matrix, true);
                    AppLogHolder.log.debug("" + logo + "" + logo.getWidth() + "" + logo.getHeight());
                }

                if (logo.getWidth() > printerWidth || logo.getHeight() > printerHeight) {
                    AppLogHolder.log.debug("logo = can not print");
                    AppLogHolder.screen.reportOversize(printerWidth, printerHeight);
                } else {
                    Bitmap rasterBitmap = AppLogHolder.rasterizer.toRaster(logo);
                    printBitmap(output, rasterBitmap, printerBrand);
                }
            }
        }
    }

    public int printBitmap(OutputStream out, Bitmap bitmap, int brand) throws IOException {
        if (out == null || bitmap == null) {
            return 1;
        }
        AppLogHolder.log.debug("printBmp: " + bitmap.getWidth() + "" + bitmap.getHeight());

        if (brand == -1) {
            if (AppConfig.useRasterV2) {
                printBitmapRaw(out, bitmap);
            } else {
                printBitmapGen2(out, bitmap);
            }
        }

        if (brand == 0) {
            out.write(initBytes);
            loadBitmapToRaster(bitmap);
            writeRaster(out);
            out.write(initBytes);
        }

        return 0;
    }

    public void printBitmapRaw(OutputStream output, Bitmap bitmap) throws IOException {

        if (bitmap == null) {
            return;
        }

        output.write(initBytes);
        output.write(centerPrefixBytes);
        byte[] imgByteArr = BarcodeUtil.toBytes(bitmap);
        if (this instanceof ChunkedEscPrinter) {
            PrinterSocket.writeChunked(output, imgByteArr);
        } else {
            output.write(imgByteArr);
        }
        output.write(initBytes);
        output.write(lineEndBytes);
        output.flush();
    }

    /**
     * Writes initBytes and lineResetBytes, then extraBytes when enabled.
     */
    protected void writeLineReset() {
        OutputStream output = getOutput();
        if (output == null) {
            return;
        }
        try {
            output.write(initBytes);
            output.write(lineResetBytes);
            output.flush();
            if (AppConfig.useExtraBytes) {
                output.write(extraBytes);
            }
        } catch (Exception e) {
            AppLogHolder.log.debug(e);
        }
    }

    protected boolean printRightAligned(@Nullable OutputStream output, String text) throws IOException {
        if (output != null) {
            if (printAsImage && (useAdvancedCommands || this.settings.isAdvancedMode)) {
                printBitmap(output, AppLogHolder.makeTextBitmap(text, 2, this), printerBrand);
                writeLineReset();
            } else {
                output.write(rightPrefixBytes);
                output.write(text.getBytes(charset));
                output.write(rightSuffixBytes);
                output.flush();
            }
        }
        return true;
    }

    protected void refreshPrintFlags() {
        printAsImage = AppConfig.defaultPrintAsImage;
        useAdvancedCommands = AppConfig.defaultAdvancedMode;
    }

    public void delayAfterPrint(List<String> lines, int lineCount, boolean async) {
        int outputDelay = (int) (((lines.size() * 1000 * 3.6d) / 160.0d) + (lineCount * 200) + 50);
        sleepMillis(outputDelay);
    }

    @Override
    public boolean print(BasePrintJob printJob) throws PrinterException, IOException, InterruptedException {
        int lineCount;
        boolean hasNonEmptyField;
        refreshPrintFlags();

        if (this instanceof CloudEscPrinter) {
            printAsImage = false;
        }
        AppLogHolder.log.debug("" + getPrinterName() + ", isConnected = " + isConnected() + ", printAsImage = " + printAsImage);
        notifyPrintState(printJob, 1);
        if (!checkPrinterReady(printJob)) {
            return false;
        }
        AppLogHolder.log.debug("");
        AppLogHolder.log.debug("");
        printJob.prepare();
        if (printJob.getClass().getSimpleName().contains("PrinterTestJob")) {
            return true;
        }
        if (printJob instanceof PrintJobConfig) {
            printEmptyJob(printJob);
            return true;
        }
        long start = System.currentTimeMillis();
        List<String> printStrings = printJob.toPrintStrings(this);
        if (printJob.needOpenDrawer()) {
            openDrawerIfNeeded(printJob.isRetryPrint());
            sleepMillis(100);
        }
        if (printStrings == null || printStrings.size() == 0) {
            AppLogHolder.log.debug("XXXXXX printStrings == null");
            return true;
        }
        int printTimes = printJob.getPrintTimes();
        if (printJob.needOpenDrawer) {
            openDrawerIfNeeded(printJob.isRetryPrint());
            sleepMillis(100);
        }
        writeLineReset();

        PrinterSettings settings = null;
        if (this.useAdvancedCommands || printJob.isAdvancedMode) {
            settings = new PrinterSettings(this);
        }
        int repeat = 0;
        while (repeat < printTimes) {

            OutputStream outputStream = getOutput();
            AppLogHolder.log.debug("" + outputStream);
            if (strictOutput && outputStream == null) {
                throw new IOException("无法连接打印机，输出流=null");
            }

            if (repeat > 0) {
                waitBeforeCopy();
            }
            if (printJob.isRetryPrint()) {
                String head = printStrings.get(0);
                int reprintRes = R.string.error_reprint;
                if (!head.contains(AppConfig.context.getString(reprintRes))) {
                    List<String> retryPrintStrings = new TextLayout(this).centerWithDashes(AppConfig.context.getString(reprintRes));
                    for (int index = 0; index < retryPrintStrings.size(); index++) {
                        retryPrintStrings.set(index, this.wrapPrefix + retryPrintStrings.get(index) + this.wrapSuffix);
                    }
                    printStrings.addAll(0, retryPrintStrings);
                }
            }
            if (repeat > 0) {
                String head = printStrings.get(0);
                int backupRes = R.string.receipt_backup;
                if (!head.contains(AppConfig.context.getString(backupRes))) {
                    printStrings.addAll(0, new TextLayout(this).centerWithDashes(AppConfig.context.getString(backupRes)));
                }
            }
            AppLogHolder.log.debug("");
            int charsPerChunk = CHUNK_SIZE;
            if (printAsImage && (useAdvancedCommands || this.settings.isAdvancedMode)) {
                charsPerChunk = 999;
            }
            lineCount = 0;

            for (int offset = 0; offset < printStrings.size(); offset += charsPerChunk) {
                List<String> chunk = offset + charsPerChunk >= printStrings.size() ? printStrings.subList(offset, printStrings.size()) : printStrings.subList(offset, offset + charsPerChunk);
                StringBuffer buffer = new StringBuffer(MAX_BUFFER_SIZE);
                AppLogHolder.log.debug("KKK MAX_BUFFER_SIZE = " + MAX_BUFFER_SIZE);
                lineCount = 0;
                Iterator<String> it = chunk.iterator();
                while (it.hasNext()) {
                    String line = it.next();
                    AppLogHolder.log.debug("KKK string = " + line);
                    if (printJob.isAdvancedMode) {
                        String cleanStr = PrinterSettings.cleanLine(line);
                        if (cleanStr != null) {
                            if (cleanStr.isEmpty()) {
                                continue;
                            } else {
                                String[] strArray = cleanStr.split(",");
                                int len = strArray.length;
                                int index = 0;
                                while (true) {
                                    if (index >= len) {
                                        hasNonEmptyField = false;
                                        break;
                                    }
                                    if (!strArray[index].isEmpty()) {
                                        hasNonEmptyField = true;
                                        break;
                                    }
                                    index++;
                                }
                                // Skip lines whose fields are all empty
                                if (!hasNonEmptyField) {
                                    continue;
                                }
                            }
                        }
                    }

                    if (line.startsWith("####ABCD") && line.endsWith("DCBA####" + lineMarker)) {
                        flushBuffer(outputStream, buffer);
                        String bcStr = line.replace("####ABCD", "").replace("DCBA####" + lineMarker, "");
                        if (bcStr.length() > 0 && AppLogHolder.barcodes.isValidBarcode(bcStr)) {
                            printBarcodeWithType(bcStr, 0, AppLogHolder.barcodes.getDefaultSize());
                        }
                        buffer.delete(0, buffer.length());

                        writeLineReset();
                    } else if (!line.startsWith("##BARCODE") || !line.endsWith("BARCODE##" + lineMarker)) {
                        if (line.startsWith("#BARCODE{") || line.startsWith("#barcode{")) {
                            flushBuffer(outputStream, buffer);
                            String barcode = line.substring(9, line.indexOf("}", 9));
                            if (barcode.length() > 0 && AppLogHolder.barcodes.isValidBarcode(barcode)) {
                                printTextBitmap(barcode);
                            }
                            buffer.delete(0, buffer.length());

                            writeLineReset();
                        } else if (line.contains("#QR{") || line.contains("#QRC{")) {

                            flushBuffer(outputStream, buffer);
                            int markerLength;
                            int markerStart = line.indexOf("#QR{");
                            if (markerStart == -1) {
                                markerStart = line.indexOf("#QRC{");
                                markerLength = 5;
                            } else {
                                markerLength = 4;
                            }
                            int braceEnd = line.indexOf("}", 4);
                            if (braceEnd > markerLength + markerStart) {
                                String cmd = line.substring(markerLength + markerStart, braceEnd);
                                if (!cmd.equals("")) {
                                    int barcodeSize;
                                    if (line.contains("-scalePercent<") && settings != null) {
                                        float sizePercent = settings.parseScale(line);
                                        barcodeSize = (int) (sizePercent / 100.0f * AppLogHolder.barcodes.getScale());
                                    } else {
                                        barcodeSize = parseSize(line)[0];
                                    }
                                    printBarcodeWithType(cmd, 1, barcodeSize);
                                }
                                buffer.delete(0, buffer.length());

                                writeLineReset();
                            } else {
                                continue;
                            }
                        } else if (!line.startsWith("##FEEDBACK##") || !line.endsWith("##" + lineMarker)) {
                            if (line.contains("#INVOICE{")) {
                                flushBuffer(outputStream, buffer);
                                AppLogHolder.log.debug("invoiceApiUri...escprinter = " + line);
                                int markerStart = line.indexOf("#INVOICE{");
                                int braceEnd = line.indexOf("}", markerStart);
                                if (braceEnd > markerStart + 9) {
                                    String qr = line.substring(markerStart + 9, braceEnd);
                                    if (!qr.equals("")) {
                                        AppLogHolder.log.debug("invoiceApiUri...qrStr = " + qr);
                                        int qrSize = parseSize(line)[0];
                                        printBarcodeWithType(qr, 1, qrSize);
                                    }
                                    buffer.delete(0, buffer.length());

                                    writeLineReset();
                                } else {
                                    continue;
                                }
                            } else if (line.contains("#IMAGE{")) {

                                // #IMAGE{source}#PARAMS{json}PARAMS#: an image AppConfig.imageBuilder draws
                                flushBuffer(outputStream, buffer);
                                String jsonStr = null;
                                String jsonSrc;
                                int imageStart = line.indexOf("#IMAGE{");
                                int imageEnd = line.indexOf("}", 7);
                                if (imageEnd > imageStart + 7) {
                                    jsonSrc = line.substring(imageStart + 7, imageEnd);
                                } else {
                                    jsonSrc = null;
                                }
                                int paramsStart = line.indexOf("#PARAMS{");
                                int paramsEnd = line.indexOf("}PARAMS#");
                                if (paramsEnd > paramsStart + 8) {
                                    jsonStr = line.substring(paramsStart + 8, paramsEnd);
                                }
                                if (jsonSrc == null || jsonStr == null) {
                                    continue;
                                } else {
                                    Bitmap imgBmp = AppConfig.imageBuilder.buildImage(jsonSrc, jsonStr);
                                    printBitmap(outputStream, imgBmp, printerBrand);
                                }
                                buffer.delete(0, buffer.length());

                                writeLineReset();
                            } else if (line.startsWith("#IMG-BMP") || line.startsWith("#img-bmp")) {

                                flushBuffer(outputStream, buffer);
                                String lineLower = line.toLowerCase();
                                int pathStart = lineLower.indexOf("#img-bmp{") + 9;
                                int pathEnd = lineLower.indexOf("}", pathStart);
                                String imgPath = line.substring(pathStart, pathEnd);
                                if (!AppLogHolder.imageFiles.checkImagePath(imgPath)) {
                                    continue;
                                } else {
                                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                                    printBitmap(outputStream, bitmap, printerBrand);
                                }
                                buffer.delete(0, buffer.length());

                                writeLineReset();
                            } else if (line.startsWith("#IMG") || line.startsWith("#img")) {

                                flushBuffer(outputStream, buffer);
                                String lineLower = line.toLowerCase();
                                int nameStart = lineLower.indexOf("#img{") + 5;
                                int nameEnd = lineLower.indexOf("}", nameStart);
                                String imgName = line.substring(nameStart, nameEnd);
                                SdkPrinterImage item = findImageByName(imgName);
                                if (item == null) {
                                    if (imgName.contains("")) {
                                        item = findImageByName("");
                                    } else if (imgName.contains("")) {
                                        item = findImageByName("");
                                    } else if (imgName.contains("")) {
                                        item = findImageByName("");
                                    } else if (imgName.contains("")) {
                                        item = findImageByName("");
                                    } else if (imgName.contains("")) {
                                        item = findImageByName("");
                                    } else if (imgName.contains("")) {
                                        item = findImageByName("");
                                    }
                                }

                                if (item != null) {
                                    printLogo(printJob, item, outputStream, line);
                                }
                                buffer.delete(0, buffer.length());

                                writeLineReset();
                            } else if (line.equals("###RAM_BITMAP###")) {

                                flushBuffer(outputStream, buffer);
                                Bitmap bitmap = printJob.getRamBitmap();
                                if (bitmap == null) {
                                    continue;
                                }
                                int printerWidth = AppLogHolder.getPrintWidth(this);
                                AppLogHolder.imageFiles.saveDebugBitmap(bitmap, "000.bmp");
                                if (bitmap.getWidth() > printerWidth) {
                                    bitmap = PaymethodRules.scaleBitmap(bitmap, printerWidth, false);
                                    AppLogHolder.imageFiles.saveDebugBitmap(bitmap, "111.bmp");
                                }
                                printBitmap(outputStream, bitmap, printerBrand);
                                buffer.delete(0, buffer.length());

                                writeLineReset();
                            } else if (!line.contains("-#对齐") && !line.contains("-#align")) {

                                if (line.equals(cutMarker)) {
                                    flushBuffer(outputStream, buffer);
                                    cutPaper();
                                    writeLineReset();
                                } else {
                                    if (printJob.isAdvancedMode) {
                                        if (line.equals(lineMarker)) {
                                            buffer.append(line);
                                        } else {
                                            List<String> segments = settings.parseFragments(line);
                                            if (CollectionUtil.isNotEmpty(segments)) {
                                                Iterator<String> segmentIterator = segments.iterator();
                                                while (segmentIterator.hasNext()) {
                                                    String seg = segmentIterator.next();
                                                    if (this.useKeywordMode) {
                                                        if (!seg.startsWith(this.centerPrefixText)) {
                                                            if (!seg.startsWith(this.rightPrefixText)) {
                                                                buffer.append(seg);
                                                            } else {
                                                                flushBuffer(outputStream, buffer);
                                                                printRightAligned(outputStream, seg.replace(this.rightPrefixText, "").replace(this.rightSuffixText, ""));
                                                                writeLineReset();
                                                            }
                                                        } else {
                                                            flushBuffer(outputStream, buffer);
                                                            printCenteredText(outputStream, seg.replace(this.centerPrefixText, "").replace(this.centerSuffixText, ""));
                                                            writeLineReset();
                                                        }
                                                    } else {
                                                        buffer.append(seg);
                                                    }
                                                }
                                                continue;
                                            }
                                        }
                                    } else {
                                        buffer.append(line);
                                    }
                                }
                                continue;
                            } else {

                                flushBuffer(outputStream, buffer);
                                if (line.contains("<居中>") || line.contains("<center>")) {
                                    printCenteredText(outputStream, line.replace("-#对齐<居中>", "").replace("-#align<center>", ""));
                                } else if (line.contains("<居右>") || line.contains("<right>")) {
                                    printRightAligned(outputStream, line.replace("-#对齐<居右>", "").replace("-#align<right>", ""));
                                } else if (line.contains("<居左>") || line.contains("<left>")) {
                                    printLeftText(outputStream, line.replace("-#对齐<居左>", "").replace("-#align<left>", ""));
                                }

                                writeLineReset();
                                continue;
                            }
                        } else {
                            flushBuffer(outputStream, buffer);
                            String feedback = line.replace("##FEEDBACK##", "").replace("##" + lineMarker, "");
                            if (!feedback.equals("")) {
                                printBarcodeWithType(feedback, 1, AppLogHolder.barcodes.getDefaultSize());
                            }
                            buffer.delete(0, buffer.length());

                            writeLineReset();
                        }
                    } else {

                        flushBuffer(outputStream, buffer);
                        String val = line.replace("##BARCODE", "").replace("BARCODE##" + lineMarker, "");
                        if (val.length() > 0 && AppLogHolder.barcodes.isValidBarcode(val)) {
                            printTextBitmap(val);
                        }
                        buffer.delete(0, buffer.length());

                        writeLineReset();
                    }
                    lineCount++;
                }
                String remainingText = buffer.toString();
                buffer.setLength(0);
                printLeftText(outputStream, remainingText);
                if (offset + charsPerChunk < printStrings.size() && AppConfig.printSpeed != Integer.MAX_VALUE) {
                    sleepMillis((chunk.size() * 4 * 1000) / AppConfig.printSpeed);
                }
            }

            long cost = System.currentTimeMillis() - start;
            AppLogHolder.log.debug("" + cost);

            if (!printJob.getIsKdsJob()) {
                feedLines(printJob);
                if (printJob.needEndCut) {
                    cutPaper();
                }
                sendCloudPrint(printJob);
                finishJob();
            }

            if (hasStatusError()) {
                if (getStatusCode() != 0) {
                    throw new PrinterException("");
                }
            } else if (getErrorCode() != 0) {
                throw new PrinterException("");
            }
            repeat++;
            delayAfterPrint(printStrings, lineCount, repeat < printTimes);
            AppLogHolder.log.debug("");
        }
        return true;
    }

    protected void flushBuffer(OutputStream output, StringBuffer buffer) throws IOException {
        printLeftText(output, buffer.toString());
        buffer.setLength(0);
    }

    public int[] parseSize(String cmd) {
        int width = AppLogHolder.barcodes.getDefaultSize();
        int height = AppLogHolder.barcodes.getDefaultSize();
        int[] sizes = {width, height};

        if (cmd.contains("<") && cmd.contains(">")) {
            int st = cmd.indexOf('<');
            int et = cmd.indexOf('>');
            if (st < et) {
                String sizeStr = cmd.substring(st + 1, et);
                AppLogHolder.log.debug("sizeStr...." + sizeStr);
                if (!StringUtil.isBlank(sizeStr) && sizeStr.contains("*")) {
                    int split = sizeStr.indexOf('*');
                    String strWidth = sizeStr.substring(0, split);
                    String strHeight = sizeStr.substring(split + 1, sizeStr.length());
                    AppLogHolder.log.debug("sizeStr...." + "width=" + strWidth + "   height=" + strHeight);
                    if (strWidth != null && NumberUtil.isNumeric(strWidth) && strHeight != null && NumberUtil.isNumeric(strHeight)) {
                        sizes[0] = Integer.valueOf(strWidth);
                        sizes[1] = Integer.valueOf(strHeight);
                    }
                }
            }
        }
        return sizes;
    }

    public static SdkPrinterImage findImageByName(String name) {
        if (CollectionUtil.isNotEmpty(AppConfig.imageList)) {
            for (SdkPrinterImage item : AppConfig.imageList) {
                if (item.getImageName().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static SdkPrinterImage findImageByPath(String path) {
        if (CollectionUtil.isNotEmpty(AppConfig.imageList)) {
            for (SdkPrinterImage item : AppConfig.imageList) {
                if (item.getImagePath().equals(path)) {
                    return item;
                }
            }
        }
        return null;
    }

    public boolean checkPrinterReady(BasePrintJob printJob) {
        if (connectionState == 0) {
            return false;
        }
        if (!isInited()) {
            reconnect();
            initPrinter();
            if (!isInited()) {
                AppLogHolder.log.error("AbstractEscPrinter isInitedOK = false");
                setPrinterState(4);
                notifyPrintState(printJob, 4);
                return false;
            }
        } else if (connectionState == 4) {
            reconnect();
            initPrinter();
            if (isConnected()) {
                setPrinterState(1);
            }
        }
        return true;
    }

    protected void buildPrefixSuffixBytes() {
        centerSuffixBytes = new byte[(newlineBytes.length + lineEndBytes.length)];
        System.arraycopy(newlineBytes, 0, centerSuffixBytes, 0, newlineBytes.length);
        System.arraycopy(lineEndBytes, 0, centerSuffixBytes, newlineBytes.length, lineEndBytes.length);
        centerSuffixText = new String(centerSuffixBytes);
        rightSuffixBytes = new byte[(newlineBytes.length + lineEndBytes.length)];
        System.arraycopy(newlineBytes, 0, rightSuffixBytes, 0, newlineBytes.length);
        System.arraycopy(lineEndBytes, 0, rightSuffixBytes, newlineBytes.length, lineEndBytes.length);
        rightSuffixText = new String(rightSuffixBytes);
    }

    protected void setCharsPerLine(int paper) {
        if (paper == 1) {
            boolean wide = AppConfig.wide1;
            CHUNK_SIZE = wide ? MAX_BUFFER_SIZE / 32 : MAX_BUFFER_SIZE / 42;
            if (wide) {
                charsPerLine = 32;
            } else {
                charsPerLine = 48;
            }
        } else if (paper == 3) {
            boolean wide = AppConfig.wide3;
            CHUNK_SIZE = wide ? MAX_BUFFER_SIZE / 32 : MAX_BUFFER_SIZE / 42;
            charsPerLine = wide ? 32 : 48;
        } else if (paper == 2) {
            charsPerLine = AppConfig.wide2 ? 32 : 48;
        } else {
            charsPerLine = PrinterCodes.getPaperWidth();
        }
    }

    protected void openCashDrawer() {
        if (AppConfig.skipDrawer) {
            return;
        }

        OutputStream outputStream = getOutput();
        if (outputStream == null) {
            return;
        }

        try {
            outputStream.write(drawerBytes);
            outputStream.flush();
        } catch (Exception e) {
            AppLogHolder.log.debug(e);
        }
    }

    private boolean isEscMode() {
        return printMode == 0 || printMode == 3;
    }

    protected void printBarcodeWithType(String couponCode, int type, int size) {
        OutputStream outputStream = getOutput();
        try {
            printBarcode(outputStream, couponCode, type, printerBrand, size);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void printBarcode(OutputStream out, String couponCode, int type, int brandId, int size) throws IOException {
        AppLogHolder.log.debug("GGGGGG couponCode = " + couponCode);
        Bitmap bmpBarcode;
        // type 0 is a one-dimensional barcode (####ABCD lines), 1 a QR code of the given size
        if (type == 0) {
            bmpBarcode = AppLogHolder.barcodes.encodeBarcode(couponCode, size);
        } else {
            bmpBarcode = AppLogHolder.barcodes.encodeQr(couponCode, size);
        }
        AppLogHolder.imageFiles.saveDebugBitmap(bmpBarcode, "bc.png");
        printBitmap(out, bmpBarcode, brandId);
    }

    protected void printTextBitmap(String text) throws IOException {
        OutputStream outputStream = getOutput();
        int w;
        int h;
        TextPaint paint = new TextPaint();
        paint.setTextSize(24.0f);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.MONOSPACE);
        if (charsPerLine > 32) {
            w = 520;
            h = 96;
        } else {
            w = 400;
            h = 56;
        }
        Bitmap bmpBarcode = AppLogHolder.barcodes.renderText(text, w, h, true, paint);
        AppLogHolder.imageFiles.saveDebugBitmap(bmpBarcode, "bc.png");
        printBitmap(outputStream, bmpBarcode, printerBrand);
    }

    public final int printBitmapGen2(OutputStream output, Bitmap bitmap) {
        AppLogHolder.log.debug("PPPPPP printBmpGen2");
        int rc = 0;
        try {
            int bmwidth = bitmap.getWidth();
            int bmheight = bitmap.getHeight();
            OutputStream out;
            // Buffer the whole image first in these print modes
            if (isEscMode()) {
                out = new ByteArrayOutputStream(bmwidth * bmheight);
            } else {
                out = output;
            }
            out.write(initBytes);
            out.write(centerPrefixBytes);
            // ESC 3 0: no extra line spacing, so the 24-dot bands join; the array then holds a column
            byte[] pByteArray = {0x1B, 0x33, 0x00};
            out.write(pByteArray);
            int bits = 0;
            pByteArray[0] = 0;
            pByteArray[1] = 0;
            pByteArray[2] = 0;
            // ESC * 33 nL nH: one band of 24-dot double-density bit image, bmwidth columns
            byte[] pchar = {0x1B, 0x2A, 0x00, 0x00, 0x00};
            pchar[2] = 33;
            pchar[3] = (byte) (bmwidth % 256);
            pchar[4] = (byte) (bmwidth / 256);
            int heightsize = bmheight / 24 + 1;
            for (int i = 0; i < heightsize; ++i) {
                out.write(pchar, 0, 5);
                for (int x = 0; x < bmwidth; ++x) {
                    for (int k = 0; k < 24; ++k) {
                        int y = i * 24 + k;
                        if (y < bmheight) {
                            if (bitmap.getPixel(x, y) != -1) {
                                bits = k / 8;
                                pByteArray[bits] += (byte) (128 >> k % 8);
                            }
                        }
                    }
                    out.write(pByteArray, 0, 3);
                    pByteArray[0] = 0;
                    pByteArray[1] = 0;
                    pByteArray[2] = 0;
                }
                out.write(EMPTY_BYTES);
            }
            out.write(newlineBytes);
            out.write(initBytes);
            out.write(lineEndBytes);
            if (isEscMode()) {
                output.write(((ByteArrayOutputStream) out).toByteArray());
                output.flush();
                out.close();
            }
        } catch (IOException e) {
            rc = 1;
            e.printStackTrace();
        }
        return rc;
    }

    protected boolean printCenteredText(@Nullable OutputStream out, String text) throws IOException {
        if (out != null) {
            if (printAsImage && (useAdvancedCommands || this.settings.isAdvancedMode)) {
                Bitmap bitmap = AppLogHolder.makeTextBitmap(text, 1, this);
                printBitmap(out, bitmap, printerBrand);
                writeLineReset();
            } else {
                out.write(centerPrefixBytes);
                out.write(text.getBytes(charset));
                out.write(centerSuffixBytes);
                out.flush();
            }
        }
        return true;
    }

    protected boolean printLeftText(@Nullable OutputStream out, String text) throws IOException {
        if (out != null) {
            if (printAsImage && (useAdvancedCommands || this.settings.isAdvancedMode)) {
                Bitmap bitmap = AppLogHolder.makeLineBitmap(text, this, true);
                printBitmap(out, bitmap, printerBrand);
                writeLineReset();
            } else {
                out.write(text.getBytes(charset));
                out.flush();
            }
        }
        return true;
    }

    /**
     * Document feed
     **/
    protected void feedLines(BasePrintJob printJob) {
        OutputStream outputStr = getOutput();
        if (outputStr == null) {
            return;
        }
        try {
            for (int i = 0; i < lineSpacing; i++) {
                outputStr.write(newlineBytes);
            }
            outputStr.flush();
        } catch (Exception e) {
            AppLogHolder.log.debug(e);
        }
    }

    protected void cutPaper() {
        OutputStream outputStream = getOutput();
        if (outputStream == null) {
            return;
        }

        try {
            if (cutType == 1) {//半切
                AppLogHolder.log.debug("AbstractEscPrinter....cutReceipt半切纸");
                outputStream.write(partialCutBytes);
            } else {//全切
                outputStream.write(fullCutBytes);
            }
            outputStream.flush();
        } catch (Exception e) {
            AppLogHolder.log.debug(e);
        }
    }

    private void openDrawerIfNeeded(boolean retryPrint) {
        if (retryPrint) {
            return;
        }
        openCashDrawer();
    }

    protected void printEmptyJob(BasePrintJob printJob) {
    }

    protected void sleepMillis(long ms) {
        SystemClock.sleep(ms);
    }


    public int getLineSpacing() {
        return lineSpacing;
    }

    public float getLogoScale() {
        return logoScale;
    }

    /** FS &: Chinese character mode, for printers that leave it on ESC @. */
    byte[] extraBytes = new byte[]{0x1C, 0x26};
    public int cutType;
    /** ESC a 1 / ESC a 0 / ESC a 2: centre, left, right. */
    public byte[] centerPrefixBytes = new byte[]{0x1B, 0x61, 0x01};
    public byte[] centerSuffixBytes;
    public byte[] lineEndBytes = new byte[]{0x1B, 0x61, 0x00};
    public byte[] rightPrefixBytes = new byte[]{0x1B, 0x61, 0x02};
    public byte[] rightSuffixBytes;
    protected int lineSpacing = 4;
    public String centerPrefixText;
    public String centerSuffixText;
    public String lineEndText;
    public String rightPrefixText;
    public String rightSuffixText;
    public String emptyText;
    protected int printerBrand = -1;
    protected float logoScale;
    public boolean printAsImage;
    public boolean useAdvancedCommands;
    public boolean useKeywordMode;

    // Command texts and bytes that tag-based (cloud) printers replace with their own tags.
    /** Cloud printers collect text and send it themselves instead of writing a stream. */
    protected boolean cloudMode;
    protected boolean disabled;
    protected int paperColumns;
    protected String initText = "\u001B@";
    protected String headerText = "";
    protected byte[] headerBytes = {};
    protected byte[] lineEndRawBytes = {0x0A};
    protected byte[] lineSeparatorBytes = {0x0A};
    protected String cutText = "\u001DV\u0000";
    protected byte[] cutBytes = {0x1D, 0x56, 0x00};
    /** GS ! 0x10 / GS ! 0x01 / GS ! 0x11 / GS ! 0x22: double width, double height, both, triple size. */
    protected String doubleWidthStart = "\u001D!\u0010";
    protected String doubleWidthStartText = "\u001D!\u0010";
    protected byte[] doubleWidthStartRaw = {0x1D, 0x21, 0x10};
    protected byte[] doubleWidthStartBytes = {0x1D, 0x21, 0x10};
    protected String doubleWidthEndText = "\u001D!\u0000";
    protected byte[] doubleWidthEndBytes = {0x1D, 0x21, 0x00};
    protected String doubleHeightStartText = "\u001D!\u0001";
    protected byte[] doubleHeightStartBytes = {0x1D, 0x21, 0x01};
    protected String doubleHeightEndText = "\u001D!\u0000";
    protected byte[] doubleHeightEndBytes = {0x1D, 0x21, 0x00};
    protected String largeStartText = "\u001D!\u0011";
    protected byte[] largeStartBytes = {0x1D, 0x21, 0x11};
    protected String superLargeStartText = "\u001D!\"";
    protected byte[] superLargeStartBytes = {0x1D, 0x21, 0x22};
    protected String largeEndText = "\u001D!\u0000";
    protected byte[] largeEndBytes = {0x1D, 0x21, 0x00};
    protected byte[] pluginTagBytes = {};

    protected void setCloudMode(boolean cloudMode) {
        this.cloudMode = cloudMode;
    }

    /** The text in the printer's size commands for the font. */
    public String wrapTag(FontType fontType, String text) {
        if (fontType.getSuperLarge()) {
            return superLargeStartText + text + largeEndText;
        } else if (fontType.getDoubleHeight() && fontType.getDoubleWidth()) {
            return largeStartText + text + largeEndText;
        } else if (fontType.getDoubleHeight()) {
            return doubleHeightStartText + text + doubleHeightEndText;
        } else if (fontType.getDoubleWidth()) {
            return doubleWidthStartText + text + doubleWidthEndText;
        }
        return text;
    }

    protected boolean isAvailable() {
        return !disabled;
    }

    /** Back to the printer's defaults between jobs. */
    public void reset() {
        writeLineReset();
    }

    protected boolean canPrintQr() {
        return !disabled;
    }

    protected boolean canPrintBarcode() {
        return !disabled;
    }

    protected void reportJobState(BasePrintJob printJob, int jobState) {
        notifyPrintState(printJob, jobState);
    }

    public AbstractEscPrinter() {
        lineEndText = new String(lineEndBytes);
        rightPrefixText = new String(rightPrefixBytes);
        centerPrefixText = new String(centerPrefixBytes);
        emptyText = "";
        printerBrand = AppConfig.context.getResources().getInteger(R.integer.printer_brand);
        printAsImage = AppConfig.defaultPrintAsImage;
        useAdvancedCommands = AppConfig.defaultAdvancedMode;
        useKeywordMode = false;
        logoScale = 0.825f;
        cutType = AppConfig.context.getResources().getInteger(R.integer.cutType);
        outputMode = 0;
        buildPrefixSuffixBytes();
    }
}
