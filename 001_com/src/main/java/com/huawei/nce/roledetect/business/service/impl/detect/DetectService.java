package com.huawei.nce.roledetect.business.service.impl.detect;

import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Node;

import java.util.List;

/**
 * Implementations receiving detectTypeChanged true must clear stored role results before saving
 * new ones.
 */
public interface DetectService {
    /**
     * 角色识别
     * @param nodes 待识别网元节点
     * @param detectTypeChanged 识别算法是否变化，如果算法变化，网元角色识别结果需要清空
     * @return 识别结果
     */
    DetectResult detect(List<Node> nodes, boolean detectTypeChanged);

    /**
     * 查询级别顺序列表
     *
     * @return 级别顺序列表
     */
    List<String> queryRoleOrder();
}
