/*
 * Turns new or changed inventory relations into PW trail updates by two routes and hands their
 * combined result to the change result. relationAddOrUpdate first takes the non-self-loop
 * relations pointing to an IP interface, queries their source uuids as PWXCs to find linked PWs,
 * and passes a PW uuid -> interface uuid map to PwTrailChgToLinkHandlerChild. It then lets
 * PwTrailChgToLinkHandlerByPw append its own updates for the PW route to the same list. Only after
 * both have run is that list set on the ResChgResult.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * PWTRAIL和pwxc知识关联关系处理.
 */
public class PwTrailChgToLinkHandler {

    private static final Logger LOGGER = OssLogFactory.getLogger(PwTrailChgToLinkHandler.class);

    /**
     * One instance is shared by every call; it receives the PW uuid -> interface uuid map built by
     * processLtpAddPwxc and appends to updateDatas.
     */
    PwTrailChgToLinkHandlerChild handlerChild = new PwTrailChgToLinkHandlerChild();

    /**
     * relationAddOrUpdate.
     *
     * @param list        list
     * @param resChgResult ReschgResult
     */
    public void relationAddOrUpdate(List<InvRelationModel> list, ResChgResult resChgResult) {

        LOGGER.warn("PwTrailChgHandler relationAddOrUpdate. list.size={}", list.size());
        List<Map<String, Object>> updateDatas = Lists.newArrayList();

        // 通过ltp和interface找到pwxc,再找到pwtrail并处理
        processLtpAddPwxc(list, updateDatas);

        // 通过pw和interface找到pwxc,再找到pwtrail并处理
        PwTrailChgToLinkHandlerByPw handlerByPw = new PwTrailChgToLinkHandlerByPw();
        handlerByPw.processPwAddPwxc(list, updateDatas);

        // Set once, after both routes have appended, so the result holds updates from both.
        resChgResult.setUpdateDatas(updateDatas);
    }

    /**
     * Returns early, adding nothing, when no relation targets an IP interface or when none of
     * their source PWXCs has a PW relation.
     */
    private void processLtpAddPwxc(List<InvRelationModel> list, List<Map<String, Object>> updateDatas) {
        // 检测接口interface对应的pwxc 中转链接
        List<InvRelationModel> pwxc2LtpRelList = getPwxcLinkList(list,
                EnumAnlyResType.IPInterface.getResType());
        if (pwxc2LtpRelList.isEmpty()) {
            return;
        }
        // pwxc uuids
        List<String> srcUuidList = Lists.newArrayList();
        for (InvRelationModel invRelationModel : pwxc2LtpRelList) {
            srcUuidList.add(invRelationModel.getSrcUuid());
        }
        Map<String, Map<String, Object>> pw2PwxcRel = getPw2PwxcRel(srcUuidList);
        if (pw2PwxcRel.isEmpty()) {
            return;
        }
        // K pw uuid
        Map<String, String> pwUuid2IpIntUuidMap = getPwUuid2IpInterfaceUuidMap(pw2PwxcRel, pwxc2LtpRelList);

        handlerChild.updatePwTrailPropertys(pwUuid2IpIntUuidMap, updateDatas);
    }

    // get pw -> pwxc rel
    private Map<String, Map<String, Object>> getPw2PwxcRel(List<String> queryPwResinsids) {
        // Looks up relations from the given PWXC uuids to resources of type PW; the result is
        // keyed by relation, with src_uuid as the PWXC and dst_uuid as the PW.
        return PerfInvQuery.queryRelByIds("PWXC",
                Lists.newArrayList(queryPwResinsids), null,
                "PW", null).getDatas();
    }

    // get pwuuid -> interface uuid map
    private Map<String, String> getPwUuid2IpInterfaceUuidMap(Map<String, Map<String, Object>> pwxc2IpRel,
            List<InvRelationModel> pwxc2LtpRelList) {
        // For each PW relation, scans every interface link with the same source PWXC; if several
        // links share that PWXC, the last one in the list decides the PW's interface. Example:
        // PWXC x related to PW p and linked to interface i gives p -> i.
        Map<String, String> pwUuid2IpIntUuidMap = Maps.newHashMap();
        // K pwxc uuid
        for (Map.Entry<String, Map<String, Object>> entry : pwxc2IpRel.entrySet()) {
            // key pwxc uuid; value interface uuid
            for (InvRelationModel invRelationModel : pwxc2LtpRelList) {
                if (Objects.equals(invRelationModel.getSrcUuid(), entry.getValue().get("src_uuid"))) {
                    // key pw uuid; value interface uuid
                    pwUuid2IpIntUuidMap.put(AnlyStringUtils.valueOf(entry.getValue().get("dst_uuid")),
                            AnlyStringUtils.valueOf(invRelationModel.getDstUuid()));
                }
            }
        }
        return pwUuid2IpIntUuidMap;
    }

    /**
     * 在关系集合中获取非自环的PWXC链接关系集合.
     *
     * @param list list
     * @param invResType invResType
     * @return 非自环的PWXC链接关系集合
     */
    protected List<InvRelationModel> getPwxcLinkList(List<InvRelationModel> list, InvResType invResType) {
        List<InvRelationModel> pwxcRelList = Lists.newArrayList();
        // A relation qualifies only when its destination type equals invResType and its
        // destination uuid differs from its source uuid.
        for (InvRelationModel relation : list) {
            // 取目的资源类型为invResType且非自环的关系
            if (Objects.equals(relation.getDstResType(), invResType)
                    && !Objects.equals(relation.getDstUuid(), relation.getSrcUuid())) {
                pwxcRelList.add(relation);
            }
        }
        return pwxcRelList;
    }
}
