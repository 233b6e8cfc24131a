/*
 * Serializable holder of an int enable flag and a list of SyncUserLanguage entries. The list has
 * no setter here, is returned as the same reference, and is null unless filled by deserialization.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncUserLanguage;
import java.io.Serializable;
import java.util.List;

/**
 * The languages the shop uses for receipts.
 */
public class UserLanguageConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private int enable;
    private List<SyncUserLanguage> userLanguages;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public List<SyncUserLanguage> getUserLanguages() {
        return userLanguages;
    }

}
