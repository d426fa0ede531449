/*
 * Holds the settings that ring discovery uses during an upgrade: a map from old ring names to
 * their IDs given at construction, and an upgrade flag set through setUpgrade. It also builds
 * fixed discover and NE-level strategy objects. handleRingUpgrade carries old ring IDs onto newly
 * found rings by matching ring names.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.DiscoverStrategy;
import com.misara.cbb.msg.ring.NeLevelStrategy;
import com.misara.cbb.msg.ring.RingBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RingMgrUpgradeImpl {
    private static final MisaRaLogger logger = MisaRaLoggerFactory.getLogger(RingMgrUpgradeImpl.class);
    private static final MisaRaLogger quantityLogger = MisaRaLoggerFactory.getQuantityLogger();
    /* 环升级策略 */
    private boolean upgrade = false;
    /* 升级，旧环的resid Map结构,key:ringname value:ringid*/
    private Map<String, String> oldRingList = null;

    /**
     * The map may be null; in that case handleRingUpgrade returns an empty list for any input.
     */
    public RingMgrUpgradeImpl(Map<String, String> oldRingList) {
        this.oldRingList = oldRingList;
    }

    public boolean getUpgrade() {
        return upgrade;
    }

    public DiscoverStrategy getDiscoverStrategy() {
        DiscoverStrategy strategy = new DiscoverStrategy();
        strategy.setFoundStratege(1);
        strategy.setFoundStratege(0);
        return strategy;
    }

    /**
     * Each level gets a list with one name: ASG, CSG or RSG.
     */
    public NeLevelStrategy getNeStrategy() {
        NeLevelStrategy strategy = new NeLevelStrategy();

        ArrayList<String> asgName = new ArrayList<>();
        ArrayList<String> csgName = new ArrayList<>();
        ArrayList<String> rsgName = new ArrayList<>();

        asgName.add("ASG");
        csgName.add("CSG");
        rsgName.add("RSG");
        strategy.setAsgName(asgName);
        strategy.setCsgName(csgName);
        strategy.setRsgName(rsgName);

        return strategy;
    }

    /**
     * The beans in the result are the same objects as in the input, changed in place. Example:
     * with old map {"R1":"id9"} and input rings named R1 and R2, both rings are returned in input
     * order, R1 gets DsrcResID id9 and R2 is left as it was.
     */
    public List<RingBean> handleRingUpgrade(List<RingBean> addRingList) {
        List<RingBean> newRingList = new ArrayList<>(addRingList.size());
        // A null old map also returns an empty list, even when addRingList has rings, so those
        // rings are not passed through.
        if (addRingList.isEmpty() || null == oldRingList) {
            logger.warn("[NULL], addRingList is empty");
            return newRingList;
        }

        for (RingBean ringBean : addRingList) {
            String oldRingId = oldRingList.get(ringBean.getRingName());
            quantityLogger.warn("[foreachinfo]:upgrade oldRingID:{} ", oldRingId);
            // Rings whose name is absent from the old map keep the DsrcResID they already have.
            if (null != oldRingId) {
                ringBean.setDsrcResID(oldRingId);
            }
            newRingList.add(ringBean);
        }
        return newRingList;
    }

    /* 启动升级功能 */
    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }
}
