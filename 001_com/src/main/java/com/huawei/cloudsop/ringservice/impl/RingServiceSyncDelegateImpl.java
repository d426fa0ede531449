/*
 * Turns a ring service sync request into an inventory sync task, passes it to the injected sync
 * business and converts the reply into a sync result. A reply code of 1 becomes a business
 * exception; otherwise the reply payload becomes the task UUID.
 */
package com.huawei.cloudsop.ringservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.delegate.RingServiceSyncDelegate;
import com.huawei.cloudsop.ringservice.model.SyncResult;
import com.huawei.cloudsop.ringservice.model.SyncTask;
import com.huawei.nce.inv.business.InvSyncBusiness;
import com.huawei.sqmnetworkservice.invplugin.exception.BusinessException;
import com.huawei.nce.ring.model.bo.SyncTaskBo;
import com.huawei.nce.ring.model.dto.OssResponse;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class RingServiceSyncDelegateImpl implements RingServiceSyncDelegate {

    @Resource
    private InvSyncBusiness invSyncBusiness;

    @Override
    public SyncResult sync(HttpContext context, SyncTask body) throws ServiceException {
        SyncTaskBo syncTaskBo = new SyncTaskBo(body.getOwner(), body.getSyncResType());
        OssResponse<?> response = this.invSyncBusiness.sync(syncTaskBo);
        // Code 1 is what InvSyncBusinessImpl.sync returns while the same resource type is already
        // running, so a second request during a run fails here with that message.
        if (response.getCode() == 1) {
            throw new BusinessException(response.getMessage());
        }
        SyncResult syncResult = new SyncResult();
        syncResult.setErrcode("SUCCESS");
        syncResult.setTaskUuid(String.valueOf((Object) response.getT()));
        syncResult.setTimeout("3600");
        return syncResult;
    }
}
