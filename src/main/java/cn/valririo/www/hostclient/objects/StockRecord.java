/*
 * Read-only serializable record: it declares only getters and an empty constructor, so every field
 * keeps its Java default, 0 or null, unless filled reflectively, as by deserialization. Numeric
 * fields are plain ints and longs with no range checks, and any String getter may return null.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

public class StockRecord implements Serializable {
    private static final long serialVersionUID = 8797803343962658169L;
    private String name;
    private long parentId;
    private String alias;
    private int sortOrder;
    private String icon;
    private String tag;
    private String remark;

    private long goodsId;
    private long expireTime;
    private int count;
    private long updateTime;
    private String code;
    private int status;
    private int precision;
    private int mode;

    /**
     * Sets nothing, so a record built here returns 0 from each numeric getter and null from each
     * String getter.
     */
    public StockRecord() {

    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public String getAlias() {
        return alias;
    }

    public String getIcon() {
        return icon;
    }

    public String getTag() {
        return tag;
    }

    public String getCode() {
        return code;
    }

    public int getPrecision() {
        return precision;
    }

    public int getStatus() {
        return status;
    }

    public int getMode() {
        return mode;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public String getRemark() {
        return remark;
    }

    public int getCount() {
        return count;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
