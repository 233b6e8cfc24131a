/*
 * Renders print jobs as text markup in a string buffer and sends the whole buffer to a cloud
 * printing service instead of writing bytes to a stream. The constructor picks the paper width
 * from the print type and config flags and creates a client for the printer record. print clears
 * the buffer and hands the job to the parent, while the overridden output hooks append text, tags
 * and separators to that same buffer. sendCloudPrint posts the buffered text, and its callback
 * applies each brand's response rules to mark the job for retry and set printer state 4 on
 * failure. Subclasses fill in the tag strings the hooks use.
 */
package printer;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.cloudPrint.ChaseResponse;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.XPPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;

import com.google.gson.reflect.TypeToken;

import cloudclient.CloudClient;
import cloudclient.CloudClientFactory;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import cn.valririo.www.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

public abstract class CloudEscPrinter extends AbstractEscPrinter implements target.PrintTarget {
    protected final String receiptName = "收银云小票机";
    protected final String tableOrderName = "压桌单云小票机";
    protected final String deliveryName = "配送单云小票机";
    protected final String packageName = "打包云小票机";

    protected SdkCloudPrinter printer;
    /**
     * Accumulates the markup for one job; it is cleared at the start of print and again after each
     * send.
     */
    protected StringBuilder outputBuffer = new StringBuilder(2048);
    protected CloudClient cloudClient;
    protected boolean enabled;
    /**
     * True when the printer uid is above 1000; only the default print-type branch reads it, to
     * choose where the paper width comes from.
     */
    private boolean legacyUid = false;

    public CloudEscPrinter(int printType, SdkCloudPrinter printer) {
        super();
        this.disabled = false;
        this.maxPrintRetry = 5;
        this.printType = printType;
        this.printer = printer;
        this.enabled = true;
        this.uid = printer.getUid();
        // A zero or negative uid is stored as 0.
        if(uid<1){
            uid = 0L;
        }
        this.legacyUid = printer.getUid() > 1000l;

        cloudClient = CloudClientFactory.instance.create(printer);

        // Type 1 is table order, 2 is delivery and 5 is package, matching getPrinterName; any
        // other type is treated as a receipt printer.
        switch (printType) {
            case 1:
                // This writes a static field, so it changes the dots per character for every
                // device, not just this one; for example, a lineDots of 384 gives 12 on narrow
                // paper and 9 on wide paper (384/42 truncated).
                PrinterDevice.charDots = AppConfig.tableNarrowPaper ? PrinterDevice.lineDots / 32 : PrinterDevice.lineDots / 42;
                paperColumns = AppConfig.tableNarrowPaper ? 32 : 48;
                break;
            case 2:
                paperColumns = AppConfig.deliveryNarrowPaper ? 32 : 48;
                break;
            case 5:
                paperColumns = PrinterCodes.getPaperWidth();
                break;
            default:
                if (legacyUid) {
                    paperColumns = AppConfig.userNarrowPaper ? 32 : 48;
                } else {
                    paperColumns = PrinterCodes.getPaperWidth();
                }
        }

        // Cloud output is plain text, so no init or line-end control bytes are added around lines.
        lineSpacing = 1;
        initText = "";
        initBytes = new byte[0];

        lineEndText = "";
        lineEndBytes = new byte[0];

        setCloudMode(true);
    }

    /**
     * Maps the brand code to a label (1 to 4, otherwise unknown) and logs the raw response plus
     * the job's rendered lines; the response callback calls it when a reply can't be parsed or
     * checked.
     */
    public static void logBrandError(PrinterDevice printerDevice, int brand, @NonNull String response, BasePrintJob printJob) {
        String printerName;

        switch (brand) {
            case 1:
                printerName = "飞鹅小票机";
                break;
            case 4:
                printerName = "芯烨小票机";
                break;
            case 2:
                printerName = "易联云小票机";
                break;
            case 3:
                printerName = "创识小票机";
                break;
            default:
                printerName = "未知小票机";
                break;
        }

        AppLogHolder.logger.info(printerName + "返回：" + response + "，打印：" + printJob.getName());
        AppLogHolder.logger.info(printerName + "打印内容：" + printJob.toPrintStrings(printerDevice));
    }

