/*
 * Sends JSON POST requests through Volley and turns each reply, gzip or plain, into an
 * ApiRespondData that Gson parses for a data class the caller picks. A constructor serializes the
 * request map as the body and copies the shared default headers. It then adds a request id, a time
 * stamp and a signature, and configure sets the tag, retry policy and caching. Replies and
 * failures are posted on the event bus, unless the callback constructor has installed its own
 * listeners, which deliverResponse and deliverError check first. When a signed request comes back
 * with certain error codes, parseNetworkResponse refreshes the token, re-signs and re-queues the
 * same request, and returns an empty result that deliverResponse drops.
 */
package api;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import login.ApiCallback;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.hang.ErrorReporter;
import app.logging.DebugLog;
import app.operatelog.HangOrderLogger;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class ApiRequest<T> extends JsonRequest<ApiRespondData<T>> {
    /**
     * One shared Gson serializes every request map and parses every reply.
     */
    private static final Gson gson = GsonUtil.getGson();
    /**
     * A single shared instance is posted for every failure on the bus path. Each failing request
     * overwrites its tag, request map and error before posting, so a subscriber should read those
     * fields as soon as it gets the event.
     */
    private static final ApiRespondData errorResponse = new ApiRespondData();
    /**
     * Built once at class load and copied into each request's own map, so per-request changes such
     * as RequestId never leak back here.
     */
    public static final Map<String, String> defaultHeaders;
    /**
     * This request's own header map, filled by a prepare method and mutated again when a token
     * refresh re-sends the request.
     */
    private Map<String, String> headers;
    /**
     * Set only by prepareSignedRequest; signWith, the refresh resend and the error log read it.
     */
    private String requestJson;
    private Response.Listener<ApiRespondData<T>> successListener;
    private Response.ErrorListener errorListener;
    /**
     * The class Gson fills into the reply's data field; null means Object.
     */
    private Class responseClass;

    static {
        errorResponse.setStatus("error");
        errorResponse.setMessages(new String[]{"接口出现错误"});

        defaultHeaders = new HashMap<>();

        // The ConfigLoader flags are read once here at class load, so later changes to the mode or
        // flavor don't reach this header.
        String userAgentStr = buildUserAgent();

        String apiKey = "YOUR_API_KEY";
        defaultHeaders.put("apiKey", apiKey);
        //接口返回数据压缩
        defaultHeaders.put("accept-encoding", "gzip");
        defaultHeaders.put("Accept", "application/json");
        defaultHeaders.put("Content-Type", "application/json; charset=utf-8");
        defaultHeaders.put("Expect", "100-continue");
        defaultHeaders.put("user-Agent", userAgentStr);
        defaultHeaders.put("deviceNumber", ClickGuard.getDeviceNumber());
        defaultHeaders.put("clientDeviceName", Build.MODEL);
        String deviceInfo = HangOrderLogger.deviceInfo;
        if (!TextUtils.isEmpty(deviceInfo)) {
            defaultHeaders.put("clientDeviceSN", deviceInfo);
        }
        defaultHeaders.put("clientVersion", ApiConfig.getClientVersion());
        // This reflects class-load time; both prepare methods overwrite time-stamp in each
        // request's copy.
        defaultHeaders.put("time-stamp", String.valueOf(System.currentTimeMillis()));
    }

    public static final DefaultRetryPolicy fiveSecondNoRetryPolicy() {
        // Volley's DefaultRetryPolicy takes timeout, max retries and backoff multiplier. A
        // multiplier of 0 keeps every retry at the same timeout, so this means one attempt of 5 s.
        return new DefaultRetryPolicy(5000, 0, 0);
    }

    public static final DefaultRetryPolicy fiveSecondRetryThreePolicy() {
        // Up to four attempts (the first plus three retries), each allowed 5 s.
        return new DefaultRetryPolicy(5000, 3, 0);
    }


    public static final DefaultRetryPolicy tenSecondPolicy() {
        return new DefaultRetryPolicy(10000, 0, 0);
    }

    public static final DefaultRetryPolicy fifteenSecondPolicy() {
        // Up to three attempts of 15 s each.
        return new DefaultRetryPolicy(15000, 2, 0);
    }

    public static final DefaultRetryPolicy thirtySecondPolicy() {
        return new DefaultRetryPolicy(30 * 1000, 0, 0);
    }

    /**
     * 90秒的超时时间
     *
     * @return
     */
    public static final DefaultRetryPolicy ninetySecondPolicy() {
        return new DefaultRetryPolicy(90 * 1000, 0, 0);
    }


    /**
     * 带有签名的请求
     *
     * @param url         Url
     * @param requestData 字符串的post param
     * @param clazz       解析的model
     * @param requestTag  请求的tag
     * @param action      签名值，非空时放入data-signature
     */
    public ApiRequest(final String url, final Map<String, Object> requestData, final Class clazz, final String requestTag, String action) {
        //将map转json
        super(Method.POST, url, gson.toJson(requestData), new Response.Listener<ApiRespondData<T>>() {
            @Override
            public void onResponse(ApiRespondData<T> respondData) {
                //这里写我们可以在自己的业务里面进行http返回的业务处理
                respondData.setTag(requestTag);
                // Tag and request map let a bus subscriber match the reply to the request that
                // produced it, since all replies share one bus.
                respondData.setRequestMap(requestData);
                BusProvider.getInstance().post(respondData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //这里写请求http请求出错后我们需要进行的业务逻辑
                errorResponse.setTag(requestTag);
                // The failure reuses the shared errorResponse, so its status and message are the
                // ones set in the static block.
                errorResponse.setRequestMap(requestData);
                errorResponse.setVolleyError(error);
                DebugLog.printChunked("ApiRequest error = " + error);
                BusProvider.getInstance().post(errorResponse);
            }
        });

        //预处理验签
        prepareWithRequestId(url, clazz, requestTag, action, false, "");
    }


    /**
     * Creates a new request with the given method.
     *
     * @param url         URL to fetch the JSON at
     * @param requestData A {@link Map} to post with the request.
     * @param clazz       解析的model
     * @param requestTag  请求的tag
     */
    public ApiRequest(final String url, final Map<String, Object> requestData, @Nullable final Class clazz, final String requestTag) {
        //将map转json
        super(Method.POST, url, gson.toJson(requestData), new Response.Listener<ApiRespondData<T>>() {
            @Override
            public void onResponse(ApiRespondData<T> respondData) {
                //这里写我们可以在自己的业务里面进行http返回的业务处理
                respondData.setTag(requestTag);
                respondData.setRequestMap(requestData);
                BusProvider.getInstance().post(respondData);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //这里写请求http请求出错后我们需要进行的业务逻辑
                ApiRequest.errorResponse.setTag(requestTag);
                ApiRequest.errorResponse.setVolleyError(error);
                ApiRequest.errorResponse.setRequestMap(requestData);

                DebugLog.printChunked("ApiRequest error = " + error);


                BusProvider.getInstance().post(errorResponse);
            }
        });

        //预处理验签
        prepareSignedRequest(url, requestData, clazz, requestTag);
    }

    /**
     * A request whose reply goes to the callback instead of the bus: success gets every parsed
     * reply, error the failures of the request itself.
     */
    public ApiRequest(final String url, final Map<String, Object> requestData, @Nullable final Class clazz, final int requestTag, final ApiCallback callback) {
        // Delegating builds the signed headers and bus listeners. The two setters below then take
        // over delivery, because deliverResponse and deliverError prefer these fields over the
        // constructor's listeners.
        this(url, requestData, clazz, String.valueOf(requestTag));
        setSuccessListener(new Response.Listener<ApiRespondData<T>>() {
            @Override
            public void onResponse(ApiRespondData<T> respondData) {
                // The int tag is turned into the same string the delegated constructor set with
                // setTag.
                respondData.setTag(String.valueOf(requestTag));
                respondData.setRequestMap(requestData);
                callback.success(respondData);
            }
        });
        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each failure gets a fresh ApiRespondData from errorOf, unlike the shared
                // instance used on the bus path.
                callback.error(errorOf(error, String.valueOf(requestTag), requestData));
            }
        });
    }

    /**
     * The failed reply handed to a listener: status "error", the Volley error and its text.
     */
    public static ApiRespondData errorOf(VolleyError error, String requestTag, Map<String, Object> requestData) {
        // A new instance per call, so concurrent failures don't overwrite each other's tag or
        // request map.
        ApiRespondData respondData = new ApiRespondData();
        respondData.setStatus("error");
        respondData.setMessages(new String[]{ApiRespondData.getVolleyErrorString(error)});
        respondData.setTag(requestTag);
        respondData.setRequestMap(requestData);
        respondData.setVolleyError(error);
        return respondData;
    }

    public static DefaultRetryPolicy getDefaultRetryPolicy() {
        // Same settings configure applies: up to three attempts of 5 s each.
        return new DefaultRetryPolicy(5000, 2, 0);
    }

    /**
     * Signs the body with the given access token instead of the stored account's.
     */
    void signWith(String accessToken) {
        // Must run after a prepare method, since it reads the time-stamp header and requestJson.
        // The digest input is body, then time stamp, then token, joined with no separator, in the
        // same order prepareSignedRequest and the refresh resend use.
        String sign = CryptoUtil.digest(requestJson + headers.get("time-stamp") + accessToken);
        headers.put("data-token-signature", sign);
    }

    private int getShort(byte[] data) {
        // Joins two bytes big-endian. For 0x1f, 0x8b: 0x1f << 8 = 7936, and 0x8b & 0xff = 139,
        // giving 8075. The mask keeps 0x8b, negative as a Java byte, from sign-extending over the
        // high bits.
        return (data[0] << 8) | data[1] & 0xff;
    }

    private String getRealString(byte[] bis) {
        // 数据是否为gzip压缩文件
        boolean isGzip;
        // 判断是否是gzip格式（前两个字节为0x1f 0x8b）
        int head = getShort(new byte[]{bis[0], bis[1]});
        // 8075 is 0x1f8b, the gzip magic number, so only bodies starting with those two bytes are
        // decompressed.
        isGzip = (head == 8075);

        InputStream is;
        StringBuilder sb = new StringBuilder();
        try {
            is = new ByteArrayInputStream(bis);
            // 判断是否需要处理gzip解压
            if (isGzip) {
                is = new GZIPInputStream(is); // gzip
            }
            // InputStreamReader without a charset uses the platform default, which is UTF-8 on
            // Android.
            BufferedReader br = new BufferedReader(new InputStreamReader(is), 1000);
            String line = null;
            while ((line = br.readLine()) != null) {
                // Lines are appended without separators, so line breaks in the reply text are
                // dropped.
                sb.append(line);
            }
            is.close();
        } catch (Exception e) {
            // On a read or decompression error the trace is printed and whatever text was read so
            // far is returned, possibly empty.
            e.printStackTrace();
        }

        return sb.toString();
    }

    @NonNull
    public static String buildUserAgent() {
        // With both mode flags false the result reads
        // "android_pos_<flavor>_<versionName>;<model>;<release>".
        String product = "android_pos_";
        // phonePosMode is checked first, so it wins when both flags are set.
        if (ConfigLoader.phonePosMode) {
            product = "phonePos_Android_";
        } else if (ConfigLoader.queueMode) {
            product = "android_queue_";
        }
        product += ConfigLoader.flavor + "_";
        product += ClickGuard.getVersionName() + ";";
        product += Build.MODEL + ";";
        product += Build.VERSION.RELEASE;

        return product;
    }

    private void configure(String url, Class clazz, String requestTag) {
        DebugLog.printChunked("xxxx url = " + url);
        DebugLog.printChunked("xxxx map = " + new String(getBody()));
        responseClass = clazz;
        setTag(requestTag);
        // Up to three attempts of 5 s each. setShouldRetryServerErrors lets Volley also retry 5xx
        // replies, and setShouldCache(false) keeps replies out of Volley's cache.
        setRetryPolicy(new DefaultRetryPolicy(5000, 2, 0));
        setShouldRetryServerErrors(true);
        setShouldCache(false);
    }


    private void prepareWithRequestId(final String url, final Class clazz, final String requestTag, String action, Boolean flowType, String flow) {
        //head部分
        headers = new HashMap<>(defaultHeaders);
        // A random UUID with the dashes removed gives 32 hex characters, new for every request.
        headers.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
        // The flow argument replaces the load-time stamp; the first constructor passes an empty
        // string.
        headers.put("time-stamp", flow);
        if (StringUtil.isNotEmpty(action)) {
            // flowType picks which header receives action. The first constructor passes false, so
            // the value lands in data-signature.
            headers.put(flowType ? "data-token-signature" : "data-signature", action);
        }
        configure(url, clazz, requestTag);
    }

    /**
     * 根据传入的值增加验签
     *
     * @param url         Url
     * @param requestData 字符串的post param
     * @param clazz       解析的model
     * @param requestTag  请求的tag
     */
    private void prepareSignedRequest(final String url, final Map<String, Object> requestData, final Class clazz, final String requestTag) {
        //head部分
        headers = new HashMap<>(defaultHeaders);
        // The same nowStr goes into both the header and the signature, so the receiver can
        // recompute the digest from values it gets.
        String nowStr = String.valueOf(System.currentTimeMillis());
        headers.put("time-stamp", nowStr);
        headers.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
        //Data部分
        requestJson = gson.toJson(requestData);
        ValririoAccount valririoAccount = RamStatic.valririoAccount;
        // With no account or token, data-token-signature is not set, and parseNetworkResponse will
        // then skip token refresh for this request.
        if (valririoAccount != null && valririoAccount.getValririoTocken() != null) {
            String sign = CryptoUtil.digest(requestJson + nowStr + RamStatic.valririoAccount.getValririoTocken().getAccessToken());
            headers.put("data-token-signature", sign);
        }
        // This path reads the account token without a null check. It needs RamStatic.valririoAccount
        // and its token to be set.
        if (url != null && url.contains("/pendingorder/ModifyDishesStatus")) {
            headers.put("Token", RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        }
        configure(url, clazz, requestTag);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live per-request map, which the refresh path mutates before re-queueing.
        return headers;
    }

    public ApiRequest<T> setErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public ApiRequest<T> setSuccessListener(Response.Listener<ApiRespondData<T>> successListener) {
        this.successListener = successListener;
        return this;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Every failure is logged with URL, body and error before it is delivered.
        ErrorReporter.getInstance().logError(
                "请求出错：" + "url: " + getUrl() + ", 参数：" + requestJson + ", 错误：" + error);
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        } else {
            // Without a callback listener, Volley's default hands the error to the bus listener
            // given in the constructor.
            super.deliverError(error);
        }
    }

    /**
     * Subclasses must implement this to parse the raw network response
     * and return an appropriate response type. This method will be
     * called from a worker thread.  The response will not be delivered
     * if you return null.
     *
     * @param response Response from the network
     * @return The parsed response, or null in the case of an error
     */
    @Override
    protected Response<ApiRespondData<T>> parseNetworkResponse(NetworkResponse response) {
        //接口返回gzip压缩
        String result = getRealString(response.data);
        DebugLog.printChunked(result);
        ApiRespondData<T> apiRespondData;
        // A null responseClass falls back to Object.class, so Gson fills data with its generic
        // maps and lists.
        if (responseClass != null) {
            apiRespondData = parseBody(result, responseClass);
        } else {
            apiRespondData = parseBody(result, Object.class);
        }
        // The raw text and response headers are attached so consumers can read more than the
        // parsed fields.
        apiRespondData.setRaw(result);
        apiRespondData.setHeaders(response.headers);

        Integer errorCode = apiRespondData.getErrorCode();
        // Refresh applies only to requests that carried data-token-signature. prepareSignedRequest
        // sets it when a token existed, prepareWithRequestId sets it when flowType is true, and
        // signWith sets it.
        if (headers.containsKey("data-token-signature") && errorCode != null) {
            // Code 1028 always triggers a refresh; 1032 does unless
            // TokenRefresher.shouldSkipRefresh excludes this URL.
            if (errorCode == 1028 || (errorCode == 1032 && !TokenRefresher.shouldSkipRefresh(getUrl()))) {
                // This runs on Volley's worker thread, and the parse waits for the refresher's
                // returned result before going on.
                ApiRespondData<ValririoTocken> retBnWithTocken = TokenRefresher.refreshAccessToken();
                // A null refresh result falls through to delivering the original parsed reply.
                if (retBnWithTocken != null) {
                    if (retBnWithTocken.isSuccess()) {
                        //token刷新成功。
                        String nowStrNew = String.valueOf(System.currentTimeMillis());
                        // A fresh time stamp and RequestId let the resent request carry a
                        // signature made with the new token.
                        headers.put("time-stamp", nowStrNew);
                        headers.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
                        String sign = CryptoUtil.digest(requestJson + nowStrNew + RamStatic.valririoAccount.getValririoTocken().getAccessToken());
                        headers.put("data-token-signature", sign);
                        // Re-adding this same object sends it again with the updated headers and
                        // the unchanged requestJson body.
                        ManagerApp.getRequestQueue().add(this);
                        ErrorReporter.getInstance().logInfo("重新发起请求" + " url: " + getUrl() + ", 参数：" + requestJson);

                        // token刷新完毕,已重新发送: this empty result is not delivered (see deliverResponse).
                        return Response.success(null, null);
                    } else {
                        //token刷新失败，返回状态
                        ApiRespondData<T> ret = new ApiRespondData<>();
                        // Marks the failed refresh. Status and message come from the refresh
                        // reply, and the error code from the original reply; no cache entry is
                        // attached.
                        ret.setTag("refreshTokenExpired");
                        ret.setStatus(retBnWithTocken.getStatus());
                        ret.setErrorCode(errorCode);
                        ret.setMessage(retBnWithTocken.getMessage());
                        return Response.success(ret, null);
                    }
                }
            } else if (errorCode == 1027) {
                // Code 1027 uses renewToken instead, then follows the same resend-or-fail steps as
                // above.
                ApiRespondData retBnWithTocken = TokenRefresher.renewToken();
                if (retBnWithTocken != null) {
                    if (retBnWithTocken.isSuccess()) {
                        String nowStrNew = String.valueOf(System.currentTimeMillis());
                        headers.put("time-stamp", nowStrNew);
                        headers.put("RequestId", UUID.randomUUID().toString().replace("-", ""));
                        String sign = CryptoUtil.digest(requestJson + nowStrNew + RamStatic.valririoAccount.getValririoTocken().getAccessToken());
                        headers.put("data-token-signature", sign);
                        ManagerApp.getRequestQueue().add(this);
                        ErrorReporter.getInstance().logInfo("重新发起请求" + " url: " + getUrl() + ", 参数：" + requestJson);
                        // token刷新完毕,已重新发送: this empty result is not delivered (see deliverResponse).
                        return Response.success(null, null);
                    } else {
                        //token刷新失败，返回状态
                        ApiRespondData<T> ret = new ApiRespondData<>();
                        ret.setTag("refreshTokenExpired");
                        ret.setStatus(retBnWithTocken.getStatus());
                        ret.setErrorCode(errorCode);
                        ret.setMessage(retBnWithTocken.getMessage());
                        return Response.success(ret, null);
                    }
                }
            }
            // Other error codes, or a null refresher result, deliver the parsed reply with cache
            // headers taken from the response.
            return Response.success(apiRespondData, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            return Response.success(apiRespondData, HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(ApiRespondData<T> response) {
        // Null is the resend marker from parseNetworkResponse. Dropping it keeps listeners from
        // seeing the abandoned attempt while the re-queued one is pending.
        if (response == null) {
            return;
        }
        if (successListener != null) {
            successListener.onResponse(response);
        } else {
            super.deliverResponse(response);
        }
    }

    public ApiRespondData<T> parseBody(String apiRespondData, Class clazz) {
        // T is erased at runtime, so ApiRespondData<clazz> is built by hand here for Gson to type
        // the data field.
        ParameterizedType type = parameterizedType(ApiRespondData.class, clazz);
        return gson.fromJson(apiRespondData, type);
    }

    private ParameterizedType parameterizedType(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                // There is no owner, as ApiRespondData is used as a top-level type.
                return null;
            }
        };
    }

}
