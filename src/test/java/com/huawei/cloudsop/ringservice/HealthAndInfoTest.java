package com.huawei.cloudsop.ringservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * The started service answers its health check and service info over HTTP; an unknown path is 404.
 */
class HealthAndInfoTest {
    @Test
    void healthInfoAndUnknownPath() throws Exception {
        assertEquals(204, ServiceTestSupport.get("/rest/ringservice/v1/RingServiceHealth/healthCheck").statusCode());
        HttpResponse<String> info = ServiceTestSupport.get("/rest/ringservice/v1/RingService/getServiceInfo");
        assertEquals(200, info.statusCode());
        assertTrue(info.body().contains("serviceInfo"), info.body());
        assertEquals(404, ServiceTestSupport.get("/rest/ringservice/v1/NoSuch/thing").statusCode());
    }
}
