/*
 * Reads and updates per-module enable flags through NeModuleEnableStatusMapper, fetched from the
 * "ringdb" mapper manager on every call. A query returns a list of entities for the given module
 * name. An update passes the name and a primitive boolean flag to the mapper without validation.
 */
package com.huawei.nce.roledetect.db.dao;

import com.huawei.nce.roledetect.common.ServiceCommonDao;
import com.huawei.nce.roledetect.db.entity.NeModuleEnableStatusEntity;
import com.huawei.nce.roledetect.db.mapper.NeModuleEnableStatusMapper;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class NeModuleEnableStatusDao extends ServiceCommonDao {

    /**
     * 查询模块的使能状态
     * @param moduleName 功能模块名
     * @return 功能模块列表
     */
    public List<NeModuleEnableStatusEntity> queryModuleStatus(String moduleName) {
        return getMapper(NeModuleEnableStatusMapper.class).queryModuleStatus(moduleName);
    }

    /**
     * 更新功能模块使能状态
     * @param moduleName 功能模块名称
     * @param status 使能状态
     */
    public void updateModuleStatus(String moduleName, boolean status) {
        getMapper(NeModuleEnableStatusMapper.class).updateModuleStatus(moduleName, status);
    }
}
