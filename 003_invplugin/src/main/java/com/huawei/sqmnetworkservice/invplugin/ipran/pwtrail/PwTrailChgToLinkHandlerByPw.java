/*
 * Turns PW and PTN PW link relations into three lookup maps and hands them to
 * PwTrailChgToLinkHandlerChild, which adds PWTrail update rows to updateDatas. processPwAddPwxc
 * filters the incoming relations by resource type, collects their source uuids and queries the
 * PWXC relations for both groups. It then joins each query result back to the links on the source
 * uuid. The IPRAN relations come back as a map whose values use lowercase src_uuid and dst_uuid
 * keys. The PTN relations come back as a list of rows with uppercase SRC_UUID, DST_UUID and
 * DSTRESID, so each join reads its own key spelling.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

/**
 * <PwTrail与Link关联关系的处理类>
 */
public class PwTrailChgToLinkHandlerByPw extends PwTrailChgToLinkHandler
{
    private static final Logger LOGGER =
        OssLogFactory.getLogger(PwTrailChgToLinkHandlerByPw.class);

    public void processPwAddPwxc(List<InvRelationModel> linkRelationModels,
        List<Map<String, Object>> updateDatas)
    {
        // 筛选PW Link
        List<InvRelationModel> pwxc2PwRelList =
            this.getPwxcLinkList(linkRelationModels,
                EnumAnlyResType.PW.getResType());

        // 筛选PTNPW Link
        List<InvRelationModel> pwxc2PtnRelList =
            this.getPwxcLinkList(linkRelationModels,
                EnumAnlyResTypeTemp.PTN_PW.getResType());

        // Stops before any inventory query when neither filter matched. If only one group is
        // empty, its source list stays empty and is still passed to its query.
        if (pwxc2PwRelList.isEmpty() && pwxc2PtnRelList.isEmpty())
        {
            return;
        }

        // 获取ltpUuid
        List<String> srcPwUuidList = Lists.newArrayList();
        // Source uuids are the PWXC side of each link: they are the ids the relation queries look
        // up, and the value every later join matches on.
        for (InvRelationModel invRelationModel : pwxc2PwRelList)
        {
            srcPwUuidList.add(invRelationModel.getSrcUuid());
        }

        // 获取ptnPwUuid
        List<String> srcPtnUuidList = Lists.newArrayList();
        for (InvRelationModel invRelationModel : pwxc2PtnRelList)
        {
            srcPtnUuidList.add(invRelationModel.getSrcUuid());
        }

        // 获取关联的LTP关联关系集合
        Map<String, Map<String, Object>> pw2PwxcLtpRel =
            this.getLtp2PwxcRel(srcPwUuidList);

        // 获取关联的VUNI关联关系集合
        List<Map<String, Object>> pw2PwxcSapRel =
            this.getVuni2PwxcRel(srcPtnUuidList);

        // Returning here skips the child handler, so no PWTrail query runs and updateDatas gets no
        // new rows.
        if (pw2PwxcLtpRel.isEmpty() && pw2PwxcSapRel.isEmpty())
        {
            return;
        }

        // IPRAN
        // pwUuid 方式，建立关联关系，主要用于查询 pwResInsId集合
        // 获取对应的pwUuid2IpIntUuidMap
        Map<String, String> pwUuid2IpIntUuidMap =
            getPwUuid2IpInterfaceUuidMap2(pw2PwxcLtpRel, pwxc2PwRelList);

        // 处理 PTN
        // ptnPwUuid2VuniUuidMap 的类型就是已有PTNPW
        // 获取对应的ptnPwUuid2VuniUuidMap
        Map<String, String> ptnPwUuid2VuniUuidMap =
            getPtnPwUuid2VuniUuidMap(pw2PwxcSapRel, pwxc2PtnRelList);

        // PTN+IPRAN
        // 获取对应的VuniUuid2VuniCommonuuidMap
        Map<String, String> vuniUuid2VuniCommonuuidMap =
            getVuniUuid2VuniCommonuuidMap(pw2PwxcSapRel, pwxc2PtnRelList);

        // The keys of the IPRAN and PTN maps together form the PW uuid set the child uses to find
        // PWTrails. The VUNI map is keyed by DST_UUID, the same values the PTN map holds.
        PwTrailChgToLinkHandlerChild pwTrailChgToLinkHandler = new PwTrailChgToLinkHandlerChild();
        pwTrailChgToLinkHandler.updatePwTrailPropertysByPw(pwUuid2IpIntUuidMap,
            ptnPwUuid2VuniUuidMap, vuniUuid2VuniCommonuuidMap, updateDatas);
    }

