package cloudclient;

import cn.valririo.www.mo.SdkCloudPrinter;
import okhttp3.OkHttpClient;

/**
 * Gives cloud printers their client; all share one HTTP client.
 */
public class CloudClientFactory {
    public static final CloudClientFactory instance = new CloudClientFactory();
    public static final CloudClientFactory INSTANCE = instance;

    private final OkHttpClient httpClient = new OkHttpClient();

    public CloudClient create(SdkCloudPrinter printer) {
        return new CloudClient(httpClient);
    }
}
