package codec;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Turns a password's chars into the bytes a key is derived from: UTF-8, or else the low byte of
 * each char.
 */
public final class CharEncoder {
    private CharEncoder() {
    }

    public static byte[] encode(char[] chars, boolean utf8) {
        if (!utf8) {
            byte[] bytes = new byte[chars.length];
            for (int i = 0; i < chars.length; i++) {
                bytes[i] = (byte) chars[i];
            }
            return bytes;
        }
        ByteBuffer buffer = StandardCharsets.UTF_8.encode(CharBuffer.wrap(chars));
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }
}
