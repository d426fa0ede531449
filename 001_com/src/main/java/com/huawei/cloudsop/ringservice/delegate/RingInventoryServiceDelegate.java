package com.huawei.cloudsop.ringservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.RingInfoByHand;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * RingInventoryServiceDelegate
 *
 * Ring inventory queries.
 * Served under /rest/ringservice/v1/RingInventoryService; each method on the path of its name.
 * Methods with a body take POST, the others GET; the other parameters are query parameters.
 */
@Path("/rest/ringservice/v1/RingInventoryService")
@Produces(MediaType.APPLICATION_JSON)
public interface RingInventoryServiceDelegate {

    /**
     * A ring with its NEs.
     *
     * @param context the HTTP request and response
     * @param ringId query parameter ringId
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryNeInfoByRingID")
    RingInfoByHand queryNeInfoByRingID(@Context HttpContext context,
        @QueryParam("ringId") String ringId) throws ServiceException;
}