    /**
     * 获取IPINTUUID和PWRESID的关联关系
     * @param pwxc2IpRel ：PWXC与ipInterface的关系数据
     * @param pwxc2LtpRelList ：PWXC的关系数据
     */
    private Map<String, String> getPwUuid2IpInterfaceUuidMap2(
        Map<String, Map<String, Object>> pwxc2IpRel,
        List<InvRelationModel> pwxc2LtpRelList)
    {
        // Example: a link with src X1 and dst PW1 plus a relation value {src_uuid: X1, dst_uuid:
        // IP1} gives PW1 -> IP1. The outer map's keys are never read, only the fields of each
        // value. A later match for the same PW uuid overwrites the earlier one.
        Map<String, String> pwUuid2IpIntUuidMap = Maps.newHashMap();
        for (Entry<String, Map<String, Object>> entry : pwxc2IpRel.entrySet())
        {
            for (InvRelationModel invRelationModel : pwxc2LtpRelList)
            {
                if (Objects.equals(invRelationModel.getSrcUuid(),
                    entry.getValue().get("src_uuid")))
                {
                    pwUuid2IpIntUuidMap.put(
                        AnlyStringUtils.valueOf(invRelationModel.getDstUuid()),
                        AnlyStringUtils.valueOf(entry.getValue().get(
                            "dst_uuid")));
                }
            }
        }
        return pwUuid2IpIntUuidMap;
    }

    /**
     * 获取PTNPWUUID和Vuniuuid的关联关系
     * @param pwxc2IpRel ：PWXC与VuniLTP的关系数据
     * @param pwxc2LtpRelList ：PWXC的关系数据
     */
    private Map<String, String> getPtnPwUuid2VuniUuidMap(
        List<Map<String, Object>> pwxc2IpRel,
        List<InvRelationModel> pwxc2LtpRelList)
    {
        // Same join as the IPRAN map, but over a list of rows with uppercase keys: a link X2 ->
        // PTNPW1 and a row {SRC_UUID: X2, DST_UUID: V1} give PTNPW1 -> V1.
        Map<String, String> pwUuid2IpIntUuidMap = Maps.newHashMap();
        for (Map<String, Object> entry : pwxc2IpRel)
        {
            for (InvRelationModel invRelationModel : pwxc2LtpRelList)
            {
                if (Objects.equals(invRelationModel.getSrcUuid(),
                    entry.get("SRC_UUID")))
                {
                    pwUuid2IpIntUuidMap.put(
                        AnlyStringUtils.valueOf(invRelationModel.getDstUuid()),
                        AnlyStringUtils.valueOf(entry.get("DST_UUID")));
                }
            }
        }
        return pwUuid2IpIntUuidMap;
    }

    /**
     * 获取VuniUUID和Vuniusercommonuuid的关联关系
     * @param pwxc2IpRel ：PWXC与VuniLTP的关系数据
     * @param pwxc2LtpRelList ：PWXC的关系数据
     */
    private Map<String, String> getVuniUuid2VuniCommonuuidMap(
        List<Map<String, Object>> pwxc2IpRel,
        List<InvRelationModel> pwxc2LtpRelList)
    {
        // Keyed by the row's DST_UUID rather than the link's dst, so the values of the PTN map can
        // be looked up here; the value is the row's DSTRESID. Links serve only as a filter: rows
        // whose SRC_UUID matches no PTN link are dropped.
        Map<String, String> vuniUuid2VuniCommonuuidMap = Maps.newHashMap();
        for (Map<String, Object> entry : pwxc2IpRel)
        {
            for (InvRelationModel invRelationModel : pwxc2LtpRelList)
            {
                if (Objects.equals(invRelationModel.getSrcUuid(),
                    entry.get("SRC_UUID")))
                {
                    vuniUuid2VuniCommonuuidMap.put(
                        AnlyStringUtils.valueOf(entry.get("DST_UUID")),
                        AnlyStringUtils.valueOf(entry.get("DSTRESID")));
                }
            }
        }
        return vuniUuid2VuniCommonuuidMap;
    }

    /**
     * 获取关联的LTP关联关系集合
     * @param queryPwResinsids ：ipran数据
     */
    private Map<String, Map<String, Object>> getLtp2PwxcRel(
        List<String> queryPwResinsids)
    {
        // Queries PWXC relations toward IPInterface for the given ids. The values of the result
        // are read later for src_uuid and dst_uuid.
        Map<String, Map<String, Object>> list =
            PerfInvQuery.queryRelByIds("PWXC",
                Lists.<String> newArrayList(queryPwResinsids), null,
                "IPInterface", null).getDatas();
        return list;
    }

    /**
     * 获取关联的VUNI关联关系集合
     * @param srcPtnUuidList ：ptn数据
     */
    private List<Map<String, Object>> getVuni2PwxcRel(
        List<String> srcPtnUuidList)
    {
        // Looks up PWXC relations whose SRC_UUID is among the PTN source uuids. Each returned row
        // is later read for SRC_UUID, DST_UUID and DSTRESID.
        List<Map<String, Object>> pwxcRel =
            PerfInvQuery.queryRelByResIds(EnumAnlyResType.PWXC.toString(),
                Lists.newArrayList(srcPtnUuidList), "SRC_UUID");
        return pwxcRel;
    }

}
