package cn.valririo.www.hardware.printer.oject;

import android.graphics.Bitmap;

import java.util.List;

import app.config.AppConfig;
import printer.PrinterDevice;
import printer.TextLayout;

/**
 * A print job: toPrintStrings builds the lines for one printer, which the printer turns into
 * commands. Status: 0 waiting, 1 printing, 4 failed.
 */
public abstract class BasePrintJob {
    /** The printer the lines are being built for. */
    protected PrinterDevice printer;
    protected TextLayout printUtil;
    protected int maxLineLen = 32;
    /** Lines carry font, align and table tags that PrinterSettings renders. */
    public boolean isAdvancedMode;
    public boolean needOpenDrawer;
    public boolean needEndCut = true;
    protected long index;
    protected int status;
    protected boolean retryPrint;
    protected int printTimes = 1;
    protected int printType;
    protected int lineSpacing;
    public String extraData;
    /** The order id a kitchen display job carries (KitchenOrder). */
    protected long uid;
    protected boolean isKdsJob;

    public abstract List<String> toPrintStrings(PrinterDevice printer);

    /** Runs before toPrintStrings, on the printer's thread. */
    public void prepare() {
    }

    /** The image a ###RAM_BITMAP### line prints. */
    public Bitmap getRamBitmap() {
        return null;
    }

    /** What an RFID label printer binds to the label (its tag's barcode). */
    public String getExtraData() {
        return extraData;
    }

    public int getPrintTimes() {
        return printTimes;
    }

    public boolean needOpenDrawer() {
        return needOpenDrawer;
    }

    public boolean isRetryPrint() {
        return retryPrint;
    }

    public void setRetryPrint(boolean retryPrint) {
        this.retryPrint = retryPrint;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The order a kitchen display job carries, else the receipt the job was made for. */
    public long getUid() {
        return uid != 0 ? uid : index;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** Paper fed after the job, in lines. */
    public int getPaperFeed() {
        return AppConfig.defaultPaperFeed;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    /** Kitchen display jobs go to the display rather than being printed. */
    public boolean getIsKdsJob() {
        return isKdsJob;
    }

    /** A short summary of what the job prints (tables, order); null when it has none. */
    public String getPrintAbstract() {
        return null;
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    /** Whether the job prints the shop logo. */
    public boolean getHasLogo() {
        return false;
    }

    public int getPrintType() {
        return printType;
    }

    public void setMaxLineLen(int maxLineLen) {
        this.maxLineLen = maxLineLen;
    }

    public String getResourceString(int resId) {
        return AppConfig.context.getString(resId);
    }

    public String getResourceString(int resId, Object... formatArgs) {
        return AppConfig.context.getString(resId, formatArgs);
    }
}
