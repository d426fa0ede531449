/*
 * Reads and writes inventory records over REST. queryInventory fetches one page from a read
 * service with GET. The write paths turn beans or id lists into lists of maps, split them into
 * pages of 1000 and POST each page to a collector endpoint. batchOperateInventoryData converts
 * beans by reflection through objectListToListMap, while the two delete helpers build their maps
 * by hand; all three send through operateInventoryData, which wraps a page in an action envelope
 * and renames keys with handleANLYProp before posting. fromRingBeanToInventory maps a RingBean
 * onto the bean shape these writes send.
 */
package com.misara.srv.sysconfig.ring.common;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.srv.sysconfig.ring.iprancommon.QueryInterface;
import com.misara.srv.sysconfig.ring.nbi.RingSrvUtils;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

public final class SQMInventoryUtils {
	private static final MisaRaLogger LOGGER = MisaRaLoggerFactory
			.getLogger(SQMInventoryUtils.class);
	
	/**
	 * 15 * 60 * 1000 is 900,000; both the read and the write requests get this timeout.
	 */
	private static final int REST_TIMEOUT = 15 * 60 * 1000;
	
	private static final String URL_INCR_SYNC = "/rest/trafficinvcollectorservice/v1/inv/data";
	
	/**
	 * Only this status counts as a successful write; any other code makes operateInventoryData
	 * return false.
	 */
	private static final int SUCCESS_STATUS = 200;
	
	private SQMInventoryUtils() {
		
	}
	
	/**
	 * Returns one page of at most 1000 rows for resType. When the response is null, the status is
	 * not 200, a ServiceException is thrown or parsing fails, it returns the freshly constructed
	 * PerfInventoryResponse, so the return value alone does not tell failure from no data.
	 */
	public static PerfInventoryResponse queryInventory(String resType, String propertyList,
			Map<String, Object> filterMap, int pageNumber) {
		PerfInventoryResponse resp = new PerfInventoryResponse();
		RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
		RestfulOptions restfulOptions = new RestfulOptions();
		// Raises the allowed body size to its maximum so that a full page of 1000 rows is not
		// limited by it.
		restfulOptions.setBodySize(Integer.MAX_VALUE);	
		restfulOptions.setRestTimeout(REST_TIMEOUT);
		RestfulParametes restfulParametes = new RestfulParametes();
		if (StringUtils.isNotEmpty(propertyList)) {
			// The comma-separated list is sent as a JSON array, so "a,b" becomes ["a","b"].
			restfulParametes.put("propertyList", JsonUtil.toJson(propertyList.split(",")));
		}
		restfulParametes.put("sizePerPage", String.valueOf(1000));
		// Only this page is fetched; a caller wanting every row must loop over pageNumber itself.
		restfulParametes.put("pageNumber", String.valueOf(pageNumber));
		// A null or empty filterMap sends no filter parameter at all.
		if (!MapUtils.isEmpty(filterMap)) {
			restfulParametes.put("filterMap", JsonUtil.toJson(filterMap));
		}
		try {
			// The solution type segment is fixed to "all" and resType is placed into the path as
			// given.
			RestfulResponse restfulResponse = restAdapter.get(
					String.format("/rest/perfinvolapanlyservice/v1/invdata/solutiontype/%s/resspec/%s", "all", resType),
					restfulParametes, restfulOptions);
			if (null != restfulResponse && restfulResponse.getStatus() == 200) {
				String resJson = restfulResponse.getResponseContent();
				resp = (PerfInventoryResponse) JsonUtil.fromJson(resJson, PerfInventoryResponse.class);
			}
		} catch (ServiceException e) {
			LOGGER.error("queryInventory error", e);
		} catch (IllegalArgumentException e) {
			LOGGER.error("queryInventory parser to object error", e);
		}
		return resp;
	}
	
