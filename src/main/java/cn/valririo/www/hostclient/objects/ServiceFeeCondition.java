package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/**
 * A condition that waives the service fee (key "totalAmount" with a threshold).
 */
public class ServiceFeeCondition implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
