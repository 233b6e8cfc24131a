package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One entry of the dispatch reply (queryAreaDomainConfig): which base address serves a kind of
 * request for the account's area.
 */
public class AreaDomainConfig implements Serializable {

    private String areaName;
    private String domainType;
    private String domain;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDomainType() {
        return domainType;
    }

    public void setDomainType(String domainType) {
        this.domainType = domainType;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
