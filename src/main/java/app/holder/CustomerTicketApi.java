/*
 * Builds POS API calls for customer and ticket lookups, caps point-exchange amounts using global
 * RamStatic state, and queues a signed request. Each call copies ApiConfig.commonParams into a new
 * HashMap before adding its own keys, so the shared defaults are not changed. Methods that return
 * an ApiRequest queue it on the ManagerApp request queue before returning it. The callback
 * variants hand the work to RequestSender.
 */
package app.holder;

import android.content.Context;

import app.config.ConfigLoader;
import app.config.RamStatic;
import api.ApiConfig;
import api.ApiRequest;
import api.AuthenticatedRequest;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketAdd;
import login.ApiCallback;
import login.RequestSender;

import com.android.volley.AuthFailureError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

/**
 * 会员小票请求
 *
 */
public class CustomerTicketApi {

    /**
     * 根据uid获取顾客
     *
     * @param customerUid 顾客uid
     * @param syncDbTag   SyncDbTag
     */
    public static ApiRequest<SdkCustomer> queryCustomerByUid(String customerUid, String syncDbTag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByUid");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("needFullInfo", 1);
        // The key is spelled "customrUid" in all three customer queries; the server receives
        // exactly this name.
        params.put("customrUid", customerUid);

        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, params, SdkCustomer.class, syncDbTag);
        // Of the requests built here, only this one sets the default retry policy explicitly.
        request.setRetryPolicy(ApiRequest.getDefaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }


    /**
     * 异步网络请求  查询顾客详情
     * 通过顾客uid查询具体顾客信息
     */
    public static void queryCustomerAsync(String customerUid, Context ctx, ApiCallback apiCallback) {
        String newUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByUid");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("needFullInfo", 1);
        params.put("customrUid", customerUid);
        RequestSender.send(newUrl, ctx, params, SdkCustomer.class, 121111, apiCallback);
    }


    /**
     * A customer's points as the discount engine takes them: null counts as 0, two decimals.
     */
    public static BigDecimal formatPoint(BigDecimal point) {
        // Null gives 0; 12.345 gives 12.35 by HALF_UP.
        return point == null ? BigDecimal.ZERO : point.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Returns the input unchanged when it is null, the feature is off, or no rule is loaded. Only
     * exchange type 0 with hasRuleException caps it at the largest configured amount. For amounts
     * 50, 80 and 30, a request of 100 becomes 80 and 60 stays 60.
     */
    public static BigDecimal limitPointExchange(BigDecimal userPointExchange) {
        //开启积分兑换时，将兑换金额限制在最大兑换额度内
        if (userPointExchange == null || !ConfigLoader.pointExchangeEnabled || RamStatic.pointExchangeRule == null) {
            return userPointExchange;
        }

        Integer exchangeType = RamStatic.pointExchangeRule.getExchangeType();
        if (exchangeType != null && exchangeType == 0) {
            boolean hasRuleException = RamStatic.sessionState.hasRuleException;
            if (hasRuleException) {
                BigDecimal maxPointExchange = userPointExchange;
                // The first entry seeds the maximum. An empty list leaves it at the user's value,
                // so no cap applies.
                for (int i = 0; i < RamStatic.pointExchangeAmounts.size(); i++) {
                    SyncCustomerPointExchangeAmount r = RamStatic.pointExchangeAmounts.get(i);
                    if (i == 0) {
                        maxPointExchange = r.getPointExchangeAmount();
                    } else {
                        int exchangeResult = r.getPointExchangeAmount().compareTo(maxPointExchange);
                        if (exchangeResult > 0) {
                            maxPointExchange = r.getPointExchangeAmount();
                        }
                    }
                }

                if (userPointExchange.compareTo(maxPointExchange) > 0) {
                    userPointExchange = maxPointExchange;

                }
            }
        }

        return userPointExchange;
    }

    /**
     * 获取指定票据号码的详细信息的API请求
     *
     * @param ticketUserId 票据用户ID
     * @param ticketSn 票据序列号，指定要查询的具体票据
     * @param syncDbTag 同步数据库的标记，用于标识此次请求
     * @return 返回一个API请求对象
     */
    public static ApiRequest<SdkTicketAdd> queryTicketDetails(long ticketUserId, String ticketSn, String syncDbTag) {
        // 构建完整的API请求URL
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryTicketDetails");

        // 初始化请求参数，包括票据用户ID和票据序列号
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketUserId", ticketUserId);
        params.put("ticketSn", ticketSn);

        // 创建API请求对象，指定请求标识
        ApiRequest<SdkTicketAdd> request = new ApiRequest<>(url, params, SdkTicketAdd.class, syncDbTag + "ticket_detail");

        // 将请求添加到待处理请求队列中
        ManagerApp.getRequestQueue().add(request);

        // No retry policy is set here, unlike queryCustomerByUid. The tag is syncDbTag with
        // "ticket_detail" appended.
        return request;
    }

    public static ApiRequest<SdkTicketAdd> queryTicketBySn(long ticketUserId, String ticketSn, String syncDbTag) {
        // Delegates to queryTicketDetails, so it uses the same path, parameters and tag.
        return queryTicketDetails(ticketUserId, ticketSn, syncDbTag);
    }


    /**
     * 根据客户ID异步查询客户信息，并通过回调返回结果。
     *
     * @param ctx      应用上下文
     * @param customerUid  客户ID，用于唯一标识客户。
     * @param callBack 请求完成后的回调接口，用于返回查询结果。
     */
    public static void queryCustomerWithCallback(Context ctx, String customerUid, ApiCallback callBack) {
        // 获取API请求的基础URL和具体API路径
        // 构建API请求参数
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByUid");
        Map<String, Object> requestParams = new HashMap<>(ApiConfig.commonParams);
        requestParams.put("customrUid", customerUid);
        requestParams.put("needFullInfo", 1);
        // Sends an empty header map, request code 0 and the default retry policy, with the
        // customer result delivered to callBack.
        RequestSender.sendWithHeaders(url, new HashMap(1), ctx, requestParams, SdkCustomer.class, 0, ApiRequest.getDefaultRetryPolicy(), callBack);
    }

    /**
     * The Authorization header carries the query argument as given. Content-MD5 is set only when
     * non-null, and mkdir and Date are always set.
     */
    public static void sendSignedRequest(String url, String host, String contentMd5, String date, String query, ApiCallback callBack) {
        AuthenticatedRequest authenticatedRequest = new AuthenticatedRequest(url, null, null, null, callBack);
        authenticatedRequest.setHost(host);
        try {
            authenticatedRequest.getHeaders().put("mkdir", "true");
            if (contentMd5 != null) {
                authenticatedRequest.getHeaders().put("Content-MD5", contentMd5);
            }
            authenticatedRequest.getHeaders().put("Authorization", query);
            authenticatedRequest.getHeaders().put("Date", date);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        // The request is queued even if header setup threw AuthFailureError, which is only
        // printed.
        ManagerApp.getRequestQueue().add(authenticatedRequest);
    }
}
