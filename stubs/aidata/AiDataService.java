// Stand-in for the local AI service box (a device on the shop's network that holds the face library
// of the local face platform), the app's link to it being aidata.AiDataService. It connects when
// asked, keeps the face records of each page uploaded to it (a JSON array of records, each with its
// customerUid and the timestamp of its update, in ms) and answers as its library's timestamp the
// latest update it holds (0 while the library is empty). Unconnected, every request ends in error.
package aidata;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.vo.ai.AiRespondData;

public class AiDataService {
    private static final String NOT_CONNECTED = "本地AI服务未连接";
    private static final AiDataService instance = new AiDataService();

    /** The face library: records by customer uid. */
    private final Map<String, JsonObject> faces = new HashMap<>();
    private long timestamp;
    private boolean connected;

    public static AiDataService getInstance() {
        return instance;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public void connect(ResultCallback callback) {
        synchronized (this) {
            connected = true;
        }
        if (callback != null) {
            callback.success(new AiRespondData("本地AI服务已连接"));
        }
    }

    /** The service's face library version (a timestamp) in the result. */
    public void queryFaceDbTimestamp(ResultCallback callback) {
        if (!isConnected()) {
            callback.error(NOT_CONNECTED);
            return;
        }
        AiRespondData data = new AiRespondData();
        synchronized (this) {
            data.setResult(timestamp);
        }
        callback.success(data);
    }

    /** Sends a page of face records (a JSON file) to the service's face library. */
    public void uploadFaceDb(File faceDb, ResultCallback callback) {
        if (!isConnected()) {
            callback.error(NOT_CONNECTED);
            return;
        }
        int stored = 0;
        try {
            // the app writes the page in the device's default charset
            String json = new String(Files.readAllBytes(faceDb.toPath()), Charset.defaultCharset());
            synchronized (this) {
                for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
                    JsonObject record = element.getAsJsonObject();
                    faces.put(record.get("customerUid").getAsString(), record);
                    timestamp = Math.max(timestamp, record.get("timestamp").getAsLong());
                    stored++;
                }
            }
        } catch (IOException | RuntimeException e) {
            callback.error("人脸库文件无法读取：" + e);
            return;
        }
        callback.success(new AiRespondData("已保存" + stored + "条人脸"));
    }

    public interface ResultCallback {
        void success(AiRespondData aiRespondData);

        void error(String msg);
    }
}
