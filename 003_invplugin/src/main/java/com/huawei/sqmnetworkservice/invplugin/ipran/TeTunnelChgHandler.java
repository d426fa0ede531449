/*
 * Keeps ANLY TETUNNEL inventory records in step with changes to RSS tunnel interfaces and to NEs.
 * Adds and updates of RSS TunnelInterface data both go through processTetunnel. That method cuts
 * the tunnelIF value down to one segment and copies endpoint NE attributes into A-end or Z-end
 * fields by matching the tunnel source IP against each NE lsrID. NE updates become update
 * expressions that refresh device name and location on matching tunnels. Deletes go through
 * ConvertContext, and the three relation handlers return null.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.google.common.collect.Lists;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.handler.ResUpdateExpress;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResTypeTemp;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.ResUpdateExpressBuilder;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyArrayUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DomainTypeUtil;
import com.misara.cbb.common.util.JsonUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;

public class TeTunnelChgHandler implements IResChgHandler {

	public static final String DEV_ID = "devID";
	public static final String DEFAULT_VALUE = "-";
	public static final String ANLY = "ANLY";
	public static final String SHOW_NAME = "showName";
	public static final String UUID = "res_ins_id";
	public static final String NE = "NE";
	public static final String ANLY_NE = "ANLY.NE";
	public static final String NULL = "null";
	public static final String ANLY_NE_LSR_ID = "ANLY.NE.lsrID";
	public static final String ANLY_NE_RES_INS_ID = "ANLY.NE.res_ins_id";
	public static final String ANLY_NE_SHOW_NAME = "ANLY.NE.showName";
	public static final String ANLY_NE_LOCATION = "ANLY.NE.location";
	public static final String LSR_ID = "lsrID";
	public static final String LOCATION = "location";
	public static final String A_END_DEV_ID = "aEndDevID";
	public static final String Z_END_DEV_ID = "zEndDevID";
	public static final String A_END_DEV_NAME = "aEndDevName";
	public static final String Z_END_DEV_NAME = "zEndDevName";
	public static final String A_END_LSR_ID = "aEndLsrID";
	public static final String Z_END_LSR_ID = "zEndLsrID";
	public static final String A_LOCATION = "aLocaltion";
	public static final String Z_LOCATION = "zLocaltion";

	public static final String RSS_TUNNEL_INTERFACE_SOURCE_IP = "RSS.TunnelInterface.sourceIP";
	public static final String RSS_TUNNEL_INTERFACE_DESTINATION_IP = "RSS.TunnelInterface.destinationIP";

	public static final String TETUNNEL = "TETUNNEL";
	public static final String ANLY_TETUNNEL_A_END_DEV_ID = "ANLY.TETUNNEL.aEndDevID";
	public static final String ANLY_TETUNNEL_Z_END_DEV_ID = "ANLY.TETUNNEL.zEndDevID";
	public static final String ANLY_TETUNNEL_A_END_DEV_NAME = "ANLY.TETUNNEL.aEndDevName";
	public static final String ANLY_TETUNNEL_Z_END_DEV_NAME = "ANLY.TETUNNEL.zEndDevName";
	public static final String ANLY_TETUNNEL_A_LOCATION = "ANLY.TETUNNEL.aLocaltion";
	public static final String ANLY_TETUNNEL_Z_LOCATION = "ANLY.TETUNNEL.zLocaltion";
	public static final String ANLY_TETUNNEL_A_LSRID = "ANLY.TETUNNEL.aEndLsrID";
	public static final String ANLY_TETUNNEL_Z_LSRID = "ANLY.TETUNNEL.zEndLsrID";
	public static final String TUNNEL_INTERFACE = "TunnelInterface";
	public static final String ANLY_NE_A_DEV_UUID = "ANLY.TETUNNEL.aDevUUID";
	public static final String ANLY_NE_COMMONUUID = "ANLY.NE.commonuuid";
	public static final String ANLY_NE_Z_DEV_UUID = "ANLY.TETUNNEL.zDevUUID";
	public static final String A_DEV_UUID = "aDevUUID";
	public static final String Z_DEV_UUID = "zDevUUID";
	public static final String ANLY_TETUNNEL = "ANLY.TETUNNEL";
	public static final String ANLY_TETUNNEL_TUNNEL_IF = "ANLY.TETUNNEL.tunnelIF";
	private static final Logger LOGGER = OssLogFactory.getLogger(TeTunnelChgHandler.class);

	/**
	 * Zero-based index into the pipe-split tunnelIF value, so the sixth segment is kept:
	 * "a|b|c|d|e|42|x" gives "42". A value with fewer than six segments throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int TETUNNELID_SPLIT = 5;
	@Override
	public InvResType getResType() {
		// processTetunnel also passes this type's name to the domain-type lookup.
		return new InvResType(InvModelSource.ANLY, TETUNNEL);
	}

	@Override
	public ResChgResult handleResUpdate(InvResType resType, List<Map<String, Object>> dataList) {
		LOGGER.info(" tetunnel list:{}", JsonUtil.toJson(dataList));
		ResChgResult chgResult = new ResChgResult();

		// Records owned by the collector are passed through after filtering on the ANLY.TETUNNEL
		// owner name; no fields are recomputed for them.
		if (Objects.equals(resType.getOwner(), InvModelSource.COLLECTOR)) {
			chgResult.setUpdateDatas(AnlyArrayUtils.filterOwnerName(ANLY_TETUNNEL, dataList, true)  );
			return chgResult;
		} else if (resType.equals(new InvResType(InvModelSource.RSS,TUNNEL_INTERFACE))) {
			List<Map<String, Object>> updateList =	processTetunnel(dataList);
			chgResult.setUpdateDatas(updateList);
			return chgResult;
		} else if (resType.equals(EnumAnlyResType.NE.getResType())) {

            // Only NE changes touching showName, location or lsrID are kept, because those are the
            // NE values copied into tunnels. Every kept map must carry commonuuid, or toString
            // throws NullPointerException.
            List<String> commonUuids = dataList.stream()
                    .filter(m -> m.containsKey(ANLY_NE_SHOW_NAME) || m.containsKey(ANLY_NE_LOCATION) || m.containsKey(ANLY_NE_LSR_ID))
                    .map(m -> m.get(ANLY_NE_COMMONUUID).toString()).collect(Collectors.toList());

            // The changed map may hold only some attributes, so the NEs are re-read by commonuuid
            // to get res_ins_id, lsrID, showName and location together.
            Map<String, Map<String, Object>> nes = DomainTypeUtil.queryInventory(NE,"commonuuid", commonUuids,
                    Arrays.asList("commonuuid", UUID, LSR_ID, SHOW_NAME, LOCATION));

			List<ResUpdateExpress> expressions = Lists.newArrayList();

			// Two expressions are built per NE because one device can be the A end of some tunnels
			// and the Z end of others. For an NE with res_ins_id X, tunnels with aEndDevID X get
			// new aEndDevName and aLocaltion, and tunnels with zEndDevID X get the Z fields.
			for (Map.Entry<String, Map<String, Object>> entry:nes.entrySet()){
				Map<String, Object> valueMap = entry.getValue();
				expressions.add(new ResUpdateExpressBuilder(EnumAnlyResTypeTemp.TETUNNEL)
						.addUpdate(A_END_DEV_NAME, valueMap.get(SHOW_NAME))
						.addUpdate(A_LOCATION, valueMap.get(LOCATION))
						.addEqualWhere(A_END_DEV_ID, valueMap.get(UUID))
						.toResUpdateExpress());

				expressions.add(new ResUpdateExpressBuilder(EnumAnlyResTypeTemp.TETUNNEL)
						.addUpdate(Z_END_DEV_NAME, valueMap.get(SHOW_NAME))
						.addUpdate(Z_LOCATION, valueMap.get(LOCATION))
						.addEqualWhere(Z_END_DEV_ID, valueMap.get(UUID))
						.toResUpdateExpress());
			}

			chgResult.setExpressions(expressions);
			return chgResult;
		}
		// Any other resource type gives an empty result with no data or expressions.
		return chgResult;
	}

	@Override
	public ResChgResult handleResAdd(InvResType resType, List<Map<String, Object>> dataList) {

		LOGGER.info("[tetunnel add],parameter:{}",JsonUtil.toJson(dataList));

		// An empty list returns null, not an empty result.
		if (dataList.isEmpty()) {
			return null;
		}

		ResChgResult chgResult = new ResChgResult();
		// Only RSS TunnelInterface adds produce add data; other types return an empty result.
		if (resType.equals(new InvResType(InvModelSource.RSS, TUNNEL_INTERFACE))) {
			List<Map<String, Object>> adddatas =	processTetunnel(dataList);
			chgResult.setAddDatas(adddatas);
		}
		return chgResult;
	}

	// tetunnel字段处理
	private List<Map<String, Object>> processTetunnel(List<Map<String, Object>> dataList) {
		LOGGER.info("[processtetunnel add]:{}",JsonUtil.toJson(dataList));
		// Each input map is changed in place, and the same list is returned.
		dataList.forEach(map -> {
			// 处理tunnelID 修改为第六位
			String tunnelID = map.get(ANLY_TETUNNEL_TUNNEL_IF).toString().split("\\|")[TETUNNELID_SPLIT];
			LOGGER.info("[tunnelID]:{}",tunnelID);
			map.put(ANLY_TETUNNEL_TUNNEL_IF,tunnelID);
			// A missing source IP becomes "-", so no NE is matched as the A end unless its lsrID
			// is "-".
			String sourceIp = Objects.toString(map.get(RSS_TUNNEL_INTERFACE_SOURCE_IP), DEFAULT_VALUE);
			List<Map<String, Object>> combinationNes = Lists.newArrayList();
			
			// ANLY.NE may hold either one NE map or a list of them; both forms are put in one
			// list. A null entry is dropped by the isNotEmpty filter below.
			if (map.get(ANLY_NE) instanceof  List){
				List<?> list = (List<?>) map.get(ANLY_NE);
				list.forEach(obj->combinationNes.add((Map<String, Object>)obj));
			}else {
				combinationNes.add((Map<String, Object>)map.get(ANLY_NE));
			}

			combinationNes.stream().filter(MapUtils::isNotEmpty).forEach(neMap -> {
				if (sourceIp.equals(neMap.getOrDefault(ANLY_NE_LSR_ID, NULL))) {
					map.put(ANLY_NE_A_DEV_UUID, neMap.get(ANLY_NE_COMMONUUID));
					map.put(ANLY_TETUNNEL_A_END_DEV_ID, neMap.get(ANLY_NE_RES_INS_ID));
					map.put(ANLY_TETUNNEL_A_END_DEV_NAME, neMap.get(ANLY_NE_SHOW_NAME));
					map.put(ANLY_TETUNNEL_A_LOCATION, neMap.get(ANLY_NE_LOCATION));
				} else {
					map.put(ANLY_NE_Z_DEV_UUID, neMap.get(ANLY_NE_COMMONUUID));
					map.put(ANLY_TETUNNEL_Z_END_DEV_ID, neMap.get(ANLY_NE_RES_INS_ID));
					map.put(ANLY_TETUNNEL_Z_END_DEV_NAME, neMap.get(ANLY_NE_SHOW_NAME));
					map.put(ANLY_TETUNNEL_Z_LOCATION, neMap.get(ANLY_NE_LOCATION));
				}
			});
		});
		// This must run after the loop, because it reads the endpoint device UUID fields the loop
		// has just filled in.
		new DomainTypeUtil().putDomainTypeByNeCommonuuidNames(dataList, getResType().getResType(),
				Arrays.asList(A_DEV_UUID, Z_DEV_UUID));
		LOGGER.info(" tetunnel afterAZprocessTetunnel list:{}",JsonUtil.toJson(dataList));
		return dataList;
	}

	@Override
	public ResChgResult handleResDelete(InvResType resType, List<Map<String, Object>> dataList) {
		// Deletes are converted generically as DELETE changes and are mapped from the incoming
		// type to this handler's type.
		ConvertContext context = new ConvertContext(resType, EnumChangeType.DELETE, dataList, getResType());
		return context.toResChgResult();

	}

	@Override
	public ResChgResult handleRelationAdd(InvRelationType relationType, List<InvRelationModel> dataList) {
		// Relation changes are not handled, and null is returned.
		return null;
	}

	@Override
	public ResChgResult handleRelationDelete(InvRelationType relationType, List<InvRelationModel> dataList) {
		return null;
	}

	@Override
	public ResChgResult handleRelationUpdate(InvRelationType relationType, List<InvRelationModel> dataList) {
		return null;
	}
}
