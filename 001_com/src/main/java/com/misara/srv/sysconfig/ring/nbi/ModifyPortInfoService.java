/*
 * Applies a user's port edits to the rings those ports belong to and recomputes ring bandwidth.
 * modifyPortInfo takes the ring UUID from the first list entry, loads that ring from inventory,
 * and then drops the entry so that the rest of the list holds only ports. Each loaded ring becomes
 * a RingBean carrying a map of its ports to a switched flag, and is sorted into an IP ring list or
 * a per-domain list. If any loaded ring is IPRAN, its IP interfaces are updated and bandwidth is
 * recalculated between CSV preparation and cleanup. After that, each listed domain gets its
 * Ethernet ports written, the ring port cache updated and its bandwidth refreshed.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.google.common.collect.Lists;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.inv.business.ring.persist.EthPortStore;
import com.huawei.nce.ring.model.PTNEthernetPortBean;
import com.huawei.ring.util.RingTrafficUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.RspResult;
import com.misara.cbb.msg.ring.dao.InvFilterBase;
import com.misara.cbb.msg.ring.dao.InvMdfPortBean;
import com.misara.cbb.msg.ring.dao.InvQryPortBean;
import com.misara.cbb.msg.ring.dao.InvRingBean;
import com.misara.srv.sysconfig.ring.common.Constants;
import com.misara.srv.sysconfig.ring.common.IPInterfaceBean;
import com.misara.srv.sysconfig.ring.common.IpranUpdateBandWidth;
import com.misara.srv.sysconfig.ring.common.RingBandwidthService;
import com.misara.srv.sysconfig.ring.common.RingCommonFunc;
import com.misara.srv.sysconfig.ring.common.SQMInventoryUtils;
import com.misara.srv.sysconfig.ring.ipranautoringdiscover.CsvFilePrepareImpl;
import com.misara.srv.sysconfig.ring.iprancommon.FileCache;
import com.misara.srv.sysconfig.ring.sbi.InventoryAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 修改端口信息服务
 *
 */
@Component
public class ModifyPortInfoService {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(ModifyPortInfoService.class);

    /**
     * Recomputes bandwidth for the rings grouped per domain, once per domain in commitRingAndPort.
     */
    @Autowired
    private RingBandwidthService ringBandwidthService;

    /**
     * Recomputes bandwidth for rings outside the listed domains, and is called only when an IPRAN
     * ring was loaded.
     */
    @Autowired
    private IpranUpdateBandWidth ipranUpdateBandWidth;

