package cn.valririo.www.mo;

/**
 * The shop's web domain, from pos/v1/user/queryStoreWebSizeFullDomain.
 */
public class StoreDomain {

    private String domain;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
