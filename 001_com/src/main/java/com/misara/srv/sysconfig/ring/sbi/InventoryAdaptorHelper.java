/*
 * Reads inventory data for the ring configuration service through static helpers, each of which
 * stands alone: fetching EMS service items over REST, loading relation records for target UUIDs in
 * batches of 50, paging through UUIDs under a JSON filter 1000 rows at a time, and turning a query
 * response's data rows into beans. Row conversion goes through covJsonToBean, which lowercases
 * each row's keys and fills only String and int/Integer fields that getAllDeclaredFields finds
 * across the class hierarchy. Calls share nothing but the logger and constants, so no call order
 * is required.
 */
package com.misara.srv.sysconfig.ring.sbi;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.msg.ring.QueryInvRsp;
import com.misara.cbb.pubbean.ems.ServiceItem;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;
import com.misara.srv.sysconfig.ring.utils.BeanUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.MapUtils;

/**
 * 批量查询入库层数据读模块.
 *
 */
public final class InventoryAdaptorHelper {
    private static final Logger LOGGER = OssLogFactory.getLogger(InventoryAdaptor.class);

    /**
     * Property name requested from every record; reads also fall back to its uppercase form when
     * the lowercase key is absent.
     */
    private static final String UUID = "uuid";

    /**
     * Page size for getInventoryResUuidsByFilter; a page holding exactly this many rows triggers
     * one more request.
     */
    private static final int SIZE_PER_PAGE = 1000;

    /**
     * Prevents instantiation; every member is static.
     */
    private InventoryAdaptorHelper() {
    }

    /**
     * 查询系统中所有EMS的服务项数据.
     *
     * @return List<ServiceItem> 获取所有的服务项, 查询失败时为null
     */
    public static List<ServiceItem> getAllU2AServiceItem() {
        // Stays null when the REST call throws ServiceException, so callers can tell a failed
        // query (null) from an empty result.
        List<ServiceItem> serviceItems = null;
        try {
            RestfulParametes restfulParametes = new RestfulParametes();
            // 从EMS获取所需业务
            RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(
                    "/rest/misara/svc-sysconfig/v1/ems/ipfpmsrv", restfulParametes);
            // The whole response body is parsed as a JSON list of ServiceItem.
            serviceItems = JsonUtil.jsonToList(response.getResponseContent(), ServiceItem.class);
        } catch (ServiceException e) {
            // The failure is logged and not rethrown, leaving serviceItems null.
            LOGGER.error("Get Service item from EMS FAILED", e);
        }
        return serviceItems;
    }

    /**
     * 按照关联关系查询资源Bean对象.
     *
     * @param resType    资源类型
     * @param dstUuids   目标UUID列表
     * @param dstType    目标类型
     * @param targetClass 目标对象类型
     * @param <E>        参考入参类型
     * @return 目标对象列表
     * @throws ServiceException 如果出现不可预知的异常
     */
    public static <E> List<E> queryInvRelationByDstUuid(String resType, List<String> dstUuids, String dstType,
                                                        Class<E> targetClass) throws ServiceException {
        // Splits the target UUIDs into sublists of at most 50 and sends one request per sublist;
        // e.g. 120 UUIDs give requests of 50, 50 and 20.
        List<List<String>> pageList = ListUtil.getInstance().splitList(dstUuids, 50);

        List<E> beans = new ArrayList<>();
        for (List<String> tempList : pageList) {
            try {

                // The resource type fills the %s in the relation URL, while the sublist and
                // dstType select the relations to fetch.
                MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> inv =
                        InventoryAdaptor.getInstance().getInvResListByPageAppointedUrl(
                                "/rest/perfinvolapanlyservice/v1/reldata/resspec/%s", resType, null, tempList,
                                dstType);
                Map<String, Map<String, Object>> recordList = inv.getData();
                // A batch with no data is skipped rather than treated as an error.
                if (MapUtils.isEmpty(recordList)) {
                    continue;
                }
                for (Map<String, Object> map : recordList.values()) {
                    if (map == null) {
                        continue;
                    }
                    // Each non-null record becomes a new targetClass instance, so targetClass
                    // needs an accessible no-argument constructor; a reflection failure is
                    // rethrown as ServiceException and the remaining batches are not queried.
                    E bean = targetClass.newInstance();
                    BeanUtils.populateBean(bean, map);
                    beans.add(bean);
                }
            } catch (IllegalAccessException | InstantiationException e) {
                throw new ServiceException(e);
            }
        }
        // Holds the records of every batch in batch order; an empty UUID list gives an empty
        // result.
        return beans;

    }

