package com.huawei.sqmnetworkservice.invplugin.framework.model.anly;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of the subnet tree: the subnet's uuid and commonuuid, its province and city (area inherited down the
 * tree), and its child subnets.
 */
public class SubnetTreeNode {
    private String uuid;

    private String commonUuid;

    private String province;

    private String city;

    private final List<SubnetTreeNode> childNodes = new ArrayList<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCommonUuid() {
        return commonUuid;
    }

    public void setCommonUuid(String commonUuid) {
        this.commonUuid = commonUuid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The live list of children, in the order they were added.
     */
    public List<SubnetTreeNode> getChildNodes() {
        return childNodes;
    }

    public void addChildNode(SubnetTreeNode childNode) {
        childNodes.add(childNode);
    }
}
