/*
 * Turns a SpeechRequest into a chain of asset clips. play maps each clip name through pathFormat
 * and checks that every path exists. Only then does it start playNext, which plays one clip and on
 * its completion starts the next. The singleton shares one MediaPlayer and the playing flag
 * between calls. If any clip is missing, nothing is played from the assets and textOf's words go
 * to speech synthesis instead.
 */
package speech;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.logging.DebugLog;
import app.nav.VoicePlayer;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;

/**
 * Plays the prepared voice clips (assets named by a path format such as "sound/tts_%s.mp3") one
 * after another. When a clip of the request is not in the assets, the request's text is spoken
 * through speech synthesis instead.
 */
public class SpeechPlayer {
    private static final SpeechPlayer INSTANCE = new SpeechPlayer();

    /**
     * Formatted with one clip name, so "7" gives "sound/tts_7.mp3"; textOf also reads it to choose
     * which voice list a voice_ clip names.
     */
    private String pathFormat = "sound/tts_%s.mp3";
    private MediaPlayer player;
    /**
     * True from the first started clip until stop runs, at the end of the chain or after a failed
     * clip.
     */
    private boolean playing;

    public static SpeechPlayer getInstance() {
        return INSTANCE;
    }

    public SpeechPlayer setPathFormat(String pathFormat) {
        this.pathFormat = pathFormat;
        return this;
    }

    public SpeechPlayer load(String pathFormat) {
        return setPathFormat(pathFormat);
    }

    public SpeechPlayer setPathTemplate(String pathFormat) {
        return setPathFormat(pathFormat);
    }

    public SpeechPlayer setTemplate(String pathFormat) {
        return setPathFormat(pathFormat);
    }

    public boolean getPlayingState() {
        return playing;
    }

    public void play(SpeechRequest request) {
        Context context = ManagerApp.getInstance();
        List<String> paths = new ArrayList<>();
        // For prefix "A", number "12" and scene "eating" the paths are those of A, 1, 2 and
        // eating.
        for (String clip : request.clips()) {
            paths.add(String.format(pathFormat, clip));
        }
        for (String path : paths) {
            // One missing clip is enough: the text is built from all clips of the request, not
            // only the missing one, and the method returns before stopping any current playback.
            if (!hasAsset(context, path)) {
                String text = textOf(context, request.clips());
                DebugLog.printChunked("clip " + path + " missing, speaking: " + text);
                if (!text.isEmpty()) {
                    VoicePlayer.speak(context, text, false, 0);
                }
                return;
            }
        }
        stop();
        playNext(context, paths, 0);
    }

    private void playNext(Context context, List<String> paths, int index) {
        if (index >= paths.size()) {
            stop();
            return;
        }
        try (AssetFileDescriptor fd = context.getAssets().openFd(paths.get(index))) {
            if (player == null) {
                player = new MediaPlayer();
            } else {
                player.reset();
            }
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // Each completion calls playNext with the next index, so clips play in order until the
            // index passes the end.
            player.setOnCompletionListener(mp -> playNext(context, paths, index + 1));
            player.prepare();
            player.start();
            playing = true;
        } catch (IOException e) {
            // A clip that cannot be opened or prepared ends the whole chain; later clips are not
            // tried.
            DebugLog.printChunked("clip " + paths.get(index) + " not played: " + e);
            stop();
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playing = false;
    }

    private static boolean hasAsset(Context context, String path) {
        try {
            context.getAssets().open(path).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The words the clips say: letters and digits as themselves, scenes and phrases from the strings. */
    private String textOf(Context context, List<String> clips) {
        StringBuilder text = new StringBuilder();
        for (String clip : clips) {
            if ("eating".equals(clip)) {
                text.append(context.getString(R.string.food_call_number_suffix));
            } else if ("end".equals(clip)) {
                text.append(context.getString(R.string.baby_call_number_suffix));
            } else if (clip.startsWith("voice_")) {
                // The voice list is chosen by pathFormat: one containing baby or leisure picks
                // that list, and any other picks the food list; "voice_2" then names the entry at
                // index 2.
                int array = pathFormat.contains("baby") ? R.array.baby_voices
                        : pathFormat.contains("leisure") ? R.array.leisure_voices : R.array.food_voices;
                String[] voices = context.getResources().getStringArray(array);
                int i = Integer.parseInt(clip.substring("voice_".length()));
                if (i < voices.length) {
                    text.append(voices[i]);
                }
            } else if (clip.length() == 1) {
                text.append(clip);
            }
        }
        return text.toString();
    }
}
