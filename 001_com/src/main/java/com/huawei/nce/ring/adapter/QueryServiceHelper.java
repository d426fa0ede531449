/*
 * Gives static methods access to TrafficInvService queries by keeping the Spring-created instance
 * in a static field once @PostConstruct init has run. The static methods depend on that field, so
 * they can be used only after the bean is initialised.
 */
package com.huawei.nce.ring.adapter;

import com.huawei.nce.ring.service.TrafficInvService;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class QueryServiceHelper {
    /**
     * Holds the container-managed instance; it stays null until init runs.
     */
    private static QueryServiceHelper queryHelper;

    @Autowired
    private TrafficInvService trafficInvService;

    @PostConstruct
    public void init() {
        setQueryServiceHelper(this);

        queryHelper.trafficInvService = trafficInvService;
    }

    private static void setQueryServiceHelper(QueryServiceHelper queryServiceHelperObj) {
        queryHelper = queryServiceHelperObj;
    }

    public static List<Map<String, Object>> getNeofL3VPNService() {
        return queryHelper.trafficInvService.getNeofL3VPNService();
    }

    public static List<Map<String, Object>> getNeofPWE3Service() {
        return queryHelper.trafficInvService.getNeofPWE3Service();
    }
}
