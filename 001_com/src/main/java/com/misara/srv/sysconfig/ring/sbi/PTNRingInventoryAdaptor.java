/*
 * Loads inventory records into beans by two routes. queryInvDatas pages through the inventory
 * query service 1000 rows at a time and keeps each record whose uuid passes
 * CheckUtils.isValidLong. queryRawDatas fetches the whole raw resource list in one REST call and
 * maps each row's uppercase columns onto the bean's declared field names. Both routes build beans
 * by reflection with commons-beanutils, so the target class needs a no-argument constructor and
 * settable properties. queryRawDatas creates a short-lived instance to reach the private helpers
 * getRawResList and transMap, and reflection failures are logged and rethrown as ServiceException.
 */
package com.misara.srv.sysconfig.ring.sbi;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvDatas;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvService;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;
import com.misara.srv.sysconfig.ring.caculation.L2LinkRingHandler;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public final class PTNRingInventoryAdaptor {
    private static final MisaRaLogger logger = MisaRaLoggerFactory.getLogger(L2LinkRingHandler.class);

    /**
     * 查询库存数据(clazz定义查询的数据字段，数据量小)
     */
    public static <E> List<E> queryInvDatas(String resType, Map<String, Object> filterMap,
                                            List<String> propertyList, List<String> orderByProps, String order,
                                            String dsrcID, String solutionTypeID, Class<E> clazz) throws ServiceException {

        logger.info("begin queryInvDatas {}", clazz.getName());
        // A page holding exactly 1000 rows triggers the next request; e.g. pages of 1000 and then
        // 0 rows take two calls.
        int sizePerPage = 1000;
        int pageNumber = 1;
        int getNumber = 0;

        // A null or empty dsrcID or solutionTypeID leaves its list empty, so the query receives an
        // empty list rather than null.
        List<String> dsrcIDList = new ArrayList<String>();
        if (null != dsrcID && !dsrcID.isEmpty()) {
            dsrcIDList.add(dsrcID);
        }

        List<String> solutionTypeList = new ArrayList<>();
        if (!StringUtils.isEmpty(solutionTypeID)) {
            solutionTypeList.add(solutionTypeID);
        }

        List<E> returnDatas = new ArrayList<E>();
        Map<String, Map<String, Object>> recordList = null;
        do {
            logger.info("pageNumber{}", pageNumber);
            PerfInvDatas batchDatas = PerfInvService.queryInventory(resType, sizePerPage, pageNumber, filterMap,
                    propertyList, orderByProps, order, dsrcIDList, solutionTypeList);
            getNumber = batchDatas.getDatas().size();
            // Advanced before the rows are handled, so the next loop pass requests the following
            // page.
            pageNumber++;
            if (getNumber > 0) {
                recordList = batchDatas.getDatas();
                try {
                    if (!recordList.isEmpty()) {
                        for (Map.Entry<String, Map<String, Object>> entry : recordList.entrySet()) {
                            Map<String, Object> map = entry.getValue();
                            // Only non-null records are kept, and only those whose uuid, cast to
                            // String, passes CheckUtils.isValidLong; a non-String uuid makes the
                            // cast throw, and the catch-all below turns that into a
                            // ServiceException.
                            if(null != map && CheckUtils.isValidLong((String)map.get("uuid"))) {
                                E bean = clazz.newInstance();
                                BeanUtils.populate(bean, map);
                                // After populate copies the record, uuid is overwritten with the
                                // map key, so the bean carries the key even when the record's own
                                // uuid differs.
                                BeanUtils.setProperty(bean, "uuid", entry.getKey());
                                returnDatas.add(bean);
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    logger.error("getInvResUuidsByPage failed:", e);
                    throw new ServiceException(e);
                } catch (InvocationTargetException e) {
                    logger.error("getInvResUuidsByPage failed:", e);
                    throw new ServiceException(e);
                } catch (Exception e) {
                    logger.error("getInvResUuidsByPage failed:", e);
                    throw new ServiceException(e);
                }
            }
        } while (getNumber == sizePerPage);
        logger.info("end queryInvDatas {}", clazz.getName());
        return returnDatas;
    }

    /**
     * 查询原始数据(clazz定义查询的数据字段，数据量大)
     */
    public static <E> List<E> queryRawDatas(String resType, Map<String, Object> filterMap,
                                            Class<E> clazz) throws ServiceException {

        logger.info("begin queryRawDatas {}", clazz.getName());
        // A null or empty filter map sends no filter parameter.
        String filter = null;
        if (filterMap != null && !filterMap.isEmpty()) {
            filter = JsonUtil.toJson(filterMap);
        }

        PTNRingInventoryAdaptor ptnRingInventoryAdaptor = new PTNRingInventoryAdaptor();
        // One call requests all attributes with no paging, so the full result set is held in
        // memory at once.
        MSG_SBI_RSP_INV<List<Map<String, Object>>> rawData = ptnRingInventoryAdaptor.getRawResList(resType,
                "all", filter);

        List<Map<String, Object>> recordList = rawData.getData();
        List<E> returnDatas = new ArrayList<E>();
        if (CollectionUtils.isNotEmpty(recordList)) {
            try {
                for (Map<String, Object> map : recordList) {
                    if(map != null) {
                        // Each declared field name takes the value under its uppercase column;
                        // e.g. the field ringName reads RINGNAME.
                        Map<String, Object> tempMap = ptnRingInventoryAdaptor.transMap(map, clazz, true);
                        E bean = clazz.newInstance();
                        BeanUtils.populate(bean, tempMap);
                        returnDatas.add(bean);
                    }
                }
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                logger.error("queryRawDatas failed:", e);
                throw new ServiceException(e);
            }
        }
        logger.info("end queryRawDatas {}", clazz.getName());
        return returnDatas;
    }

    // 以字段名为key, 按字段名的大写或小写形式从原Map取值
    private Map<String, Object> transMap(Map<String, Object> oriMap, Class clazz, Boolean isUpper) {
        Map<String, Object> newMap = new HashMap<>();
        // Only fields declared by clazz itself are mapped; inherited fields are ignored. Every
        // declared field is put into the map, with null when its column is missing.
        Field[] fields = clazz.getDeclaredFields();
        for (Field f : fields) {
            // Makes each field accessible inside a privileged block; the mapping itself uses only
            // the field names.
            AccessController.doPrivileged(new PrivilegedActionReference(f));
            String colName = f.getName();

            // Chooses the key case; queryRawDatas always passes true.
            if (isUpper) {
                newMap.put(colName, oriMap.get(colName.toUpperCase(Locale.ENGLISH)));
            } else {// 按小写key取值
                newMap.put(colName, oriMap.get(colName.toLowerCase(Locale.ENGLISH)));
            }
        }
        return newMap;
    }

    /**
     * Privileged action that makes its single field accessible and returns null.
     */
    static class PrivilegedActionReference implements PrivilegedAction<Object> {
        Field field;
        PrivilegedActionReference(Field f) {
            field = f;
        }

        @Override
        public Object run() {
            field.setAccessible(true);
            return null;
        }
    }

    private MSG_SBI_RSP_INV getRawResList(String resType, String attr, String filter) throws ServiceException {
        RestfulParametes restfulParametes = new RestfulParametes();
        // querytype is always "all"; attr and an optional filter are also sent as query
        // parameters.
        restfulParametes.put("querytype","all");
        restfulParametes.put("attr", attr);
        // A filter made only of whitespace is not sent.
        if (null != filter && !checkTrimEmpty(filter)) {
            restfulParametes.put("filter", filter);
        }
        RestfulOptions restfulOptions = new RestfulOptions();
        // Raises the allowed response body size to just under Integer.MAX_VALUE so that large
        // unpaged results can be read.
        restfulOptions.setBodySize(Integer.MAX_VALUE - 1);
        RestfulResponse response = RestfulProxy.get("/rest/invrawservice/v1/datasync/" + resType, restfulParametes, restfulOptions);
        // Parsed with the raw MSG_SBI_RSP_INV type; queryRawDatas reads its data as a list of row
        // maps.
        return JsonUtil.fromJson(response.getResponseContent(), MSG_SBI_RSP_INV.class);
    }

    /**
     * Returns true when every character is whitespace, and also for the empty string; str must be
     * non-null.
     */
    private boolean checkTrimEmpty(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
