package cloudclient;

/**
 * The answer to a receipt sent to a cloud printer: the service's response body, or the failure.
 */
public interface CloudPrintCallback {
    void onFailure(Exception e, String response);

    void onResponse(String response);
}
