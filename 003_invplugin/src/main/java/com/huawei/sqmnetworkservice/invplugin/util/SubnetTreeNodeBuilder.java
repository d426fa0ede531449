/*
 * Links subnet records into a tree and hands the first-level subnets to the caller. Each record
 * gives a uuid, a parentSubnetID and a commonuuid. A single pass files every subnet in a shared
 * node pool and hangs it under its parent, creating a placeholder parent when the parent has not
 * been seen yet, so records can arrive in any order. Subnets with an empty parent, or with
 * themselves as parent, are kept as roots and are never attached to a parent; the children of each
 * root are appended to the caller's list.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.huawei.sqmnetworkservice.invplugin.framework.model.anly.SubnetTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * 构建一个SubnetTree的类<br>
 *
 */
public final class SubnetTreeNodeBuilder {
    /**
     * LOG日志对外接口
     */
    private static final Logger LOG = LoggerFactory.getLogger(SubnetTreeNodeBuilder.class);

    private SubnetTreeNodeBuilder() {
    }

    /**
     * The results are appended to treeLv1Subnets, which must be a mutable list.
     */
    public static void buildSubnetTree(Map<String, Map<String, Object>> treeMap, List<SubnetTreeNode> treeLv1Subnets) {
        List<String> rootSubnet = new ArrayList<>();
        Map<String, SubnetTreeNode> nodePool = new HashMap<>(0);
        for (Map.Entry<String, Map<String, Object>> entry : treeMap.entrySet()) {
            String uuid = AnlyStringUtils.valueOf(entry.getValue().get("uuid")).trim();
            LOG.warn("Build node is {}", uuid);

            // A record with no parentSubnetID key gets a null parent and is treated as a root
            // below.
            String parentId = entry.getValue().containsKey("parentSubnetID")
                    ? AnlyStringUtils.valueOf(entry.getValue().get("parentSubnetID")).trim() : null;
            if (StringUtils.isEmpty(parentId) || uuid.equals(parentId)) {
                LOG.error("Parent subnet of subnet {} is its own or empty! Ignore!", uuid);
                rootSubnet.add(uuid);
            }

            String commonUUID = AnlyStringUtils.valueOf(entry.getValue().get("commonuuid")).trim();

            // 把当前子网放入NodePool
            SubnetTreeNode currentNode;
            // A placeholder made earlier as someone's parent is reused here, so it keeps its
            // children and only gains its commonuuid.
            if (!nodePool.containsKey(uuid)) {
                currentNode = new SubnetTreeNode();
                currentNode.setUuid(uuid);
                currentNode.setCommonUuid(commonUUID);
                nodePool.put(uuid, currentNode);
            } else {
                currentNode = nodePool.get(uuid);
                currentNode.setCommonUuid(commonUUID);
            }

            // 将子网放在其父网的下方
            if (nodePool.containsKey(parentId)) {
                SubnetTreeNode parentNode = nodePool.get(parentId);
                if (!rootSubnet.contains(currentNode.getUuid())) {
                    parentNode.addChildNode(currentNode);
                }
            } else {
                SubnetTreeNode parentNode = new SubnetTreeNode();
                // For a root, the new parent node is never stored, so nothing is linked.
                if (!rootSubnet.contains(currentNode.getUuid())) {
                    parentNode.setUuid(parentId);
                    parentNode.addChildNode(currentNode);
                    nodePool.put(parentId, parentNode);
                }
            }

        }
        // 给一级子网节点赋值
        for (String rootUuid : rootSubnet) {
            // Every root uuid was put into the pool during the first loop, so the lookup finds a
            // node.
            SubnetTreeNode node = nodePool.get(rootUuid);
            treeLv1Subnets.addAll(node.getChildNodes());
        }
    }
}
