package com.huawei.nce.inv.business.service;

import com.huawei.nce.ring.model.Base;

import java.util.List;
import java.util.Map;

/**
 * 通用服务
 *
 */
public interface InvSyncService {
    /**
     * 处理基础资源
     *
     * @param ringCommonId ring的公用id
     * @param baseList 内容
     * @param modelClass 工具
     */
    void handleBases(String ringCommonId, List<Base> baseList, Class<? extends Base> modelClass);

    /**
     * 网络资源编辑修改
     *
     * @param resType 资源类型
     * @param modelClass 工具
     * @param datas 修改的资源列表
     * @param ringCommonId Ring的短id
     */
    void update(String resType, Class<? extends Base> modelClass, List<Map<String, Object>> datas,
                String ringCommonId);

    /**
     * 网络资源编辑新增
     *
     * @param resType 资源类型
     * @param modelClass 工具
     * @param interfaceList 增加的资源列表
     * @param ringCommonId Ring的短id
     */
    void add(String resType, Class<? extends Base> modelClass, List<Map<String, Object>> interfaceList,
             String ringCommonId);

    /**
     * 网络资源编辑删除
     *
     * @param resType 资源类型
     * @param modelClass 工具
     * @param datas 删除的资源列表
     * @param ringCommonId Ring的短id
     */
    void delete(String resType, Class<? extends Base> modelClass, List<Map<String, Object>> datas,
                String ringCommonId);
}