	/**
	 * Posts one page as {action, owner, resType, dataType, datas}. An empty page returns true
	 * without a request, status 200 returns true, any other status logs and returns false. A
	 * ServiceException is wrapped and rethrown. datas must not be null, because isEmpty is called
	 * on it first.
	 */
	private static boolean operateInventoryData(String action, String owner, String resType, String dataType,
			List<Map<String, Object>> datas) throws ServiceException {
		if(datas.isEmpty()){
			return true;
		}
		// Logs at most the first five rows; for 12 rows this is subList(0, 5).
		LOGGER.warn("action:{},owner:{},resType:{},datas size is {}, sample data is :{}",action,owner,resType,datas.size(),
				datas.subList(0, Math.min(datas.size(), 5)));
		StringBuilder url = new StringBuilder(URL_INCR_SYNC);
		RestfulOptions restfulOptions = new RestfulOptions();
		restfulOptions.setRestTimeout(REST_TIMEOUT);
		Map<String, Object> rawData = new HashMap<>();
		rawData.put("action", action);
		rawData.put("owner", owner);
		rawData.put("resType", resType);
		rawData.put("dataType", dataType);
		rawData.put("datas", datas);
		RestfulParametes restfulParametes = new RestfulParametes();
		// Keys are renamed after serialization, so the renames also reach the keys inside every
		// row of datas.
		String rawDataStr =  handleANLYProp(JsonUtil.toJson(rawData));
		restfulParametes.setRawData(rawDataStr);
		restfulParametes.putHttpContextHeader("Content-Type",
				"application/json;charset=UTF-8");
		try {
			RestfulResponse response = RestfulProxy.post(url.toString(), restfulParametes, restfulOptions);
			if(response.getStatus() == SUCCESS_STATUS) {
				return true;
			}
			LOGGER.error("{} {} resource return code: {}, resType: {}", action, dataType, response.getStatus(), resType);
			
		} catch (ServiceException e) {
			LOGGER.error("{} resource {} error !", action, resType);
			// The original exception becomes the cause, so its stack trace is kept.
			throw new ServiceException(e);
		}
		return false;
	}
	
	/**
	 * Builds one map per object from the fields declared on its own class and on its direct
	 * superclass; fields of deeper ancestors are not read. Null values are left out, and because
	 * superclass fields are put second, a superclass field with the same name as a subclass field
	 * replaces the subclass value.
	 */
	private static <T> List<Map<String, Object>> objectListToListMap(List<T> objList ){
		List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		for(T obj:objList){
			Map<String, Object> map = new HashMap<String, Object>();
			Field[] declaredFields = obj.getClass().getDeclaredFields();
			for (Field field : declaredFields) {
				// setAccessible runs inside doPrivileged so that private fields can be read by
				// field.get.
				AccessController.doPrivileged(new PrivilegedActionReference(field));
				try {
					if(field.get(obj) != null){
						map.put(field.getName(), field.get(obj));
					}
					
				} catch (IllegalAccessException e) {
					// A field that cannot be read is skipped; the map keeps the other fields.
					LOGGER.error("IllegalAccessException,objectListToListMap");
				}
			}
			Field[] newdeclaredFields = obj.getClass().getSuperclass().getDeclaredFields();
			for (Field field : newdeclaredFields) {
				AccessController.doPrivileged(new PrivilegedActionReference(field));
				try {
					if(field.get(obj) != null){
						map.put(field.getName(), field.get(obj));
					}
				} catch (IllegalAccessException e) {
					LOGGER.error("IllegalAccessException,objectListToListMap");
				}
			}
			results.add(map);
		}
		return results;
	}
	
	// Makes a field accessible for reflective reads.
	static class PrivilegedActionReference implements PrivilegedAction<Object>{
		Field field;
		 
		PrivilegedActionReference(Field paramField){
			this.field = paramField; 
		}
	 
		@Override
		public Object run(){
		    // Always returns null; the caller uses only the side effect on the field.
		    this.field.setAccessible(true);
		    return null;
		}
	}
	
