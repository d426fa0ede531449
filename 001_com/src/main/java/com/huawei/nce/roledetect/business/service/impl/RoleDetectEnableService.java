/*
 * Decides which role-detect type is active from per-type enable-status rows, and switches the
 * active type by rewriting those rows. RoleDataService uses getEnabledDetectType when no role
 * records exist.
 */
package com.huawei.nce.roledetect.business.service.impl;

import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.roledetect.business.model.RoleDetectConstant;
import com.huawei.nce.roledetect.db.dao.NeModuleEnableStatusDao;
import com.huawei.nce.roledetect.db.entity.NeModuleEnableStatusEntity;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleDetectEnableService {

    private static final Logger LOGGER = LoggerFactory.getLogger(RoleDetectEnableService.class);


    @Autowired
    private NeModuleEnableStatusDao neModuleEnableStatusDao;

    /**
     * 获取所有可能的类型
     *
     * @return List<String>
     */
    public List<String> getAllDetectTypes() {
        return RoleDetectConstant.ALL_TYPES;
    }

    /**
     * Checks ALL_TYPES in order and returns the first type whose first status row is enabled. It
     * returns "", which isReady in RoleDataService treats as not ready, when no type qualifies.
     */
    public String getEnabledDetectType() {
        for (String type : RoleDetectConstant.ALL_TYPES) {
            List<NeModuleEnableStatusEntity> entities = neModuleEnableStatusDao.queryModuleStatus(type);
            if (!CollectionUtil.isEmpty(entities) && entities.get(0).isEnableStatus()) {
                return type;
            }
        }
        LOGGER.error("failed to find enabled detect type");
        return "";
    }

    public void updateDetectType(String newType) throws ServiceException {
        // An unknown type is rejected with HTTP 500 before any status row is written.
        if (!RoleDetectConstant.ALL_TYPES.contains(newType)) {
            LOGGER.error("save config failed, illegal role detect type {}", newType);
            ServiceException ex = new ServiceException("illegal role detect type");
            ex.setHttpCode(500);
            throw ex;
        }

        // Writes a status for every type, enabled only where it equals newType, so after all
        // writes succeed newType is the only enabled type.
        for (String type : RoleDetectConstant.ALL_TYPES) {
            neModuleEnableStatusDao.updateModuleStatus(type, Objects.equals(type, newType));
        }
    }

}
