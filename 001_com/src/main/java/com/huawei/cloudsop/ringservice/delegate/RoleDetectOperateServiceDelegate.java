package com.huawei.cloudsop.ringservice.delegate;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.NeRuleDto;
import com.huawei.cloudsop.ringservice.model.QueryNeRoleReq;
import com.huawei.cloudsop.ringservice.model.RoleDetectImmediatelyResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryIdentityResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryInventoryResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryNeRoleResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryNeRuleResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryRoleOrderResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryStatusResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectSaveIdentityReq;
import com.huawei.cloudsop.ringservice.model.RolesInfoResponse;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

/**
 * RoleDetectOperateServiceDelegate
 *
 * NE role detection: run, rules, methods and results.
 * Served under /rest/ringservice/v1/RoleDetectOperateService; each method on the path of its name.
 * Methods with a body take POST, the others GET; the other parameters are query parameters.
 */
@Path("/rest/ringservice/v1/RoleDetectOperateService")
@Produces(MediaType.APPLICATION_JSON)
public interface RoleDetectOperateServiceDelegate {

    /**
     * Starts a role detection now.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/immediately")
    RoleDetectImmediatelyResponse immediately(@Context HttpContext context) throws ServiceException;

    /**
     * Role levels (type "level") or device counts per role.
     *
     * @param context the HTTP request and response
     * @param type query parameter type
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryAllNeRoleOrDevNum")
    RolesInfoResponse queryAllNeRoleOrDevNum(@Context HttpContext context,
        @QueryParam("type") String type) throws ServiceException;

    /**
     * States of the detection methods.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryIdentity")
    RoleDetectQueryIdentityResponse queryIdentity(@Context HttpContext context) throws ServiceException;

    /**
     * NE types of the inventory and those of the rule with the given order.
     *
     * @param context the HTTP request and response
     * @param ruleOrderStr query parameter ruleOrderStr
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryInventory")
    RoleDetectQueryInventoryResponse queryInventory(@Context HttpContext context,
        @QueryParam("ruleOrderStr") String ruleOrderStr) throws ServiceException;

    /**
     * Roles of the given NEs.
     *
     * @param context the HTTP request and response
     * @param queryNeRoleReq request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/queryNeRole")
    @Consumes(MediaType.APPLICATION_JSON)
    RoleDetectQueryNeRoleResponse queryNeRole(@Context HttpContext context,
        QueryNeRoleReq queryNeRoleReq) throws ServiceException;

    /**
     * Detection rules of the given type.
     *
     * @param context the HTTP request and response
     * @param type query parameter type
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryNeRule")
    RoleDetectQueryNeRuleResponse queryNeRule(@Context HttpContext context,
        @QueryParam("type") String type) throws ServiceException;

    /**
     * Role names in order.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryRoleOrder")
    RoleDetectQueryRoleOrderResponse queryRoleOrder(@Context HttpContext context) throws ServiceException;

    /**
     * Whether detected roles are available.
     *
     * @param context the HTTP request and response
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @GET
    @Path("/queryStatus")
    RoleDetectQueryStatusResponse queryStatus(@Context HttpContext context) throws ServiceException;

    /**
     * Switches the detection method and answers its rules.
     *
     * @param context the HTTP request and response
     * @param name request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/saveIdentity")
    @Consumes(MediaType.APPLICATION_JSON)
    RoleDetectQueryNeRuleResponse saveIdentity(@Context HttpContext context,
        RoleDetectSaveIdentityReq name) throws ServiceException;

    /**
     * Saves the detection rules of the given type.
     *
     * @param context the HTTP request and response
     * @param type query parameter type
     * @param neRuleInfos request body
     * @return the reply
     * @throws ServiceException when the request fails
     */
    @POST
    @Path("/saveRule")
    @Consumes(MediaType.APPLICATION_JSON)
    RoleDetectImmediatelyResponse saveRule(@Context HttpContext context,
        @QueryParam("type") String type,
        List<NeRuleDto> neRuleInfos) throws ServiceException;
}
