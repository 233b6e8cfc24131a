package cn.garravan.valririo.sync.entity;

/**
 * The limit-stock setting: all categories or a number of them.
 */
public class SyncProductLimitStockSetting extends Entity {

    private int isIncludeAll;
    private int categoryNum;

    public int getIsIncludeAll() {
        return isIncludeAll;
    }

    public int getCategoryNum() {
        return categoryNum;
    }
}
