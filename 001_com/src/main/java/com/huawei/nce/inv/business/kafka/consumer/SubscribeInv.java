/*
 * Request body for an inventory subscription, with the static call that sends it. KafkaConsumer
 * serializes a list of these objects to JSON and passes it to subscribeAndGetTopicName, which
 * posts it to SUBSCRIBE_URL and returns the response content as the topic name. owner has no
 * setter, so it always serializes as ANLY, the owner that notRelatedRecord requires on incoming
 * messages.
 */
package com.huawei.nce.inv.business.kafka.consumer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 订阅清单信息
 */
public class SubscribeInv {
    private static final Logger LOGGER = LoggerFactory.getLogger(SubscribeInv.class);

    private static final String SUBSCRIBE_URL = "/rest/trafficinvcollectorservice/v1/inv/action/subscribe";

    private String resType;

    private String owner = "ANLY";

    /**
     * The annotation here and on the setter keeps the JSON key isRes; otherwise Jackson would name
     * the property res after isRes() and setRes.
     */
    @JsonProperty("isRes")
    private boolean isRes;

    private Set<String> propertys;

    /**
     * Returns defaultTopic when the response is empty or a ServiceException is thrown; other
     * exceptions propagate. KafkaConsumer passes an empty default, so any failure yields an empty
     * string and triggers its five-minute retry.
     */
    public static String subscribeAndGetTopicName(String defaultTopic, String subscribeParam) {
        String topicName = defaultTopic;
        try {
            LOGGER.warn("getSubscribeTopicName param :{}.", subscribeParam);
            RestfulParametes param = new RestfulParametes();
            param.putHttpContextHeader("content-Type", "application/json");
            param.setRawData(subscribeParam);
            // The response content is passed through JsonUtil.toJson before the emptiness check,
            // and that result is what becomes the topic name.
            String rsp = JsonUtil.toJson(new RestAdapter(RestfulBackendProxy.getRestful())
                    .post(SUBSCRIBE_URL, param).getResponseContent());
            LOGGER.warn("getSubscribeTopicName post result:{}.", rsp);

            if (StringUtils.isEmpty(rsp)) {
                return defaultTopic;
            }
            topicName = rsp;
        } catch (ServiceException e) {
            LOGGER.error("getSubscribeTopicName topicName error.", e);
        }
        return topicName;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isRes() {
        return isRes;
    }

    @JsonProperty("isRes")
    public void setRes(boolean isRes) {
        this.isRes = isRes;
    }

    public Set<String> getPropertys() {
        return propertys;
    }

    public void setPropertys(Set<String> propertys) {
        this.propertys = propertys;
    }


}
