/*
 * Builds an ApiRequest, adds it to the app-wide queue from ManagerApp.getRequestQueue() and
 * returns it. Each public method ends in one of three send overloads, and each of those calls
 * build first. The overloads differ only in what they set on the built request before it is
 * queued: nothing, a data-signature header, or caller headers plus a retry policy. post,
 * sendWithHeaders, sendRequestWithParams and sendRequest only forward their arguments to a send
 * overload.
 */
package login;

import android.content.Context;

import com.android.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;

/**
 * Sends a POST request whose reply goes to an ApiCallback (see ApiRequest). The forms differ in
 * what they add: a signature, extra headers, a retry policy.
 */
public class RequestSender {

    /**
     * The request as queued: the reply goes to the callback, a null tag counts as 0.
     */
    private static ApiRequest<Object> build(String url, Map<String, Object> params, Class cls, Integer tag, ApiCallback callback) {
        // A null params map is swapped for a new empty HashMap, so ApiRequest is never handed null
        // params; a non-null map is passed on as it is.
        return new ApiRequest<>(url, params == null ? new HashMap<String, Object>() : params, cls, tag == null ? 0 : tag, callback);
    }

    public static ApiRequest<Object> send(String url, Context context, Map<String, Object> params, Class cls, Integer tag, ApiCallback callback) {
        ApiRequest<Object> request = build(url, params, cls, tag, callback);
        ManagerApp.getRequestQueue().add(request);
        // The request is returned already queued, so the caller holds the live request, for
        // example to call Volley's cancel() on it.
        return request;
    }

    /**
     * With a signature in the data-signature header.
     */
    public static ApiRequest<Object> send(String url, Context context, Map<String, Object> params, Class cls, Integer tag, String signature, ApiCallback callback) {
        ApiRequest<Object> request = build(url, params, cls, tag, callback);
        // Both null and "" skip the header, so the request goes out with no data-signature header
        // rather than an empty one.
        if (signature != null && !signature.isEmpty()) {
            request.getHeaders().put("data-signature", signature);
        }
        // The request is queued only after the header is in place, because the queue's network
        // threads may pick it up as soon as it is added.
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * With extra headers and a retry policy (either may be null).
     */
    public static ApiRequest<Object> send(String url, Map<String, String> headers, Context context, Map<String, Object> params, Class cls, Integer tag, RetryPolicy retryPolicy, ApiCallback callback) {
        ApiRequest<Object> request = build(url, params, cls, tag, callback);
        if (headers != null) {
            // putAll overwrites any header of the same name that the request already holds.
            request.getHeaders().putAll(headers);
        }
        if (retryPolicy != null) {
            // With a null policy the request keeps the retry policy it was built with.
            request.setRetryPolicy(retryPolicy);
        }
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static ApiRequest<Object> post(String url, Context context, Map<String, Object> params, Class cls, Integer tag, ApiCallback callback) {
        return send(url, context, params, cls, tag, callback);
    }

    public static ApiRequest<Object> post(String url, Map<String, String> headers, Context context, Map<String, Object> params, Class cls, Integer tag, RetryPolicy retryPolicy, ApiCallback callback) {
        return send(url, headers, context, params, cls, tag, retryPolicy, callback);
    }

    public static ApiRequest<Object> sendWithHeaders(String url, Map<String, String> headers, Context context, Map<String, Object> params, Class cls, Integer tag, RetryPolicy retryPolicy, ApiCallback callback) {
        return send(url, headers, context, params, cls, tag, retryPolicy, callback);
    }

    public static ApiRequest<Object> sendRequestWithParams(String url, Map<String, String> headers, Context context, Map<String, Object> params, Class cls, Integer tag, RetryPolicy retryPolicy, ApiCallback callback) {
        return send(url, headers, context, params, cls, tag, retryPolicy, callback);
    }

    /**
     * Takes context before headers, unlike the other header forms. It passes a null tag and a null
     * retry policy, so the request goes out with tag 0 and its own retry policy.
     */
    public static ApiRequest<Object> sendRequest(String url, Context context, Map<String, String> headers, Map<String, Object> params, Class cls, ApiCallback callback) {
        return send(url, headers, context, params, cls, null, null, callback);
    }
}