    /**
     * 按照过滤条件分页查询资源UUID.
     *
     * @param resType 资源类型
     * @param filter  过滤条件
     * @return 资源UUID列表
     * @throws ServiceException 如果出现不可预知的异常
     */
    public static List<String> getInventoryResUuidsByFilter(String resType, String filter) throws ServiceException {

        List<String> uuids = new ArrayList<String>();
        int pageNumber = 1;

        Map<String, Map<String, Object>> recordList = null;
        List<String> propertyList = new ArrayList<String>();
        propertyList.add(UUID);

        Map<String, Object> componentMap = new HashMap<>();
        // The filter JSON becomes the component map that is passed as the filter condition of
        // every page query.
        componentMap = JsonUtil.fromJson(filter, componentMap.getClass());

        // Every page request receives a null data source list and a solution type list holding
        // only "2".
        List<String> dsrcIDList = null;
        List<String> solutionTypeList = new ArrayList<>();
        solutionTypeList.add("2");

        // Every page is requested sorted by uuid ascending, so page boundaries follow one fixed
        // order across requests.
        List<String> orderByProps = new ArrayList<>();
        orderByProps.add(UUID);
        String order = "asc";
        int getNumber;

        // Repeats until a page returns fewer than 1000 rows; e.g. 2500 matches take pages of 1000,
        // 1000 and 500, while exactly 2000 matches need a third, empty request.
        do {
            PerfInvDatas batchDatas = PerfInvService.queryInventory(resType, SIZE_PER_PAGE, pageNumber, componentMap,
                    propertyList, orderByProps, order, dsrcIDList, solutionTypeList);

            getNumber = batchDatas.getDatas().size();
            // The page number advances before the rows are handled, so the continue below still
            // moves on to the next page.
            pageNumber++;
            // 暂存响应数据
            if (getNumber > 0) {
                recordList = batchDatas.getDatas();
                if (MapUtils.isEmpty(recordList)) {
                    // Inside do-while, continue jumps to the while condition, which still compares
                    // getNumber with the page size.
                    continue;
                }
                for (Map<String, Object> map : recordList.values()) {
                    // Reads the lowercase uuid key first, then UUID; a record that has neither
                    // adds null to the list.
                    String uuid = null == map.get(UUID) ? (String) map.get(UUID.toUpperCase(Locale.ENGLISH))
                            : (String) map.get(UUID);
                    uuids.add(uuid);
                }
            }
        } while (getNumber == SIZE_PER_PAGE);
        return uuids;
    }

    /**
     * 将查询响应中的数据行转换为目标对象.
     *
     * @param json 响应数据
     * @param targetClass 目标对象类型
     * @return 目标对象列表
     */
    public static <E> List<E> transterDataRowsResponce(String json, Class targetClass) {
        // The JSON is parsed into a QueryInvRsp whose data holds one map per row.
        QueryInvRsp<Map<String, Object>> jsonObj = JsonUtil.fromJson(json, QueryInvRsp.class);
        List<Map<String, Object>> values = jsonObj.getData();
        List<E> result = new ArrayList<>(values.size());
        try {
            for (Map<String, Object> value : values) {
                try {
                    // Each row is serialized back to JSON so covJsonToBean can read it again as a
                    // plain map.
                    String newObjJson = JsonUtil.toJson(value);
                    // covJsonToBean returns null when instantiation or access fails, and that null
                    // is still added, so the result can hold null entries.
                    E bean = covJsonToBean(newObjJson, targetClass);
                    result.add(bean);
                } catch (IllegalArgumentException ille) {
                    LOGGER.error(ille.toString());
                }
            }
        } catch (IllegalArgumentException ille) {
            LOGGER.error(ille.toString());
        }
        return result;
    }

    /**
     * 为适应查询结果与目标类的对象可能不一致的情况, build定义一个内部方法转换数据.
     *
     * @param json json字符串
     * @param targetClass 目标对象类型
     * @return 转换后的对象, 失败时为null
     */
    private static <T> T covJsonToBean(String json, Class targetClass) {
        try {
            // Keys are lowercased so that matching against field names ignores case; e.g. a key
            // "NAME" or "Name" fills the field name. If two keys differ only in case, the one
            // iterated last wins.
            Map<String, Object> mapKV = JsonUtil.fromJson(json, Map.class);
            Map<String, Object> newMap = new HashMap<>(mapKV.size());
            for (Map.Entry<String, Object> entry : mapKV.entrySet()) {
                newMap.put(entry.getKey().toLowerCase(Locale.ENGLISH), entry.getValue());
            }
            // Needs an accessible no-argument constructor; a failure here is logged below and the
            // method returns null.
            T result = (T) targetClass.newInstance();

            // Superclass fields are matched too.
            List<Field> fields = getAllDeclaredFields(targetClass);
            for (Field field : fields) {
                Object value = newMap.get(field.getName().toLowerCase(Locale.ENGLISH));
                // A field with no matching key, or with a null value, keeps its default.
                if (value == null) {
                    continue;
                }
                field.setAccessible(true);
                String type = field.getType().toString();
                // field.getType().toString() gives "class java.lang.String" for String but plain
                // "int" for the primitive, which is why this test uses endsWith and the next one
                // uses equals.
                if (type.endsWith("java.lang.String")) {
                    field.set(result, value.toString());

                } else if ("int".equals(type) || type.endsWith("java.lang.Integer")) {
                    // 暂只处理该两类数据类型
                    try {
                        // Converts through the value's text; e.g. "42" sets 42, while a value
                        // whose text is "42.0" fails to parse, only logs a warning, and leaves the
                        // field unset.
                        field.set(result, Integer.valueOf(value.toString()));
                    } catch (NumberFormatException num_ex) {
                        LOGGER.warn("Catch an number format exception");
                    }

                } else {
                    // Fields of any other type are logged and left unset.
                    LOGGER.error("unkonw bean data type conversion：{}.", type);
                }
            }
            return result;
        } catch (NumberFormatException num_ex) {
            LOGGER.warn("Catch an number format exception");
        } catch (IllegalAccessException | InstantiationException ex) {
            LOGGER.error(ex.toString());
        }
        // Reached only after a caught exception; callers receive null for that row.
        return null;
    }

    /**
     * 获取类的反射字段属性 包括超类.
     *
     * @param targetClass 目标类
     * @return 字段列表
     */
    private static List<Field> getAllDeclaredFields(Class targetClass) {
        // getDeclaredFields covers only this class; the recursion climbs the superclass chain and
        // stops before Object, whose fields are excluded.
        Field[] fields = targetClass.getDeclaredFields();
        List<Field> result = new ArrayList<>(fields.length);
        for (Field field : fields) {
            result.add(field);
        }
        Class<?> superClass = targetClass.getSuperclass();
        if (superClass != null && superClass != Object.class) {
            result.addAll(getAllDeclaredFields(superClass));
        }
        return result;
    }

}
