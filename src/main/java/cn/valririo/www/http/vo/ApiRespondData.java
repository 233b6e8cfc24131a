/*
 * Models a server reply that Gson fills from the JSON body, mapping the "data" key onto result
 * through @SerializedName, while the transient fields are left to the caller to set once the
 * request ends. isSuccess judges the reply from status alone. getMessage and getAllErrorMessage
 * pick the text to show, falling back from the server's messages to its single message and then to
 * the Volley failure, which getVolleyErrorString turns into a fixed text chosen by the error's
 * class.
 */
package cn.valririo.www.http.vo;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The server's reply envelope: {"status":"success"|"error","data":...,"messages":[...],
 * "errorCode":n}. ApiRequest adds the raw body, the request tag and map, the headers and, for a
 * failed request, the VolleyError.
 */
public class ApiRespondData<T> {
    /**
     * Compared only against the exact text "success"; any other value, or none, counts as failure.
     */
    private String status;
    @SerializedName("data")
    private T result;
    private String[] messages;
    private String message;
    /**
     * Boxed so an absent key stays null rather than reading as 0.
     */
    private Integer errorCode;

    /**
     * Gson leaves transient fields out of parsing and output, so these stay null until set by
     * hand.
     */
    private transient String raw;
    private transient String tag;
    private transient Map<String, Object> requestMap;
    private transient Map<String, String> headers;
    private transient VolleyError volleyError;

    public boolean isSuccess() {
        return "success".equals(status);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String[] getMessages() {
        return messages;
    }

    public void setMessages(String[] messages) {
        this.messages = messages;
    }

    /** The single message, or the first of messages when none was set. */
    public String getMessage() {
        // A set message wins even when it is empty; only a null one falls back to the first array
        // entry.
        if (message == null && messages != null && messages.length > 0) {
            return messages[0];
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    /** The raw body as a JSON object, so fields the result class lacks can be read. */
    public JsonObject getRawJson() {
        // raw must hold the text of a JSON object: a null or malformed body, or a JSON array or
        // plain value, makes the parse or the cast throw.
        return JsonParser.parseString(raw).getAsJsonObject();
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<String, Object> getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(Map<String, Object> requestMap) {
        this.requestMap = requestMap;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public String getVolleyErrorMessage() {
        // Gives an empty string when no Volley error was stored.
        return getVolleyErrorString(volleyError);
    }

    /** Every message the server sent, one per line; for a failed request, the network error. */
    public String getAllErrorMessage() {
        StringBuilder sb = new StringBuilder();
        // Example: messages ["a", "", "b"] gives "a\nb"; empty entries are skipped so no blank
        // lines appear.
        if (messages != null) {
            for (String m : messages) {
                if (TextUtils.isEmpty(m)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(m);
            }
        }
        // The single message and then the Volley text are used only when nothing came before, so a
        // server message hides a network error.
        if (sb.length() == 0 && message != null) {
            sb.append(message);
        }
        if (sb.length() == 0 && volleyError != null) {
            sb.append(getVolleyErrorString(volleyError));
        }
        return sb.toString();
    }

    /** A readable text for a Volley failure, by its kind. */
    public static String getVolleyErrorString(VolleyError error) {
        if (error == null) {
            return "";
        }
        if (error instanceof TimeoutError) {
            return "网络请求超时";
        }
        // Volley's NoConnectionError extends NetworkError, so it has to be tested before
        // NetworkError or it would get the general network text.
        if (error instanceof NoConnectionError) {
            return "网络连接失败，请检查网络";
        }
        if (error instanceof AuthFailureError) {
            return "身份验证失败";
        }
        if (error instanceof ServerError) {
            // A ServerError may come without a response; the code then shows as 0, otherwise the
            // HTTP status, e.g. 500, is appended.
            int code = error.networkResponse != null ? error.networkResponse.statusCode : 0;
            return "服务器错误：" + code;
        }
        if (error instanceof NetworkError) {
            return "网络错误";
        }
        if (error instanceof ParseError) {
            return "数据解析错误";
        }
        // Any other class gives its own message, or its toString when that message is null.
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
