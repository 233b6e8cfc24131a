/*
 * Mutable print-template record on top of Entity, holding name, type, size, flags, raw JSON and
 * metadata text, timestamps kept as strings, and owner ids. The int constants list template kinds
 * as the consecutive codes 0 to 13, which are meant to be compared with or stored into the short
 * templateType field.
 */
package cn.garravan.valririo.sync.entity;

public class SyncClientPrintTemplate extends  Entity{

    /**
     * Hex and decimal spellings form one run, 0 through 13; setTemplateType takes a short, so
     * storing a code needs a cast, e.g. setTemplateType((short) TEMPLATE_TYPE_KITCHEN) stores 2,
     * and getTemplateType() == TEMPLATE_TYPE_INVOICE works because the short widens to int.
     */
    public static final int TEMPLATE_TYPE_RECEIPT = 0;
    public static final int TEMPLATE_TYPE_DELIVERY = 0x1;
    public static final int TEMPLATE_TYPE_KITCHEN = 0x2;
    public static final int TEMPLATE_TYPE_RECEIVE = 0x3;
    public static final int TEMPLATE_TYPE_PRE_TICKET = 0x4;
    public static final int TEMPLATE_TYPE_TABLE = 0x5;
    public static final int TEMPLATE_TYPE_INVOICE = 0x6;
    public static final int TEMPLATE_TYPE_HAND_OVER = 0x7;
    public static final int TEMPLATE_TYPE_TAKEOUT_ORDER_REFUND = 0x8;
    public static final int TEMPLATE_TYPE_WAREHOUSE_ORDER = 9;
    public static final int TEMPLATE_TYPE_WAREHOUSE_REFUND_ORDER = 10;
    public static final int TEMPLATE_TYPE_WAREHOUSE_DISTRIBUTION_ORDER = 11 ;  //分销订单
    public static final int TEMPLATE_TYPE_WAREHOUSE_DISTRIBUTION_REFUND_ORDER = 12;  //分销退货订单
    public static final int TEMPLATE_TYPE_DAILY_STATEMENT = 13;
    /**
     * Timestamps are kept as text with no parsing or format check, so ordering or comparing them
     * relies on whatever string format the stored value has.
     */
    private String createDatetime; 
    /**
     * Short flags with no boxed form default to 0 when unset, so an unset template reads as enable
     * 0 and isSystemDefault 0.
     */
    private short enable;
    private String handoverData;
    private short isSystemDefault;
    /**
     * jsonData, metaData and handoverData are held as raw strings; nothing here parses or
     * validates them.
     */
    private String jsonData;

    private String metaData;

    private String name;
    
    private String sysUpdateDatetime;
    private String systemTemplateFlag;
    private short templateSize;
    private short templateType;
    private String thumbnailUrl;
    
    private long uid;
    /**
     * The only boxed number in the class, so getUseType can return null where every other numeric
     * getter returns 0.
     */
    private Integer useType;
    private long userId;


    public String getCreateDatetime() {
        return createDatetime;
    }

    public short getEnable() {
        return enable;
    }

    public String getHandoverData() {
        return handoverData;
    }

    public short getIsSystemDefault() {
        return isSystemDefault;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getName() {
        return name;
    }

    public String getSysUpdateDatetime() {
        return sysUpdateDatetime;
    }

    public String getSystemTemplateFlag() {
        return systemTemplateFlag;
    }

    public short getTemplateSize() {
        return templateSize;
    }

    public short getTemplateType() {
        return templateType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getUid() {
        return uid;
    }

    public Integer getUseType() {
        return useType;
    }

    public long getUserId() {
        return userId;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setEnable(short enable) {
        this.enable = enable;
    }

    public void setHandoverData(String handoverData) {
        this.handoverData = handoverData;
    }

    public void setIsSystemDefault(short isSystemDefault) {
        this.isSystemDefault = isSystemDefault;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSysUpdateDatetime(String sysUpdateDatetime) {
        this.sysUpdateDatetime = sysUpdateDatetime;
    }

    public void setSystemTemplateFlag(String systemTemplateFlag) {
        this.systemTemplateFlag = systemTemplateFlag;
    }

    public void setTemplateSize(short templateSize) {
        this.templateSize = templateSize;
    }

    /**
     * Any short is accepted, including codes outside the 0 to 13 range of the constants.
     */
    public void setTemplateType(short templateType) {
        this.templateType = templateType;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUseType(Integer useType) {
        this.useType = useType;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
