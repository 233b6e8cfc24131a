/*
 * Holds one page of sync keys. Each SyncEntityKeysBean pairs a key with a date-time string,
 * needQueryNextPage tells the caller whether to request another page, and postBackKey is a string
 * the caller can read or replace.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A page of sync entity keys from pos/v1/sync/querySyncEntityKeys.
 */
public class SyncEntityKeys implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No setter, so the list is filled by deserialization and is null when the data carries none;
     * check it before iterating.
     */
    private List<SyncEntityKeysBean> syncEntityKeys;
    // 1 = ask for the next page
    private int needQueryNextPage;
    private String postBackKey;

    /**
     * A static nested class holds no reference to an outer page, so each key entry serializes on
     * its own.
     */
    public static class SyncEntityKeysBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String key;
        private String datetime;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDatetime() {
            return datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }
    }

    public List<SyncEntityKeysBean> getSyncEntityKeys() {
        return syncEntityKeys;
    }

    public int getNeedQueryNextPage() {
        return needQueryNextPage;
    }

    public String getPostBackKey() {
        return postBackKey;
    }

    public void setPostBackKey(String postBackKey) {
        this.postBackKey = postBackKey;
    }

}
