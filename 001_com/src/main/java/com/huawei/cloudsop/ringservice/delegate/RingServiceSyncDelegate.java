package com.huawei.cloudsop.ringservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.SyncResult;
import com.huawei.cloudsop.ringservice.model.SyncTask;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * RingServiceSyncDelegate
 *
 * Inventory sync requests.
 * Served under /rest/ringservice/v1/RingServiceSync; each method on the path of its name.
 * Methods with a body take POST, the others GET; the other parameters are query parameters.
 */
@Path("/rest/ringservice/v1/RingServiceSync")
@Produces(MediaType.APPLICATION_JSON)
public interface RingServiceSyncDelegate {

    /**
     * Queues a sync of the given resource type.
     *
     * @param context the HTTP request and response
     * @param body request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/sync")
    @Consumes(MediaType.APPLICATION_JSON)
    SyncResult sync(@Context HttpContext context, SyncTask body) throws ServiceException;
}
