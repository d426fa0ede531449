/*
 * Declares ring discovery steps: a plain discovery run, one driven by a DiscoverStrategy, and the
 * L2 link algorithm phases.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.msg.ring.DiscoverStrategy;
import com.misara.cbb.msg.ring.NeLevelStrategy;

public interface IRingDiscover {

	void discoverRing() throws ServiceException;

	Object discoverRing(DiscoverStrategy strategy) throws ServiceException;

	Object initL2LinkRingAlgo() throws ServiceException;

	Object doL2LinkRingAlgo() throws ServiceException;

	Object finalizeL2LinkRingAlgo() throws ServiceException;

	/**
	 * IPRANRingVaildator calls this with its own strategy objects before it reads neStrategy's
	 * name lists.
	 */
	void initStrategy(NeLevelStrategy neStrategy, DiscoverStrategy ringStrategy) throws ServiceException;

	String generateNeLevel(NeLevelStrategy neStrategy) throws ServiceException;

}
