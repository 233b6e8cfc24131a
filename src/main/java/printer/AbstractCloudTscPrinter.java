/*
 * Sends label print jobs to a cloud printer in TSC mode. print walks the job's strings and turns
 * each into text, barcode, QR code or bitmap output; a "finish" string sends the label built so
 * far through the CloudClient made from the SdkCloudPrinter. Subclasses supply the barcode, QR
 * code, print option and label size commands. Sending works through callbacks, so print returns
 * before any reply arrives; a failed or rejected reply sets the job's status to 0, marks it for
 * retry and reports error 4.
 */
package printer;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android.graphics.Bitmap;

import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.hardware.printer.oject.PrintJobConfig;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.XPPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;

import com.google.gson.reflect.TypeToken;

import app.hang.AppLogHolder;
import cloudclient.CloudCallback;
import cloudclient.CloudClient;
import cloudclient.CloudClientFactory;
import app.config.AppConfig;
import label.LabelItem;
import target.PrintTarget;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.StringUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 云打印 TSC模式
 */
public abstract class AbstractCloudTscPrinter extends BluetoothPrinterBase implements PrintTarget {
    /**
     * Read from the app's string resources when the class is initialised, so AppConfig.context
     * must already be set at that point.
     */
    protected static final String printerNameCloud = AppConfig.context.getString(R.string.printer_name_cloud_label);
    public static final String NAME = printerNameCloud;
    protected SdkCloudPrinter cloudPrinter;
    /**
     * True only when a non-null cloud printer was passed in; uid is set only in that case.
     */
    protected boolean hasPrinter;
    /**
     * Text of the label being built, which printLabel sends as one request; a new buffer is made
     * for each job and after each "finish" string.
     */
    protected StringBuilder labelBuffer;
    /**
     * Built once per instance from the factory and used for every label and image send.
     */
    protected CloudClient printClient;

    public AbstractCloudTscPrinter(SdkCloudPrinter cloudPrinter) {
        this.cloudPrinter = cloudPrinter;
        status = 0;
        // Converts millimetres to a width unit at 24 per 40 mm, rounded half up: 58 mm gives 34.8
        // + 0.5 = 35.3, cast to 35.
        paperWidth = (int) (AppConfig.paperWidthMm / 40f * 24f + 0.5);
        hasPrinter = cloudPrinter != null;
        if (hasPrinter) {
            uid = cloudPrinter.getUid();
        }
        textLayout = new TextLayout(this);
        printClient = CloudClientFactory.INSTANCE.create(cloudPrinter);
    }

