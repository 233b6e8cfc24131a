/*
 * Speaks queue-number calls and free text in one of two ways. When the business type and text
 * match known resources, it hands a prerecorded clip request to SpeechPlayer; otherwise
 * synthesizeAndPlay makes speech through the TTS server and plays it with one shared MediaPlayer.
 * synthesizeAndPlay first looks for a cached file recorded in SpeechSynthesisTable; if there is
 * none, it requests base64 audio, writes it to FileStorage.audioDir and records it. All calls
 * share the static player and loopsLeft, so new audio releases whatever is playing, and the
 * completion listener replays the file until loopsLeft runs out.
 */
package app.nav;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Base64;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SpeechSynthesis;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.queue.SyncSystemBroadcast;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkSpeechsynthesis;

import api.ApiConfig;
import api.ApiRequest;
import app.config.ConfigLoader;
import app.config.RamStatic;
import db.SpeechSynthesisTable;
import app.logging.DebugLog;
import app.hang.ErrorReporter;
import login.ApiCallback;
import login.RequestSender;
import speech.SpeechPlayer;
import speech.SpeechRequest;
import app.operatelog.AppSettings;
import app.operatelog.FileStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VoicePlayer {
    private static MediaPlayer player;
    // Remaining replays of the file currently being played
    private static int loopsLeft;

    public static void announceQueueNumber(SyncQueueNumberRecord record) {
        String number = String.valueOf(record.getQueueNumber());
        // Single-digit numbers get a leading zero, so 7 is spoken as 07 while 12 stays 12; both
        // the clip path and the synthesis path use the padded string.
        if (record.getQueueNumber() < 10) {
            number = "0" + record.getQueueNumber();
        }

        String suffix = AppSettings.getCallNumberSuffix();
        // Prerecorded clips are used only when the configured suffix equals that business type's
        // resource suffix; a custom suffix, or any other business type, falls through to
        // synthesis.
        if (ConfigLoader.businessType == 1 && ManagerApp.getInstance().getString(R.string.food_call_number_suffix).equals(suffix)) {
            SpeechRequest request = new SpeechRequest.Builder()
                    .prefix(record.getQueueNumberPrefix())
                    .playPrefix(true)
                    .number(number)
                    .scene("eating")
                    .playSuffix(true)
                    .playNumber(true)
                    .build();

            SpeechPlayer.getInstance().setPathFormat("sound/tts_%s.mp3").play(request);

        } else if (ConfigLoader.businessType == 4 && ViewUtils.getString(R.string.baby_call_number_suffix).equals(suffix)) {
            SpeechRequest request = new SpeechRequest.Builder()
                    .prefix(record.getQueueNumberPrefix())
                    .playPrefix(true)
                    .number(number)
                    .scene("end")
                    .playSuffix(true)
                    .playNumber(true)
                    .build();

            SpeechPlayer.getInstance().setPathFormat("sound/tts_baby_%s.mp3").play(request);

        } else {
            // The sentence joins prefix, padded number and suffix, for example A, 07 and the
            // suffix; cachable true makes the configured call count act as replays.
            String content = record.getQueueNumberPrefix() + number + suffix;
            speak(ManagerApp.getInstance(), content, true, AppSettings.getCallNumberTimes());
        }
    }

    public static void speakText(String text) {
        String[] voiceArr = null;
        Context app = ManagerApp.getInstance();
        if (ConfigLoader.businessType == 1) {
            voiceArr = ViewUtils.getStringArray(R.array.food_voices);
        } else if (ConfigLoader.businessType == 4) {
            voiceArr = ViewUtils.getStringArray(R.array.baby_voices);
        } else if (ConfigLoader.businessType == 8) {
            voiceArr = ViewUtils.getStringArray(R.array.leisure_voices);
        }

        // Matches by exact text against the voice array of the current business type; types other
        // than 1, 4 and 8 leave voiceArr null and always synthesize. A match on the third entry
        // gives index 2 and clip prefix voice_2.
        int index = voiceArr == null ? -1 : Arrays.asList(voiceArr).indexOf(text);
        if (index != -1) {
            SpeechRequest request = new SpeechRequest.Builder()
                    .prefix("voice_" + index)
                    .build();

            String format;
            // A match needs a non-null voiceArr, so only types 1, 4 and 8 get here, and the final
            // else serves type 8.
            if (ConfigLoader.businessType == 1) {
                format = "sound/tts_%s.mp3";
            } else if (ConfigLoader.businessType == 4) {
                format = "sound/tts_baby_%s.mp3";
            } else {
                format = "sound/tts_leisure_%s.mp3";
            }

            SpeechPlayer.getInstance().setPathFormat(format).play(request);

        } else {
            // Unmatched text plays once, because cachable false sets loopsLeft to 0.
            speak(app, text, false, 0);
        }
    }

    public static void sendSystemBroadcast(String message) {
        SyncSystemBroadcast broadcast = new SyncSystemBroadcast();
        broadcast.setUid(DecimalUtil.generateUid());
        broadcast.setTypeNumber(2);
        broadcast.setTitle(ManagerApp.getInstance().getResources().getString(R.string.title_broadcast_voice));
        broadcast.setContent(message);
        broadcast.setBroadcastDuration(60L);
        broadcast.setBroadcastingTtimes(1);

        String endpoint = ApiConfig.buildUrl(ApiConfig.serverUrl, "pos/v1/systemnotification/addSystemBroadcast");
        // Copying defaultParams keeps the systemBroadcast entry out of the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("systemBroadcast", broadcast);

        ApiRequest req = new ApiRequest<>(endpoint, params, null, "play-system-broadcast");
        ManagerApp.getRequestQueue().add(req);
    }

    public static void synthesizeAndPlay(Context context, String text, boolean cachable, int repeats, int speed, int format) {
        // Lookup is by exact text, and a hit counts only if its file still exists in audioDir.
        SdkSpeechsynthesis cached = SpeechSynthesisTable.getInstance().findByText(text);
        if (cached != null) {
            File cacheFile = new File(FileStorage.audioDir + cached.getFileName());
            if (cacheFile.exists()) {
                DebugLog.printChunked("dev---->本地缓存文件存在：" + cacheFile.getAbsolutePath());
                // cachable only decides whether repeats applies: repeats 3 gives loopsLeft 2,
                // which is three plays in total; repeats 0 gives -1, which onPlayComplete treats
                // like 0.
                int initialLoops = cachable ? repeats - 1 : 0;
                try {
                    loopsLeft = initialLoops;
                    startPlayback(cacheFile);
                    // The row is removed once playback starts, so a cached file serves one later
                    // call. If the file is missing or startPlayback throws, the row stays and a
                    // new synthesis request is made.
                    SpeechSynthesisTable.getInstance().delete(cached);
                    return;
                } catch (IOException e) {
                    ErrorReporter.getInstance().log("本地缓存语音播报异常：" + e.toString());
                }
            }
        }

        String url = ApiConfig.ttsServerUrl + "/speechsynthesis/voice/get";
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        // Needs a logged-in account in RamStatic; format and speed go out as per and spd, while
        // pit and vol are fixed.
        params.put("account", RamStatic.loginAccount.getAccount());
        params.put("txt", text);
        params.put("per", format);
        params.put("spd", speed);
        params.put("pit", 5);
        params.put("vol", 15);

        RequestSender.send(url, context, params, SpeechSynthesis.class, 111, new ApiCallback() {
            @Override
            public void success(ApiRespondData response) {
                SpeechSynthesis synthesisResult = (SpeechSynthesis)response.getResult();
                if (synthesisResult != null) {
                    DebugLog.printChunked("dev---->speechSynthesis = " + synthesisResult.toString());
                    // Thirty-two random characters plus the current milliseconds give each file
                    // its own name, so no earlier cached file is overwritten.
                    String uniqueId = DecimalUtil.randomString(32) + System.currentTimeMillis() + ".mp3";

                    try {
                        byte[] audioData = Base64.decode(synthesisResult.getVoice(), Base64.DEFAULT);
                        String filePath = FileStorage.audioDir + uniqueId;
                        File audioFile = new File(filePath);
                        try (FileOutputStream fos = new FileOutputStream(audioFile)) {
                            fos.write(audioData);
                        }

                        int defaultLoops = cachable ? repeats - 1 : 0;
                        loopsLeft = defaultLoops;
                        startPlayback(audioFile);
                    } catch (IOException e) {
                        DebugLog.printChunked("dev---->speechSynthesis 播报异常= " + e.toString());
                        ErrorReporter.getInstance().log("语音播报异常：" + e.toString());
                    } finally {
                        // The record is cached whether or not playback succeeded
                        SdkSpeechsynthesis cacheRecord = new SdkSpeechsynthesis(synthesisResult.getTxt(), uniqueId, System.currentTimeMillis() + "", 0);
                        DebugLog.printChunked("dev---->speechSynthesis 插入本地成功 = " + cacheRecord.toString());
                        SpeechSynthesisTable.getInstance().insert(cacheRecord);
                    }
                }
            }

            @Override
            public void error(ApiRespondData response) {
                // Failures are only logged: nothing is played and nothing is cached.
                ErrorReporter.getInstance().log("语音合成失败：" + response.getVolleyErrorMessage());
            }
        });
    }

    private static void startPlayback(File file) throws IOException {
        // Stopping first makes new audio cut off the previous audio instead of playing over it.
        stopPlayback();

        player = new MediaPlayer();
        player.setOnErrorListener((mediaPlayer, what, extra) -> onPlayError(file, mediaPlayer, what, extra));
        player.setOnCompletionListener(mediaPlayer -> onPlayComplete(file, mediaPlayer));

        FileInputStream fis = new FileInputStream(file);
        player.setDataSource(fis.getFD());
        // The descriptor can be closed once setDataSource returns; prepare runs synchronously, and
        // an IOException goes to the caller.
        fis.close();

        player.prepare();
        player.start();
    }

    private static boolean onPlayError(File file, MediaPlayer mediaPlayer, int what, int extra) {
        ErrorReporter.getInstance().log("MediaPlayer 播放出错: what=" + what + ", extra=" + extra);
        // Only names starting with combined_ are deleted; synthesized files keep their random
        // names and stay on disk for the cache.
        if (file.getName().startsWith("combined_")) {
            file.delete();
            ErrorReporter.getInstance().log("播放出错，已删除拼接文件: " + file.getAbsolutePath());
        }

        stopPlayback();
        return false;
    }

    private static void onPlayComplete(File file, MediaPlayer mediaPlayer) {
        // Each completion uses up one replay: with loopsLeft 2 the file plays twice more, then the
        // else branch releases the player.
        if (loopsLeft > 0) {
            loopsLeft--;
            try {
                // reset puts the same player back in its idle state, so a new data source can be
                // set without creating another player.
                mediaPlayer.reset();
                FileInputStream fis = new FileInputStream(file);
                mediaPlayer.setDataSource(fis.getFD());
                fis.close();

                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                ErrorReporter.getInstance().log("循环播放时发生错误: " + e.toString());
                if (file.getName().startsWith("combined_")) {
                    file.delete();
                }
                stopPlayback();
            }
        } else {
            if (file.getName().startsWith("combined_")) {
                file.delete();
                ErrorReporter.getInstance().log("播放完成，已删除拼接文件: " + file.getAbsolutePath());
            }
            stopPlayback();
        }
    }

    private static void stopPlayback() {
        // Does nothing when no player exists, so it can run before the first playback or twice in
        // a row.
        if (player != null) {
            if (player.isPlaying()) player.stop();
            player.release();
            player = null;
        }
    }

    public static void speak(Context context, String text, boolean cachable, int repeats) {
        // Uses speed 5; speakWithSpeed then passes format 0, which is sent as per.
        speakWithSpeed(context, text, cachable, repeats, 5);
    }

    public static void speakWithSpeed(Context context, String text, boolean cachable, int repeats, int speed) {
        synthesizeAndPlay(context, text, cachable, repeats, speed, 0);
    }
}
