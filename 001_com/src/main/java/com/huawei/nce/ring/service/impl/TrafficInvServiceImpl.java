/*
 * Reads ring-discovery inventory through TrafficInvMapper, fetching a fresh mapper for the
 * trafficinvcollectordb source in each method. Most methods return a mapper query as is.
 * listL2Link and listPTNNE work only on a link list the caller already obtained from listLinkDO.
 * The port and NE lists are merged and de-duplicated by uuid here.
 */
package com.huawei.nce.ring.service.impl;

import com.huawei.nce.ring.factory.MapperFactory;
import com.huawei.nce.ring.mapper.TrafficInvMapper;
import com.huawei.nce.ring.model.BaseInvFilter;
import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.huawei.nce.ring.model.L2LinkDO;
import com.huawei.nce.ring.model.Relation;
import com.huawei.nce.ring.service.TrafficInvService;
import com.misara.cbb.msg.ring.dao.InvFiberLink;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.msg.ring.dao.InvNeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * 环服务
 */
@Service
public class TrafficInvServiceImpl implements TrafficInvService {
    /**
     * 获取PTN L2Link
     */
    @Override
    public List<L2LinkDO> listLinkDO() {
        // The returned DOs are the input that listL2Link and listPTNNE expect.
        BaseInvFilter filter = new BaseInvFilter(0,"ptn");
        TrafficInvMapper trafficInvMapper =  MapperFactory.getMapper(TrafficInvMapper.class,"trafficinvcollectordb");
        return trafficInvMapper.listL2Link(filter);
    }

    /**
     * 获取PTN L2Link
     */
    @Override
    public List<InvL2LinkBean> listL2Link(List<L2LinkDO> l2LinkList) {
        // The identity map only widens each L2LinkDO to InvL2LinkBean; the new list holds the same
        // objects, so changes made to the beans, for example by changeL2LinkByFiber, show on the
        // DOs too.
        return l2LinkList.stream()
                .map(l2LinkDO -> l2LinkDO)
                .collect(Collectors.toList());
    }

    /**
     * 获取PTN NE
     */
    @Override
    public List<InvNeBean> listPTNNE(List<L2LinkDO> l2LinkList) {
        return l2LinkList.stream()
                .map(linkDO -> {
                    List<InvNeBean> linkDONeList = linkDO.getNeList();
                    // A null or empty NE list yields an empty array, so such links add nothing.
                    if (CollectionUtils.isNotEmpty(linkDONeList)) {
                        InvNeBean[] neArray = new InvNeBean[linkDONeList.size()];
                        return linkDONeList.toArray(neArray);
                    } else {
                        return new InvNeBean[]{};
                    }
                })
                .flatMap(Arrays::stream)
                .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(InvNeBean::getUuid))), ArrayList::new));

    }

    @Override
    public List<InvFiberLink> listFiberLink() {
        TrafficInvMapper trafficInvMapper =  MapperFactory.getMapper(TrafficInvMapper.class,"trafficinvcollectordb");
        return trafficInvMapper.listFiberLink();
    }

    /**
     * 获取PTN Port
     */
    @Override
    public List<InvMdfEthernetPort> listEthernetPort() {
        TrafficInvMapper trafficInvMapper =  MapperFactory.getMapper(TrafficInvMapper.class,"trafficinvcollectordb");
        // addAll appends into the list the first query returned, so that list must be modifiable;
        // its ports come first and win over UNI and ring-type ports with the same uuid when the
        // TreeSet removes duplicates.
        List<InvMdfEthernetPort> ethernetPorts = trafficInvMapper.listL2LinkEthernetPort();
        ethernetPorts.addAll(trafficInvMapper.listUNIEthernetPort());
        ethernetPorts.addAll(trafficInvMapper.listRingTypeEthernetPort());
        return ethernetPorts
                .stream()
                .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(InvMdfEthernetPort::getUuid))), ArrayList::new));
    }

    /**
     * 根据地市获取Tunnel Trail
     */
    @Override
    public List<InvTunnelTrailBean> listTunnelTrail(String city) {
        TrafficInvMapper trafficInvMapper =  MapperFactory.getMapper(TrafficInvMapper.class,"trafficinvcollectordb");
        // 'noCity' in any letter case selects the query for trails without a city; any other
        // value, null included, is passed to the city query.
        return "noCity".equalsIgnoreCase(city) ? trafficInvMapper.listTunnelTrailByNoCity() : trafficInvMapper.listTunnelTrailByCity(city);
    }

    /**
     * 根据地市获取Tunnel Hop
     */
    @Override
    public List<InvTunnelHopBean> listTunnelHop(String city) {
        TrafficInvMapper trafficInvMapper =  MapperFactory.getMapper(TrafficInvMapper.class,"trafficinvcollectordb");
        // Same city rule as listTunnelTrail.
        return "noCity".equalsIgnoreCase(city) ? trafficInvMapper.listTunnelHopByNoCity() : trafficInvMapper.listTunnelHopByCity(city);
    }

    /**
     * 获取Tunnel Trail与Tunnel Hop的关联关系
     */
    @Override
    public List<Relation> listTunnelTrailToTunnelHop() {
        TrafficInvMapper trafficInvMapper =  MapperFactory.getMapper(TrafficInvMapper.class,"trafficinvcollectordb");
       return trafficInvMapper.listTunnelTrailToTunnelHop();
    }

    /**
     * 获取L3VPN服务关联的网元
     */
    @Override
    public List<Map<String, Object>> getNeofL3VPNService() {
        TrafficInvMapper trafficInvMapper =  MapperFactory.getMapper(TrafficInvMapper.class,"trafficinvcollectordb");
        return trafficInvMapper.getNeofL3VPNService();
    }

    /**
     * 获取PWE3服务关联的网元
     */
    @Override
    public List<Map<String, Object>> getNeofPWE3Service() {
        TrafficInvMapper trafficInvMapper =  MapperFactory.getMapper(TrafficInvMapper.class,"trafficinvcollectordb");
        return trafficInvMapper.getNeofPWE3Service();
    }

    @Override
    public List<InvMdfEthernetPort> getRingPorts() {
        TrafficInvMapper trafficInvMapper =  MapperFactory.getMapper(TrafficInvMapper.class,"trafficinvcollectordb");
        return trafficInvMapper.getRingPorts();
    }
}