    @Override
    public boolean print(BasePrintJob basePrintJob) throws IOException, InterruptedException {
        // Only PrintJobConfig jobs can be printed; any other job type returns false without
        // reporting a step.
        if (!(basePrintJob instanceof PrintJobConfig)) {
            return false;
        }

        PrintJobConfig printJob = (PrintJobConfig) basePrintJob;
        reportStep(printJob, 1);

        // An uninitialised printer reports error 4 and step 4, and returns false before any
        // sending.
        if (!isInitialized()) {
            // 初始化失败
            AppLogHolder.log.debug("AbstractCloudTscPrinter：isInitedOK = false");
            reportError(4);
            reportStep(printJob, 4);
            return false;
        }

        // prepare runs before toPrintStrings so that the strings come from the prepared job.
        printJob.prepare();

        List<String> printStrings = printJob.toPrintStrings(this);
        // When the job allows skipping and there are no strings, this returns true without step 2
        // and without endJob.
        if (printJob.skipWhenNullOrEmpty() && CollectionUtil.isEmpty(printStrings)) {
            return true;
        }

        // Recomputed from this job's paper feed with the same 24-per-40 rule, so 50 gives 30.5,
        // cast to 30.
        paperWidth = (int) (printJob.getPaperFeed() / 40f * 24f + 0.5);
        reportStep(printJob, 2);

        labelBuffer = new StringBuilder();

        // 设置标签打印参数
        if (cloudPrinter.getLabelWidth() != printJob.getPaperFeed() || cloudPrinter.getLabelHeight() != printJob.getLineSpacing()) {
            // The printer's stored width and height are updated, registered again and resent only
            // when they differ from this job's paper feed and line spacing, so repeated jobs of
            // the same size skip this.
            cloudPrinter.setLabelWidth(printJob.getPaperFeed());
            cloudPrinter.setLabelHeight(printJob.getLineSpacing());
            AppLogHolder.printerRegistry.register(cloudPrinter);

            setLabelSize(printJob.getPaperFeed(), printJob.getLineSpacing());
        }

        // 设置参数
        setPrintOption(printJob.isLogoShown());

        // Vertical position within the current label, moved down by each barcode, QR code and text
        // line.
        int yPos = AppConfig.printStartY;
        int stringCount = printStrings.size();
        for (int i = 0; i < stringCount; i++) {
            String toPrint = printStrings.get(i);

            // "finish" ends one label: text jobs send the buffer, then buffer and vertical
            // position restart for the next label.
            if (toPrint.equals("finish")) {
                // 发送已生成的标签内容
                if (printJob.getPrintType() != 1) {
                    // Image jobs (print type 1) have already sent each bitmap as it was drawn, so
                    // there is no buffer to send here.
                    printLabel(printJob);
                }
                // 再做下一轮打印准备
                labelBuffer = new StringBuilder();
                yPos = AppConfig.printStartY;
            } else {
                if (printJob.getPrintType() == 1) {
                    // 图片打印
                    String title = printJob.getTitle();
                    if (title != null) {
                        // For image jobs each string is a JSON array of LabelItem; the job title
                        // is appended to the first item's text and the array is serialised again
                        // before rendering.
                        LabelItem[] labelItems = AppConfig.gson.fromJson(toPrint, LabelItem[].class);
                        labelItems[0].setText(labelItems[0].getText() + title);
                        toPrint = AppConfig.gson.toJson(labelItems);
                    }

                    // Each string becomes its own bitmap, sized from the job's paper feed and line
                    // spacing, and is sent at once.
                    Bitmap labelBitmap = renderText(toPrint, printJob.getPaperFeed(), printJob.getLineSpacing());
                    printLabelImage(printJob, labelBitmap);
                } else if (toPrint.trim().startsWith("BR###") && toPrint.endsWith("###")) {
                    // Print Bar Code
                    int tailFeedLen = StringUtil.measure(toPrint);
                    // Defaults to 10; a positive measure is scaled by 12, so a measure of 3 passes
                    // 36.
                    int heightWithoutBarcode = 10;
                    if (tailFeedLen > 0) {
                        heightWithoutBarcode = tailFeedLen * 12;
                    }
                    String barCodeStr = toPrint.trim().replace("BR###", "").replace("###", "");
                    // Size 1 is used only for 30 mm paper, otherwise 2; the text height is fixed
                    // at 48.
                    printBarcode(barCodeStr, heightWithoutBarcode, yPos, AppConfig.paperWidthMm == 30 ? 1 : 2, 48);
                    // A barcode always moves the position down by 50, whatever height was passed.
                    yPos += (50);
                } else if (toPrint.trim().startsWith("#QRC{") && toPrint.endsWith("}")) {
                    // Print QR code
                    int tailFeedLen = StringUtil.measure(toPrint);
                    // The string is trimmed and all "#QRC{" and "}" text is removed, including any
                    // braces inside the data itself.
                    String qrCodeStr = toPrint.trim().replace("#QRC{", "").replace("}", "");
                    int heightWithoutBarcode = 10;
                    if (tailFeedLen > 0) {
                        heightWithoutBarcode = tailFeedLen * 12;
                    }

                    printQrCode(qrCodeStr, heightWithoutBarcode, yPos);
                    // A QR code always moves the position down by 100.
                    yPos += (100);
                } else {
                    // Print Text

                    boolean isPercent = false;
                    boolean largeText = false;
                    // Used when the line has no alignment tag, or when the tag names none of
                    // centre, right or left.
                    int startXOffset = AppConfig.defaultLineWidth;//默认左边开始打印的位置

                    //当前打印内容含有对齐属性
                    if (toPrint.contains("-#对齐") || toPrint.contains("-#align")) {
                        // These markup flags are read before the tags are removed; the markup
                        // stays in the printed text and is taken out only for measuring.
                        isPercent = toPrint.contains("[%");
                        largeText = toPrint.contains("[[");

                        if (toPrint.contains("<居中>") || toPrint.contains("<center>")) {
                            toPrint = toPrint.replace("-#对齐<居中>", "").replace("-#align<center>", "");

                            // 去掉标记后的文本仅用于计算宽度，打印内容保留标记
                            String measureText = toPrint;
                            if (isPercent) {
                                measureText = measureText.replace("[%", "").replace("%]", "");
                            }

                            if (largeText) {
                                measureText = measureText.replace("[[", "").replace("]]", "");
                            }

                            // Mode 1 centres the line; the value from alignedWidth is divided by 8
                            // to get the start offset.
                            startXOffset = alignedWidth(measureText, 1, isPercent) / 8;
                        } else if (toPrint.contains("<居右>") || toPrint.contains("<right>")) {
                            toPrint = toPrint.replace("-#对齐<居右>", "").replace("-#align<right>", "");

                            String measureText = toPrint;
                            if (isPercent) {
                                measureText = measureText.replace("[%", "").replace("%]", "");
                            }

                            if (largeText) {
                                measureText = measureText.replace("[[", "").replace("]]", "");
                            }

                            // Mode 2 aligns right and is also divided by 8.
                            startXOffset = alignedWidth(measureText, 2, isPercent) / 8;
                        } else if (toPrint.contains("<居左>") || toPrint.contains("<left>")) {
                            toPrint = toPrint.replace("-#对齐<居左>", "").replace("-#align<left>", "");

                            String measureText = toPrint;
                            if (isPercent) {
                                measureText = measureText.replace("[%", "").replace("%]", "");
                            }

                            if (largeText) {
                                measureText = measureText.replace("[[", "").replace("]]", "");
                            }

                            // Mode 0 aligns left; its value is used as returned, without dividing
                            // by 8.
                            startXOffset = alignedWidth(measureText, 0, isPercent);
                        }
                    }

                    // printLine returns the height the line took, which moves the position down
                    // for the next string.
                    yPos += printLine(null, toPrint, startXOffset, yPos);
                }
            }
        }
        // Runs once after all strings, while replies from earlier sends may still be pending.
        endJob();
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the base class check passes and the other printer's SdkCloudPrinter
        // equals this one's; a null printer on the other side gives false.
        if (super.equals(obj) && obj instanceof AbstractCloudTscPrinter) {
            AbstractCloudTscPrinter anotherPrinter = (AbstractCloudTscPrinter) obj;
            return anotherPrinter.getPrinter() != null && anotherPrinter.getPrinter().equals(cloudPrinter);
        }
        return false;
    }

