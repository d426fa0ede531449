/*
 * Fetches a node ID string over REST and decides whether a response counts as successful;
 * getNodeID relies on isResponseOK, which other callers can also use on their own responses.
 */
package com.misara.srv.sysconfig.ring.common;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;

import org.springframework.http.HttpStatus;

/**
 * 功能描述: 环拓扑跟节点方法
 */
public final class NodeIDUTil {

    private static final MisaRaLogger logger = MisaRaLoggerFactory.getLogger(NodeIDUTil.class);

    /**
     * 获取nodeID
     * @return nodeID，请求失败时为null
     */
    public static String getNodeID() {
        // The path is relative, and the empty RestfulParametes adds no query parameters.
        String url = "/rest/misaRa/svc-sysconfig/v2/nodemanager/node/getnodeid";
        String nodeID = null;
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(url, restfulParametes);
            // A null return covers a non-success status (for example 204), a null response and a
            // caught ServiceException alike, so callers cannot tell these cases apart.
            if (isResponseOK(response)) {
                nodeID = response.getResponseContent();
            }
        } catch (ServiceException e) {
            logger.error("[ServiceException]:ServiceException{}",e.getMessage());
        } 
        return nodeID;
    }

    /**
     * 验证请求响应访问
     * @param response 响应
     * @return 状态为200或202时返回true
     */
    public static boolean isResponseOK(RestfulResponse response) {

        // A null response is treated as failure rather than dereferenced.
        if (null == response) {
            return false;
        }
        return (HttpStatus.OK.value() == response.getStatus()) || (HttpStatus.ACCEPTED.value() == response.getStatus());
    }

}