	/**
	 * Null or empty input returns true without a request. Otherwise the items are copied into a
	 * list, split into pages with size argument 1000, converted and posted one page at a time. A
	 * ServiceException from any page stops the loop and propagates, and pages posted before it
	 * stay posted.
	 */
	public static <T> boolean batchOperateInventoryData(String action, String owner, String resType, String dataType,
			Collection<T> datas) throws ServiceException {
		if (null != datas && !datas.isEmpty()) {
			boolean result = true;
			List<T> dataList = new ArrayList<T>(datas);
			List<List<T>> pageList = ListUtil.getInstance().splitList(dataList, 1000);
			for (List<T> list : pageList) {
				// operateInventoryData is called before the && so that each later page is still
				// posted after a failure; swapping the operands would skip every page after the
				// first false.
				List<Map<String , Object>> data = objectListToListMap(list);
				// result stays false once any page fails.
				result = operateInventoryData(action, owner, resType, dataType, data) && result;
			}
			return result;
		}
		return true;
		
	}
	
	/**
	 * Looks up the relations of uuids through QueryInterface and posts them as "relation" deletes
	 * with owner ANLY, one map per relation with upper-case keys and DST_RESTYPE set to dstType
	 * for all of them. An empty or null uuid list is logged and ignored.
	 */
	public static void batchDeleteRealtionByDstUUID(String resType, String dstType, List<String> uuids) throws ServiceException {
		if (CollectionUtils.isEmpty(uuids)) {
			LOGGER.error("batch delete relation restype is {} dstType is {},but uuids is empty!so dont process !",resType,dstType);
			return;
		}
		List<InventoryLinkRelation> linkRelations = QueryInterface.queryRelationList(resType, uuids);
		List<List<InventoryLinkRelation>> pageList = ListUtil.getInstance().splitList(linkRelations, 1000);
		for (List<InventoryLinkRelation> list : pageList) {
			List<Map<String , Object>> filter = new ArrayList<Map<String,Object>>(list.size());
			for (InventoryLinkRelation linkRelation : list) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("SRC_UUID", linkRelation.getSrcUuid());
				map.put("DST_UUID", linkRelation.getDstUuid());
				map.put("DST_RESTYPE", dstType);
				map.put("RELATION", linkRelation.getRelation());
				map.put("SERVICETYPE", linkRelation.getServicetype());
				map.put("SRCRESID", linkRelation.getSrcresid());
				map.put("DSTRESID", linkRelation.getDstresid());
				// Relations whose source uuid is null are dropped; if a whole page is dropped,
				// operateInventoryData gets an empty list and returns without posting.
				if (null != map.get("SRC_UUID")) {
					filter.add(map);
				}
			}
			// The boolean result is not checked, so a page rejected with a non-200 status shows up
			// only in the log.
			operateInventoryData("delete", "ANLY", resType, "relation", filter);
		}
	}
	
	/**
	 * Posts "inv" deletes with owner ANLY, one row per uuid, with the uuid used as both uuid and
	 * res_ins_id. An empty or null list is logged and ignored.
	 */
	public static void deleteInventoryByDstUUID(String resType, List<String> uuids) throws ServiceException {
		if (CollectionUtils.isEmpty(uuids)) {
			LOGGER.error("batch delete restype is {} ,but uuids is empty!so dont process !",resType);
			return;
		}
		// The commonuuid lookup is done once for the whole list before paging, not once per page.
		Map<String, String> ids = RingSrvUtils.queryCommonuuidList("Ring", uuids);
		List<List<String>> pageList = ListUtil.getInstance().splitList(uuids, 1000);
		for (List<String> list : pageList) {
			List<Map<String , Object>> anlyData = new ArrayList<Map<String,Object>>(list.size());
			for (String uuid : list) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uuid", uuid);
				map.put("res_ins_id", uuid);
				// A uuid missing from the lookup result gets a null commonuuid.
				map.put("commonuuid", ids.get(uuid));
				anlyData.add(map);
			}
			operateInventoryData("delete", "ANLY", resType, "inv", anlyData);
		}
	}
	
	// Renames bean property names in the JSON to the column names the collector expects.
	private static String handleANLYProp(String paramJson) {
		// These are plain text replacements over the whole JSON that match only quoted keys
		// followed by a colon.
		String rawDataStr  = paramJson.replace("\"ringBuildType\":", "\"RingBuildType\":");
		// For example "srcUuid":"a1" becomes "SRC_UUID":"a1". None of the new names matches
		// another pattern, so the order of these replacements does not change the result.
		rawDataStr = rawDataStr.replace("\"generateType\":", "\"GenerateType\":");
		rawDataStr = rawDataStr.replace("\"resinsid\":", "\"res_ins_id\":");
		rawDataStr = rawDataStr.replace("\"dstrestype\":", "\"DST_RESTYPE\":");
		rawDataStr = rawDataStr.replace("\"srcUuid\":", "\"SRC_UUID\":");
		rawDataStr = rawDataStr.replace("\"dstUuid\":", "\"DST_UUID\":");
		rawDataStr = rawDataStr.replace("\"relation\":", "\"RELATION\":");
		rawDataStr = rawDataStr.replace("\"servicetype\":", "\"SERVICETYPE\":");
		rawDataStr = rawDataStr.replace("\"srcresid\":", "\"SRCRESID\":");
		rawDataStr = rawDataStr.replace("\"dstresid\":", "\"DSTRESID\":");
		return rawDataStr;
	}
	
	/**
	 * Copies the ring's fields onto a new InventoryRingBean and fixes IsCityResource to 0,
	 * Ismonitored to 1 and AccessToLTESite to "NO".
	 */
	public static InventoryRingBean fromRingBeanToInventory(RingBean ringBean) {
		InventoryRingBean inventoryRingBean = new InventoryRingBean();
		inventoryRingBean.setShowName(ringBean.getRingName());
		inventoryRingBean.setDsrcResID(ringBean.getDsrcResID());
		inventoryRingBean.setDsrcID(ringBean.getDsrcID());
		inventoryRingBean.setRingType(ringBean.getRingType());
		inventoryRingBean.setRingInnerType(ringBean.getRingInnerType());
		inventoryRingBean.setDomainType(ringBean.getDomainType());
		inventoryRingBean.setRingDevListener(ringBean.getRingDevListener());
		inventoryRingBean.setIsCityResource(0);
		inventoryRingBean.setIsmonitored(1);
		// getChildRingSet must not return null, since only its size is stored.
		inventoryRingBean.setChildRingCount(ringBean.getChildRingSet().size());
		inventoryRingBean.setNumberOfLTEServer(ringBean.getNumberOfLTEServer());
		inventoryRingBean.setAccessToLTESite("NO");
		inventoryRingBean.setNecount(ringBean.getNeCount());
		inventoryRingBean.setRingAllDevList(ringBean.getRingAllDevList());
		inventoryRingBean.setAliasName(ringBean.getAliasName());
		inventoryRingBean.setRingCapacityType(ringBean.getRingCapacityType());
		inventoryRingBean.setRingTypeNO(ringBean.getRingTypeNO());
		inventoryRingBean.setBandwidth(ringBean.getBindWidth());
		inventoryRingBean.setSubnetName(ringBean.getSubNetName());
		// A null area becomes "" instead of null, so objectListToListMap, which skips null values,
		// still emits the area key.
		inventoryRingBean.setArea1(Objects.toString(ringBean.getArea1(), ""));
		inventoryRingBean.setArea2(Objects.toString(ringBean.getArea2(), ""));
		inventoryRingBean.setArea3(Objects.toString(ringBean.getArea3(), ""));
		inventoryRingBean.setRingBuildType(ringBean.getRingBuildType());
		inventoryRingBean.setGenerateType(ringBean.getGenerateType());
		// The ring uuid fills both resinsid and uuid; handleANLYProp later renames resinsid to
		// res_ins_id, the same key deleteInventoryByDstUUID writes.
		inventoryRingBean.setResinsid(ringBean.getUuid());
		inventoryRingBean.setUuid(ringBean.getUuid());
		inventoryRingBean.setRingAllDevIDList(ringBean.getRingAllDevIDList());
		return inventoryRingBean;
	}
	
	
}
