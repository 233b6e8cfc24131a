package api;

import com.android.volley.toolbox.RequestFuture;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.config.RamStatic;
import app.hang.ErrorReporter;
import app.operatelog.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;

/**
 * Gets a new access token for the signed-in account when the server rejects the current one
 * (ApiRequest, error codes 1027, 1028 and 1032). The calls wait for the server, so they run on a
 * worker thread; the new token is stored in the account and the settings. They return null when
 * the server can't be reached or there is no account.
 */
public class TokenRefresher {
    public static final String REFRESH_PATH = "auth/user/token/refresh/";
    public static final String SIGN_IN_PATH = "auth/user/signin/";
    private static final long WAIT_SECONDS = 30;

    /**
     * Exchanges the refresh token for a new token. The reply's data is the token.
     */
    public static synchronized ApiRespondData<ValririoTocken> refreshAccessToken() {
        ValririoAccount account = RamStatic.valririoAccount;
        if (account == null || account.getValririoTocken() == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>(2);
        params.put("account", account.getAccount());
        params.put("refreshToken", account.getValririoTocken().getRefreshToken());
        ApiRespondData<ValririoTocken> respond = await(new ApiRequest<ValririoTocken>(ApiConfig.buildUrl(REFRESH_PATH), params, ValririoTocken.class, REFRESH_PATH, null));
        if (respond != null && respond.isSuccess() && respond.getResult() != null) {
            store(respond.getResult());
        }
        return respond;
    }

    public static ApiRespondData<ValririoTocken> refreshToken() {
        return refreshAccessToken();
    }

    /**
     * Signs in again with the stored password; the reply carries the token as a JSON string under
     * "token".
     */
    public static synchronized ApiRespondData renewToken() {
        ValririoAccount account = RamStatic.valririoAccount;
        if (account == null || account.getPassword() == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<>(3);
        params.put("account", account.getAccount());
        params.put("terminalType", 200);
        params.put("clientDeviceUid", ClickGuard.getDeviceUid());
        String signature = CryptoUtil.sign(GsonUtil.getGson().toJson(params), account.getPassword());
        ApiRespondData respond = await(new ApiRequest<Object>(ApiConfig.buildUrl(SIGN_IN_PATH), params, null, SIGN_IN_PATH, signature));
        if (respond != null && respond.isSuccess()) {
            try {
                String token = new JSONObject(respond.getRaw()).getString("token");
                store(GsonUtil.getGson().fromJson(token, ValririoTocken.class));
            } catch (Exception e) {
                ErrorReporter.getInstance().logError("重新登录的token无法解析：" + e);
                respond.setStatus("error");
            }
        }
        return respond;
    }

    /**
     * Sign-in and refresh replies are not refreshed again.
     */
    public static boolean shouldSkipRefresh(String url) {
        return url != null && (url.contains(REFRESH_PATH) || url.contains(SIGN_IN_PATH));
    }

    private static void store(ValririoTocken token) {
        RamStatic.valririoAccount.setValririoTocken(token);
        AppSettings.saveToken(token);
    }

    @SuppressWarnings("unchecked")
    private static <T> ApiRespondData<T> await(ApiRequest<T> request) {
        RequestFuture future = RequestFuture.newFuture();
        request.setSuccessListener(future);
        request.setErrorListener(future);
        ManagerApp.getRequestQueue().add(request);
        try {
            return (ApiRespondData<T>) future.get(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            ErrorReporter.getInstance().logError("刷新token失败：" + e);
            return null;
        }
    }
}