    /**
     * 修改端口属性
     *
     */
    public RspResult modifyPortInfo(List<InvMdfPortBean> mdfPortBeanList) throws ServiceException {
        LOGGER.warn("[Begin], modifyPortInfo begin");
        // Returned as created whatever happens below; a null or empty input skips all work and
        // only logs.
        RspResult result = new RspResult();
        // 首个为环的UUID信息
        if (null != mdfPortBeanList && !mdfPortBeanList.isEmpty()) {
            // 从库中查询修改的环信息
            InvFilterBase filter = new InvFilterBase();
            List<String> ringIds = new ArrayList<>();
            // Element 0 holds the ring, not a port: only its ring ID is read, and it is removed
            // from the caller's list below so later steps see ports only.
            ringIds.add(mdfPortBeanList.get(0).getRingId());
            filter.setUuid(ringIds);
            List<InvRingBean> ringBeanList = InventoryAdaptor.getInstance().queryInvListByUuids(
                    "Ring", filter, "/rest/puer/service/inventory/", InvRingBean.class);
            // 移除首个ring信息
            mdfPortBeanList.remove(0);

            // 修改端口的列表
            List<InvMdfPortBean> mdfIPPortBeanList = new ArrayList<>();
            // Ports for PTN rings collect here and are later written once for each listed domain.
            List<InvMdfPortBean> mdfEthPortBeanList = new ArrayList<>();

            List<RingBean> updateIPRingList = new ArrayList<>();
            Map<String, List<RingBean>> domainMapRingsList = new HashMap<>();
            // 处理端口信息
            List<IPInterfaceBean> mdfIpInterfaceBeanList = Lists.newArrayListWithCapacity(mdfPortBeanList.size());
            // Records each loaded ring's domain type, so the IPRAN branch below runs only if at
            // least one ring is IPRAN.
            Set<String> domainTypeSet = new HashSet<>();
            // 组装产品所需要的端口丰富，还有倒换的端口映射
            for (InvRingBean invRingBean : ringBeanList) {
                RingBean ringBean = convertRingBean(domainTypeSet, invRingBean);

                // 设置端口是否倒换
                Map<String, Boolean> ringPorts = getPortMap(mdfPortBeanList, mdfIPPortBeanList, mdfEthPortBeanList,
                        invRingBean, ringBean);
                // Keys are the UUIDs of this ring's ports; a value is true when that port has a
                // non-empty new cross port.
                ringBean.setRingPorts(ringPorts);

                String domainType = ringBean.getDomainType();
                // Domains in Constants.LISTDOMAINTYPE are grouped for commitRingAndPort; any other
                // ring goes to the IP list used for IPRAN bandwidth.
                updateRingList(updateIPRingList, domainMapRingsList, ringBean, domainType);
            }
            // domainTypeSet holds domain types exactly as inventory returns them, so this check is
            // case-sensitive, unlike the PTN test in getPortMap.
            if (domainTypeSet.contains("IPRAN")) {
                // Builds IP interface rows for the ports of the loaded rings and drops those
                // without an inventory common UUID before the batch update.
                fillIPInterfaceOfInfo(mdfPortBeanList, mdfIpInterfaceBeanList, ringBeanList);
                // 初始化用于带宽计算的IPRAN链路
                RingCommonFunc.initIpranLinkForBW();
                // 更新端口信息到库中
                SQMInventoryUtils.batchOperateInventoryData("update", "ANLY",
                        "IPInterface", "inv", mdfIpInterfaceBeanList);
                // 更新带宽：带宽计算读取的接口文件在此准备，用后清理
                CsvFilePrepareImpl.prepareCsvFile();
                // The finally block clears the CSV files prepared above even when the bandwidth
                // update throws, so they do not outlive this call.
                try {
                    ipranUpdateBandWidth.updateIpranRingBandwidth(updateIPRingList);
                } finally {
                    InvFileFetcher.getInstance().clearCsvFiles(FileCache.getInstance().getIpInterfaces());
                }
            }

            // 处理环信息，各个域内的端口
            commitRingAndPort(mdfEthPortBeanList, domainMapRingsList);

        }
        LOGGER.warn("[End], modifyPortInfo end");
        return result;
    }

    /**
     * Runs once per domain group: every collected Ethernet port is paired with that domain's rings
     * and written to PTN_Ethernetport inventory, then the domain's ring bandwidth is recomputed.
     * An empty map does nothing.
     */
    private void commitRingAndPort(List<InvMdfPortBean> mdfEthPortBeanList,
            Map<String, List<RingBean>> domainMapRingsList) throws ServiceException {
        for (Map.Entry<String, List<RingBean>> entry : domainMapRingsList.entrySet()) {
            String domainType = entry.getKey();
            List<RingBean> updateRingList = entry.getValue();
            LOGGER.warn("[Commoninfo]: domainType: {} , updateRingList size: {}", domainType, updateRingList.size());
            // The port type selects the inventory type for the common UUID lookup and is also
            // passed to the bandwidth update.
            String portType = Constants.MAPPORTTYPE.get(domainType);

            // 组装端口信息
            List<PTNEthernetPortBean> realMdfPortList = new ArrayList<>();
            fillPTNEthernetPortOfInfo(mdfEthPortBeanList, realMdfPortList, updateRingList, portType, domainType);
            // 更新端口信息到库中
            SQMInventoryUtils.batchOperateInventoryData("update", "ANLY",
                    "PTN_Ethernetport", "inv", realMdfPortList);
            // 更新带宽
            ringBandwidthService.updateRingBandwidth(updateRingList, portType, domainType);
        }
    }

