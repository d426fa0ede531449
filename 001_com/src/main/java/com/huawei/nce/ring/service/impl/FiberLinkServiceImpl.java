/*
 * Copies ring information from fiber links onto the L2 links they run over. changeL2LinkByFiber
 * loads ring configuration, indexes the given L2 links by a direction-independent key built from
 * their two port IDs, and looks up each fiber link under the same key. A matched link with no
 * description gets a 'TYPE:level' description, built from the fiber's keyword-bearing name token
 * and the fiber's own description. When fiber names are enabled, it also gets the fiber's show
 * name. Beans are changed in place; nothing is returned.
 */
package com.huawei.nce.ring.service.impl;

import com.huawei.nce.ring.service.FiberLinkService;
import com.huawei.nce.ring.service.RingConfigService;
import com.huawei.nce.ring.service.TrafficInvService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.dao.InvFiberLink;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class FiberLinkServiceImpl implements FiberLinkService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(FiberLinkServiceImpl.class);

    private static final String PLUS_SEPARATE = "+";
    private static final int SEARCH_IN_ALL_TOKEN = 0;
    /**
     * Splits fiber show names into tokens and also joins the two port IDs inside a map key.
     */
    private static final String RING_TYPE_SEGMENTER = "_";
    // 开启光ring配置
    private static final int IS_OPEN_FIBER_RING = 1;

    @Autowired
    TrafficInvService trafficInvService;

    @Autowired
    RingConfigService ringConfigService;

    /**
     * 根据关联的InvFiberLink更新InvL2Link：
     * 1. 从InvFiberLink的展示名称中取出包含环类型关键字（接入、汇聚、核心）的名称。
     * 2. 开启使用光纤名称时，InvL2Link的展示名称更新为关联InvFiberLink的展示名称。
     * 3. 将InvL2Link中的Description更新为 '环类型:层级' 格式。
     *
     * @param l2LinkBeans L2Link列表
     */
    @Override
    public void changeL2LinkByFiber(List<InvL2LinkBean> l2LinkBeans) {
        // Must run first: each ringConfigService getter used below reads the values this call
        // loads and otherwise falls back to defaults.
        ringConfigService.initRingConfig();
        // The switch defaults to 1 when unset, so processing runs unless another value is stored.
        if (IS_OPEN_FIBER_RING != ringConfigService.getIsFiberDiscoveryRing()) {
            LOGGER.warn("[Commoninfo]: Use FiberLink discover Ring is closed!");
            return;
        }
        // 将对应A侧端口和Z侧端口作为key, L2Link作为value; 主要是计算，L2Link是否关联的FiberLink
        Map<String, InvL2LinkBean> l2LinkBeanMap = l2LinkBeans.stream().collect(Collectors.toMap(l2Link -> getEthernetKeyForeL2link(l2Link), l2Link -> l2Link, (v1, v2) -> v2));
        // The map built above keeps the later L2Link when two share a port pair, and an L2Link
        // with a non-numeric port ID throws NumberFormatException before any fiber is read.
        List<InvFiberLink> fiberLinkList = trafficInvService.listFiberLink();
        for (InvFiberLink fiberLink : fiberLinkList) {
            processFiberLink(l2LinkBeanMap, fiberLink);
        }
    }

    /**
     * 处理更新L2Link的lineName和描述
     *
     * @param l2LinkBeanMap 端口key与L2Link的映射
     * @param fiberLink 光纤链路
     */
    private void processFiberLink(Map<String, InvL2LinkBean> l2LinkBeanMap, InvFiberLink fiberLink) {
        // A null key means the fiber lacks a port ID, so it cannot match any link.
        String key = getEthernetKeyForeFiberLink(fiberLink);
        if (StringUtils.isEmpty(key)) {
            return;
        }
        // 计算处理FiberLink对应L2Link（底层物理链路）
        InvL2LinkBean l2Link = l2LinkBeanMap.get(key);
        if (l2Link == null) {
            LOGGER.warn("No handle the fiber! l2link is not exist, fiber: {}", fiberLink.getShowName());
            return;
        }
        // Existing descriptions are never overwritten, and the one written below always contains
        // ':', so when several fibers share a port pair only the first one listed updates the
        // link.
        if (!StringUtils.isEmpty(l2Link.getDescription())) {
            LOGGER.warn("No handle the fiber! l2link description is not empty, fiber: {}, l2link: {}", fiberLink.getShowName(), l2Link.getShowName());
            return;
        }

        //解析光纤链路名称取出包含环类型关键字的名称
        String l2linkNameFromFiber = parseL2linkShowName(fiberLink.getShowName());
        if (StringUtils.isEmpty(l2linkNameFromFiber)) {
            LOGGER.warn("No handle the fiber! l2linkNameFromFiber is empty, showName [{}] not contains keywords", fiberLink.getShowName());
            return;
        }

        // Checked after parsing, so a name containing '+' is skipped even when it carries a
        // keyword, e.g. 'CSG_1+CSG_2'.
        if (!checkFiberName(fiberLink.getShowName())) {
            LOGGER.warn("will not handle fiber name to l2link, showName is {}, link.aEndDevID is {}, fiber.aEndDevID is {}", fiberLink.getShowName(), l2Link.getAEndDeviceID(), fiberLink.getAEndDeviceID());
            return;
        }
        //更新L2link的 showName
        if (ringConfigService.canUseFiberLink()) {
            LOGGER.warn("will set l2link name by fiber link name: old is {}, new is {}", l2Link.getShowName(), fiberLink.getShowName());
            // Copies the whole fiber name, not only the keyword token.
            l2Link.setShowName(fiberLink.getShowName());
        }
        //解析光纤链路描述
        String description = parseL2linkDescription(l2linkNameFromFiber, fiberLink.getDescription());
        l2Link.setDescription(description);
        LOGGER.warn("[Commoninfo]: Updated L2link: strShowName :{} Desc:{}", l2Link.getShowName(), description);
    }


    /**
     * 通过L2Link的A侧端口ID和Z侧端口ID，得到key值。对应页面的L2修正数据中"A侧端口"和"Z侧端口"，按数值大的放在前。
     *
     * @param l2Link L2Link
     * @return 端口key值
     */
    private String getEthernetKeyForeL2link(InvL2LinkBean l2Link) {
        return createEthernetKey(l2Link.getAEndInterfaceID(), l2Link.getZEndInterfaceID());
    }

    /**
     * 通过FiberLink的A侧端口ID和Z侧端口ID，得到key值。
     *
     * @param fiberLink 光纤链路
     * @return 端口key值
     */
    private String getEthernetKeyForeFiberLink(InvFiberLink fiberLink) {
        return createEthernetKey(fiberLink.getAEndInterfaceID(), fiberLink.getZEndInterfaceID());
    }


    /**
     * 检查光纤名称是否为空及包含特殊字符"+"
     *
     * @param fiberName 光纤名称
     * @return 检查是否成功
     */
    private boolean checkFiberName(String fiberName) {
        return !StringUtils.isEmpty(fiberName) && !fiberName.contains(PLUS_SEPARATE);
    }

    /**
     * 解析光纤的展示名称
     *
     * @param fiberName 光纤的展示名称
     * @return 包含环类型关键字的命名分词（使用光纤名称时）或整个名称，未匹配时返回空串
     */
    private String parseL2linkShowName(String fiberName) {
        if (StringUtils.isEmpty(fiberName)) {
            return "";
        }
        if (ringConfigService.canUseFiberLink()) {
            String[] strRingTpeTokens = fiberName.split(RING_TYPE_SEGMENTER);
            int searchFactor = ringConfigService.getFiberShowNameTokenSearch();
            int length = strRingTpeTokens.length;
            // 当searchFactor 为 0，则查询所有命名分词，否则查询searchFactor 个数的命名分词
            int nLimit = (SEARCH_IN_ALL_TOKEN == searchFactor || searchFactor > length) ? length : searchFactor;
            for (int index = 0; index < nLimit; index++) {
                String ringType = strRingTpeTokens[index];
                if (isRingType(ringType)) {
                    return ringType;
                }
            }
        } else {
            if (isRingType(fiberName)) {
                return fiberName;
            }
        }
        return "";
    }

    /**
     * 解析光纤的描述，包含环类型和层级
     *
     * @param strL2linkName 展示名称
     * @param description   描述
     * @return 解析后的描述
     */
    private String parseL2linkDescription(String strL2linkName, String description) {
        String strRingType = "";

        // Checked in the order access, aggregation, core, so a token holding both the access and
        // core keywords yields ACCESS; when called from processFiberLink the token already passed
        // isRingType against these same getters, so a branch matches.
        if (strL2linkName.contains(ringConfigService.getFiberShowNameAccess())) {
            strRingType = "ACCESS";
        } else if (strL2linkName.contains(ringConfigService.getFiberShowNameAggr())) {
            strRingType = "AGGR";
        } else if (strL2linkName.contains(ringConfigService.getFiberShowNameCore())) {
            strRingType = "CORE";
        }
        String strRingLevel = "0";

        // The level is kept only when the fiber description names a ring type and splits on ':'
        // into exactly two parts: 'CORE:3' with token 'ASG' gives 'AGGR:3', while 'CORE:3:1' or a
        // null description gives level '0'; the type named in the fiber description is ignored.
        if ((null != description) && (description.contains("ACCESS") || description.contains("AGGR") || description.contains("CORE"))) {
            String[] ringTypeRingLevel = description.split(":");
            if (ringTypeRingLevel.length == 2) {
                strRingLevel = ringTypeRingLevel[1];
            }
        }
        return strRingType + ":" + strRingLevel;
    }


    /**
     * 判断名称是否包含环类型关键字
     *
     * @param ringType 光纤展示名称或其命名分词
     * @return 是否包含环类型关键字
     */
    private boolean isRingType(String ringType) {
        if (StringUtils.isEmpty(ringType)) {
            return false;
        }
        return ringType.contains(ringConfigService.getFiberShowNameAccess()) ||
                ringType.contains(ringConfigService.getFiberShowNameAggr()) ||
                ringType.contains(ringConfigService.getFiberShowNameCore());
    }

    /**
     * 创建两个端口ID的key值。主要解决端口ID顺序问题，将端口ID大的放在前面，端口小的放后面。
     *
     * @param aEndInterfaceID A侧端口ID
     * @param zEndInterfaceID Z侧端口ID
     * @return 端口key值，任一端口ID为空时返回null
     */
    private String createEthernetKey(String aEndInterfaceID, String zEndInterfaceID) {
        // Returns null when either ID is empty, which processFiberLink treats as no match.
        if (StringUtils.isEmpty(aEndInterfaceID) || StringUtils.isEmpty(zEndInterfaceID)) {
            return null;
        }
        long ap = Long.parseLong(aEndInterfaceID);
        long zp = Long.parseLong(zEndInterfaceID);
        // Compares the IDs as longs but joins the original strings, larger first, so A=12, Z=345
        // and A=345, Z=12 both give '345_12'; Long.parseLong above throws NumberFormatException on
        // non-numeric IDs.
        return (ap > zp) ? aEndInterfaceID + RING_TYPE_SEGMENTER + zEndInterfaceID : zEndInterfaceID + RING_TYPE_SEGMENTER + aEndInterfaceID;
    }


}
