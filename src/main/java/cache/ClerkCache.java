package cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Clerks (guiders) looked up during this session, by uid.
 */
public class ClerkCache {
    private static final Map<Long, Object> clerks = new HashMap<>();

    public static synchronized void clear() {
        clerks.clear();
    }
}