    @Override
    public boolean print(BasePrintJob printJob) throws PrinterDevice.PrinterException, IOException, InterruptedException {
        // Clearing first drops any text left by an earlier job that was not sent, so only this
        // job's output is posted.
        outputBuffer.setLength(0);
        super.print(printJob);
        // Returns true whatever the service later answers; failures are reported through the job's
        // status and retry flag instead.
        return true;
    }

    @Override
    protected boolean sendCloudPrint(final BasePrintJob printJob) {
        AppLogHolder.logger.debug("CloudEscPrinter startPrint");
        // An empty buffer means nothing was rendered, so no request is made and false is returned.
        if (outputBuffer.length() > 0) {
            // The text is passed as an immutable String, so clearing the buffer below does not
            // alter what is sent.
            cloudClient.print(printer, outputBuffer.toString(), new cloudclient.CloudPrintCallback() {
                @Override
                public void onFailure(Exception e, String s) {
                    // Status 0 with retry set lets the job be printed again, and state 4 marks the
                    // printer as failed.
                    printJob.setStatus(0);
                    printJob.setRetryPrint(true);
                    setPrinterState(4);
                }

                @Override
                public void onResponse(String s) {
                    AppLogHolder.logger.debug("CloudEscPrinter response = " + s);

                    try {
                        // Each brand has its own success rule: brand 1 needs non-empty data,
                        // brands 2 and 3 need an error or code string equal to "0", and brand 4
                        // needs a numeric code of 0. Other brand codes are not checked.
                        int brand = printer.getBrand();
                        switch (brand) {
                            case 1:
                                Type feieResponseType = new TypeToken<FeieResponse<String>>() {
                                }.getType();// 获得该泛型的Type对象
                                FeieResponse<String> result = AppConfig.gson.fromJson(s, feieResponseType);
                                if (StringUtil.isEmpty(result.getData())) {
                                    AppLogHolder.logger.error("飞蛾打印失败：" + s);
                                    printJob.setStatus(0);
                                    printJob.setRetryPrint(true);
                                    setPrinterState(4);
                                }
                                break;
                            case 2:
                                Type ylyResponseType = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                                }.getType();
                                YlyResponse<YlyPrintResponse> ylyResponse = AppConfig.gson.fromJson(s, ylyResponseType);
                                if (!"0".equals(ylyResponse.getError())) {
                                    AppLogHolder.logger.error("易联云打印失败：" + s);
                                    printJob.setStatus(0);
                                    printJob.setRetryPrint(true);
                                    setPrinterState(4);
                                }
                                break;
                            case 3:
                                ChaseResponse chaseResponse = AppConfig.gson.fromJson(s, ChaseResponse.class);
                                if (!"0".equals(chaseResponse.getCode())) {
                                    AppLogHolder.logger.error("创识 打印失败：" + s);
                                    printJob.setStatus(0);
                                    printJob.setRetryPrint(true);
                                    setPrinterState(4);
                                }
                                break;
                            case 4:
                                XPPrintResponse xpResponse = AppConfig.gson.fromJson(s, XPPrintResponse.class);
                                if (xpResponse.getCode() != 0) {
                                    AppLogHolder.logger.error("芯烨 打印失败：" + s);
                                    printJob.setStatus(0);
                                    printJob.setRetryPrint(true);
                                    setPrinterState(4);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        CloudEscPrinter printerDevice = CloudEscPrinter.this;
                        logBrandError(printerDevice, printerDevice.printer.getBrand(), s, printJob);
                    }
                }
            });
            // Short pause after handing off the request, before the buffer is reused.
            SystemClock.sleep(100);
            outputBuffer.setLength(0);
            return true;
        }

        return false;
    }

    @Override
    protected void cutPaper() {
        // Appends headerText at the cut point; the subclass decides what it holds.
        if (StringUtil.isNotEmpty(headerText)) {
            outputBuffer.append(headerText);
        }
    }

    @Override
    public boolean checkPrinterReady(BasePrintJob printJob) {
        // Readiness here depends only on the barcode capability flag; when that flag is false,
        // both the printer and the job are put in state 4.
        if (!canPrintBarcode()) {
            setPrinterState(4);
            reportJobState(printJob, 4);
            return false;
        }

        return true;
    }

    @Override
    public String wrapTag(FontType fontType, String text) {
        // Super-large text closes with largeEndText, so it relies on both large styles sharing a
        // closing tag. Double width without double height returns the text unstyled.
        if (fontType.getSuperLarge()) {
            //超大
            return superLargeStartText + text + largeEndText;
        } else if (fontType.getDoubleHeight() && fontType.getDoubleWidth()) {
            //二倍
            return largeStartText + text + largeEndText;
        } else if (fontType.getDoubleHeight()) {
            //高
            return doubleHeightStartText + text + doubleHeightEndText;
        }

        return text;
    }

    @Override
    protected void printTextBitmap(String text) {
        // The marker is removed before the text goes out twice: once as a type 0 barcode and once
        // as a centered line below it.
        text = text.replace("_WAIMAI_", "");
        this.printBarcodeWithType(text, 0, AppLogHolder.barcodeConfig.getBarcodeSize());

        try {
            // null is passed because printCenteredText only appends to the buffer and never uses
            // the stream.
            this.printCenteredText(null, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPrinterName() {
        if (printType == 1) {
            return "压桌单云小票机";
        }

        if (printType == 2) {
            return "配送单云小票机";
        }

        if (printType == 5) {
            return "打包云小票机";
        }

        // Types other than 1, 2 and 5 take the user-configured name. Uid 10000 reads the receipt
        // printer's entry, any other uid takes the first local printer with the same uid, and if
        // none matches, the fixed receipt name is used.
        String name = null;

        long targetUid = printer.getUid();
        if (targetUid != 10000L) {
            for (LocalUserPrinter clientStock : AppConfig.localUserPrinters) {
                if (clientStock.getUserPrinter().getUid() == targetUid) {
                    name = clientStock.getUserPrinter().getName();
                    break;
                }
            }
        } else {
            name = AppConfig.receiptUserPrinter.getUserPrinter().getName();
        }

        if (name != null) {
            return name;
        }

        return "收银云小票机";
    }

    /**
     * Uses the same type mapping as getPrinterName, but reads localized resources and skips the
     * per-uid lookup.
     */
    @Override
    public String getDisplayName() {
        if (printType == 1) {
            return AppConfig.context.getString(R.string.printer_name_table);
        }

        if (printType == 2) {
            return AppConfig.context.getString(R.string.printer_name_delivery);
        }

        if (printType == 5) {
            return AppConfig.context.getString(R.string.printer_name_package);
        }

        return AppConfig.context.getString(R.string.printer_name_receipt);
    }

    @Override
    protected void feedLines(BasePrintJob printJob) {
        // Appends lineSpacing plus one separators; with the constructor's lineSpacing of 1, that
        // is two.
        for (int i = 0; i < lineSpacing; ++i) {
            outputBuffer.append(lineSeparator);
        }

        outputBuffer.append(lineSeparator);
    }

    @Override
    public void delayAfterPrint(List<String> lines, int lineCount, boolean passThrough) {
    }

    @Override
    public SdkCloudPrinter getPrinter() {
        return this.printer;
    }

    /**
     * The out argument is ignored here and in the other text hooks; all output lands in
     * outputBuffer.
     */
    @Override
    protected boolean printLeftText(OutputStream out, String text) {
        outputBuffer.append(text);
        return true;
    }

    @Override
    protected boolean printRightAligned(OutputStream out, String text) {
        // The prefix and suffix come from the subclass, for example alignment tags.
        outputBuffer.append(rightPrefixText).append(text).append(rightSuffixText);
        return true;
    }

    @Override
    protected boolean printCenteredText(OutputStream out, String text) {
        outputBuffer.append(centerPrefixText).append(text).append(centerSuffixText);
        return true;
    }

    @Override
    public int printBitmap(OutputStream out, Bitmap bitmap, int resultCode) {
        return 0;
    }

    @Override
    protected void writeLineReset() {
    }

    @Override
    protected void openCashDrawer() {
    }

    @Override
    protected OutputStream getOutput() {
        return null;
    }
}
