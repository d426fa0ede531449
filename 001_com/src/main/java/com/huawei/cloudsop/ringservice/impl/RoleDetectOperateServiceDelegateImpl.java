/*
 * Exposes the role detection REST operations by forwarding each one to the injected
 * RoleDetectOperateService, and most methods log an entry line first. Most methods return the
 * service result unchanged. queryStatus builds its response from the readiness flag, and
 * saveIdentity saves the chosen identity and then returns the matching rules. Only immediately,
 * saveIdentity and saveRule pass the HttpContext on.
 */
package com.huawei.cloudsop.ringservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.delegate.RoleDetectOperateServiceDelegate;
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
import com.huawei.nce.roledetect.business.service.RoleDetectOperateService;

import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RoleDetectOperateServiceDelegateImpl implements RoleDetectOperateServiceDelegate {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoleDetectOperateServiceDelegateImpl.class);

    @Autowired
    private RoleDetectOperateService roleDetectOperateService;

    @Override
    public RoleDetectImmediatelyResponse immediately(HttpContext normal) throws ServiceException {
        LOGGER.info("start immediately");
        // The caller's HTTP context is passed through to the service.
        return roleDetectOperateService.immediately(normal);
    }

    @Override
    public RolesInfoResponse queryAllNeRoleOrDevNum(HttpContext normal, String type) throws ServiceException {
        LOGGER.info("queryAllNeRoleOrDevNum");
        // The type string goes to queryNeLevelOrNum unchanged; nothing checks it here.
        return roleDetectOperateService.queryNeLevelOrNum(type);
    }

    @Override
    public RoleDetectQueryIdentityResponse queryIdentity(HttpContext normal) throws ServiceException {
        LOGGER.info("start queryIdentity");
        return roleDetectOperateService.queryIdentity();
    }

    @Override
    public RoleDetectQueryInventoryResponse queryInventory(HttpContext normal, String ruleOrderStr)
        throws ServiceException {
        LOGGER.info("start queryInventory");
        return roleDetectOperateService.queryInventory(ruleOrderStr);
    }

    @Override
    public RoleDetectQueryNeRoleResponse queryNeRole(HttpContext normal, QueryNeRoleReq queryNeRoleReq)
            throws ServiceException {
        LOGGER.info("start queryNeRole");
        // Only the request's data field reaches the service; a null request throws a
        // NullPointerException here.
        return roleDetectOperateService.queryNeRoleByIds(queryNeRoleReq.getData());
    }

    @Override
    public RoleDetectQueryNeRuleResponse queryNeRule(HttpContext normal, String type) throws ServiceException {
        LOGGER.info("start queryNeRule");
        // The type goes to queryRules unchanged; saveIdentity calls the same method with "ai" or
        // "rule".
        return roleDetectOperateService.queryRules(type);
    }

    @Override
    public RoleDetectQueryRoleOrderResponse queryRoleOrder(HttpContext normal) throws ServiceException {
        LOGGER.info("start queryRoleOrder");
        return roleDetectOperateService.queryRoleOrder();
    }

    @Override
    public RoleDetectQueryStatusResponse queryStatus(HttpContext normal)
        throws ServiceException {
        // Wraps the service's isReady value in a new response and sets no other field.
        RoleDetectQueryStatusResponse resp = new RoleDetectQueryStatusResponse();
        resp.setIsReady(roleDetectOperateService.isReady());
        return resp;
    }

    @Override
    public RoleDetectQueryNeRuleResponse saveIdentity(HttpContext normal, RoleDetectSaveIdentityReq name) throws ServiceException {
        LOGGER.info("start queryNeRole");
        // Saving comes first, so the rules query runs only if saveIdentity returns without
        // throwing.
        roleDetectOperateService.saveIdentity(normal, name.getName());
        // Only the exact name "RoleDetectTypeAI" selects the "ai" rules. Any other name selects
        // "rule", including null, which Objects.equals handles without throwing.
        if (Objects.equals(name.getName(), "RoleDetectTypeAI")) {
            return roleDetectOperateService.queryRules("ai");
        } else {
            return roleDetectOperateService.queryRules("rule");
        }
    }

    @Override
    public RoleDetectImmediatelyResponse saveRule(HttpContext normal, String type, List<NeRuleDto> neRuleInfos)
        throws ServiceException {
        // Logging reads neRuleInfos.size(), so a null list throws a NullPointerException here
        // before the service is called.
        LOGGER.info("start save rule, type: {}, neRuleInfos.size(): {}", type, neRuleInfos.size());
        return roleDetectOperateService.saveNeRule(normal, type, neRuleInfos);
    }
}
