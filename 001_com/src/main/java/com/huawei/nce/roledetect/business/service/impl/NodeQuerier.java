/*
 * Loads network element Node entities from the entity service, either all of them page by page or
 * by device id in batches of 500. Every query uses the same type descriptor, built from the fixed
 * app and solution names, with Node as class and resource type. The full load skips base stations
 * and stops at the first short page. The id lookups throw GET_NE_INFO_FAIL when nothing comes
 * back.
 */
package com.huawei.nce.roledetect.business.service.impl;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.nce.anlymodelcbb.model.core.application.EntityAppService;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.EntityDataDto;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.EntityQueryCondition;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.EntityTypeDto;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.query.EntityFilterExpression;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.query.EntityInvFilter;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.query.EnumExpressionOp;
import com.huawei.nce.anlymodelcbb.model.core.application.dto.query.Pageable;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Node;
import com.huawei.nce.roledetect.common.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NodeQuerier {
    private static final Logger LOGGER = OssLogFactory.getLogger(NodeQuerier.class);

    /**
     * Serves both as the page size for the full load and as the batch size for id lookups; a full
     * page of 500 means more may follow.
     */
    private static final int MAX_NUM_PRE_PAGE = 500;

    private static final String APP = "5GService";

    private static final String SOLUTION = "MobileCarrier";

    @Autowired
    private EntityAppService entityAppService;

    public List<Node> queryAllNodes() throws AnlyServiceException {
        LOGGER.info("Begin to get all ne infos.");
        List<Node> nodes = new ArrayList<>();
        int pageIndex = 1;
        // Keeps fetching until a page holds fewer than 500 entities. With 1000 nodes, pages 1 and
        // 2 are full and page 3 returns 0, which ends the loop.
        while (true) {
            Pageable pageable = new Pageable(pageIndex, MAX_NUM_PRE_PAGE);
            EntityInvFilter entityInvFilter = new EntityInvFilter();
            // Excludes nodes whose deviceType equals BASE_STATION; the filter is rebuilt
            // identically for each page.
            entityInvFilter.addSingleQueryExpression(
                    new EntityFilterExpression("deviceType", "BASE_STATION", EnumExpressionOp.NEQUAL));
            EntityQueryCondition entityQueryCondition =
                    EntityQueryCondition.builder().entityInvFilter(entityInvFilter).pageable(pageable).build();
            EntityTypeDto entityTypeDto = buildEntityNodeType();
            EntityDataDto<Node> nodeDatas = entityAppService.findByQueryCondition(entityQueryCondition, entityTypeDto);
            nodes.addAll(nodeDatas.getEntities());
            if (nodeDatas.getEntities().size() < MAX_NUM_PRE_PAGE) {
                LOGGER.info("Get ne info success, total num is:{}", nodes.size());
                return nodes;
            }
            pageIndex++;
        }
    }

    /**
     * Names the app and solution and sets Node as both the mapped class and the resource type,
     * whose simple name is "Node".
     */
    private EntityTypeDto buildEntityNodeType() {
        return EntityTypeDto.builder()
                .app(APP)
                .solution(SOLUTION)
                .objectClazz(Node.class)
                .resourceType(Node.class.getSimpleName())
                .build();
    }

    public List<Node> queryNodesByDeviceResIds(List<String> deviceIds) throws AnlyServiceException {
        LOGGER.info("Begin get ne info, the size of deviceIds :{}.", deviceIds.size());
        // An empty list returns an empty result without calling the service.
        if (CollectionUtils.isEmpty(deviceIds)) {
            return Collections.emptyList();
        }
        List<Node> nodes = new ArrayList<>(deviceIds.size());
        // Slices run from 0 to size/500 inclusive. With 1200 ids that gives [0,500), [500,1000)
        // and [1000,1200). With exactly 1000 ids the last slice is [1000,1000), an empty sublist
        // that is still passed to findByIds.
        for (int sliceCount = 0; sliceCount <= deviceIds.size() / MAX_NUM_PRE_PAGE; sliceCount++) {
            List<String> subDeviceIds = deviceIds.subList(sliceCount * MAX_NUM_PRE_PAGE,
                    Math.min(sliceCount * MAX_NUM_PRE_PAGE + MAX_NUM_PRE_PAGE, deviceIds.size()));
            nodes.addAll(entityAppService.findByIds(subDeviceIds, buildEntityNodeType()));
        }
        // Throws only when every batch came back empty; otherwise the nodes are returned as found,
        // so there may be fewer of them than ids.
        if (CollectionUtils.isEmpty(nodes)) {
            LOGGER.error("Get ne info error");
            throw new AnlyServiceException(ErrorCode.GET_NE_INFO_FAIL.getValue());
        }
        LOGGER.info("Get ne info success, the size of deviceIds :{}.", deviceIds.size());
        return nodes;
    }

    public Node queryNodeByDeviceId(String deviceId) throws AnlyServiceException {
        LOGGER.info("Begin get ne info, id:{}.", deviceId);
        // Queries a one-element id list; if several nodes come back, only the first is returned.
        List<Node> nodes = entityAppService.findByIds(Collections.singletonList(deviceId),
                buildEntityNodeType());
        // No match is an error here, not a null result.
        if (CollectionUtils.isEmpty(nodes)) {
            LOGGER.error("Get ne info error, id:{}.", deviceId);
            throw new AnlyServiceException(ErrorCode.GET_NE_INFO_FAIL.getValue());
        }
        LOGGER.info("Get ne info success, id:{}.", deviceId);
        return nodes.get(0);
    }
}
