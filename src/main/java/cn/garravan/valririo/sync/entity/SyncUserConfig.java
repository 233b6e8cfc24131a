/*
 * Maps one numbered config type to a string value for a user.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A user config value of a numbered type (userconfig table).
 */
public class SyncUserConfig extends Entity {

    private int userId;
    /**
     * The type number decides how configValue is read; the value itself is always held as a
     * String.
     */
    private int configTypeNumber;
    private String configValue;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getConfigTypeNumber() {
        return configTypeNumber;
    }

    public void setConfigTypeNumber(int configTypeNumber) {
        this.configTypeNumber = configTypeNumber;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }
}
