package com.misara.srv.sysconfig.ring.caculation;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvFiberLink;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Use this class to process special ring conditions,
 * where one fiber link is shared by more than one ring.
 */
public class ExL2LinkRingHandler {
    private static final String SPECIAL_FIBER = "SPECIAL_FIBER";

    private static final String SPECIAL_CROSS_NE_FIBERLINKS = "SPECIAL_CROSS_NE_FIBERLINKS";

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ExL2LinkRingHandler.class);

    @Autowired
    private PropertyMgr propertyMgr;

    /**
     * Get Links which are from special fibers, configured by their show names.
     * Then get the NEs at both ends of these fiber links.
     * Record these cross NEs in map
     *
     * @return map of cross NE ids
     */
    public Map<String, Boolean> getSplFiberLinkCrossNEs() {
        Map<String, Boolean> mapSplCrossNEs = new HashMap<String, Boolean>();
        // The setting is a comma-separated list of fiber link show names. When it is not
        // configured, the localized SPECIAL_FIBER message is used as the list.
        String splFiberLinks = propertyMgr.getConfigValue(SPECIAL_CROSS_NE_FIBERLINKS, ResourceUtil.getMessage(SPECIAL_FIBER));
        String[] listNotation = splFiberLinks.split(",");
        for (String notation : listNotation) {
            Map<String, Object> filtermap = new HashMap<String, Object>();
            filtermap.put("showName", notation);
            //get fiber link
            List<InvFiberLink> splFiberLink = null;
            // A failed query only logs a warning and skips that name, so the map can still be
            // returned with only the NEs of the names that succeeded.
            try {
                splFiberLink = InventoryAdaptor
                        .getInstance()
                        .queryInventoryListByMap("FiberLink", filtermap, "/rest/puer/service/inventory/data/", InvFiberLink.class);
            } catch (ServiceException e) {
                LOGGER.warn("[ServiceException]: get special fiberlink exception {}", e.getMessage());
            }
            if (null != splFiberLink) {
                for (InvFiberLink splLink : splFiberLink) {
                    // Both end NEs are recorded. The map works as a set: every value is true, and
                    // an NE shared by several links appears once.
                    mapSplCrossNEs.put(splLink.getAEndDeviceID(), true);
                    mapSplCrossNEs.put(splLink.getZEndDeviceID(), true);
                }
            }
        }
        LOGGER.warn("Total NEs with Special fiber link: {}", mapSplCrossNEs.size());
        return mapSplCrossNEs;
    }

    /**
     * Mark the ring NEs which are special cross NEs, and the ring ports which belong to these NEs, as true.
     *
     * @param ringBeanList
     * @param splFiberCrossNEs
     */
    public void updateCrossPortsBySplNEs(List<RingBean> ringBeanList,
                                         Map<String, Boolean> splFiberCrossNEs) {
        // An empty map means nothing is marked, and the PTN port cache is not read at all.
        if (splFiberCrossNEs.isEmpty()) {
            return;
        }
        //mark ring NEs that are special cross NEs
        for (RingBean ring : ringBeanList) {
            for (Map.Entry<String, Boolean> neId : ring.getRingNes().entrySet()) {
                // Only the presence of the key matters here, not its value.
                Boolean partOfRing = splFiberCrossNEs.get(neId.getKey());
                if (null != partOfRing) {
                    // Setting the value through the entry updates the ring's own NE map in place.
                    neId.setValue(true);
                }
            }
        }
        //get ports of the special cross NEs
        Map<String, Boolean> partOfSplCrossNE = new HashMap<>();
        List<InvMdfEthernetPort> portBeanList = CacheFacade.getInstance("PTN").getEthPortList();
        for (InvMdfEthernetPort port : portBeanList) {
            if (null != splFiberCrossNEs.get(port.getDevID())) {
                partOfSplCrossNE.put(port.getUuid(), true);
            }
        }
        //mark ring ports that belong to the special cross NEs
        for (RingBean ring : ringBeanList) {
            for (Map.Entry<String, Boolean> ringPorts : ring.getRingPorts().entrySet()) {
                Boolean partOfRing = partOfSplCrossNE.get(ringPorts.getKey());
                if (null != partOfRing) {
                    ringPorts.setValue(true);
                }
            }
        }
    }
}
