package com.huawei.nce.roledetect.business.service;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.NeRuleDto;
import com.huawei.cloudsop.ringservice.model.RoleDetectImmediatelyResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryIdentityResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryInventoryResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryNeRoleResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryNeRuleResponse;
import com.huawei.cloudsop.ringservice.model.RoleDetectQueryRoleOrderResponse;
import com.huawei.cloudsop.ringservice.model.RolesInfoResponse;

import java.util.List;

/**
 * 角色识别服务
 *
 */
public interface RoleDetectOperateService {
    /**
     * 保存命名规则
     *
     * @param context HTTP上下文信息
     * @param neRules 命名规则
     * @param saveType 保存类型
     * @return 保存结果
     * @throws ServiceException 自定义异常
     */
    RoleDetectImmediatelyResponse saveNeRule(HttpContext context, final String saveType, final List<NeRuleDto> neRules)
            throws ServiceException;

    /**
     * 触发角色识别
     *
     * @param context HTTP上下文信息
     * @return 触发结果
     */
    RoleDetectImmediatelyResponse immediately(HttpContext context);

    /**
     * 查询资产信息
     *
     * @param detectType 识别类型
     * @return 查询结果
     */
    RoleDetectQueryInventoryResponse queryInventory(String detectType);

    /**
     * 查询角色识别状态
     *
     * @return 状态信息
     */
    RoleDetectQueryIdentityResponse queryIdentity();

    /**
     * 根据deviceId列表查询角色识别结果
     *
     * @param deviceList 设备ID列表
     * @return 角色识别结果
     */
    RoleDetectQueryNeRoleResponse queryNeRoleByIds(List<String> deviceList);

    /**
     * 查询当前规则信息
     *
     * @param saveType 保存类型
     * @return 规则信息
     */
    RoleDetectQueryNeRuleResponse queryRules(String saveType);

    /**
     * 查询角色顺序
     *
     * @return 角色名称
     */
    RoleDetectQueryRoleOrderResponse queryRoleOrder();

    /**
     * 保存角色识别状态
     *
     * @param context HTTP上下文信息
     * @param identity 角色识别状态
     * @throws ServiceException 自定义异常
     */
    void saveIdentity(HttpContext context, final String identity) throws ServiceException;

    /**
     * 查询角色信息
     *
     * @return 角色信息
     */
    RolesInfoResponse queryNeLevelOrNum(String queryType);

    /**
     * 是否就绪
     *
     * @return true if isReady ，else false
     */
    boolean isReady();
}
