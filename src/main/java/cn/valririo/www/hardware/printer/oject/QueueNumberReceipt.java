/*
 * Builds a queue ticket from one queue record plus shop settings in AppSettings and ConfigLoader.
 * After setting the device's paper width and making a TextLayout, it adds the shop name as a
 * title, the boxed queue number, an optional project name and phone, and a counts line. Then come
 * the pick time, shop phone, a welcome line, the remark and an optional QR block. Unlike the
 * receipt jobs here, it does not store the device in this.printer and adds no shared frame header
 * or footer.
 */
package cn.valririo.www.hardware.printer.oject;

import android.text.TextUtils;

import app.config.ConfigLoader;
import app.operatelog.AppSettings;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import printer.PrinterCodes;
import printer.PrinterDevice;
import printer.TextLayout;

import java.util.ArrayList;
import java.util.List;

public class QueueNumberReceipt extends BasePrintJob {

    private SyncQueueNumberRecord queueNumberRecord;

    public QueueNumberReceipt(SyncQueueNumberRecord queueNumberRecord) {
        this.queueNumberRecord = queueNumberRecord;
    }

    /**
     * Queue ticket. Layout, counts and footer depend on ConfigLoader.businessType 1 or 4; any
     * other value prints only the common parts.
     */
    @Override
    public List<String> toPrintStrings(PrinterDevice printer) {
        // The width is set on the device before TextLayout is created from it, so the layout is
        // made from a device that already carries that width.
        printer.setPaperWidth(PrinterCodes.getPaperWidth());
        printUtil = new TextLayout(printer);

        ArrayList<String> lines = new ArrayList<>();
        lines.add(printer.titleStart);
        lines.addAll(printUtil.centerText(AppSettings.getShopName()));
        lines.add(printer.titleEnd);
        lines.add(printUtil.dashLine());

        lines.add(printer.lineEnd);
        // Prefix and number are joined with no space, e.g. prefix A and number 12 print A12.
        lines.addAll(printUtil.centerBoxed(queueNumberRecord.getQueueNumberPrefix() + queueNumberRecord.getQueueNumber()));
        lines.add(printer.lineEnd);

        if (ConfigLoader.businessType == 4) {
            lines.addAll(printUtil.centerText(queueNumberRecord.getProjectName()));
            lines.add(printer.lineEnd);
            lines.add(printer.lineEnd);
        }

        if (!TextUtils.isEmpty(queueNumberRecord.getTel())) {
            lines.addAll(printUtil.centerText("顾客电话：" + queueNumberRecord.getTel()));
        }

        // This builder gathers the counts line and is reused for the shop phone after being
        // cleared.
        StringBuilder text = new StringBuilder();

        if (AppSettings.isShowEatingNumber()) {
            if (ConfigLoader.businessType == 1) {
                text.append("就餐人数：");
                text.append(queueNumberRecord.getCurrentPeopleNumber());
                text.append("人");
            }

            if (ConfigLoader.businessType == 4) {
                text.append("排队人数：");
                // For type 4 the people count is the waiting count plus one, e.g. 3 waiting prints
                // 4 here while the waiting text below prints 3.
                text.append(queueNumberRecord.getWaitingCount() + 1);
                text.append("人");
            }
        }

        if (AppSettings.isShowWaitingNumber()) {
            // The comma goes in only when a count was already written, so either part alone prints
            // with no separator.
            if (text.length() > 0) {
                text.append("，");
            }

            if (ConfigLoader.businessType == 1) {
                text.append("还需等待");
                text.append(queueNumberRecord.getWaitingCount());
                text.append("桌");
                text.append("客人");
            }

            if (ConfigLoader.businessType == 4) {
                text.append("还需等待");
                text.append(queueNumberRecord.getWaitingCount());
                text.append("个");
                text.append("客人");
            }
        }

        // For a businessType other than 1 or 4 nothing is appended, so no counts line prints even
        // with both settings on.
        if (text.length() > 0) {
            lines.addAll(printUtil.centerText(text.toString()));
        }

        if (AppSettings.isShowPickTime()) {
            lines.addAll(printUtil.centerText(queueNumberRecord.getDateTime()));
        }

        text.delete(0, text.length());
        text.append("商家电话：").append(AppSettings.getShopTel());
        lines.addAll(printUtil.centerText(text.toString()));
        lines.add(printUtil.dashLine());

        if (ConfigLoader.businessType == 1) {
            // Type 1 adds its welcome text as a raw line, not centred and without printer.lineEnd,
            // while type 4 centres its text.
            lines.add("欢迎光临本店用餐，祝您用餐愉快！");
        } else if (ConfigLoader.businessType == 4) {
            lines.addAll(printUtil.centerText("欢迎光临，祝您和宝宝玩的开心！"));
        }

        String remark = AppSettings.getShopRemark();
        if (!TextUtils.isEmpty(remark)) {
            // The remark is also added raw, with no centring.
            lines.add(remark);
        }

        lines.add(printer.lineEnd);

        // The QR block needs all three conditions. The shop's domain (storeDomain) is only
        // checked, and the queue page's address built from it (queueQrcodeUrl) is what gets printed.
        if (AppSettings.isPrintQrcode()
                && !TextUtils.isEmpty(ConfigLoader.storeDomain)
                && !TextUtils.isEmpty(queueNumberRecord.getTel())) {
            // The address goes out inside a #QRC{} tag line, and the tip that follows is plain
            // text.
            lines.add("#QRC{" + ConfigLoader.queueQrcodeUrl + "}");
            lines.add(printer.lineEnd);
            lines.add("温馨提示，您可通过微信扫一扫查看排队进度");
            lines.add(printer.lineEnd);
        }

        lines.add(printer.lineEnd);

        return lines;
    }

}
