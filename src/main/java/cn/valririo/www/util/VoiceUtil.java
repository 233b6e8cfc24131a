/*
 * Speaks one text through a new TextToSpeech engine made for each call and reports the outcome
 * through Callback on the main thread. broadcast builds the engine. Its init listener then sets
 * Chinese, attaches a progress listener and starts speaking. Every path, whether failed init, a
 * failed speak call, an utterance error or completion, goes through finish. finish posts to the
 * main looper, shuts that engine down and then calls the callback.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Speaks a text with the system's text-to-speech and says when it is done.
 */
public class VoiceUtil {

    /**
     * The text passed to broadcast comes back unchanged, so a caller can tell which announcement
     * finished.
     */
    public interface Callback {
        /** On the main thread, once the text was spoken (success) or could not be. */
        void onDone(boolean success, String text);
    }

    public static void broadcast(Context context, final String text, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // A one-slot array lets the anonymous init listener reach the engine the constructor is
        // still creating; onInit reads the slot, so it relies on the assignment having happened
        // first.
        final TextToSpeech[] holder = new TextToSpeech[1];
        holder[0] = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                final TextToSpeech tts = holder[0];
                // On a failed init the engine is still handed to finish so it gets shut down, and
                // the callback receives false.
                if (status != TextToSpeech.SUCCESS) {
                    finish(main, tts, callback, false, text);
                    return;
                }
                // Speech is set to Chinese (China) whatever the device locale is.
                tts.setLanguage(Locale.CHINA);
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        finish(main, tts, callback, true, text);
                    }

                    @Override
                    public void onError(String utteranceId) {
                        finish(main, tts, callback, false, text);
                    }
                });
                // The nanosecond clock gives each call its own utterance id, and QUEUE_FLUSH drops
                // anything still queued on this engine; a non-SUCCESS result from speak is
                // reported as false at once.
                if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voice-" + System.nanoTime()) != TextToSpeech.SUCCESS) {
                    finish(main, tts, callback, false, text);
                }
            }
        });
    }

    /**
     * Shuts the engine down before calling back, so it is released even when callback is null.
     */
    private static void finish(Handler main, final TextToSpeech tts, final Callback callback, final boolean success, final String text) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (tts != null) {
                    tts.shutdown();
                }
                if (callback != null) {
                    callback.onDone(success, text);
                }
            }
        });
    }
}
