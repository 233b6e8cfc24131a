package codec;

import java.nio.charset.StandardCharsets;

import cn.valririo.www.util.GsonUtil;

/**
 * Reads a host-link body (UTF-8 JSON); null when it is empty or not of the class.
 */
public final class JsonCodec {
    private JsonCodec() {
    }

    public static <T> T fromJson(byte[] json, Class<T> cls) {
        if (json == null || json.length == 0) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(new String(json, StandardCharsets.UTF_8), cls);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
