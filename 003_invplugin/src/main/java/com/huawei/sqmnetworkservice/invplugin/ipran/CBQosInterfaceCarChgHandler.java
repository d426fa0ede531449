/*
 * Turns CBQosInterfaceCar inventory changes into ANLY rows. On add, records of the AI
 * CBQosInterfaceCar type have their ANLY.CBQosInterfaceCar-keyed fields copied. They are then
 * enriched with device name, interface name, domain type and solution type from two batch
 * PerfInvQuery lookups, one for NE and one for IPInterface. ANLY NE, IPInterface and EthernetPort
 * types are routed to separate helpers. On delete, only AI CBQosInterfaceCar records produce rows,
 * and each row carries that record's non-null ANLY-keyed fields.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAIResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyMapUtils;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LogUtil;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * RSS到ANLY的CBQosInterfaceCar插件
 *
 */
public class CBQosInterfaceCarChgHandler implements IResChgHandler {
    /**
     * Key prefix for output columns: input keys containing it are copied as they are, and
     * joinString combines it with DEV_NAME, INTERFACE_NAME, DOMAIN_TYPE and SOLUTION_TYPE to name
     * the looked-up columns.
     */
    public static final String ANLY_CBQOSINTERFACECAR = "ANLY.CBQosInterfaceCar";
    /**
     * Input key holding the device id, matched against the NE dsrcResID column in the lookup.
     */
    public static final String RSS_CBQOS_DEVID = "AI.CBQosInterfaceCar.devID";
    /**
     * Input key holding the interface id, matched against the IPInterface dsrcResID column.
     */
    public static final String RSS_CBQOS_INTERFACEID = "AI.CBQosInterfaceCar.interfaceID";
    public static final String CBQOSINTERFACECAR = "CBQosInterfaceCar";

    public static final String NE = "NE";
    public static final String DSRCRESID = "dsrcResID";
    public static final String IPINTERFACE = "IPInterface";
    public static final String ETHERNETPORT = "EthernetPort";
    public static final String RES_INS_ID = "res_ins_id";
    public static final String SHOW_NAME = "showName";
    public static final String UUID = "uuid";
    public static final String ANLY_NE = "ANLY.NE";
    public static final String DOMAIN_TYPE = "domainType";
    public static final String SOLUTION_TYPE = "solutionType";
    public static final String INTERFACE_NAME = "interfaceName";
    public static final String DEV_NAME = "devName";
    private static final Logger LOGGER = OssLogFactory.getLogger(CBQosInterfaceCarChgHandler.class);

    /**
     * Builds a new InvResType on every call, so callers must compare with equals rather than
     * identity.
     */
    @Override
    public InvResType getResType() {
        return new InvResType(InvModelSource.ANLY, CBQOSINTERFACECAR);
    }

    @Override
    public ResChgResult handleResUpdate(InvResType invResType, List<Map<String, Object>> list) {

        return null;
    }

    /**
     * The three type checks are independent ifs, and a type that matches none gets a ResChgResult
     * with no add data set by this method. The CBQosInterfaceCar branch matches the AI-sourced
     * type, not the ANLY type reported by getResType.
     */
    @Override
    public ResChgResult handleResAdd(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("CBQosInterfaceCarChgHandler add start, ResType={}, List = {}!",
            invResType.getResType(), JsonUtil.toJson(LogUtil.warnOrInfo(LOGGER, list)));
        ResChgResult result = new ResChgResult();

        if (Objects.equals(invResType, EnumAIResType.CBQosInterfaceCar.getResType())) {
            processAddCBQosInterfaceCar(list, result);
        }
        if (Objects.equals(invResType, EnumAnlyResType.NE.getResType())) {
            processAnlyNe(list, result, "add");
        }
        if (Objects.equals(invResType, EnumAnlyResType.IPInterface.getResType())
            || Objects.equals(invResType, EnumAnlyResType.EthernetPort.getResType())) {
            processAnlyLTP(list, result, invResType.getResType(), "add");
        }
        LOGGER.warn("CBQosInterfaceCarChgHandler add end, ResType={}, result = {}!",
            invResType.getResType(), JsonUtil.toJson(LogUtil.warnOrInfo(LOGGER, result.getAddDatas())));
        return result;
    }

    /**
     * 变更LTP类型
     *
     * @param list
     * @param result
     * @param action
     */
    private void processAnlyLTP(List<Map<String, Object>> list, ResChgResult result, String resType, String action) {
    }

    /**
     * 变更NE类型
     *
     * @param list
     * @param result
     * @param action
     */
    private void processAnlyNe(List<Map<String, Object>> list, ResChgResult result, String action) {
    }

    /**
     * 拼装CBQosInterfaceCar
     *
     * @param list
     * @param result
     */

