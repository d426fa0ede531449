/*
 * Declares the ring management operations: validating, querying and modifying rings, clearing the
 * cache, reading and changing NE levels, and moving ports between rings. It also covers checking
 * rings, reporting discovery status and listing NE ports.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.ringservice.model.DiscoverStatusResponse;
import com.huawei.cloudsop.ringservice.model.NePortsResult;
import com.misara.cbb.msg.ring.NeBeanLevelInfo;
import com.misara.cbb.msg.ring.RingInfo;
import com.misara.cbb.msg.ring.RingValidateRsp;
import com.misara.cbb.msg.ring.RspResult;
import com.misara.cbb.msg.ring.dao.InvMdfPortBean;

import java.util.List;

public interface IRingMgrService {

	/**
	 * Returns the same RingValidateRsp type that IPRANRingVaildator.validateRing fills with
	 * findings.
	 */
	RingValidateRsp validateRing() throws ServiceException;

	String queryRing() throws ServiceException;

	String modifyRing(RingInfo ringInfo) throws ServiceException;

	void clearCache() throws ServiceException;

	Object queryNeLevel() throws ServiceException;

	Object modifyNeLevel(NeBeanLevelInfo info) throws ServiceException;

	String queryRingInfo(String ringId) throws ServiceException;

	String queryPortByRingId(String ringId) throws ServiceException;

	RspResult mdyPort2RingInfo(List<InvMdfPortBean> portChangeInfos) throws ServiceException;

	String checkRing() throws ServiceException;

	DiscoverStatusResponse getRingDiscoverStatus() throws ServiceException;

	NePortsResult queryNePorts(String ring, String ringId, String filters) throws ServiceException;

}
