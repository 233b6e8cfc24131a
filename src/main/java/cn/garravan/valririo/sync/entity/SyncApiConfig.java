package cn.garravan.valririo.sync.entity;

/**
 * The api settings of a kind (typeNumber), with its custom JSON.
 */
public class SyncApiConfig extends Entity {

    private int typeNumber;
    private String customJson;

    public String getCustomJson() {
        return customJson;
    }
}
