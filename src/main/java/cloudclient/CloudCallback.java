package cloudclient;

/**
 * The answer to a label sent to a cloud label printer: the service's response body, or the failure.
 */
public interface CloudCallback {
    void onErrorResponse(Exception e, String response);

    void onResponse(String response);
}
