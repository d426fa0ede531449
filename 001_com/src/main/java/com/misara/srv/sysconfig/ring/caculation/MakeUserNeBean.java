package com.misara.srv.sysconfig.ring.caculation;

import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * this class is using for setting ring type and level about NE.
 */
@Component
public class MakeUserNeBean {

    /**
     * Entries from this class are logged under the L2LinkRingHandler logger name.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(L2LinkRingHandler.class);

    /**
     * The numeric order ACCESS < AGGR < CORE is relied on by compareMoreRingType. A value of 0
     * means the NE has no ring.
     */
    private static final int ACCESS_RING_VALUE = 1;
    private static final int AGGR_RING_VALUE = 2;
    private static final int CORE_RING_VALUE = 3;

    /**
     * typeLevel is the base plus the ring level, e.g. AGGR level 2 gives 2000 + 2 = 2002. The
     * bases are 1000 apart, so the type decides the order while levels stay below 1000.
     */
    private static final int ACCESS_RING_PRI_VALUE = 1000;
    private static final int AGGR_RING_PRI_VALUE = 2000;
    private static final int CORE_RING_PRI_VALUE = 3000;

    //config key for detailed logging.
    private static final String LOG_DETAILS = "LOG_DETAILS";
    /**
     * Links whose city resource is 1 or 2 are skipped and never give their NEs a ring role.
     */
    private static final int IV_CITY_RESOURCE = 1;
    private static final int LJ_CITY_RESOURCE = 2;
    private static final int PRINT_DETAILS = 1;

    @Autowired
    private PropertyMgr propertyMgr;

    public Map<String, NeBean> makeUserNeBean(List<InvL2LinkBean> l2linkInv,
                                              Map<String, NeBean> mapNeBean) {
        //get the ring type from l2link inventory by parsing description.E.g: AGGR-A:2 which means the ring is AGGR ring, its level is 2
        //determined by l2link description.
        int logDetails = propertyMgr.getConfigValue(LOG_DETAILS, 0);
        for (InvL2LinkBean link : l2linkInv) {
            if (IV_CITY_RESOURCE == link.getCityResource() || LJ_CITY_RESOURCE == link.getCityResource()) {
                    continue;
            }
            String linkDescription = link.getDescription();
            if (null == linkDescription || linkDescription.isEmpty()) {
                continue;
            }
            String splitChar = ":";
            // If the description contains a full-width colon, only the full-width colon is used to
            // split it.
            if (linkDescription.contains("：")) {
                splitChar = "：";
            }
            String[] ringType = linkDescription.split(splitChar);
            // A description made only of separators, such as "::", splits into an empty array and
            // is skipped.
            if (!(0 < ringType.length)) {
                continue;
            }
            // Only the part before the first colon is searched for a keyword. ACCESS is tested
            // first, so "ACCESS-AGGR" counts as ACCESS. A part with no keyword gives 0, and the
            // link is skipped.
            int newRingType = getNewRingType(ringType[0]);
            if (0 == newRingType) {
                continue;
            }
            // A level is read only when there are exactly two parts: "AGGR-A:2" gives 2.0, while
            // "AGGR-A" or "AGGR:1:2" gives 0. Text that is not a number also gives 0, with an
            // error logged.
            double level = getLevel(ringType);
            //set ring role of source NE
            String srcNE = link.getAEndDeviceID();
            //set ring role of sink NE
            String snkNE = link.getZEndDeviceID();
            // NEs that are absent from the map are silently ignored by setNERingRole.
            setNERingRole(mapNeBean, srcNE, newRingType, level);
            setNERingRole(mapNeBean, snkNE, newRingType, level);
            if (PRINT_DETAILS == logDetails) {
                LOGGER.warn("L2link :{}  Desc:{}  srcNE:{}  destNE:{}",
                        link.getShowName(), link.getDescription(), srcNE, snkNE);
            }
        }
        //Set the neType field based on the ring information
        updateNeTypeLevel(mapNeBean);
        return mapNeBean;
    }

    private double getLevel(String[] ringType) {
        double level = 0;
        if (2 == ringType.length) {
            String strLevel = ringType[1];
            try {
                level = Double.parseDouble(strLevel);
            } catch (NumberFormatException e) {
                //default set to 0
                LOGGER.error("[ServiceException]: Catch an number format expetion{}\nexp:{}",
                        strLevel, e.getMessage());
            }
        }
        return level;
    }