    private void printLabel(BasePrintJob printJob) {
        // Sends the buffer as it is at this moment; the callbacks run later and change only the
        // job's status, retry flag and error report.
        printClient.sendLabel(cloudPrinter, labelBuffer.toString(), new CloudCallback() {
            @Override
            public void onErrorResponse(Exception e, String response) {
                AppLogHolder.log.debug("AbstractCloudTscPrinter printLabel onErrorResponse = " + response + "," + e);

                // A transport failure handles the job the same way as a rejected reply, so the job
                // is retried later.
                printJob.setStatus(0);
                printJob.setRetryPrint(true);
                reportError(4);
            }

            @Override
            public void onResponse(String response) {
                // A reply that cannot be parsed, or that is missing the checked fields, ends in
                // the catch and is logged through CloudEscPrinter instead of being marked for
                // retry here.
                try {
                    AppLogHolder.log.info("AbstractCloudTscPrinter printLabel brand = " + cloudPrinter.getBrand() + ",response = " + response);
                    // Each brand code replies in its own format. Brand 1 is checked with
                    // StringUtil.hasError, brand 2 succeeds only on error "0", and brands 4 and 5
                    // only on code 0. Other codes are not checked.
                    switch (cloudPrinter.getBrand()) {
                        case 1: {
                            Type responseType = new TypeToken<FeieResponse<String>>() {
                            }.getType();
                            FeieResponse<String> feieResponse = AppConfig.gson.fromJson(response, responseType);
                            if (StringUtil.hasError(feieResponse.getData())) {
                                printJob.setStatus(0);
                                printJob.setRetryPrint(true);
                                reportError(4);
                            }
                        }
                        break;
                        case 2: {
                            Type responseType = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                            }.getType();
                            YlyResponse<YlyPrintResponse> ylyResponse = AppConfig.gson.fromJson(response, responseType);
                            if (!"0".equals(ylyResponse.getError())) {
                                printJob.setStatus(0);
                                printJob.setRetryPrint(true);
                                reportError(4);
                            }
                        }
                        break;
                        case 4:
                        case 5: {
                            XPPrintResponse xpPrintResponse = AppConfig.gson.fromJson(response, XPPrintResponse.class);
                            if (xpPrintResponse.getCode() != 0) {
                                printJob.setStatus(0);
                                printJob.setRetryPrint(true);
                                reportError(4);
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    CloudEscPrinter.logBrandError(AbstractCloudTscPrinter.this, cloudPrinter.getBrand(), response, printJob);
                }
            }
        });
    }

    private void printLabelImage(BasePrintJob printJob, Bitmap image) throws IOException {
        // Same reply handling as printLabel, but the rendered bitmap is sent instead of the label
        // text.
        printClient.sendLabelImage(cloudPrinter, image, new CloudCallback() {
            @Override
            public void onErrorResponse(Exception e, String response) {
                AppLogHolder.log.debug("AbstractCloudTscPrinter printLabelImage onErrorResponse = " + response + "," + e);

                printJob.setStatus(0);
                printJob.setRetryPrint(true);
                reportError(4);
            }

            @Override
            public void onResponse(String response) {
                try {
                AppLogHolder.log.info("AbstractCloudTscPrinter printLabelImage brand = " + cloudPrinter.getBrand() + ",response = " + response);
                // This image path checks brand codes 1, 2, 4 and 5.
                switch (cloudPrinter.getBrand()) {
                    case 1: {
                        Type responseType = new TypeToken<FeieResponse<String>>() {
                        }.getType();
                        FeieResponse<String> feieResponse = AppConfig.gson.fromJson(response, responseType);
                        if (StringUtil.hasError(feieResponse.getData())) {
                            printJob.setStatus(0);
                            printJob.setRetryPrint(true);
                            reportError(4);
                        }
                    }
                    break;
                    case 2: {
                        Type responseType = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                        }.getType();
                        YlyResponse<YlyPrintResponse> ylyResponse = AppConfig.gson.fromJson(response, responseType);
                        if (!"0".equals(ylyResponse.getError())) {
                            printJob.setStatus(0);
                            printJob.setRetryPrint(true);
                            reportError(4);
                        }
                    }
                    break;
                    case 4:
                    case 5: {
                        XPPrintResponse xpPrintResponse = AppConfig.gson.fromJson(response, XPPrintResponse.class);
                        if (xpPrintResponse.getCode() != 0) {
                            printJob.setStatus(0);
                            printJob.setRetryPrint(true);
                            reportError(4);
                        }
                    }
                    break;
                }
                } catch (Exception e) {
                    CloudEscPrinter.logBrandError(AbstractCloudTscPrinter.this, cloudPrinter.getBrand(), response, printJob);
                }
            }
        });
    }

    protected abstract void printBarcode(String data, int linesFeed, int yPos, int size, int textHeight);

    protected abstract void printQrCode(String data, int linesFeed, int yPos);

    protected abstract void setPrintOption(boolean logoShown);

    protected abstract void setLabelSize(int width, int height);

    @Override
    public SdkCloudPrinter getPrinter() {
        return cloudPrinter;
    }

    @Override
    protected OutputStream getOutputStream() {
        // No local stream exists; all output goes through printClient.
        return null;
    }
}
