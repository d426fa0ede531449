/*
 * Builds lookup maps from layer-2 link and tunnel hop data: links grouped by the device pair they
 * join, a device neighbour table, a device-to-hop map, and a prefix of a hop list cut where device
 * roles turn. The methods are independent static helpers that either fill maps passed in or return
 * new ones.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MapBuilder {
    private static final MisaRaLogger QUANTITY_LOGGER = MisaRaLoggerFactory.getQuantityLogger();

    private MapBuilder() {
    }

    public static Map<String, Set<InvL2LinkBean>> getDevToLinkSetMap(List<InvL2LinkBean> l2linkInv) {
        Map<String, Set<InvL2LinkBean>> dev2link = new HashMap<>();
        for (InvL2LinkBean link : l2linkInv) {
            //先保存设备之间的协议链接关系
            if (null != link.getAEndDeviceID() && null != link.getZEndDeviceID()) {
                // All links between the same two devices share one key from
                // TunnelUtil.getLinkDevKey.
                String key = TunnelUtil.getLinkDevKey(link.getAEndDeviceID(), link.getZEndDeviceID());
                Set<InvL2LinkBean> links = dev2link.get(key);
                if (links == null) {
                    links = new HashSet<>();
                    dev2link.put(key, links);
                }
                links.add(link);
            }
        }
        return dev2link;
    }

    /**
     * Fills linkmaps by uuid, where a later link with the same uuid replaces an earlier one, and
     * devnbs with each link's two ends as mutual neighbours.
     */
    public static void setLinkDevList(List<InvL2LinkBean> l2linkInv, Map<String, Set<String>> devnbs,
                                      Map<String, InvL2LinkBean> linkmaps) {
        for (InvL2LinkBean link : l2linkInv) {
            //保存设备列表
            linkmaps.put(link.getUuid(), link);
            String adev = link.getAEndDeviceID();
            String zdev = link.getZEndDeviceID();
            Set<String> alist = devnbs.get(adev);
            if (alist == null) {
                alist = new HashSet<>();
                devnbs.put(adev, alist);
            }
            alist.add(zdev);
            Set<String> zlist = devnbs.get(zdev);
            if (zlist == null) {
                zlist = new HashSet<>();
                devnbs.put(zdev, zlist);
            }
            zlist.add(adev);
        }
    }

    /**
     * Inverts hop2dev for the given hops in order; a hop missing from hop2dev maps under a null
     * device key.
     */
    public static Map<String, String> getDevTohop(List<String> lsphops, Map<String, String> hop2dev) {
        Map<String, String> dev2hop = new HashMap<>();
        for (String hop : lsphops) {
            String dev = hop2dev.get(hop);
            if (dev2hop.get(dev) != null) {
                QUANTITY_LOGGER.warn("[foreachinfo]: one tunnel trail use one NE twice:{} ", dev); //对同一条通道、一个NE使用了两次
            }
            // When a device appears twice, the later hop wins.
            dev2hop.put(dev, hop);
        }
        return dev2hop;
    }

    /**
     * Compares each device's role with the last known one and returns the hops before the first
     * step where roleCompare is positive, or an empty list if there is none. tmplsphops must hold
     * at least one hop.
     */
    public static List<String> getTmpHops(Map<String, String> devtypes, Map<String, String> hop2dev,
                                          Map<String, NeBean> mapNeBean, List<String> tmplsphops) {
        List<String> hops = new ArrayList<>();        //从异设备层次结构开始切割隧道
        String aEndDevType = devtypes.get(hop2dev.get(tmplsphops.get(0)));
        for (int i = 1; i < tmplsphops.size(); i++) {
            String zdev = hop2dev.get(tmplsphops.get(i));
            // Hops with an unknown device or a blank product name are skipped and leave
            // aEndDevType unchanged.
            if (zdev == null || mapNeBean.get(zdev) == null) {
                continue;
            }
            String zEndDevType = mapNeBean.get(zdev).getProductName();
            if (zEndDevType == null || "".equals(zEndDevType)) {
                continue;
            }
            if (TunnelUtil.roleCompare(aEndDevType, zEndDevType) > 0) {
                // Example: a positive compare at i = 3 returns hops 0 and 1 as a view of
                // tmplsphops.
                hops = tmplsphops.subList(0, i - 1);
                break;
            }
            aEndDevType = zEndDevType;
        }
        return hops;
    }
}
