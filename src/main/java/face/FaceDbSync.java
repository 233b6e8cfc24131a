/*
 * Pulls the face database from the server page by page and feeds each page to the local AI data
 * service. sync asks AiDataService for its stored face database timestamp, which seeds
 * downloadAndSaveDb. Each page is written to face_db.json in the data directory and uploaded. A
 * positive num in the reply triggers another request from the returned timestamp. The static
 * updating flag is set before the first page and cleared when a chain ends in success or in one of
 * its handled errors, so overlapping runs are turned away.
 */
package face;

import aidata.AiDataService;
import api.ApiConfig;
import app.config.RamStatic;
import app.logging.DebugLog;
import app.operatelog.FileStorage;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.ai.AiRespondData;
import json.JsonUtils;
import login.ApiCallback;
import login.RequestSender;
import model.CalculateRodsFaceResponse;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class FaceDbSync {
    private static boolean updating;

    /**
     * Posts the logged-in user's id as group_id, a page limit of 50 and the start timestamp to
     * face/updatedb on baseUrl, with an empty header map; the reply goes straight to the given
     * callback.
     */
    public static void requestDbUpdate(long timestamp, ApiCallback callback) {
        Map<String, Object> map = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>(1);
        map.put("group_id", RamStatic.loginAccount.getUserId() + "");
        map.put("limit", 50);
        map.put("timestamp", timestamp);

        String extSerial = ApiConfig.buildUrl(ApiConfig.baseUrl, "face/updatedb");
        DebugLog.printChunked("jcs---->updateDb=" + extSerial);
        RequestSender.sendRequestWithParams(extSerial, headers, ManagerApp.getInstance(), map, null, null, null, callback);
    }

    /**
     * Acts only on the local face platform; connect is called with no callback, and the timestamp
     * query follows at once rather than waiting on a connect result.
     */
    public static void sync() {
        if (FaceManager.isLocalFacePlatform()) {
            if (!AiDataService.getInstance().isConnected()) {
                AiDataService.getInstance().connect(null);
            }
            requestDbTimestamp(null);
        }
    }

    /**
     * The result is read through its string form, so a result of 123 becomes 123L; if the reply or
     * its result is null, neither the flag nor the callback is touched.
     */
    public static void requestDbTimestamp(AiDataService.ResultCallback callback) {
        AiDataService.getInstance().queryFaceDbTimestamp(new AiDataService.ResultCallback() {
            @Override
            public void success(AiRespondData aiRespondData) {
                if (aiRespondData != null && aiRespondData.getResult() != null) {
                    DebugLog.printChunked("jcs----->aiRespondData.getResult().toString() = " + aiRespondData.getResult().toString());
                    long timestamp = Long.parseLong("" + aiRespondData.getResult());
                    DebugLog.printChunked("jcs----->timestamp = " + timestamp);
                    // Check and set happen together here, so only one download chain runs; a
                    // second request gets the repeat message as an error instead.
                    if (!updating) {
                        updating = true;
                        downloadAndSaveDb(timestamp, callback);
                    } else {
                        DebugLog.printChunked("jcs---->正在更新中，请勿重复");
                        if (callback != null) {
                            callback.error("正在更新中，请勿重复");
                        }
                    }
                }
            }

            @Override
            public void error(String msg) {
                DebugLog.printChunked("jcs---->error msg = " + msg);
                if (callback != null) {
                    callback.error(msg);
                }
            }
        });
    }

    /**
     * True from the first page request until the chain ends.
     */
    public static boolean isUpdating() {
        return updating;
    }


    /**
     * Called once per page: each successful upload with a positive num calls this again with the
     * reply's timestamp, and updating stays true across those calls.
     */
    public static void downloadAndSaveDb(long timestamp, AiDataService.ResultCallback callback) {
        requestDbUpdate(timestamp, new ApiCallback() {
            @Override
            public void error(ApiRespondData respondData) {
                DebugLog.printChunked("jcs---->" + respondData.getVolleyErrorMessage());
                updating = false;
                if (callback != null) {
                    callback.error(respondData.getVolleyErrorMessage());
                }
            }

            @Override
            public void success(ApiRespondData respondData) {
                DebugLog.printChunked("jcs---->" + respondData.getRaw());
                CalculateRodsFaceResponse response = JsonUtils.parseObject(respondData.getRaw(), CalculateRodsFaceResponse.class);
                // A positive code counts as success; the data is serialized back to JSON text with
                // Gson before it is written.
                if (response != null && response.getCode() > 0) {
                    String data = GsonUtil.getGson().toJson(response.getData());
                    File file = new File(FileStorage.dataDir);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    String replaceFile =  FileStorage.dataDir + "face_db.json";
                    DebugLog.printChunked("jcs----> path = " + replaceFile + "   content = " + data);
                    File replaceDbFile = new File(replaceFile);
                    RandomAccessFile randomAccessFile = null;
                    try {
                        // An existing file is emptied first because RandomAccessFile in rw mode
                        // writes from position 0 without shortening the file, so a shorter page
                        // would keep trailing bytes of the previous one.
                        if (replaceDbFile.exists()) {
                            FileWriter fileWriter =  new FileWriter(replaceDbFile);
                            fileWriter.write("");
                            fileWriter.flush();
                            fileWriter.close();
                        }
                        randomAccessFile = new RandomAccessFile(replaceDbFile, "rw");
                        randomAccessFile.write(data.getBytes());
                        // Closed before the upload so the file holds the whole page; the second
                        // close in finally then has no effect.
                        randomAccessFile.close();

                        AiDataService.getInstance().uploadFaceDb(replaceDbFile, new AiDataService.ResultCallback() {
                            @Override
                            public void success(AiRespondData aiRespondData) {
                                DebugLog.printChunked("jcs---->传输成功");
                                // E.g. a reply with num 50 and timestamp T requests the next page
                                // from T; a reply with num 0 clears the flag and reports success.
                                long lastTimestamp = response.getTimestamp();
                                DebugLog.printChunked("jcs---->lastTimestamp = " + lastTimestamp + "    num = " + response.getNum());
                                if (response.getNum() > 0) {
                                    downloadAndSaveDb(lastTimestamp, callback);
                                } else {
                                    updating = false;
                                    if (callback != null) {
                                        callback.success(new AiRespondData("人脸库同步成功"));
                                    }
                                }
                            }

                            @Override
                            public void error(String msg) {
                                DebugLog.printChunked("jcs---->msg = " + msg);
                                updating = false;
                                if (callback != null) {
                                    callback.error(msg);
                                }
                            }
                        });
                    } catch (Exception e) {
                        updating = false;
                        if (callback != null) {
                            callback.error(e.toString());
                        }
                        e.printStackTrace();
                    } finally {
                        if (randomAccessFile != null) {
                            try {
                                randomAccessFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    // A non-positive code, or a body that did not parse, ends the chain with the
                    // server message or the raw body.
                    updating = false;
                    if (callback != null) {
                        callback.error(response == null ? respondData.getRaw() : response.getMessage());
                    }
                }
            }
        });


    }

}
