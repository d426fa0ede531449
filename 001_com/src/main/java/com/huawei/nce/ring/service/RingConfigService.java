/*
 * Exposes ring discovery settings as typed getters, plus an initialization call that loads them;
 * in the shown implementation the getters read what initRingConfig last loaded, so it has to run
 * before them to see stored values.
 */
package com.huawei.nce.ring.service;

public interface RingConfigService {
    public void  initRingConfig();

    public boolean canLogDetails();

    public boolean canUseFiberLink();

    public String getRingNeCountOption();

    public String getSpecialPortRegex();

    public String getSpecialPortFilterList();

    public String getFiberShowNameAccess();

    public String getFiberShowNameAggr();

    public String getFiberShowNameCore();

    public int getRingUseFiberLinkName();

    public int getFiberShowNameTokenSearch();

    public int getDiscoverRingModel();

    public String getSpecialCrossNeFiberlinks();

    public int getRingMaxNeNum();

    public int getRingBandwidthCountOption();

    public int getChainMergeNodeCount();

    public int getIsFiberDiscoveryRing();
}
