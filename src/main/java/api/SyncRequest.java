package api;

import com.android.volley.toolbox.RequestFuture;

import java.util.Map;

/**
 * A request that a worker thread waits for: the reply (or the error) goes to the future. The body
 * is signed with the given access token.
 */
public class SyncRequest<T> extends ApiRequest<T> {

    @SuppressWarnings("unchecked")
    public SyncRequest(String url, Map<String, Object> requestData, Class clazz, RequestFuture future, String accessToken) {
        super(url, requestData, clazz, url);
        setSuccessListener(future);
        setErrorListener(future);
        signWith(accessToken);
    }
}
