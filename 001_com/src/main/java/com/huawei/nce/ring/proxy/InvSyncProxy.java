package com.huawei.nce.ring.proxy;

import com.google.common.collect.Lists;
import com.huawei.nce.ring.model.dto.InvDataModel;
import com.huawei.sqmnetworkservice.invplugin.exception.FailedRequestException;
import com.huawei.sqmnetworkservice.invplugin.proxy.BaseProxy;
import com.misara.cbb.common.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Talks to the inventory collector: reports the progress of an inventory sync task and writes
 * inventory records and relations. Failures are logged; the sync goes on.
 */
@Component
public class InvSyncProxy extends BaseProxy {
    private static final Logger LOGGER = LoggerFactory.getLogger(InvSyncProxy.class);

    private static final String INV_DATA_URL = "/rest/trafficinvcollectorservice/v1/inv/data";

    private static final String PROGRESS_URL = "/rest/trafficinvcollectorservice/v1/inv/action/progress";

    /**
     * records per request
     */
    private static final int BATCH_SIZE = 3000;

    /**
     * report the progress of a sync task
     *
     * @param taskId task id given to the sync request
     * @param percent progress, 0 to 100
     * @param resType resource type of the task
     */
    public void progress(String taskId, int percent, String resType) {
        Map<String, Object> body = new HashMap<>();
        body.put("taskId", taskId);
        body.put("progress", percent);
        body.put("resType", resType);
        try {
            post(PROGRESS_URL, getRestfulParametes(JsonUtil.toJson(body)));
            LOGGER.info("report progress {} of task {}, resType {}", percent, taskId, resType);
        } catch (FailedRequestException e) {
            LOGGER.error("report progress {} of task {} failed, resType {}: {}", percent, taskId, resType,
                e.getMessage());
        }
    }

    /**
     * write inventory data (records or relations) to the inventory, in batches
     *
     * @param invDataModel action, owner, resource type, data type and the data
     */
    public void postInvData(InvDataModel invDataModel) {
        List<Map<String, Object>> datas = invDataModel.getDatas();
        if (CollectionUtils.isEmpty(datas)) {
            LOGGER.warn("no {} {} data to {}", invDataModel.getResType(), invDataModel.getDataType(),
                invDataModel.getAction());
            return;
        }
        for (List<Map<String, Object>> batch : Lists.partition(datas, BATCH_SIZE)) {
            Map<String, Object> body = new HashMap<>();
            body.put("action", invDataModel.getAction());
            body.put("owner", invDataModel.getOwner());
            body.put("resType", invDataModel.getResType());
            body.put("dataType", invDataModel.getDataType());
            body.put("datas", batch);
            try {
                post(INV_DATA_URL, getRestfulParametes(JsonUtil.toJson(body)));
            } catch (FailedRequestException e) {
                LOGGER.error("{} {} {} failed, size {}: {}", invDataModel.getAction(), invDataModel.getResType(),
                    invDataModel.getDataType(), batch.size(), e.getMessage());
            }
        }
        LOGGER.warn("{} {} {} done, size {}", invDataModel.getAction(), invDataModel.getResType(),
            invDataModel.getDataType(), datas.size());
    }
}
