/*
 * Carries the newest app version offered to this client: version label, download URL, release
 * notes, a quiet-install flag and an expiry time string.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The latest app version for this client (pos/v1/version/queryLatestUserUpdateVersion).
 */
public class SdkUpgrade implements Serializable {
    private static final long serialVersionUID = 1L;

    private String edition;
    private String url;
    private String news;
    // 1 = install without asking
    private Integer quiet;
    private String expiredDateTime;

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNews() {
        return news;
    }

    /**
     * Boxed Integer, so it may be null; compare with Integer.valueOf(1).equals(getQuiet()) instead
     * of unboxing to avoid NullPointerException.
     */
    public Integer getQuiet() {
        return quiet;
    }

    public String getExpiredDateTime() {
        return expiredDateTime;
    }

}
