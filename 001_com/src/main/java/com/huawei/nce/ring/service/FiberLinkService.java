/*
 * Declares the operation that updates L2 links from matching fiber links.
 */
package com.huawei.nce.ring.service;

import com.misara.cbb.msg.ring.dao.InvL2LinkBean;

import java.util.List;

public interface FiberLinkService {

    public void changeL2LinkByFiber(List<InvL2LinkBean> l2LinkBeans);

}
