// Stand-in for the calculating rod (the USB AI stick that learns product pictures), the app's link
// to it being rods.BarcodeUtil. The rod is attached. It learns the codes of the pictures in an
// archive it is given (a picture is named "<code>_<suffix>") and forgets learned codes on request;
// asked to forget a code it has not learned, it refuses.
package rods;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.valririo.www.vo.ai.AiRespondData;

public class BarcodeUtil {
    private static final BarcodeUtil instance = new BarcodeUtil();

    /** The codes learned so far. */
    private final Set<String> codes = new HashSet<>();

    public static BarcodeUtil getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return true;
    }

    /** Registers the pictures of a zip archive on the rod. */
    public void registerImages(File zipFile, UploadResultCallback callback) {
        List<String> learned = new ArrayList<>();
        // the names are readable without the archive's password
        try (ZipFile zip = new ZipFile(zipFile)) {
            for (FileHeader header : zip.getFileHeaders()) {
                String name = new File(header.getFileName()).getName();
                int index = name.lastIndexOf('_');
                if (!header.isDirectory() && index > 0) {
                    learned.add(name.substring(0, index));
                }
            }
        } catch (IOException e) {
            callback.error("压缩包无法读取：" + e);
            return;
        }
        if (learned.isEmpty()) {
            callback.error("压缩包中没有可学习的图片");
            return;
        }
        synchronized (this) {
            codes.addAll(learned);
        }
        callback.onSuccess(new AiRespondData("已学习" + learned.size() + "张图片"));
    }

    /** Removes the learned codes from the rod. */
    public void removeCodes(List<String> codes, UploadResultCallback callback) {
        if (codes == null || codes.isEmpty()) {
            callback.error("没有要删除的编码");
            return;
        }
        List<String> unknown = new ArrayList<>();
        synchronized (this) {
            for (String code : codes) {
                if (!this.codes.contains(code)) {
                    unknown.add(code);
                }
            }
            if (unknown.isEmpty()) {
                this.codes.removeAll(codes);
            }
        }
        if (unknown.isEmpty()) {
            callback.onSuccess(new AiRespondData("已删除" + codes.size() + "个编码"));
        } else {
            callback.error("计算棒未学习编码：" + unknown);
        }
    }

    public interface UploadResultCallback {
        void onSuccess(AiRespondData data);

        void error(String msg);
    }
}
