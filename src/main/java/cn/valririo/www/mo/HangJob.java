package cn.valririo.www.mo;

/**
 * A job for the LAN host of the older hang-order link; type selects what the host does.
 */
public class HangJob {

    private int type;
    private int versionType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }
}
