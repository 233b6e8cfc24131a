package aidata;

import java.io.File;

import cn.valririo.www.vo.ai.AiRespondData;

/**
 * Link to the local AI service box (the face library for the local face platform). No box is
 * attached here (a device stand-in): it stays unconnected and every request ends in error.
 */
public class AiDataService {
    private static final String NOT_CONNECTED = "本地AI服务未连接";
    private static final AiDataService instance = new AiDataService();

    public static AiDataService getInstance() {
        return instance;
    }

    public boolean isConnected() {
        return false;
    }

    public void connect(ResultCallback callback) {
        if (callback != null) {
            callback.error(NOT_CONNECTED);
        }
    }

    /** The service's face library version (a timestamp) in the result. */
    public void queryFaceDbTimestamp(ResultCallback callback) {
        callback.error(NOT_CONNECTED);
    }

    /** Sends a page of face records (a JSON file) to the service's face library. */
    public void uploadFaceDb(File faceDb, ResultCallback callback) {
        callback.error(NOT_CONNECTED);
    }

    public interface ResultCallback {
        void success(AiRespondData aiRespondData);

        void error(String msg);
    }
}
