/*
 * Static helpers for ring discovery. They map ring type ids to localized and fixed names, decide
 * whether a ring is kept, pick the single shared area, and find links by uuid or by smallest uuid.
 * They also add links and parent/child relations to RingBean objects. The helpers hold no state;
 * setLinkIntoRing and setRingRelation change the rings passed in.
 */
package com.misara.srv.sysconfig.ring.caculation;

import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvLinkBean;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class RingHandlerUtil {

    private RingHandlerUtil() {

    }

    /**
     * Logs under RingHandler's class, so messages from here appear as RingHandler's.
     */
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingHandler.class);

    /**
     * 获取环类型名称
     *
     * @param type 环类型
     * @return 类型名称
     */
    public static String getRingTypeNameByTypeId(int type) {
        // Ids 1 to 4 give localized names for the keys CSG, ASG, RSG and XSG; any other id gives
        // an empty string and a warning.
        String result = "";
        switch (type) {
            case 1:
                result = ResourceUtil.getMessage("CSG");
                break;
            case 2:
                result = ResourceUtil.getMessage("ASG");
                break;
            case 3:
                result = ResourceUtil.getMessage("RSG");
                break;
            case 4:
                result = ResourceUtil.getMessage("XSG");
                break;
            default:
                LOGGER.warn("[Commoninfo]: getRingTypeNameByTypeId go default.");
                break;
        }
        return result;
    }

    /**
     * get inner rantype name .
     *
     * @param type ran type
     * @return inner rantype name
     */
    public static String getRingInnerTypeNameByTypeId(int type) {
        // Same id mapping, but with fixed, unlocalized codes; isValidRing compares against "XSG".
        String result = "";
        switch (type) {
            case 1:
                result = "CSG";
                break;
            case 2:
                result = "ASG";
                break;
            case 3:
                result = "RSG";
                break;
            case 4:
                result = "XSG";
                break;
            default:
                LOGGER.warn("[Commoninfo]: getRingInnerTypeNameByTypeId go default.");
                break;
        }
        return result;
    }

    /**
     * 验证环
     *
     * @param ringBean 环对象
     * @return true: 合法 false:不合法
     */
    public static boolean isValidRing(RingBean ringBean) {
        // Needs a non-null inner type. RingHandler always sets one, an empty string for unknown
        // ids, and that value passes the XSG check.
        return null != ringBean.getLinkSet() && !ringBean.getLinkSet().isEmpty()
                && !ringBean.getRingInnerType().equals("XSG");
    }

    /**
     * Returns the only key when all NEs share one area; zero or several distinct areas log an
     * error and give an empty string.
     */
    public static String getRingArea(RingBean ring, Map<String, String> neAreaMap, int areaNum) {
        if (neAreaMap.size() == 1) {
            Iterator<String> iterator = neAreaMap.keySet().iterator();
            return iterator.next();
        } else {
            LOGGER.error("[Commonerror]: The ring : {} area{} is not the same : {}", ring.getRingName(), areaNum,
                    neAreaMap);
        }
        return "";
    }

    /**
     * 获取Link对象
     *
     * @param uuidList set of links
     * @param uuid     uuid
     * @return link bean, or null if not found
     */
    public static InvLinkBean getLinksByUUID(Set<InvLinkBean> uuidList, String uuid) {
        // Linear search. The uuid must not be null, since equals is called on it, and null is
        // returned when no link matches.
        for (InvLinkBean linkBean : uuidList) {
            if (uuid.equals(linkBean.getUuid())) {
                return linkBean;
            }
        }
        return null;
    }

    public static String getNeNameByLink(InvLinkBean linkBean) {
        // Joins the A-end and Z-end device names with "_", for example "NE-A_NE-B".
        return linkBean.getAEndDeviceName() + "_" + linkBean.getZEndDeviceName();
    }

    /**
     * 获取uuid最小的link
     *
     * @param uuidSet link set
     * @return link with the min uuid
     */
    public static InvLinkBean getMiniLinksUuid(Set<InvLinkBean> uuidSet) {
        // Takes the first link, then any link whose uuid is smaller by string order; uuids "b",
        // "a", "c" yield the link with "a". An empty set returns a new, empty InvLinkBean.
        int i = 0;
        InvLinkBean miniLinkBean = new InvLinkBean();
        for (InvLinkBean linkBean : uuidSet) {
            if (++i == 1) {
                miniLinkBean = linkBean;
            } else if (linkBean.getUuid().compareTo(miniLinkBean.getUuid()) < 0) {
                miniLinkBean = linkBean;
            }
        }
        return miniLinkBean;
    }

    /**
     * set link into ring.
     *
     * @param linkBean link bean
     * @param ringBean ring bean
     */
    public static void setLinkIntoRing(InvLinkBean linkBean, RingBean ringBean) {
        // Marks both ports and both NEs as in-ring (false), overwriting any earlier true, and adds
        // the link to the set.
        ringBean.getRingPorts().put(linkBean.getAEndInterfaceID(), false);
        ringBean.getRingPorts().put(linkBean.getZEndInterfaceID(), false);
        ringBean.getLinkSet().add(linkBean);
        ringBean.getRingNes().put(linkBean.getAEndDeviceID(), false);
        ringBean.getRingNes().put(linkBean.getZEndDeviceID(), false);
    }

    /**
     * 维护类环的关系
     *
     * @param srcRingBean 源环
     * @param dscRingBean 目的环
     */
    public static void setRingRelation(RingBean srcRingBean, RingBean dscRingBean) {
        // 设置父子环的关系
        if (srcRingBean.getLevel() > dscRingBean.getLevel()) {
            // The ring with the higher level becomes the parent: here src is higher, so dsc is its
            // child and src is dsc's parent. The sets are created on first use.
            if (null == srcRingBean.getChildRingSet()) {
                srcRingBean.setChildRingSet(new HashSet<>());
            }
            srcRingBean.getChildRingSet().add(dscRingBean.getRingName());
            if (null == dscRingBean.getPRingSet()) {
                dscRingBean.setPRingSet(new HashSet<>());
            }
            dscRingBean.getPRingSet().add(srcRingBean.getRingName());
        } else if (srcRingBean.getLevel() < dscRingBean.getLevel()) {
            // Mirror case: dsc is higher and becomes src's parent.
            if (null == srcRingBean.getPRingSet()) {
                srcRingBean.setPRingSet(new HashSet<>());
            }
            srcRingBean.getPRingSet().add(dscRingBean.getRingName());
            if (null == dscRingBean.getChildRingSet()) {
                dscRingBean.setChildRingSet(new HashSet<>());
            }
            dscRingBean.getChildRingSet().add(srcRingBean.getRingName());
        }
        // 等级相同时不构建类环关系
    }

    /**
     * 网元在类环网元列表中且不是跨环网元
     *
     * @param srcNe          网元uuid
     * @param srcRingName    环名称
     * @param dscRingBean    类环构建目标环
     * @return 是否存在于类环网元列表中且不是跨环网元
     */
    public static boolean isRelationRing(String srcNe, String srcRingName, RingBean dscRingBean) {
        // True only for a different ring that holds srcNe as an ordinary member. The null check
        // comes first, so the Boolean is not unboxed when srcNe is absent.
        return !srcRingName.equals(dscRingBean.getRingName())
                && null != dscRingBean.getRingNes().get(srcNe)
                && !dscRingBean.getRingNes().get(srcNe);
    }
}
