/*
 * Sends a POST whose body is the map serialized by Gson, with only the headers set through
 * setHost, and hands every reply, as ApiRespondData, to an ApiCallback. parseNetworkResponse
 * builds the reply with its raw text and headers; deliverResponse puts the tag on it, and
 * deliverError turns a Volley failure into ApiRespondData through ApiRequest.errorOf.
 */
package api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.GsonUtil;
import login.ApiCallback;

/**
 * A POST whose headers the caller sets (authorization of a file service); the reply goes to the
 * callback.
 */
public class AuthenticatedRequest extends JsonRequest<ApiRespondData> {
    private final Map<String, String> headers = new HashMap<>();
    private final ApiCallback callback;
    private final String tag;
    private final Map<String, Object> requestData;

    public AuthenticatedRequest(String url, Map<String, Object> requestData, Class clazz, Integer tag, final ApiCallback callback) {
        // Volley's own listeners are null because both delivery methods are overridden; a null map
        // sends no body.
        super(Method.POST, url, requestData == null ? null : GsonUtil.getGson().toJson(requestData), null, null);
        this.callback = callback;
        // A null tag becomes "0".
        this.tag = String.valueOf(tag == null ? 0 : tag);
        this.requestData = requestData;
        setRetryPolicy(ApiRequest.getDefaultRetryPolicy());
        setShouldCache(false);
    }

    public void setHost(String host) {
        headers.put("Host", host);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Response<ApiRespondData> parseNetworkResponse(NetworkResponse response) {
        String raw = new String(response.data, StandardCharsets.UTF_8);
        // An empty body gives a reply whose status comes from the HTTP code alone: 204 gives
        // "success", and any code from 300 up gives "error".
        ApiRespondData respondData = raw.isEmpty() ? null : GsonUtil.getGson().fromJson(raw, ApiRespondData.class);
        if (respondData == null) {
            respondData = new ApiRespondData();
            respondData.setStatus(response.statusCode < 300 ? "success" : "error");
        }
        respondData.setRaw(raw);
        respondData.setHeaders(response.headers);
        return Response.success(respondData, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(ApiRespondData response) {
        response.setTag(tag);
        if (callback != null) {
            callback.success(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (callback != null) {
            // The tag and the data that was sent go along, so the callback can tell which request
            // failed.
            callback.error(ApiRequest.errorOf(error, tag, requestData));
        }
    }
}
