/*
 * MyBatis mapper that reads a module's enable status rows and updates that status, both keyed by
 * module name.
 */
package com.huawei.nce.roledetect.db.mapper;

import com.huawei.nce.roledetect.db.entity.NeModuleEnableStatusEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface NeModuleEnableStatusMapper {
    List<NeModuleEnableStatusEntity> queryModuleStatus(@Param("moduleName") String moduleName);

    void updateModuleStatus(@Param("moduleName") String moduleName, @Param("enableStatus") boolean enableStatus);

}
