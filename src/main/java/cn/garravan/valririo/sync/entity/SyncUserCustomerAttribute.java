package cn.garravan.valririo.sync.entity;

/**
 * A customer attribute the shop defined (key and its shown name).
 */
public class SyncUserCustomerAttribute extends Entity {

    private String attributeKey;
    private String attributeValue;

    public String getAttributeKey() {
        return attributeKey;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
