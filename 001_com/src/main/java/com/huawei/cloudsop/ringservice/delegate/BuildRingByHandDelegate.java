package com.huawei.cloudsop.ringservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.InvQuery;
import com.huawei.cloudsop.ringservice.model.LinkData;
import com.huawei.cloudsop.ringservice.model.ResponseInfo;
import com.huawei.cloudsop.ringservice.model.RingBuidInfo;
import com.huawei.cloudsop.ringservice.model.RingInfoByHand;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * BuildRingByHandDelegate
 *
 * Hand-built IPRAN rings: link query, ring read, create or update, delete.
 * Served under /rest/ringservice/v1/BuildRingByHand; each method on the path of its name.
 * Methods with a body take POST, the others GET; the other parameters are query parameters.
 */
@Path("/rest/ringservice/v1/BuildRingByHand")
@Produces(MediaType.APPLICATION_JSON)
public interface BuildRingByHandDelegate {

    /**
     * Pages through the IP links or L2 links of the given NEs.
     *
     * @param context the HTTP request and response
     * @param filter request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/queryLinks")
    @Consumes(MediaType.APPLICATION_JSON)
    LinkData queryLinks(@Context HttpContext context, InvQuery filter) throws ServiceException;

    /**
     * Reads a hand-built ring with its links, interfaces and NEs.
     *
     * @param context the HTTP request and response
     * @param ringId query parameter ringId
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/getHandRing")
    RingInfoByHand getHandRing(@Context HttpContext context,
        @QueryParam("ringId") String ringId) throws ServiceException;

    /**
     * Creates a hand-built ring, or updates it when the ring id is given.
     *
     * @param context the HTTP request and response
     * @param ringInfo request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/buildRing")
    @Consumes(MediaType.APPLICATION_JSON)
    ResponseInfo buildRing(@Context HttpContext context, RingBuidInfo ringInfo) throws ServiceException;

    /**
     * Deletes a hand-built ring and detaches its resources.
     *
     * @param context the HTTP request and response
     * @param ringId query parameter ringId
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/deleteHandRing")
    ResponseInfo deleteHandRing(@Context HttpContext context,
        @QueryParam("ringId") String ringId) throws ServiceException;
}
