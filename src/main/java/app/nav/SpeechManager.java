/*
 * Holds one process-wide text-to-speech helper that logs the synthesizer's callbacks and replays
 * the same text while a repeat counter stays above zero. The listener, the two progress fields and
 * the counter are state shared between callbacks. destroy stops playback before releasing the
 * synthesizer.
 */
package app.nav;

import android.content.Context;
import android.os.Bundle;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.logging.DebugLog;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechManager {

    private Context context;
    private String text;
    private String engineType ="cloud";
    private String voiceName ="xiaoyan";
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile SpeechManager instance;

    private int bufferPercent = 0;
    private int speakPercent = 0;

    /**
     * Checks once without the lock as a fast path and again inside it, so two racing callers still
     * create only one instance.
     */
    public static SpeechManager getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if(instance == null) {
                    instance = new SpeechManager();
                }
            }
        }
        return instance;
    }


    private SpeechSynthesizer synthesizer;
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            DebugLog.debug("TAG","InitListener init() code = " + code);
            // A nonzero init code is only logged; nothing stops later calls from using the
            // synthesizer.
            if (code != 0) {
                DebugLog.printChunked("xxxx--->"+"讯飞初始化失败,错误码："+code);
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener synthListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            DebugLog.printChunked("xxxxxx------>开始播放");
            // Each start of playback uses up one pending repeat, which onCompleted then reads to
            // decide whether to speak the text again.
            pendingPlays--;

        }

        @Override
        public void onSpeakPaused() {
            DebugLog.printChunked("xxxxxx------>暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            DebugLog.printChunked("xxxxxx------>继续播放");

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // Kept in a field so that both progress callbacks can log the buffer and speak
            // percentages together.
            bufferPercent = percent;
            DebugLog.printChunked("xxxx------>" + String.format(context.getString(R.string.tts_toast_format),
                    bufferPercent, speakPercent));

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            speakPercent = percent;
            DebugLog.printChunked("xxxx------>" + String.format(context.getString(R.string.tts_toast_format),
                    bufferPercent, speakPercent));

        }

        // The replay check runs whatever error is passed in. With pendingPlays at 2, begin drops
        // it to 1, completion replays, begin drops it to 0 and the next completion stops.
        @Override
        public void onCompleted(SpeechError error) {
            // replay the text while repetitions are pending
            if(pendingPlays>0){
                int code = synthesizer.startSpeaking(text, synthListener);
                if (code != 0) {
                    DebugLog.printChunked("xxxx---->"+"语音合成失败,错误码: " + code);
                }
            }


            if (error != null) {
                DebugLog.printChunked("xxxx------>" + error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            if (21001 == eventType) {
                DebugLog.error("MscSpeechLog", "buf is =" + obj.getByteArray("buffer"));
            }
        }
    };

    /**
     * The number of further starts still expected: decremented in onSpeakBegin and tested in
     * onCompleted.
     */
    private int pendingPlays = 0;

    /**
     * Stops any current speech before destroying, and does nothing if no synthesizer has been set.
     */
    public void destroy() {
        if (null != synthesizer) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }
    }
}
