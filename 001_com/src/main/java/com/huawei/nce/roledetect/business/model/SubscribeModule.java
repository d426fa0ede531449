/*
 * Describes an inventory subscription (topic name, owner, object or type flag, property keys) and
 * posts a subscription request to get a topic name. The static method takes an already built
 * request string and does not read these fields. It never throws its service exception and falls
 * back to the given default topic.
 */
package com.huawei.nce.roledetect.business.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.huawei.nce.analyzer.util.restful.HttpRestClient;

import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubscribeModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(SubscribeModule.class);

    private static final String SUBSCRIBE_URL = "/rest/trafficinvcollectorservice/v1/inv/action/subscribe";

    //订阅topic名称
    private String resType;
    //订阅角色ANLY
    private String owner = "ANLY";
    //true:对象订阅 false:类型订阅
    @JsonProperty("isRes")
    private boolean isRes;
    //订阅的属性key
    private Set<String> propertys;

    /**
     * subscribeAndGetTopicName
     *
     * @param defaultTopic defaultTopic
     * @param subscribeParam subscribeParam
     * @return String
     */
    public static String subscribeAndGetTopicName(String defaultTopic, String subscribeParam) {
        // Starts at the default, so a caught exception returns it unchanged.
        String topicName = defaultTopic;
        try {
            LOGGER.warn("getSubscribeTopicName param :{}.", subscribeParam);
            // Posts the raw body to the subscribe path and reads the whole reply as the topic
            // name.
            String rsp = HttpRestClient.postParamWithBody(SUBSCRIBE_URL, subscribeParam, String.class);
            LOGGER.warn("getSubscribeTopicName post result:{}.", rsp);
            // A null or empty reply also yields the default topic.
            if (StringUtils.isEmpty(rsp)) {
                return defaultTopic;
            }
            topicName = rsp;
        } catch (AnlyServiceException e) {
            // The error is logged and swallowed, so callers get defaultTopic instead of an
            // exception.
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

    /**
     * No setter is shown; owner starts as ANLY.
     */
    public String getOwner() {
        return owner;
    }

    public void setRes(boolean res) {
        this.isRes = res;
    }

    /**
     * The field and getter are both named isRes in JSON, rather than the name res that Jackson
     * derives from an is-prefixed boolean getter.
     */
    @JsonProperty("isRes")
    public boolean isRes() {
        return isRes;
    }

    public Set<String> getPropertys() {
        return propertys;
    }

    public void setPropertys(Set<String> propertys) {
        this.propertys = propertys;
    }
}
