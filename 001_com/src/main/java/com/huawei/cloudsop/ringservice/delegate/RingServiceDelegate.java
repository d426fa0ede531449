package com.huawei.cloudsop.ringservice.delegate;

import com.huawei.bsp.roa.common.HttpContext;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * RingServiceDelegate
 *
 * Service information.
 * Served under /rest/ringservice/v1/RingService; each method on the path of its name.
 * Methods with a body take POST, the others GET; the other parameters are query parameters.
 */
@Path("/rest/ringservice/v1/RingService")
@Produces(MediaType.APPLICATION_JSON)
public interface RingServiceDelegate {

    /**
     * Service information text.
     *
     * @param context the HTTP request and response
     * @return the reply
     */
    @GET
    @Path("/getServiceInfo")
    String getServiceInfo(@Context HttpContext context);
}
