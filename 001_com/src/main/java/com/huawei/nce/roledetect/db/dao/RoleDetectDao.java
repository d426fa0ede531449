package com.huawei.nce.roledetect.db.dao;

import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.nce.roledetect.business.util.DbOperationUtils;
import com.huawei.nce.roledetect.common.ServiceCommonDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;
import com.huawei.nce.roledetect.db.mapper.RoleDetectMapper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * access role detect data
 * 功能描述：access role detect data
 */
@Repository
public class RoleDetectDao extends ServiceCommonDao {

    /**
     * These are the chunk sizes passed to DbOperationUtils.insertBatch. Saves, updates and deletes
     * each use their own size.
     */
    private static final int BATCH_SIZE = 200;
    private static final int UPDATE_BATCH_SIZE = 1000;
    private static final int BATCH_DELETE_SIZE = 400;

    /**
     * 查询角色识别结果
     * @param pageSize 分页大小
     * @param index 分页索引
     * @return 角色识别实体列表
     */
    public List<RoleDetectEntity> queryAllByPageSize(int pageSize, int index) {
        return getMapper(RoleDetectMapper.class).queryAllByPageSize(pageSize, index);
    }

    /**
     * 查询所有角色识别结果
     * @return 角色识别实体列表
     */
    public List<RoleDetectEntity> queryAll() {
        return getMapper(RoleDetectMapper.class).queryAll();
    }

    /**
     * 按是否手动配置查询角色识别结果
     * @param isManual 是否手动配置
     * @return 角色识别实体列表
     */
    public List<RoleDetectEntity> queryByIsManual(boolean isManual) {
        return getMapper(RoleDetectMapper.class).queryByIsManual(isManual);
    }

    /**
     * Modify role detection results and set role to user-configured role
     *
     * @param roleDetects role detection results
     */
    public void updateNeRoleByNeId(List<RoleDetectEntity> roleDetects) {
        // Updates reuse the batch-insert helper by passing the mapper's update method as the
        // per-batch action, with the larger UPDATE_BATCH_SIZE.
        DbOperationUtils.insertBatch(roleDetects,
                getMapper(RoleDetectMapper.class)::updateNeRoleByNeId,
                UPDATE_BATCH_SIZE);
    }

    /**
     * 获取角色识别结果数量
     *
     * @return DB 中角色识别结果数量
     */
    public int getRoleDetectDataCount() {
        return getMapper(RoleDetectMapper.class).queryRoleIdentifyCount();
    }

    /**
     * 获取角色识别结果
     *
     * @param queryParam 键值对封装的分页查询参数
     * @return 本页角色识别结果列表
     */
    public List<RoleDetectEntity> getRoleDetectData(Map<String, Object> queryParam) {
        // The map must hold Integer values under "maxEveryQueryNum" and "queryPageIndex". A
        // missing key fails with NullPointerException on unboxing, and another type fails with
        // ClassCastException.
        int maxEveryQueryNum = (Integer) queryParam.get("maxEveryQueryNum");
        int pageIndex = (Integer) queryParam.get("queryPageIndex");
        // Writes "startNum" into the caller's map as the row offset. For example, page index 2
        // with 500 rows per page gives 1000. Very large values overflow int.
        queryParam.put("startNum", pageIndex * maxEveryQueryNum);
        return getMapper(RoleDetectMapper.class).queryRoleDetectData(queryParam);
    }

    /**
     * 保存或修改角色识别结果
     * @param roles 角色识别实体列表
     */
    public void saveOrUpdateRoleDetect(List<RoleDetectEntity> roles) {
        DbOperationUtils.insertBatch(roles,
                getMapper(RoleDetectMapper.class)::saveOrUpdateRoleDetect,
                BATCH_SIZE);
    }

    /**
     * 根据neIds查询角色识别结果
     * @param neIds 网元Id列表
     * @return 角色识别实体列表
     */
    public List<RoleDetectEntity> queryByIds(List<String> neIds) {
        // An empty id list returns an immutable empty list without a query, so the mapper never
        // receives an empty list.
        if (CollectionUtil.isEmpty(neIds)) {
            return Collections.emptyList();
        }

        return getMapper(RoleDetectMapper.class).queryByIds(neIds);
    }

    /**
     * 清空db表
     */
    public void deleteAll() {
        getMapper(RoleDetectMapper.class).deleteAll();
    }

    /**
     * 批量删除无效设备
     *
     * @param invalidNodeIds 无效设备Id列表
     */
    public void deleteByIds(List<String> invalidNodeIds) {
        // Deletes also go through the batch helper, in chunks of BATCH_DELETE_SIZE ids.
        DbOperationUtils.insertBatch(invalidNodeIds,
                getMapper(RoleDetectMapper.class)::deleteByIds,
                BATCH_DELETE_SIZE);
    }

    /**
     * 修改角色
     *
     * @param oldRoleName 原角色名
     * @param newRoleName 新角色名
     */
    public void updateNeRoleByRoleName(String oldRoleName, String newRoleName) {
        getMapper(RoleDetectMapper.class).updateNeRoleByRoleName(oldRoleName, newRoleName);
    }

}
