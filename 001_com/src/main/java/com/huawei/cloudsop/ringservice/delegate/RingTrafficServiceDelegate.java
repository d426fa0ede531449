package com.huawei.cloudsop.ringservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.NePortsResult;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * RingTrafficServiceDelegate
 *
 * Ports of NEs for traffic measurement.
 * Served under /rest/ringservice/v1/RingTrafficService; each method on the path of its name.
 * Methods with a body take POST, the others GET; the other parameters are query parameters.
 */
@Path("/rest/ringservice/v1/RingTrafficService")
@Produces(MediaType.APPLICATION_JSON)
public interface RingTrafficServiceDelegate {

    /**
     * The ports of an NE.
     *
     * @param context the HTTP request and response
     * @param neName query parameter neName
     * @param ringId query parameter ringId
     * @param isCrossPort query parameter isCrossPort
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryPorts")
    NePortsResult queryPorts(@Context HttpContext context,
        @QueryParam("neName") String neName,
        @QueryParam("ringId") String ringId,
        @QueryParam("isCrossPort") String isCrossPort) throws ServiceException;
}
