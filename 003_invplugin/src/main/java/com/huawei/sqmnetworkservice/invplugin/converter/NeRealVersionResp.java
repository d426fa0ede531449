/*
 * Response holder for the list of NeInfo entries; toString renders it as JSON.
 */
package com.huawei.sqmnetworkservice.invplugin.converter;

import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NeRealVersionResp {
    /**
     * Starts as an empty list; setNeInfos replaces the reference as given.
     */
    List<NeInfo> neInfos =new ArrayList<>();

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }

    public List<NeInfo> getNeInfos() {
        return neInfos;
    }

    public void setNeInfos(List<NeInfo> neInfos) {
        this.neInfos = neInfos;
    }
}