    private int getNewRingType(String ringTypeName) {
        int newRingType= 0;
        //The ring type is taken from the keyword ACCESS, AGGR or CORE in the ring name.
        if (-1 != ringTypeName.indexOf("ACCESS")) {
            newRingType = ACCESS_RING_VALUE;
        } else if (-1 != ringTypeName.indexOf("AGGR")) {
            newRingType = AGGR_RING_VALUE;
        } else if (-1 != ringTypeName.indexOf("CORE")) {
            newRingType = CORE_RING_VALUE;
        }
        return newRingType;
    }

    /**
     * Make it more convenient to query ne information, we set the neType and typeLevel fields of ne here
     * String neType: ring type name followed by the ring level
     *
     * @param mapNeBean
     */
    private void updateNeTypeLevel(Map<String, NeBean> mapNeBean) {
        int logDetails = propertyMgr.getConfigValue(LOG_DETAILS, 0);
        for (NeBean ne : mapNeBean.values()) {
            int ringType = ne.getRingType();
            // NEs without a ring keep their existing neType and typeLevel.
            if (0 < ringType) {
                String strRingType = "";
                switch (ringType) {
                    case ACCESS_RING_VALUE:
                        strRingType = ResourceUtil.getMessage("RING_ACCESS");
                        break;
                    case AGGR_RING_VALUE:
                        strRingType = ResourceUtil.getMessage("RING_AGGRE");
                        break;
                    case CORE_RING_VALUE:
                        strRingType = ResourceUtil.getMessage("RING_CORE");
                        break;
                    default:
                        LOGGER.error("[Commonerror]: Errr or case in makeUserNeBean");
                        break;
                }
                Double ringLevel = ne.getRingLevel();
                // The level is appended as Double text, e.g. the RING_AGGRE message followed by
                // "2.0".
                String neType = strRingType + ringLevel.toString();
                ne.setNeType(neType);
                ne.setTypeLevel(getTypeLevelByType(ringType, ringLevel));
                if (PRINT_DETAILS == logDetails) {
                    LOGGER.warn("NE:{} neType:{} neTypeLevel:{}",
                            ne.getNeName(), neType, ne.getTypeLevel());
                }
            }
        }
    }

    private void setNERingRole(Map<String, NeBean> neMap,
                               String neRes,
                               int ringType,
                               double ringLevel) {
        if (neMap.containsKey(neRes)) {
            NeBean ne = neMap.get(neRes);
            int oldRingType = ne.getRingType();
            // The first ring seen sets both the type and the level.
            if (0 == oldRingType) {
                //env:one NE belongs to a ring
                ne.setRingType(ringType);
                ne.setRingLevel(ringLevel);
            } else if (oldRingType == ringType) {
                //env:one NE belongs to more one ring of same type
                //get the ne high level, and it is used for sort function
                double oldLevel = ne.getRingLevel();
                // For the same type, the highest level is kept.
                if (oldLevel < ringLevel) {
                    ne.setRingLevel(ringLevel);
                }
            } else {
                //env:one NE belongs to more rings of different types
                if (compareMoreRingType(ringType, oldRingType)) {
                    ne.setRingType(ringType);
                    ne.setRingLevel(ringLevel);
                }
            }
        }
    }

    /**
     * returns true if ringTypeA is higher than ringTypeB, so an NE belonging to rings of different types keeps the highest type
     *
     * @param ringTypeA
     * @param ringTypeB
     * @return
     */
    private boolean compareMoreRingType(int ringTypeA, int ringTypeB) {
        return ringTypeA > ringTypeB;
    }

    /**
     * set typelevel according to the ring type and ring level of the NE
     *
     * @param ringType
     * @param ringLevel
     * @return
     */
    private double getTypeLevelByType(int ringType, double ringLevel) {
        // -1 is returned for any type other than 1 to 3. It is only called with ringType > 0.
        double level = -1;
        if (ACCESS_RING_VALUE == ringType) {
            level = ACCESS_RING_PRI_VALUE + ringLevel;
        } else if (AGGR_RING_VALUE == ringType) {
            level = AGGR_RING_PRI_VALUE + ringLevel;
        } else if (CORE_RING_VALUE == ringType) {
            level = CORE_RING_PRI_VALUE + ringLevel;
        }
        return level;
    }
}
