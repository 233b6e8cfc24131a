package cn.valririo.www.util;

import api.ApiConfig;

/**
 * Product image paths: the server stores them relative to its image host.
 */
public class ImagePathUtil {

    /** A relative image path as a full address under the image host; a full address stays as it is. */
    public static String convert(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String prefix = ApiConfig.getImageUrlPrefix();
        if (prefix == null || prefix.isEmpty()) {
            return path;
        }
        if (prefix.endsWith("/") && path.startsWith("/")) {
            return prefix + path.substring(1);
        }
        if (!prefix.endsWith("/") && !path.startsWith("/")) {
            return prefix + "/" + path;
        }
        return prefix + path;
    }
}
