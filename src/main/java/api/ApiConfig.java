package api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;
import cn.valririo.www.mo.AreaDomainConfig;
import net.DomainDispatcher;

/**
 * The server addresses and the parameters every request shares.
 * <p>
 * There is one server address, set by the system property {@value #BASE_URL_PROPERTY} (or the
 * environment variable API_BASE_URL) when the class loads, or by setBaseUrl; every address below
 * (API, host, dispatch, speech, backup dispatch) is that one. Without the setting it is
 * {@value #DEFAULT_BASE_URL}, this machine.
 */
public class ApiConfig {
    public static final String BASE_URL_PROPERTY = "api.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    public static String baseUrl;
    public static String hostUrl;
    public static String host;
    public static String apiHost;
    public static String baseHost;
    public static String serverUrl;
    public static String backupServerUrl;
    public static String dispatchUrl;
    /**
     * Without the trailing "/": callers append "/speechsynthesis/...".
     */
    public static String ttsServerUrl;
    public static String ticketAddUrl;

    /**
     * The parameters every request starts from; after login they hold "account". The four names
     * are one map.
     */
    public static final Map<String, Object> commonParams = new HashMap<>();
    public static final Map<String, Object> defaultParams = commonParams;
    public static final Map<String, Object> DEFAULT_MAP = commonParams;
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Map<String, String> baseParams = (Map) commonParams;

    public static final Map<String, String> defaultHeaders = ApiRequest.defaultHeaders;

    static {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            url = System.getenv("API_BASE_URL");
        }
        setBaseUrl(url == null || url.isEmpty() ? DEFAULT_BASE_URL : url);
    }

    /**
     * Points every address at the given server.
     */
    public static synchronized void setBaseUrl(String url) {
        String base = url.endsWith("/") ? url : url + "/";
        baseUrl = hostUrl = host = apiHost = baseHost = serverUrl = backupServerUrl = dispatchUrl = base;
        ttsServerUrl = base.substring(0, base.length() - 1);
        ticketAddUrl = base + "pos/v1/ticket/addTickets";
    }

    /**
     * base + path with exactly one "/" between them.
     */
    public static String buildUrl(String base, String path) {
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    public static String joinUrl(String base, String path) {
        return buildUrl(base, path);
    }

    public static String buildUrl(String path) {
        return buildUrl(baseUrl, path);
    }

    public static String getUrl(String path) {
        return buildUrl(path);
    }

    public static String apiUrl(String path) {
        return buildUrl(path);
    }

    public static String buildAuthUrl(String path) {
        return buildUrl(path);
    }

    public static String getHost() {
        return baseUrl;
    }

    public static String getImageUrlPrefix() {
        return baseUrl;
    }

    /**
     * The client's name and version, sent in the clientVersion header.
     */
    public static String getClientVersion() {
        return RamStatic.getClientVersionName();
    }

    /**
     * The account's area domains from the dispatch service. The server address stays the one set
     * above; the configs go to DomainDispatcher.
     */
    public static void setDomains(List<AreaDomainConfig> configs) {
        DomainDispatcher.setAreaDomainConfigs(configs);
    }

    public static void setAreaDomainConfigs(List<AreaDomainConfig> configs) {
        setDomains(configs);
    }
}