    /**
     * Copies into a RingBean the inventory ring fields that the port and bandwidth steps need, and
     * adds the ring's domain type to the shared set as a side effect.
     */
    private RingBean convertRingBean(Set<String> domainTypeSet, InvRingBean invRingBean) {
        RingBean ringBean = new RingBean();
        ringBean.setUuid(invRingBean.getUuid());
        ringBean.setBindWidth(invRingBean.getBandwidth());
        ringBean.setRingName(invRingBean.getShowName());
        ringBean.setDsrcResID(invRingBean.getDsrcResID());
        ringBean.setDomainType(invRingBean.getDomainType());
        ringBean.setRingInnerType(invRingBean.getRingInnerType());
        ringBean.setRingDevListener(invRingBean.getRingDevListener());
        domainTypeSet.add(invRingBean.getDomainType());
        return ringBean;
    }

    /**
     * sort the ring into the per-domain list or the IP ring list
     *
     * @param updateIPRingList
     *            updateIPRingList
     * @param domainMapRingsList
     *            domainMapRingsList
     * @param ringBean
     *            ringBean
     * @param domainType
     *            domainType
     */
    private void updateRingList(List<RingBean> updateIPRingList, Map<String, List<RingBean>> domainMapRingsList,
            RingBean ringBean, String domainType) {
        if (Constants.LISTDOMAINTYPE.contains(domainType)) {
            // computeIfAbsent creates the domain's list on first use, so several rings of one
            // domain share one list.
            List<RingBean> updateRingList = domainMapRingsList.computeIfAbsent(domainType, value -> new ArrayList<>());
            updateRingList.add(ringBean);
        } else {
            updateIPRingList.add(ringBean);
        }
    }

    /**
     * Scans all ports against one ring. A port whose ring ID matches gets a map entry and goes to
     * the Ethernet list for a PTN ring (case-insensitive), or to the IP list otherwise. For a PTN
     * ring, non-matching ports are added to the Ethernet list too, so every port lands there, and
     * each further PTN ring adds them again. Example: PTN ring R1 with ports p1 (R1) and p2 (R2)
     * gives map {p1} and Ethernet list [p1, p2].
     */
    private Map<String, Boolean> getPortMap(List<InvMdfPortBean> mdfPortBeanList, List<InvMdfPortBean> mdfIPPortBeanList,
            List<InvMdfPortBean> mdfEthPortBeanList, InvRingBean invRingBean, RingBean ringBean) {
        Map<String, Boolean> ringPorts = new HashMap<>();
        for (InvMdfPortBean invMdfPortBean : mdfPortBeanList) {
            if (invRingBean.getUuid().equals(invMdfPortBean.getRingId())) {
                ringPorts.put(invMdfPortBean.getUuid(), StringUtils.isNotEmpty(invMdfPortBean.getCrossNewPort()));
                if (ringBean.getDomainType().equalsIgnoreCase("PTN")) {
                    mdfEthPortBeanList.add(invMdfPortBean);
                } else {
                    mdfIPPortBeanList.add(invMdfPortBean);
                }
            } else {
                if (ringBean.getDomainType().equalsIgnoreCase("PTN")) {
                    mdfEthPortBeanList.add(invMdfPortBean);
                }
            }
        }
        return ringPorts;
    }

    /**
     * fill inventory info for ip interface
     *
     * @param mdfPortBeanList mdfPortBeanList
     * @param mdfIpInterfaceBeanList mdfIpInterfaceBeanList
     * @param ringBeanList ringBeanList
     * @throws ServiceException ServiceException
     */
    private void fillIPInterfaceOfInfo(List<InvMdfPortBean> mdfPortBeanList,
            List<IPInterfaceBean> mdfIpInterfaceBeanList, List<InvRingBean> ringBeanList) throws ServiceException {
        // Pairs each loaded ring with its ports by ring ID; ports of rings that were not loaded
        // are left out.
        List<String> uuids = Lists.newArrayListWithCapacity(mdfPortBeanList.size());
        for (InvRingBean invRingBean : ringBeanList) {
            for (InvMdfPortBean invMdfPortBean : mdfPortBeanList) {
                if (invRingBean.getUuid().equals(invMdfPortBean.getRingId())) {
                    IPInterfaceBean mdfPortBean = new IPInterfaceBean();
                    mdfPortBean.setUuid(invMdfPortBean.getUuid());
                    mdfPortBean.setResinsid(invMdfPortBean.getUuid());
                    mdfPortBean.setRingID(invRingBean.getUuid());
                    // A null new cross port is stored as an empty string.
                    mdfPortBean.setCrossNewPort(Objects.toString(invMdfPortBean.getCrossNewPort(), ""));
                    mdfIpInterfaceBeanList.add(mdfPortBean);
                    uuids.add(invMdfPortBean.getUuid());
                }
            }
        }
        // One lookup fetches the inventory common UUID for all collected port UUIDs; the returned
        // map is read by port UUID.
        Map<String, String> ids = RingSrvUtils.queryCommonuuidList("IPInterface", uuids);
        setIpInterfaceCommonuuid(mdfIpInterfaceBeanList, ids);
    }

