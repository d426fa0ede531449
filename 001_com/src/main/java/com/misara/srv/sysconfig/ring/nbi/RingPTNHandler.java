/*
 * Commits the cached PTN ring data to inventory. commitUpdateRing runs a fixed sequence. It reads
 * subnet names, takes the ring beans from the PTN cache and fills in their subnet names. It then
 * looks up each ring's uuid and commonuuid by DsrcResID and persists the Ethernet ports. Next it
 * rebuilds the ring-port bandwidth cache, first from user-modified ports and then from all
 * ring-related ports, and fills in ring bandwidth. It refreshes each ring's device listener,
 * commits, and clears the ring cache. getDefaultRingBandwidth gives the fallback bandwidth for a
 * ring based on its inner type.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.inv.business.ring.RingInvPersistence;
import com.huawei.nce.inv.business.ring.adaptor.RingAdaptor;
import com.huawei.nce.inv.business.ring.persist.EthPortStore;
import com.huawei.nce.inv.business.ring.persist.RingInvStore;
import com.huawei.nce.ring.service.TrafficInvService;
import com.huawei.ring.util.RingTrafficUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.RspResult;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.msg.ring.dao.InvQryPortBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.nbi.ptn.PtnRingHandlerHelper;
import com.misara.srv.sysconfig.ring.sbi.PTNRingInventoryAdaptor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RingPTNHandler {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingPTNHandler.class);

    /**
     * The value 1 serves both as the modifyStatus filter for user-modified ports and as the result
     * code returned by the commit.
     */
    private static final int IS_MODIFY = 1;

    @Autowired
    private TrafficInvService trafficInvService;

    /**
     * 提交PTN环数据
     */
    public RspResult commitUpdateRing() {
        PtnRingHandlerHelper ringHandlerHelper = new PtnRingHandlerHelper();
        // 获取所有子网信息
        Map<String, String> subMap = ringHandlerHelper.querySubnetInvdata();

        LOGGER.warn("[Begin], Commit ring begin");
        /**获取ringbean的内容*/
        List<RingBean> ringList = CacheFacade.getInstance("PTN").getRingBeanList();
        /**填充子网名称*/
        ringHandlerHelper.updateSubnetName(ringList, "PTN", subMap);
        // Runs before the ports are persisted and before the commit, so every later step sees
        // rings that carry the uuid values looked up from inventory.
        fillRingUuidAndCommonUuid(ringList);
        new EthPortStore().persistForOld(ringList);

        /**处理环带宽*/
        handleEthPortCacheForBW();
        /**填充环带宽*/
        ringHandlerHelper.updateRingBW(ringList, "PTN");

        // The commit comes only after bandwidth and device listeners have been updated on the
        // cached ring list, and the cache is cleared only after the commit.
        handleCrossNEs(ringList);

        //维护完逻辑关系之后进行commit操作
        new RingInvPersistence().commit();
        // 清空环缓存
        CacheFacade.getInstance("PTN").clearAllCacheExcludeIPRAN();

        LOGGER.warn("[Commoninfo]: Commit ring sucess");
        RspResult result = new RspResult();
        // The returned result is always 1 (IS_MODIFY); this method builds no failure result.
        result.setResult(1);
        result.setResult(IS_MODIFY);
        LOGGER.warn("[End]: Commit ring end");
        return result;
    }

    /**
     * 环默认带宽：CSG/ACC_CHAIN环为1G，其它的为10G
     */
    public static long getDefaultRingBandwidth(RingBean ring) {
        String ringInnerType = ring.getRingInnerType();
        LOGGER.warn("Set Default Bandwidth for Ring {}, ringInnerType: {}", ring.getRingName(), ringInnerType);
        long lDef = 10000000000L;
        if ("CSG".equals(ringInnerType) || "ACC_CHAIN".equals(ringInnerType)) {
            lDef = 1000000000L;
        }
        return lDef;
    }

    /**
     * Modified ports are handled first and all ring-related ports second, so a port returned by
     * both queries is passed to handleRingPortCache twice.
     */
    private void handleEthPortCacheForBW() {
        LOGGER.warn("[begin] handleEthPortCacheForBW begin");
        processModifyPort();
        extraProcessRingPort();
        LOGGER.warn("[end] handleEthPortCacheForBW end");
    }

    /**
     * Reads PTN_Ethernetport records whose modifyStatus is 1 and caches, under their ring ID with
     * the flag false, only those that have no cross-new port. A ServiceException is logged and
     * swallowed, so extraProcessRingPort still runs afterwards.
     */
    private void processModifyPort() {
        try {
            List<String> propertyList = Arrays.asList("showName", "devID", "deviceName", "uuid", "ringID", "ringName",
                    "crossNewPort", "crossPort", "modifyStatus");
            Map<String, Object> modifyFilter = new HashMap<>();
            modifyFilter.put("modifyStatus", IS_MODIFY);
            List<InvMdfEthernetPort> userModifyPorts = PTNRingInventoryAdaptor
                    .queryInvDatas("PTN_Ethernetport", modifyFilter, propertyList, null, null,
                            null, "mobilecarrier", InvMdfEthernetPort.class);

            LOGGER.warn("[handleEthPortCacheForBW]: user modify ports size is {}", userModifyPorts.size());
            for (InvMdfEthernetPort modifyPort : userModifyPorts) {
                if (StringUtils.isEmpty(modifyPort.getCrossNewPort())) {
                    InvQryPortBean invQryPortBean = getInvQryPortBean(modifyPort);
                    RingTrafficUtil.handleRingPortCache(invQryPortBean.getRingId(), invQryPortBean, "PTN", false);
                }
            }
        } catch (ServiceException e) {
            LOGGER.error("[handleEthPortCacheForBW]: query port by modifyStatus failed {}", e.getMessage());
        }
    }

    private void extraProcessRingPort() {
        List<InvMdfEthernetPort> ringRelatedPorts = trafficInvService.getRingPorts();
        LOGGER.warn("[handleEthPortCacheForBW]: ring related ports size is {}", ringRelatedPorts.size());

        for (InvMdfEthernetPort port : ringRelatedPorts) {
            // Ports that have neither a ring ID nor a cross-new port are skipped.
            if (StringUtils.isEmpty(port.getRingID()) && StringUtils.isEmpty(port.getCrossNewPort())) {
                continue;
            }
            InvQryPortBean invQryPortBean = getInvQryPortBean(port);
            // A cross-new port takes precedence: a port that has both values is cached under its
            // cross-new port with the flag true, and otherwise it is cached under its ring ID with
            // the flag false.
            if (StringUtils.isNotEmpty(invQryPortBean.getCrossNewPort())) {
                RingTrafficUtil.handleRingPortCache(invQryPortBean.getCrossNewPort(), invQryPortBean, "PTN", true);
            } else {
                RingTrafficUtil.handleRingPortCache(invQryPortBean.getRingId(), invQryPortBean, "PTN", false);
            }
        }
    }

    /**
     * Copies nine fields one for one; the port's deviceName goes into devName.
     */
    private InvQryPortBean getInvQryPortBean(InvMdfEthernetPort port) {
        InvQryPortBean invQryPortBean = new InvQryPortBean();
        invQryPortBean.setUuid(port.getUuid());
        invQryPortBean.setRingId(port.getRingID());
        invQryPortBean.setCrossNewPort(port.getCrossNewPort());
        invQryPortBean.setShowName(port.getShowName());
        invQryPortBean.setDevID(port.getDevID());
        invQryPortBean.setDevName(port.getDeviceName());
        invQryPortBean.setRingName(port.getRingName());
        invQryPortBean.setCrossPort(port.getCrossPort());
        invQryPortBean.setModifyStatus(port.getModifyStatus());
        return invQryPortBean;
    }

    private static void handleCrossNEs(List<RingBean> ringList) {
        LOGGER.warn("handle Cross NEs begin");
        ringList.forEach(RingTrafficUtil::updateRingDevListener);
        LOGGER.warn("handle Cross NEs end");
    }

    /**
     * Both maps are looked up by DsrcResID. A ring with no entry gets a null uuid or commonuuid,
     * which overwrites any value it had before.
     */
    private void fillRingUuidAndCommonUuid(List<RingBean> ringList) {
        RingInvStore ringInvStore = new RingInvStore(new RingAdaptor());
        Map<String, String> commonUuidMap = ringInvStore.getCommonUuidMap(ringList, "Ring");
        Map<String, String> fdnUuidMap = ringInvStore.getFdnUuidMap(ringList);
        ringList.forEach(ring -> {
            ring.setUuid(fdnUuidMap.get(ring.getDsrcResID()));
            ring.setCommonuuid(commonUuidMap.get(ring.getDsrcResID()));
        });
    }
}
