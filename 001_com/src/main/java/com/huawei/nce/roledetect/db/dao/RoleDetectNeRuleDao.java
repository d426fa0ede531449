/*
 * Thin repository over RoleDetectRuleMapper for device rule entries grouped by a type string: it
 * saves a list, deletes by type and lists all entries of a type. saveNeRule hands the whole list
 * to the mapper in one call, with no batching.
 */
package com.huawei.nce.roledetect.db.dao;

import com.huawei.nce.roledetect.common.ServiceCommonDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectNeRuleInfoEntity;
import com.huawei.nce.roledetect.db.mapper.RoleDetectRuleMapper;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class RoleDetectNeRuleDao extends ServiceCommonDao {

    public void saveNeRule(List<RoleDetectNeRuleInfoEntity> roleDetectNeRuleInfoEntities) {
        getMapper(RoleDetectRuleMapper.class).saveNeRule(roleDetectNeRuleInfoEntities);
    }

    public void deleteNeRule(String type) {
        getMapper(RoleDetectRuleMapper.class).deleteNeRule(type);
    }

    public List<RoleDetectNeRuleInfoEntity> queryAllNeRule(String type) {
        return getMapper(RoleDetectRuleMapper.class).queryAllNeRule(type);
    }

}
