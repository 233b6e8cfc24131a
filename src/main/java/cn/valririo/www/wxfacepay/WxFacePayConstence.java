/*
 * Fills a caller-supplied parameter map with the entries that face-payment requests share, reading
 * them from the FaceInit's WxConfig, and also holds the key names and test account values those
 * requests use. setCommonParams writes with put, so it replaces any earlier values under these
 * keys and leaves entries under other keys alone. It uses the layout with sub_appid and sub_mch_id
 * only when both sub values are non-empty; otherwise it writes only appid and mch_id.
 */
package cn.valririo.www.wxfacepay;

import cn.valririo.www.mo.FaceInit;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.DecimalUtil;

import java.util.HashMap;

/**
 * 人脸支付 各参数key定义
 */

public class WxFacePayConstence {
    /**
     * Appid
     */
    public static final String PARAMS_APPID = "appid";
    /**
     * 子Appid
     */
    public static final String PARAMS_SUB_APPID = "sub_appid";
    /**
     * 商户ID
     */
    public static final String PARAMS_MCH_ID = "mch_id";
    /**
     * 子商户ID
     */
    public static final String PARAMS_SUB_MCH_ID = "sub_mch_id";
    /**
     * 当前时间
     */
    public static final String PARAMS_NOW = "now";
    /**
     * 签名方式
     */
    public static final String PARAMS_SIGN_TYPE = "sign_type";
    /**
     * 接口版本
     */
    public static final String PARAMS_VERSION = "version";
    /**
     * 随机数
     */
    public static final String PARAMS_NONCE_STR = "nonce_str";
    /**
     * 测试用测试企业appid
     */
    public static final String TEST_APPID = "YOUR_TEST_APPID";
    /**
     * 测试用测试企业mch_id
     */
    public static final String TEST_MCH_ID = "YOUR_TEST_MCH_ID";
    /**
     * 测试用测试企业秘钥
     */
    public static final String TEST_KEY = "YOUR_TEST_KEY";
    /**
     * 测试用枚举value
     */
    public static final String TEST_ACCOUNT = "testAI";

    /**
     * 设置一些公用的参数
     */
    public static void setCommonParams(HashMap<String, String> params,
                                       FaceInit faceInit) {
        FaceInit.WxConfig wxConfig = faceInit.getWxConfig();
        // Both sub values must be non-empty. If only one is set, the method takes the direct
        // branch and writes neither sub key, so a sub key already in the map stays as it was.
        if (StringUtil.isNotEmpty(wxConfig.getSubAppId()) && StringUtil.isNotEmpty(wxConfig.getSubMchId())) {
            params.put(WxFacePayConstence.PARAMS_APPID, wxConfig.getAppId());
            params.put(WxFacePayConstence.PARAMS_SUB_APPID, wxConfig.getSubAppId());
            params.put(WxFacePayConstence.PARAMS_MCH_ID, wxConfig.getMchId());
            params.put(WxFacePayConstence.PARAMS_SUB_MCH_ID, wxConfig.getSubMchId());
        } else {
            params.put(WxFacePayConstence.PARAMS_APPID, wxConfig.getAppId());
            params.put(WxFacePayConstence.PARAMS_MCH_ID, wxConfig.getMchId());
        }
        //长度需要10位，因此将13位的时间戳 ，转为10位的时间戳
        params.put(WxFacePayConstence.PARAMS_NOW, String.format("%010d", System.currentTimeMillis() / 1000));
        // The now entry above divides milliseconds by 1000 and zero-pads the result to ten digits.
        // For example, 999999999999 ms becomes 999999999 s, which is written as "0999999999".
        params.put(WxFacePayConstence.PARAMS_VERSION, "1");
        params.put(WxFacePayConstence.PARAMS_SIGN_TYPE, "MD5");
        params.put(WxFacePayConstence.PARAMS_NONCE_STR, DecimalUtil.randomString(32));
    }
}
