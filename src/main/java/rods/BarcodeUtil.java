package rods;

import java.io.File;
import java.util.List;

import cn.valririo.www.vo.ai.AiRespondData;

/**
 * Link to the calculating rod (the USB AI stick that learns product pictures). No rod is attached
 * here (a device stand-in): it reports not connected and refuses every request.
 */
public class BarcodeUtil {
    private static final String NOT_CONNECTED = "计算棒未连接";
    private static final BarcodeUtil instance = new BarcodeUtil();

    public static BarcodeUtil getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return false;
    }

    /** Registers the pictures of a zip archive on the rod. */
    public void registerImages(File zipFile, UploadResultCallback callback) {
        callback.error(NOT_CONNECTED);
    }

    /** Removes the learned codes from the rod. */
    public void removeCodes(List<String> codes, UploadResultCallback callback) {
        callback.error(NOT_CONNECTED);
    }

    public interface UploadResultCallback {
        void onSuccess(AiRespondData data);

        void error(String msg);
    }
}
