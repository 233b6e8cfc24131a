package cn.garravan.valririo.sync.entity;

/**
 * The language the shop uses (ISO code such as zh-CN).
 */
public class SyncUserLanguage extends Entity {

    private String isoCode;

    public String getIsoCode() {
        return isoCode;
    }
}