    /**
     * Removes through the iterator, avoiding ConcurrentModificationException, each interface whose
     * UUID maps to null or an empty common UUID, and sets the common UUID on the rest, so only
     * resolved rows reach the batch update.
     */
    private static void setIpInterfaceCommonuuid(List<IPInterfaceBean> mdfIpInterfaceBeanList,
            Map<String, String> ids) {
        Iterator<IPInterfaceBean> iterator = mdfIpInterfaceBeanList.iterator();
        while (iterator.hasNext()) {
            IPInterfaceBean ipInterface = iterator.next();
            // 若未查到对应id的结果，则该数据视为非法数据，需剔除
            if (null == ids.get(ipInterface.getUuid()) || ids.get(ipInterface.getUuid()).isEmpty()) {
                iterator.remove();
                continue;
            }
            ipInterface.setCommonuuid(ids.get(ipInterface.getUuid()));
        }
    }

    /**
     * fill inventory info for ptnethernt port
     *
     * @param mdfPortBeanList mdfPortBeanList
     * @param realMdfPortList realMdfPortList
     * @param updateRingList updateRingList
     * @throws ServiceException ServiceException
     */
    private void fillPTNEthernetPortOfInfo(List<InvMdfPortBean> mdfPortBeanList,
            List<PTNEthernetPortBean> realMdfPortList, List<RingBean> updateRingList, String portType,
            String domainType) throws ServiceException {
        // A null or empty port list returns without touching the output list, the ring port cache
        // or the common UUID lookup.
        if (CollectionUtils.isEmpty(mdfPortBeanList)) {
            LOGGER.warn("[NULL], PTN : mdfEthPortBeanList is null ");
            return;
        }

        List<String> uuids = Lists.newArrayListWithCapacity(mdfPortBeanList.size());
        // Builds one row per port and ring pair, so with two rings in the domain each port appears
        // twice in realMdfPortList and in uuids.
        for (InvMdfPortBean portInfo : mdfPortBeanList) {
            for (RingBean ring : updateRingList) {
                PTNEthernetPortBean ethPort = new PTNEthernetPortBean();
                // 接口的UUID信息
                ethPort.setUuid(portInfo.getUuid());
                ethPort.setResinsid(portInfo.getUuid());
                ethPort.setRingID(portInfo.getRingId());
                ethPort.setRingName(portInfo.getRingName());
                ethPort.setCrossNewPort(portInfo.getCrossNewPort());
                ethPort.setCrossPort(portInfo.getCrossPort());
                // Initial status is 0 when the old and new cross ports are equal or both blank,
                // otherwise 1; getModifyStatus then rechecks it with nulls read as empty strings.
                if (isModifyPort(portInfo)) {
                    ethPort.setModifyStatus(0);
                } else {
                    ethPort.setModifyStatus(1);
                }
                // The correction differs only for whitespace: crossPort " " and crossNewPort ""
                // count as both blank and give 0, but as strings they differ, so the status
                // becomes 1. With null and "" both steps give 0.
                ethPort.setModifyStatus(getModifyStatus(ethPort));
                // if cross port exists
                if (StringUtils.isNotEmpty(ethPort.getCrossNewPort())
                        && portType.equals(Constants.MAPPORTTYPE.get(domainType))) {
                    // App type is 20 when there is a new cross port and portType matches the
                    // domain's mapped type, otherwise 10; commitRingAndPort passes that mapped
                    // type, so in effect only the new cross port decides.
                    ethPort.setAppType(20);
                } else {
                    ethPort.setAppType(10);
                }
                // The display name is looked up from the app type as a string, "10" or "20".
                ethPort.setAppTypeName(EthPortStore.getAppTypeName(String.valueOf(ethPort.getAppType())));

                realMdfPortList.add(ethPort);
                uuids.add(portInfo.getUuid());

                // 写到环的缓存中
                InvQryPortBean port = new InvQryPortBean();
                // Mirrors the row into a query bean for the ring port cache, adding the device
                // name, which only the input carries.
                port.setUuid(ethPort.getUuid());
                port.setRingId(ethPort.getRingID());
                port.setRingName(ethPort.getRingName());
                port.setCrossNewPort(ethPort.getCrossNewPort());
                port.setCrossPort(ethPort.getCrossPort());
                port.setModifyStatus(ethPort.getModifyStatus());
                port.setDevName(portInfo.getDevName());
                // With an empty new cross port the port is cached under the current ring's UUID
                // with flag false; otherwise it is cached under the new cross port value with flag
                // true.
                if (StringUtils.isEmpty(ethPort.getCrossNewPort())) {
                    // 环直连
                    String ringUuid = ring.getUuid();
                    RingTrafficUtil.handleRingPortCache(ringUuid, port, ring.getDomainType(), false);
                } else {
                    // 注意：此处传入的不是自己的环id，而是与自己相连的环id
                    RingTrafficUtil.handleRingPortCache(ethPort.getCrossNewPort(), port, ring.getDomainType(), true);
                }
            }
        }
        // The lookup uses the domain's port type as the inventory type; uuids may hold repeats
        // when the domain has several rings.
        Map<String, String> ids = RingSrvUtils.queryCommonuuidList(portType, uuids);
        LOGGER.warn("current PTNEthernetPortBean DB uuidList size:{}", uuids.size());
        setPtnPortCommonuuid(realMdfPortList, ids);
    }

