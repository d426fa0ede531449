/*
 * Recomputes the bandwidth of rings from inventory data and writes back only the values that
 * changed. The public updateIpranRingBandwidth gathers port uuids from the filters of non-RSG
 * rings. It reads the matching rows from the IP interface CSV files and turns each row into two
 * beans keyed by port uuid. The private overload computes each ring's bandwidth through
 * getRingBandwidthForIpRan, which matches the ring's ports to IPRAN links from CacheFacade, sums
 * port speeds per device pair and takes the largest sum. Changed rings get their commonuuid looked
 * up and are sent in one batch update.
 */
package com.misara.srv.sysconfig.ring.common;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvFilterBase;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.iprancommon.FileCache;
import com.misara.srv.sysconfig.ring.nbi.InvFileFetcher;
import com.misara.srv.sysconfig.ring.nbi.InvFileFilter;
import com.misara.srv.sysconfig.ring.nbi.RingPTNHandler;
import com.misara.srv.sysconfig.ring.nbi.RingSrvUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IpranUpdateBandWidth {

	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(IpranUpdateBandWidth.class);

	/**
	 * Operation name passed with ANLY and INV to SQMInventoryUtils.batchOperateInventoryData.
	 */
	private static final String UPDATE = "update";

	private static final String ANLY = "ANLY";

	private static final String INV = "inv";

	/**
	 * Column name of the port uuid in the CSV rows; it is both the read filter column and the key
	 * of both port maps.
	 */
	private static final String UUID = "uuid";

	/**
	 * DEVID, IFSPEED and SHOWNAME are further CSV column names that setBean copies into the port
	 * beans.
	 */
	private static final String DEVID = "devID";

	private static final String IFSPEED = "ifSpeed";

	private static final String SHOWNAME = "showName";

	private static final String COMMONUUID = "commonuuid";

	/**
	 * Supplies RING_BANDWIDTH_COUNT_OPTION, which decides in getMaxBandwidth whether small
	 * bandwidths are raised to 1000000000.
	 */
	@Autowired
	private PropertyMgr propertyMgr;

	/**
	 * The list must not be null, because its size is logged before the empty check. RSG rings add
	 * no uuids to the read set, yet every ring, RSG included, is still passed on to the bandwidth
	 * step.
	 */
	public void updateIpranRingBandwidth(List<RingBean> updateRingList) throws ServiceException {
		LOGGER.warn("[Begin]: updateIpranRingBandwidth start, updateRingList size: {}", updateRingList.size());
		if (updateRingList.isEmpty()) {
			return;
		}

		// A set, so a port shared by several rings is requested from the CSV files only once.
		Set<String> uuids = new HashSet<>(1000);
		for (RingBean ring : updateRingList) {
			if (!"RSG".equals(ring.getRingInnerType())) {
				uuids.addAll(RingUtil.getFilter(ring).getUuid());
			}
		}
		// Only rows whose uuid column is in the set are kept, so the maps built below hold just
		// the ports of these rings.
		File[] ipInterfaceCsvFiles = FileCache.getInstance().getIpInterfaces();
		List<Map<String, String>> invs = InvFileFetcher.getInstance().readCSVFiles(ipInterfaceCsvFiles,
				new InvFileFilter(UUID, uuids));
		uuids.clear();

		LOGGER.warn("updateRingBandwidth get ring port invs: {}", invs.size());
		Map<String, InvSapPortBean> ringPortBeanMap = new HashMap<>(invs.size());
		Map<String, InvMdfEthernetPort> mapPorts = new HashMap<>(invs.size());

		// Each row is removed once it is turned into beans, so invs empties as the maps fill; rows
		// with an empty uuid are dropped without a bean.
		for (Iterator<Map<String, String>> iterator = invs.iterator(); iterator.hasNext();) {
			Map<String, String> inv = iterator.next();
			String uuid = inv.get(UUID);
			if (!StringUtils.isEmpty(uuid)) {
				setBean(ringPortBeanMap, mapPorts, inv, uuid);
			}
			iterator.remove();
		}
		updateIpranRingBandwidth(updateRingList, ringPortBeanMap, mapPorts);
		LOGGER.warn("[End]: updateIpranRingBandwidth finished");
	}

	/**
	 * Runs the per-ring computation, then one commonuuid query and one batch update for the rings
	 * whose bandwidth changed; when no ring changed, no update is sent.
	 */
	private void updateIpranRingBandwidth(List<RingBean> updateRingList, Map<String, InvSapPortBean> ringPortBeanMap,
			Map<String, InvMdfEthernetPort> mapPorts) throws ServiceException {
		List<InventorymdfRingBean> mdfRingBeanList = new ArrayList<>();

		List<String> uuidsForCommon = new ArrayList<>();
		for (RingBean ring : updateRingList) {
			ipranUpdateRingBw(ringPortBeanMap, mapPorts, mdfRingBeanList, ring, uuidsForCommon);
		}
		// Keyed by ring uuid; a ring missing from the result gets a null commonuuid in the loop
		// below.
		Map<String, String> ids = RingSrvUtils.queryCommonuuidList("Ring", uuidsForCommon);
		LOGGER.info("IPranUpdateBW ids:{}", ids);
		for (InventorymdfRingBean mdfBean : mdfRingBeanList) {
			mdfBean.setCommonuuid(ids.get(mdfBean.getUuid()));
		}
		if (!mdfRingBeanList.isEmpty()) {
			SQMInventoryUtils.batchOperateInventoryData(UPDATE, ANLY, "Ring", INV, mdfRingBeanList);
			mdfRingBeanList.clear();
		}
	}

	/**
	 * Stores two views of one CSV row under the same uuid: speed and display name for the port
	 * list, and device ID with speed for RingUtil.getUuidsFromDB. A later row with the same uuid
	 * replaces the earlier one in both maps.
	 */
	private void setBean(Map<String, InvSapPortBean> ringPortBeanMap, Map<String, InvMdfEthernetPort> mapPorts,
			Map<String, String> inv, String uuid) {
		InvSapPortBean bean = new InvSapPortBean();
		bean.setUuid(uuid);
		bean.setIfSpeed(inv.get(IFSPEED));
		bean.setShowName(inv.get(SHOWNAME));
		ringPortBeanMap.put(uuid, bean);

		InvMdfEthernetPort port = new InvMdfEthernetPort();
		port.setDevID(inv.get(DEVID));
		port.setIfSpeed(inv.get(IFSPEED));
		port.setUuid(uuid);
		mapPorts.put(uuid, port);
	}

	/**
	 * Adds the ring to the update list, and its uuid to uuidsForCommon, only when the computed
	 * bandwidth differs from the stored one or none is stored. A zero result, meaning no usable
	 * port or link, is replaced by RingPTNHandler's default for the ring.
	 */
	private void ipranUpdateRingBw(Map<String, InvSapPortBean> ringPortBeanMap,
			Map<String, InvMdfEthernetPort> mapPorts, List<InventorymdfRingBean> mdfRingBeanList, RingBean ring,
			List<String> uuidsForCommon) throws ServiceException {
		long newRingBandWidth = getRingBandwidthForIpRan(ring, ringPortBeanMap, mapPorts);
		LOGGER.warn("the ring {} before newRingBandWidth is : {}", ring.getRingName(), newRingBandWidth);
		// 没有计算到准确带宽，用默认的
		if (newRingBandWidth == 0) {
			newRingBandWidth = RingPTNHandler.getDefaultRingBandwidth(ring);
			LOGGER.warn("the ring {} after newRingBandWidth is : {}", ring.getRingName(), newRingBandWidth);
		}

		// The stored value is a decimal string: "1000000000" parses to 1.0E9, which equals a new
		// value of 1000000000, so that ring is skipped. A non-numeric stored value throws
		// NumberFormatException.
		double oldBandWidth = 0;
		if (!StringUtils.isEmpty(ring.getBindWidth())) {
			oldBandWidth = Double.parseDouble(ring.getBindWidth());
		}
		if (Double.compare(newRingBandWidth, oldBandWidth) != 0 || StringUtils.isEmpty(ring.getBindWidth())) {
			InventorymdfRingBean mdfBean = new InventorymdfRingBean();
			mdfBean.setUuid(ring.getUuid());
			mdfBean.setResinsid(ring.getUuid());
			// The capacity type divides the bandwidth by 1e9, so 10000000000 becomes "10.0" and
			// 2500000000 becomes "2.5".
			mdfBean.setBandwidth(String.valueOf(newRingBandWidth));
			// 单位Gbps
			double ringCapacityType = (newRingBandWidth / 1000000000d);
			mdfBean.setRingCapacityType(String.valueOf(ringCapacityType));
			mdfRingBeanList.add(mdfBean);
			uuidsForCommon.add(ring.getUuid());
		}
	}

	
	/**
	 * Returns the largest summed port speed between a ring port's device and the device at the
	 * other end of its link, or 0 when no port qualifies. The link maps are rebuilt from
	 * CacheFacade on every call. The port maps are the ones filled by the public
	 * updateIpranRingBandwidth.
	 */
	public long getRingBandwidthForIpRan(RingBean ring, Map<String, InvSapPortBean> ringPortBeanMap, Map<String, InvMdfEthernetPort> mapPorts) {
		List<String> portUuidList = new ArrayList<String>();
		List<String> nonCrossPorts = new ArrayList<String>();
		Map<String, InvLinkBean> port2link = new HashMap<String, InvLinkBean>();
		List<InvLinkBean> l2linkList = CacheFacade.getInstance("IPRAN").getIpRanL2linkInvList();
		List<InvLinkBean> iplinkList = CacheFacade.getInstance("IPRAN").getIpRanlinkInvList();
		// IP links are mapped after L2 links, so for an interface present in both, the IP link
		// wins.
		linksMaping(l2linkList, port2link);
		linksMaping(iplinkList, port2link);
		setCrossPorts(ring, portUuidList, nonCrossPorts);

		LOGGER.info("getRingBandwidth nonCrossPorts size {} ", nonCrossPorts.size());
		InvFilterBase filter = new InvFilterBase();
		filter.setUuid(portUuidList);
		// With no cross ports, only the first non-cross port is used. Non-cross ports are
		// collected only for RSG rings, so any other ring then keeps an empty filter.
		if (portUuidList.isEmpty() && !nonCrossPorts.isEmpty()) {
			LOGGER.error("Does not have any corss ports, taking ring bandwidth from:{}", nonCrossPorts.get(0));
			filter.setUuid(nonCrossPorts.subList(0, 1));
		}

		LOGGER.info("getRingBandwidth filter={}", filter.getUuid());
		List<InvSapPortBean> portList = getIpranBeanPorts(ringPortBeanMap, filter, mapPorts);
		Map<String, Map<String, Long>> ne2bw = new HashMap<String, Map<String, Long>>();
		LOGGER.info("getRingBandwidth portList size={}", portList.size());
		LOGGER.info("getRingBandwidth port2link size={}", port2link.size());
		for (InvSapPortBean port : portList) {
			InvLinkBean l2Link = port2link.get(port.getUuid());
			// Ports without a speed, or without a link that has both interface IDs, contribute
			// nothing.
			if ( checkNeedCrossNe(port, l2Link )) {
				continue;
			}
			// The port's own device is taken as the cross NE, and the link tells which device is
			// at the other end.
			String crossNeId = port.getDevID();
			
			String aEndDevice = l2Link.getAEndDeviceID();
			String zEndDevice = l2Link.getZEndDeviceID();
			// Speeds are parsed as doubles and truncated, so "1.0E10" gives 10000000000 and
			// "999.9" gives 999; a non-numeric speed throws NumberFormatException.
			Long portBW = (long) (Double.parseDouble(port.getIfSpeed()));
			setCrossNe(ne2bw, crossNeId, aEndDevice, zEndDevice, portBW);
		}

		// A result of zero makes ipranUpdateRingBw fall back to the default bandwidth.
		long maxBandwidth = getMaxBandwidth(ne2bw);

		LOGGER.info("getRingBandwidth end maxBandwidth size={}", maxBandwidth);
		return maxBandwidth;
	}

	/**
	 * Splits the ring's port map: ports marked true are cross ports, and ports marked false are
	 * kept as fallbacks only for RSG rings. A null port map leaves both lists empty.
	 */
	private void setCrossPorts(RingBean ring, List<String> portUuidList, List<String> nonCrossPorts) {
		if (null != ring.getRingPorts()) {
			LOGGER.error("getRingBandwidth ring port size {}", ring.getRingPorts().size());
		} else {
			return;
		}
		for (Map.Entry<String, Boolean> entry : ring.getRingPorts().entrySet()) {
			if (entry.getValue()) {
				portUuidList.add(entry.getKey());
			} else {
				if ("RSG".equals(ring.getRingInnerType())) {
					nonCrossPorts.add(entry.getKey());
				}
			}
		}
	}

	
	/**
	 * Returns true when the port must be skipped: its speed is empty, it has no link, or the link
	 * lacks either interface ID.
	 */
	private boolean checkNeedCrossNe(InvSapPortBean port, InvLinkBean l2Link) {
		if (StringUtils.isEmpty(port.getIfSpeed())) {
			LOGGER.error("getRingBandwidth, the ifSpeed is null and {}", " the portname is:{} uuid is:{}",
					port.getShowName(), port.getUuid());
			return true;
		}
		
		return  null == l2Link || StringUtils.isEmpty(l2Link.getZEndInterfaceID()) ||
				StringUtils.isEmpty(l2Link.getAEndInterfaceID());
		
	}

	/**
	 * Takes the first sum seen as it is, then only positive sums larger than the current maximum.
	 * When the option is 0, a non-zero maximum below 1000000000 is raised to it: 100000000 becomes
	 * 1000000000, while 0 stays 0.
	 */
	private long getMaxBandwidth( Map<String, Map<String, Long>> ne2bw) {
		long maxBandwidth = 0;
		int i = 0;
		for ( Map.Entry<String, Map<String, Long>>  mapEntry: ne2bw.entrySet()) {
			for(Map.Entry<String, Long> entry : mapEntry.getValue().entrySet()) {
				long bandwidth = entry.getValue();
				if (i == 0) {
					maxBandwidth = bandwidth; 
				} else {
					if (bandwidth > 0 && bandwidth > maxBandwidth) {
						maxBandwidth = bandwidth;
					}
				}
				i++;
			}
		}
		LOGGER.info("getRingBandwidth maxBandwidth size={}", maxBandwidth);
		int bandWidthCountOption = propertyMgr.getConfigValue("RING_BANDWIDTH_COUNT_OPTION", 0);
		if( 0L != maxBandwidth && maxBandwidth < 1000000000L && 0 == bandWidthCountOption) {
			maxBandwidth = 1000000000L;
		}
		return maxBandwidth;
	}

	/**
	 * Groups speeds by the pair of cross NE and other end. The key is the two device IDs
	 * concatenated, and the inner map holds the other end's ID with the summed speed. Two
	 * 10000000000 ports on device A linked to B give key "AB" holding {B: 20000000000}. A port
	 * whose device is at neither end of its link is ignored.
	 */
	private void setCrossNe( Map<String, Map<String, Long>> ne2bw, String crossNeId, String aEndDevice, String zEndDevice, Long portBW) {
		if (aEndDevice.equals(crossNeId)) {
			StringBuffer linkDeviceId =  new StringBuffer(crossNeId);
			linkDeviceId.append(zEndDevice);
			Map<String,Long> crossNe2bw = ne2bw.get(linkDeviceId.toString());
			if (null != crossNe2bw && null != crossNe2bw.get(zEndDevice)) {
				crossNe2bw.put(zEndDevice, crossNe2bw.get(zEndDevice) + portBW);
			} else {
				crossNe2bw = new HashMap<>();
				crossNe2bw.put(zEndDevice, portBW);
			}
			ne2bw.put(linkDeviceId.toString(), crossNe2bw);

		} else if (zEndDevice.equals(crossNeId)) {
			StringBuffer buffer =  new StringBuffer(crossNeId);
			buffer.append(aEndDevice);
			Map<String,Long> crossNe2bw = ne2bw.get(buffer.toString());
			if (null != crossNe2bw && null != crossNe2bw.get(aEndDevice)) {
				crossNe2bw.put(aEndDevice, crossNe2bw.get(aEndDevice) + portBW);
			} else {
				crossNe2bw = new HashMap<>();
				crossNe2bw.put(aEndDevice, portBW);
			}
			ne2bw.put(buffer.toString(), crossNe2bw);
		}
	}

	/**
	 * Indexes each link under both its A-end and Z-end interface IDs. Null links, links with a
	 * null interface ID and links whose uuid is in the cache's IPRAN link set are left out. A
	 * later link with the same interface ID replaces an earlier one.
	 */
	private static void linksMaping(List<InvLinkBean> links, Map<String, InvLinkBean> port2link) {
		Set<String> ipranlinset = CacheFacade.getInstance("IPRAN").getIpRanLinkSet();
		for (InvLinkBean invLinkBean : links) {
			if (null != invLinkBean && null != invLinkBean.getAEndInterfaceID()
					&& null != invLinkBean.getZEndInterfaceID()&& !ipranlinset.contains(invLinkBean.getUuid())) {
				port2link.put(invLinkBean.getAEndInterfaceID(), invLinkBean);
				port2link.put(invLinkBean.getZEndInterfaceID(), invLinkBean);
			}
		}

	}

	
	/**
	 * Returns the port beans for the uuids that RingUtil.getUuidsFromDB yields from the filter and
	 * mapPorts; uuids without a bean in ringPortBeanMap are dropped. The same list is handed to
	 * getUuidsFromDB before these beans are appended.
	 */
	private List<InvSapPortBean> getIpranBeanPorts(Map<String, InvSapPortBean> ringPortBeanMap, InvFilterBase filter,
			Map<String, InvMdfEthernetPort> mapPorts) {
		List<InvSapPortBean> portBeanList = new ArrayList<>();
		List<String> fromDBUuids = RingUtil.getUuidsFromDB(filter, mapPorts, portBeanList);
		for (String uuid : fromDBUuids) {
			InvSapPortBean invSapPortBean = ringPortBeanMap.get(uuid);
			if (null != invSapPortBean) {
				portBeanList.add(invSapPortBean);
			}
		}
		fromDBUuids.clear();
		return portBeanList;
	}

}
