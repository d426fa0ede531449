package com.huawei.cloudsop.ringservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * RingServiceHealthDelegate
 *
 * Health check.
 * Served under /rest/ringservice/v1/RingServiceHealth; each method on the path of its name.
 * Methods with a body take POST, the others GET; the other parameters are query parameters.
 */
@Path("/rest/ringservice/v1/RingServiceHealth")
@Produces(MediaType.APPLICATION_JSON)
public interface RingServiceHealthDelegate {

    /**
     * Answers when the service is up.
     *
     * @param context the HTTP request and response
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/healthCheck")
    void healthCheck(@Context HttpContext context) throws ServiceException;
}
