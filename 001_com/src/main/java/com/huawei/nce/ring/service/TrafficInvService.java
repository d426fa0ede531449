/*
 * Reads network inventory for ring discovery: L2 links and their NEs, fiber links, Ethernet ports,
 * tunnel trails and hops with their relations, and the NEs of L3VPN and PWE3 services. In the
 * shown implementation listL2Link and listPTNNE derive their results from a list already fetched
 * by listLinkDO instead of querying again.
 */
package com.huawei.nce.ring.service;

import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.huawei.nce.ring.model.L2LinkDO;
import com.huawei.nce.ring.model.Relation;
import com.misara.cbb.msg.ring.dao.InvFiberLink;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.msg.ring.dao.InvNeBean;

import java.util.List;
import java.util.Map;

public interface TrafficInvService {
    List<L2LinkDO> listLinkDO();

    List<InvL2LinkBean> listL2Link(List<L2LinkDO> l2LinkList);

    List<InvNeBean> listPTNNE(List<L2LinkDO> l2LinkList);

    List<InvFiberLink> listFiberLink();

    List<InvMdfEthernetPort> listEthernetPort();


    List<InvTunnelTrailBean> listTunnelTrail(String city);

    List<InvTunnelHopBean> listTunnelHop(String city);

    List<Relation> listTunnelTrailToTunnelHop();


    List<Map<String, Object>> getNeofL3VPNService();

    List<Map<String, Object>> getNeofPWE3Service();

    List<InvMdfEthernetPort> getRingPorts();


}
