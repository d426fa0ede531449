package com.huawei.nce.roledetect.db.mapper;

import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface RoleDetectMapper {

    /**
     * query all by page size
     *
     * @param pageSize page size
     * @param index    index
     * @return page data
     */
    List<RoleDetectEntity> queryAllByPageSize(@Param("pageSize") int pageSize, @Param("index") int index);

    /**
     * query all role detect data
     *
     * @return all role detect data
     */
    List<RoleDetectEntity> queryAll();

    /**
     * update device data
     *
     * @param roleDetects role device info
     */
    void updateNeRoleByNeId(@Param("roleDetects") List<RoleDetectEntity> roleDetects);

    /**
     * get role identify count
     *
     * @return count of role identify
     */
    int queryRoleIdentifyCount();

    /**
     * query role detect page table data
     *
     * @param param param
     * @return page data
     */
    List<RoleDetectEntity> queryRoleDetectData(@Param("param") Map<String, Object> param);

    /**
     * save or update role detect
     *
     * @param roles role info
     */
    void saveOrUpdateRoleDetect(@Param("roles") List<RoleDetectEntity> roles);

    /**
     * query data by nodeIds
     *
     * @param neIds nodeIds
     * @return data
     */
    List<RoleDetectEntity> queryByIds(@Param("neIds") List<String> neIds);

    /**
     * query data by is manual
     *
     * @param isManual is manual
     * @return data
     */
    List<RoleDetectEntity> queryByIsManual(@Param("isManual") boolean isManual);

    /**
     * update device data
     *
     * @param oldRoleName old role
     * @param newRoleName new role
     */
    void updateNeRoleByRoleName(@Param("oldRoleName") String oldRoleName, @Param("newRoleName") String newRoleName);

    /**
     * delete all
     */
    void deleteAll();

    /**
     * delete by nodeIds
     * @param neIds nodeIds
     */
    void deleteByIds(@Param("invalidNodeIds") List<String> neIds);
}
