/*
 * Turns a VoiceMessage into text and speaks it through VoiceUtil, chaining a second broadcast when
 * the message is marked as repeat.
 */
package app.voice;

import android.content.Context;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.util.VoiceUtil;

/**
 * Says voice messages with the system's text-to-speech: "weixin received 12.50 yuan", ... A
 * repeated message is said twice.
 */
public class VoicePlayer {
    private static final VoicePlayer INSTANCE = new VoicePlayer();

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    public void play(Context context, VoiceMessage message) {
        final String text = textOf(context, message);
        // With repeat, the callback broadcasts the text once more with a null callback, so the
        // text is spoken twice and no more.
        VoiceUtil.broadcast(context, text, message.isRepeat()
                ? (success, spoken) -> VoiceUtil.broadcast(context, spoken, null) : null);
    }

    private static String textOf(Context context, VoiceMessage message) {
        String text;
        if ("daozhang".equals(message.getType())) {
            // For example, type "daozhang" with pay type "alipay" and amount "12.50" formats
            // voice_received_alipay with "12.50". Any other pay type uses voice_received.
            int format = "weixin".equals(message.getPayType()) ? R.string.voice_received_weixin
                    : "alipay".equals(message.getPayType()) ? R.string.voice_received_alipay
                    : R.string.voice_received;
            text = context.getString(format, message.getAmount());
        } else {
            text = message.getAmount() == null ? "" : message.getAmount();
        }
        // The extra text is appended directly, with no separator.
        return message.getExtra() == null ? text : text + message.getExtra();
    }
}
