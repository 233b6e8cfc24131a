/*
 * Describes one pay method the shop accepts, as a Serializable bean holding ids, names, flags,
 * order and surcharge settings. getDisplayName picks a label from the show name, an app string
 * resource or the raw name. getSurchargePromotionRule queries PromotionRuleDao on every call for
 * the linked rule. isAlipayFacePay, isPaxPosLink and isTyro classify the method by code or by
 * name. deepCopy copies each instance field into a new object; the rest are plain getters and
 * setters.
 */
package cn.valririo.www.vo;

import app.db.tables.PromotionRuleDao;
import cn.valririo.www.app.ManagerApp;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A pay method the shop accepts (cash, card, member balance, scan pay, custom ...).
 */
public class SdkCustomerPayMethod implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * Boxed Integer, so a method without a code holds null; isAlipayFacePay checks for null before
     * comparing.
     */
    private Integer code;
    private String name;
    private String apiName;
    private String showName;
    /**
     * Resource id passed to ManagerApp.getString; 0 means none, and getDisplayName then falls back
     * to name.
     */
    private int displayNameId;
    // 1 enabled, 3 hidden
    private int enable;
    private int orderNum;
    private int showInClient;
    /**
     * Boxed Integer, so it may be null besides its numeric values.
     */
    private Integer useForRecharge;
    private int useBuyGiftpackage;
    private int isOem;
    private int enablePayDevice;
    /**
     * Text; the format is whatever the server or caller writes.
     */
    private String datetime;
    /**
     * BigDecimal, null until set.
     */
    private BigDecimal surcharge;
    private Integer surchargeDiscountType;
    /**
     * Boxed Long; null and 0 both mean no linked rule, as getSurchargePromotionRule shows.
     */
    private Long surchargePromotionRuleUid;
    private Integer surchargePromotionRuleUserId;

    /**
     * Value of code that marks the face-pay method; isAlipayFacePay compares code against it.
     */
    public static final int CODE_ALIPAY_FACE_PAY = 45;

    /** Shown name: the set show name, else the built-in name resource, else the name. */
    public String getDisplayName() {
        // An empty string counts as unset: with showName "", displayNameId 0 and name "Cash", the
        // result is "Cash".
        if (showName != null && !showName.isEmpty()) {
            return showName;
        }
        if (displayNameId != 0) {
            // Looks the text up through the app instance at call time, so ManagerApp must be
            // initialized before this runs.
            return ManagerApp.getInstance().getString(displayNameId);
        }
        // Null when name was never set.
        return name;
    }

    /** The promotion rule that grants this pay method's surcharge discount, or null. */
    public SdkPromotionRule getSurchargePromotionRule() {
        // Both null and 0 mean no linked rule, so no query runs; 0 is compared after
        // auto-unboxing, which the null check guards.
        if (surchargePromotionRuleUid == null || surchargePromotionRuleUid == 0) {
            return null;
        }
        // Passes the uid as a string argument for the uid=? selection and takes the first row; any
        // further matches are ignored.
        List<SdkPromotionRule> rules = PromotionRuleDao.getInstance().query("uid=?", new String[]{surchargePromotionRuleUid + ""});
        // A null or empty result both give null, so callers only need to handle one "no rule"
        // case.
        return rules == null || rules.isEmpty() ? null : rules.get(0);
    }

    public boolean isAlipayFacePay() {
        // Integer == int unboxes code, so this compares values, not references; the null check
        // stops that unboxing from throwing.
        return code != null && code == CODE_ALIPAY_FACE_PAY;
    }

    /** Online pay methods are told apart by their name (e.g. "...clientScan...", "...Tyro..."). */
    public boolean isPaxPosLink() {
        // Matches case-insensitively anywhere in the name, so "Card PaxPosLink" and "PAXPOSLINK"
        // both count; toLowerCase without a Locale uses the default locale.
        return name != null && name.toLowerCase().contains("paxposlink");
    }

    public boolean isTyro() {
        // Same substring test: any name containing "tyro" in any case counts, such as
        // "TyroEftpos".
        return name != null && name.toLowerCase().contains("tyro");
    }

    public SdkCustomerPayMethod deepCopy() {
        // Built with the no-arg constructor, then filled field by field; a field added to the
        // class must be copied here too, or the copy gets its default value.
        SdkCustomerPayMethod copy = new SdkCustomerPayMethod();
        copy.uid = uid;
        copy.code = code;
        copy.name = name;
        copy.apiName = apiName;
        copy.showName = showName;
        copy.displayNameId = displayNameId;
        copy.enable = enable;
        copy.orderNum = orderNum;
        copy.showInClient = showInClient;
        copy.useForRecharge = useForRecharge;
        copy.useBuyGiftpackage = useBuyGiftpackage;
        copy.isOem = isOem;
        copy.enablePayDevice = enablePayDevice;
        copy.datetime = datetime;
        // BigDecimal, Integer, Long and String references are shared, but none of these can
        // change, so the copy stays independent of this object.
        copy.surcharge = surcharge;
        copy.surchargeDiscountType = surchargeDiscountType;
        copy.surchargePromotionRuleUid = surchargePromotionRuleUid;
        copy.surchargePromotionRuleUserId = surchargePromotionRuleUserId;
        return copy;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getDisplayNameId() {
        return displayNameId;
    }

    public void setDisplayNameId(int displayNameId) {
        this.displayNameId = displayNameId;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getShowInClient() {
        return showInClient;
    }

    public void setShowInClient(int showInClient) {
        this.showInClient = showInClient;
    }

    public Integer getUseForRecharge() {
        return useForRecharge;
    }

    public void setUseForRecharge(Integer useForRecharge) {
        this.useForRecharge = useForRecharge;
    }

    public int getUseBuyGiftpackage() {
        return useBuyGiftpackage;
    }

    public void setUseBuyGiftpackage(int useBuyGiftpackage) {
        this.useBuyGiftpackage = useBuyGiftpackage;
    }

    public int getIsOem() {
        return isOem;
    }

    public void setIsOem(int isOem) {
        this.isOem = isOem;
    }

    public int getEnablePayDevice() {
        return enablePayDevice;
    }

    public void setEnablePayDevice(int enablePayDevice) {
        this.enablePayDevice = enablePayDevice;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public BigDecimal getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(BigDecimal surcharge) {
        this.surcharge = surcharge;
    }

    public Integer getSurchargeDiscountType() {
        return surchargeDiscountType;
    }

    public void setSurchargeDiscountType(Integer surchargeDiscountType) {
        this.surchargeDiscountType = surchargeDiscountType;
    }

    public Long getSurchargePromotionRuleUid() {
        return surchargePromotionRuleUid;
    }

    public void setSurchargePromotionRuleUid(Long surchargePromotionRuleUid) {
        this.surchargePromotionRuleUid = surchargePromotionRuleUid;
    }

    public Integer getSurchargePromotionRuleUserId() {
        return surchargePromotionRuleUserId;
    }

    public void setSurchargePromotionRuleUserId(Integer surchargePromotionRuleUserId) {
        this.surchargePromotionRuleUserId = surchargePromotionRuleUserId;
    }

}
