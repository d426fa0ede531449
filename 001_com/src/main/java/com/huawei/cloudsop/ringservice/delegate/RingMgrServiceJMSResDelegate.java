package com.huawei.cloudsop.ringservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.DiscoverStatusResponse;
import com.huawei.cloudsop.ringservice.model.MdyPortResponse;
import com.huawei.cloudsop.ringservice.model.PortInfo;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * RingMgrServiceJMSResDelegate
 *
 * Ring discovery, calculation, commit, validation and port management.
 * Served under /rest/ringservice/v1/RingMgrServiceJMSRes; each method on the path of its name.
 * Methods with a body take POST, the others GET; the other parameters are query parameters.
 */
@Path("/rest/ringservice/v1/RingMgrServiceJMSRes")
@Produces(MediaType.APPLICATION_JSON)
public interface RingMgrServiceJMSResDelegate {

    /**
     * Answers success only; the calculation and commit run in initL2LinkRingAlgo.
     *
     * @param context the HTTP request and response
     * @return the reply
     */
    @GET
    @Path("/doL2LinkRingAlgo")
    String doL2LinkRingAlgo(@Context HttpContext context);

    /**
     * Answers success only; the calculation and commit run in initL2LinkRingAlgo.
     *
     * @param context the HTTP request and response
     * @return the reply
     */
    @GET
    @Path("/finalizeL2LinkRingAlgo")
    String finalizeL2LinkRingAlgo(@Context HttpContext context);

    /**
     * Calculates the PTN rings from the L2 links and commits them.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/initL2LinkRingAlgo")
    String initL2LinkRingAlgo(@Context HttpContext context) throws ServiceException;

    /**
     * The IPRAN NEs with their calculated levels.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryNeInfo")
    String queryNeInfo(@Context HttpContext context) throws ServiceException;

    /**
     * Changes the levels of calculated IPRAN NEs.
     *
     * @param context the HTTP request and response
     * @param req request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/modifyNeLevel")
    @Consumes(MediaType.APPLICATION_JSON)
    String modifyNeLevel(@Context HttpContext context, String req) throws ServiceException;

    /**
     * Calculates the IPRAN NE levels with the given strategy.
     *
     * @param context the HTTP request and response
     * @param req request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/generateNeLevel")
    @Consumes(MediaType.APPLICATION_JSON)
    String generateNeLevel(@Context HttpContext context, String req) throws ServiceException;

    /**
     * Changes the traffic measurement ports of a ring.
     *
     * @param context the HTTP request and response
     * @param modifyRingPortList request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/mdyPort2RingInfo")
    @Consumes(MediaType.APPLICATION_JSON)
    MdyPortResponse mdyPort2RingInfo(@Context HttpContext context, PortInfo modifyRingPortList)
        throws ServiceException;

    /**
     * The ports of a ring.
     *
     * @param context the HTTP request and response
     * @param ringuuid query parameter ringuuid
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryPortByRingId")
    String queryPortByRingId(@Context HttpContext context,
        @QueryParam("ringuuid") String ringuuid) throws ServiceException;

    /**
     * The calculated rings.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryRinginfo")
    String queryRinginfo(@Context HttpContext context) throws ServiceException;

    /**
     * Renames calculated rings.
     *
     * @param context the HTTP request and response
     * @param req request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/modifyRingInfo")
    @Consumes(MediaType.APPLICATION_JSON)
    String modifyRingInfo(@Context HttpContext context, String req) throws ServiceException;

    /**
     * Calculates the IPRAN rings with the given strategy.
     *
     * @param context the HTTP request and response
     * @param req request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/discoverRing")
    @Consumes(MediaType.APPLICATION_JSON)
    String discoverRing(@Context HttpContext context, String req) throws ServiceException;

    /**
     * Clears the calculation cache.
     *
     * @param context the HTTP request and response
     */
    @GET
    @Path("/clearCache")
    void clearCache(@Context HttpContext context);

    /**
     * Commits the calculated IPRAN rings to the inventory.
     *
     * @param context the HTTP request and response
     * @return the reply
     */
    @GET
    @Path("/saveRingInfo")
    String saveRingInfo(@Context HttpContext context);

    /**
     * The links of a ring.
     *
     * @param context the HTTP request and response
     * @param ringuuid query parameter ringuuid
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryRingInfoByUuid")
    String queryRingInfoByUuid(@Context HttpContext context,
        @QueryParam("ringuuid") String ringuuid) throws ServiceException;

    /**
     * Rediscovers the rings keeping the given old ring ids.
     *
     * @param context the HTTP request and response
     * @param inputStream request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/upgradeRing")
    @Consumes(MediaType.APPLICATION_JSON)
    String upgradeRing(@Context HttpContext context, String inputStream) throws ServiceException;

    /**
     * Writes the ring validation report and answers its file names.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/validateRinginfo")
    String validateRinginfo(@Context HttpContext context) throws ServiceException;

    /**
     * Ring statistics and abnormal ring relations.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/checkRing")
    String checkRing(@Context HttpContext context) throws ServiceException;

    /**
     * Status of the background ring discovery.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/getDiscoverStatus")
    DiscoverStatusResponse getDiscoverStatus(@Context HttpContext context) throws ServiceException;

    /**
     * Starts the discovery of all rings in the background.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/discoverAllRing")
    String discoverAllRing(@Context HttpContext context) throws ServiceException;
}
