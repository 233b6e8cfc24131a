package cloudclient;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.config.AppConfig;
import cn.valririo.www.mo.SdkCloudPrinter;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends print content for a cloud printer (Feie, Yilianyun, Chase, Xinye) to the server, which
 * forwards it to the printer's service and answers with that service's JSON. The address is the
 * server address of the settings (AppConfig.serverUrl); the call is asynchronous.
 */
public class CloudClient {
    public static final String PRINT_PATH = "pos/v1/cloudPrinter/print";
    public static final String LABEL_PATH = "pos/v1/cloudPrinter/printLabel";
    public static final String LABEL_IMAGE_PATH = "pos/v1/cloudPrinter/printLabelImage";

    private final OkHttpClient httpClient;

    public CloudClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /** Receipt text in the printer's tags. */
    public void print(SdkCloudPrinter printer, String content, final CloudPrintCallback callback) {
        post(PRINT_PATH, printer, content, new CloudCallback() {
            @Override
            public void onErrorResponse(Exception e, String response) {
                callback.onFailure(e, response);
            }

            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        });
    }

    /** One label in the printer's label markup. */
    public void sendLabel(SdkCloudPrinter printer, String content, CloudCallback callback) {
        post(LABEL_PATH, printer, content, callback);
    }

    /** One label drawn as an image, sent as base64 PNG. */
    public void sendLabelImage(SdkCloudPrinter printer, Bitmap image, CloudCallback callback) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        post(LABEL_IMAGE_PATH, printer, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), callback);
    }

    private void post(String path, SdkCloudPrinter printer, String content, final CloudCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (AppConfig.account != null) {
            form.add("account", AppConfig.account);
        }
        form.add("printerUid", String.valueOf(printer.getUid()));
        form.add("brand", String.valueOf(printer.getBrand()));
        form.add("content", content);
        String base = AppConfig.serverUrl.endsWith("/") ? AppConfig.serverUrl : AppConfig.serverUrl + "/";
        Request request = new Request.Builder().url(base + path).post(form.build()).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onErrorResponse(e, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    callback.onResponse(body);
                } else {
                    callback.onErrorResponse(new IOException("HTTP " + response.code()), body);
                }
            }
        });
    }
}