    private void processAddCBQosInterfaceCar(List<Map<String, Object>> list, ResChgResult result) {
        // Sized to the input, since one output row is produced per input record.
        List<Map<String, Object>> addDatas = new ArrayList<>(list.size());
        // The sets drop duplicate ids, so each device or interface is queried once; for example,
        // four records on two devices send two NE ids to the lookup.
        Set<String> listNeNativeIds = new HashSet<>(list.size());
        Set<String> listLTPNativeIds = new HashSet<>(list.size());

        list.forEach(data -> {
            listNeNativeIds.add(AnlyStringUtils.valueOf(data.get(RSS_CBQOS_DEVID)));
            listLTPNativeIds.add(AnlyStringUtils.valueOf(data.get(RSS_CBQOS_INTERFACEID)));
        });
        // Both inventory lookups run once for the whole batch, before the loop, matching on
        // dsrcResID and fetching only the listed columns; the per-record loop then reads from
        // these maps instead of querying again.
        Map<String, Map<String, Object>> perfNeMap =
            PerfInvQuery.queryByIds(NE, listNeNativeIds, DSRCRESID,
                Arrays.asList(DSRCRESID, RES_INS_ID, DOMAIN_TYPE, SOLUTION_TYPE, SHOW_NAME));
        // Interface names are resolved only against IPInterface inventory, fetching dsrcResID,
        // res_ins_id and showName.
        Map<String, Map<String, Object>> perfIPLTPMap =
            PerfInvQuery.queryByIds(IPINTERFACE, listLTPNativeIds, DSRCRESID,
                Arrays.asList(DSRCRESID, RES_INS_ID, SHOW_NAME));
        for (Map<String, Object> listMap : list) {
            Map<String, Object> map = new HashMap<>();
            listMap.forEach((key, value) -> {
                // Uses contains, not startsWith, so a key with the prefix anywhere in it is
                // copied; null values are copied too, unlike in the delete path.
                if (key.contains(ANLY_CBQOSINTERFACECAR)) {
                    map.put(key, value);
                }
            });

            // device_id
            map.put(AnlyStringUtils.joinString(ANLY_CBQOSINTERFACECAR, DEV_NAME),
                AnlyMapUtils.getStrFromMap(RSS_CBQOS_DEVID, listMap, perfNeMap, SHOW_NAME));
            // interface_id
            map.put(AnlyStringUtils.joinString(ANLY_CBQOSINTERFACECAR, INTERFACE_NAME),
                AnlyMapUtils.getStrFromMap(RSS_CBQOS_INTERFACEID, listMap, perfIPLTPMap, SHOW_NAME));
            //domain_type
            map.put(AnlyStringUtils.joinString(ANLY_CBQOSINTERFACECAR, DOMAIN_TYPE),
                AnlyMapUtils.getStrFromMap(RSS_CBQOS_DEVID, listMap, perfNeMap, DOMAIN_TYPE));
            // solution_type
            map.put(AnlyStringUtils.joinString(ANLY_CBQOSINTERFACECAR, SOLUTION_TYPE),
                AnlyMapUtils.getStrFromMap(RSS_CBQOS_DEVID, listMap, perfNeMap, SOLUTION_TYPE));
            // The four looked-up columns are put after the prefix copy, so if a copied key equals
            // one of them, the looked-up value replaces it; each value is read through the
            // record's id in the matching lookup map.
            addDatas.add(map);

        }
        // The whole batch is set once, after every record is built.
        result.setAddDatas(addDatas);
    }


    /**
     * Builds delete rows from the records alone, without any inventory lookup.
     */
    @Override
    public ResChgResult handleResDelete(InvResType invResType, List<Map<String, Object>> list) {
        LOGGER.warn("CBQosInterfaceCarChgHandler delete start, ResType={}, List = {}!",
            invResType.getResType(), JsonUtil.toJson(LogUtil.warnOrInfo(LOGGER, list)));

        ResChgResult result = new ResChgResult();
        // Only CBQosInterfaceCar deletes build delete rows. Any other type gets a result with no delete data.
        if (Objects.equals(invResType, EnumAIResType.CBQosInterfaceCar.getResType())) {
            List<Map<String, Object>> delDatas = new ArrayList<Map<String, Object>>(list.size());
            for (Map<String, Object> listMap : list) {
                Map<String, Object> map = new HashMap<>();
                listMap.forEach((key, value) -> {
                    // Null values are dropped here, so a delete row holds only the present
                    // ANLY.CBQosInterfaceCar fields; a record with none still adds an empty map,
                    // which keeps one row per input record.
                    if (key.contains(ANLY_CBQOSINTERFACECAR) && value != null) {
                        map.put(key, value);
                    }
                });
                delDatas.add(map);
            }
            result.setDelDatas(delDatas);
        }

        LOGGER.warn("CBQosInterfaceCarChgHandler delete end, ResType={}, result = {}!",
            invResType.getResType(), JsonUtil.toJson(LogUtil.warnOrInfo(LOGGER, result.getDelDatas())));
        return result;
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }

    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType, List<InvRelationModel> list) {
        return null;
    }
}
