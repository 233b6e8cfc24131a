package net;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.mo.AreaDomainConfig;

/**
 * The account's area domain configs from the dispatch service.
 */
public class DomainDispatcher {
    private static final List<AreaDomainConfig> configs = new ArrayList<>();

    public static synchronized void setAreaDomainConfigs(List<AreaDomainConfig> areaDomainConfigs) {
        configs.clear();
        configs.addAll(areaDomainConfigs);
    }
}
