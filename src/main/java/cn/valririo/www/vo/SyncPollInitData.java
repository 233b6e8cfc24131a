package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Polling setup from the server: how many keys to ask at once and the post-back key.
 */
public class SyncPollInitData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int maxSizeOfQuerySyncByEntityKeys;
    private String postBackKey;

    public int getMaxSizeOfQuerySyncByEntityKeys() {
        return maxSizeOfQuerySyncByEntityKeys;
    }

    public void setMaxSizeOfQuerySyncByEntityKeys(int maxSizeOfQuerySyncByEntityKeys) {
        this.maxSizeOfQuerySyncByEntityKeys = maxSizeOfQuerySyncByEntityKeys;
    }

    public String getPostBackKey() {
        return postBackKey;
    }

    public void setPostBackKey(String postBackKey) {
        this.postBackKey = postBackKey;
    }

}
