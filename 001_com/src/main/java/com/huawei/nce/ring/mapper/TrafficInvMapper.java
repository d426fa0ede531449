/*
 * Declares the MyBatis query methods for traffic inventory: L2 links, fiber links, several kinds
 * of Ethernet port, tunnel trails and hops, link-to-ring and ring-to-ring relations, PW trails
 * keyed by port, and service rows returned as column maps. A caller gets an instance through
 * MapperFactory.getMapper(TrafficInvMapper.class). Statements refer to arguments tagged with
 * @Param by their given names, "filter" and "set".
 */
package com.huawei.nce.ring.mapper;

import com.huawei.nce.ring.model.BaseInvFilter;
import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.huawei.nce.ring.model.L2LinkDO;
import com.huawei.nce.ring.model.PwTrail;
import com.huawei.nce.ring.model.Relation;
import com.misara.cbb.msg.ring.dao.InvFiberLink;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * Methods that return a Set, such as getPWTrailByEthPort, collapse duplicate rows according to the
 * element type's equals.
 */
public interface TrafficInvMapper {

    /**
     * 查询L2链路的源和宿设备、端口
     * 
     * @param filter 过滤条件 filter.group中的value需要带城市条件
     */
    List<L2LinkDO> listL2Link(@Param("filter") BaseInvFilter filter);

    // FiberLink
    List<InvFiberLink> listFiberLink();

    // L2Link EthernetPort
    List<InvMdfEthernetPort> listL2LinkEthernetPort();

    // UNI EthernetPort
    List<InvMdfEthernetPort> listUNIEthernetPort();

    /**
     * 网络分层 下 以太端口的 binding关系
     *
     * @return ethernetPort_sourceDeviceId_sinkDeviceId
     */
    List<InvMdfEthernetPort> listRingTypeEthernetPort();

    // TunnelTrail
    List<InvTunnelTrailBean> listTunnelTrailByCity(String city);

    /**
     * Counterpart of listTunnelTrailByCity that takes no city argument.
     */
    List<InvTunnelTrailBean> listTunnelTrailByNoCity();

    // TunnelHop
    List<InvTunnelHopBean> listTunnelHopByCity(String city);

    /**
     * Counterpart of listTunnelHopByCity that takes no city argument.
     */
    List<InvTunnelHopBean> listTunnelHopByNoCity();

    // trailhop
    List<Relation> listTunnelTrailToTunnelHop();

    /**
     * 获取逻辑环和链路的关系 逻辑环集合：N66/N69/M26
     */
    List<Relation> getLinkRingRelationList();

    /**
     * 获取逻辑环和逻辑环的关系 逻辑环集合：N66/N69/M26
     */
    List<Relation> getRingRingRelationList();

    /**
     * @param ethernetPortIds 端口id
     */
    Set<PwTrail> getPWTrailByEthPort(@Param("set") Set<String> ethernetPortIds);

    /**
     * NEOD 下的L3VPN隧道，IGP SOD 接口和 逻辑环类，在不同的AS域中
     */
    List<Map<String, Object>> getNeofL3VPNService();

    /**
     * NEOD 下的PW端口、设备ID 隧道和池子ID
     */
    List<Map<String, Object>> getNeofPWE3Service();

    /**
     * 根据projectNetworkLayer 获取以太端口InvMdfEthernetPort
     */
    List<InvMdfEthernetPort> getRingPorts();

}
