/*
 * MyBatis mapper for role detection rules: it saves a batch of rules and deletes or lists every
 * rule of one type, bound through the named parameters.
 */
package com.huawei.nce.roledetect.db.mapper;

import com.huawei.nce.roledetect.db.entity.RoleDetectNeRuleInfoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface RoleDetectRuleMapper {

    void saveNeRule(@Param("roleDetectNeRuleInfoEntities") List<RoleDetectNeRuleInfoEntity> roleDetectNeRuleInfoEntities);

    void deleteNeRule(@Param("type") String type);

    List<RoleDetectNeRuleInfoEntity> queryAllNeRule(@Param("type") String type);

}
