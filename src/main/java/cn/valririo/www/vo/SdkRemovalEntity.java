package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The uids of the entities the server removed.
 */
public class SdkRemovalEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> uids;

    public List<Long> getUids() {
        return uids;
    }

    public void setUids(List<Long> uids) {
        this.uids = uids;
    }

}