    /**
     * Applies the same filter as for IP interfaces: rows with a missing or empty common UUID are
     * removed through the iterator, and the rest get it set.
     */
    private void setPtnPortCommonuuid(List<PTNEthernetPortBean> realMdfPortList, Map<String, String> ids) {
        Iterator<PTNEthernetPortBean> iterator = realMdfPortList.iterator();
        while (iterator.hasNext()) {
            PTNEthernetPortBean nextPort = iterator.next();
            // 找不到对应的，数据非法，剔除
            if (null == ids.get(nextPort.getUuid()) || ids.get(nextPort.getUuid()).isEmpty()) {
                iterator.remove();
                continue;
            }
            nextPort.setCommonuuid(ids.get(nextPort.getUuid()));
        }
    }

    /**
     * 方法描述:this method is used to judge if port is modified; Port modified condition: if old cross port and new
     * cross port equal,port modified; if old cross port and new cross port not equal,port not modified.
     *
     * @param port port for modify
     */

    private static boolean isModifyPort(InvMdfPortBean port) {
        boolean value = false;
        if (StringUtils.equals(port.getCrossPort(), port.getCrossNewPort())
                || (StringUtils.isBlank(port.getCrossPort()) && StringUtils.isBlank(port.getCrossNewPort()))) {
            value = true;
        }
        return value;
    }

    /**
     * 方法描述:this method is used to execute port MODIFY_STATUS correction; Modifying port statue correction condition:
     * 1.when status is 1 and cross port and new cross port equal,port statue correct to 0; 2.when status is not 1 and
     * cross port and new cross port not equal,port statue correct to 1;
     *
     * @param mdfPortBean mdfPortBean
     */

    private static int getModifyStatus(PTNEthernetPortBean mdfPortBean) {
        int retModifyStatus = mdfPortBean.getModifyStatus();
        String crossPort = mdfPortBean.getCrossPort() == null ? "" : mdfPortBean.getCrossPort();
        String crossNewPort = mdfPortBean.getCrossNewPort() == null ? "" : mdfPortBean.getCrossNewPort();

        if (retModifyStatus == 1) {
            if (StringUtils.equals(crossPort, crossNewPort)) {
                retModifyStatus = 0;
            }
        } else {
            if (!StringUtils.equals(crossPort, crossNewPort)) {
                retModifyStatus = 1;
            }
        }
        return retModifyStatus;
    }
}
