package com.huawei.cloudsop.ringservice.delegate;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.Response;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.RingStrategy;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * RingStrategyMgrServiceDelegate
 *
 * Ring discovery strategy.
 * Served under /rest/ringservice/v1/RingStrategyMgrService; each method on the path of its name.
 * Methods with a body take POST, the others GET; the other parameters are query parameters.
 */
@Path("/rest/ringservice/v1/RingStrategyMgrService")
@Produces(MediaType.APPLICATION_JSON)
public interface RingStrategyMgrServiceDelegate {

    /**
     * The stored NE level strategy.
     *
     * @param context the HTTP request and response
     * @return the reply
     */
    @GET
    @Path("/getStrategy")
    RingStrategy getStrategy(@Context HttpContext context);

    /**
     * Stores the NE level strategy.
     *
     * @param context the HTTP request and response
     * @param ringStrategy request body
     * @return the reply
     */
    @POST
    @Path("/updateStrategy")
    @Consumes(MediaType.APPLICATION_JSON)
    Response updateStrategy(@Context HttpContext context, RingStrategy ringStrategy);
}
