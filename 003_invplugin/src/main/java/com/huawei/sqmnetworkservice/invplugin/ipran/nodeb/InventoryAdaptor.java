/*
 * Queries the inventory service over REST and turns relation records into beans.
 * queryInventoryRelationBySrcUuid splits the source UUIDs into sub-lists with
 * Constants.RING_INV_PAGE as the page size and calls getInvResListByPageAppointedUrl once for
 * each. It then fills one bean per record map through BeanUtils.populateBean.
 * getInvResListByPageAppointedUrl builds the query parameters, sends a GET with a fixed timeout
 * and deserializes the body through ResultReference. The class keeps no per-call state and is
 * reached through getInstance.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran.nodeb;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.common.tokenhelper.util.rpc.RestAdapter;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.sdk.listutil.ListUtil;
import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Module  : 资源目录数据适配器
 */
public final class InventoryAdaptor {

    private static final Logger LOGGER = OssLogFactory.getLogger(InventoryAdaptor.class);

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static InventoryAdaptor instance = new InventoryAdaptor();

    /**
     * Passed to setRestTimeout on every query this class sends.
     */
    private static final int DEFAULT_WAIT_INV_SEARCH_TIMEOUT = 30000;

    private InventoryAdaptor(){

    }

    /**
     * 获取实例
     *
     * @return InventoryAdaptor
     */
    public static InventoryAdaptor getInstance() {
        return instance;
    }

    /**
     * 按源资源UUID分页查询关联关系，并填充为目标Bean列表
     *
     * @param resType     资源类型
     * @param srcUuids    源资源UUID列表
     * @param dstType     目标资源类型
     * @param targetClass 目标Bean类型
     * @param <E>         BEAN类型范型
     * @return 填充后的Bean列表
     * @throws ServiceException 异常
     */
    public <E> List<E> queryInventoryRelationBySrcUuid(String resType, List<String> srcUuids, String dstType, Class<E> targetClass) throws ServiceException {
        // Each sub-list returned here is sent in its own REST call, and the beans from every call
        // are appended to one list in page order.
        List<List<String>> pageList = ListUtil.getInstance().splitList(srcUuids, Constants.RING_INV_PAGE);
        List<E> beans = new ArrayList<>();
        //通过PageList取回数据
        for (List<String> tempList : pageList) {
            StringBuffer joined = new StringBuffer();
            for (String uuid : tempList) {
                joined.append(uuid);
                joined.append(',');
            }
            try {
                // Null is passed for the destination ID list, so only srcIDList and dstResType
                // become query parameters, and the URL's single %s slot receives resType.
                MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> inv = getInvResListByPageAppointedUrl(Constants.GP_QUERY_INV_REL_URL, resType, tempList, null, dstType);
                Map<String, Map<String, Object>> recordList = inv.getData();
                // A page whose data map is null or empty adds nothing, and the loop moves on to
                // the next page.
                if (recordList == null || recordList.isEmpty()) {
                    continue;
                }
                // Only the map values are used and the record keys are dropped; null records are
                // skipped so populateBean never gets a null map.
                for (Map<String, Object> map : recordList.values()) {
                    if (null == map) {
                        continue;
                    }
                    // Needs an accessible no-argument constructor. Without one, newInstance throws
                    // InstantiationException or IllegalAccessException, and the catch below wraps
                    // it in ServiceException, ending the whole query and dropping the beans
                    // gathered so far.
                    E bean = targetClass.newInstance();
                    // Uses the @DBField overload. Annotated fields are filled from the map key
                    // named in the annotation, and fields without it from the key equal to the
                    // field name.
                    BeanUtils.populateBean(bean, map);
                    beans.add(bean);
                }
            } catch (IllegalAccessException | InstantiationException e) {
                throw new ServiceException(e);
            }
        }
        return beans;
    }
    /**
     * 根据子类定制URL 调用资源目录资源查询接口。
     *
     * @param url         子类定制URL
     * @param resType     资源类型
     * @param srcIDList   源资源列表
     * @param dstIDList   目标资源列表
     * @param dstResType  目标资源类型
     * @return 资源查询结果， 封装后的JavaBean对象
     */
    public MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> getInvResListByPageAppointedUrl(String url, String resType, List<String> srcIDList,
                                                                                             List<String> dstIDList, String dstResType)
            throws ServiceException {

        // Each parameter is added only when its input is non-null and non-empty, so an absent
        // filter is left out of the query rather than sent empty; the ID lists go out as JSON text
        // from JsonUtil.toJson.
        RestfulParametes restfulParametes = new RestfulParametes();
        if (srcIDList != null && !srcIDList.isEmpty()) {
            restfulParametes.put(Constants.ResParam.SRCIDLIST, JsonUtil.toJson(srcIDList));
        }
        if (dstIDList != null && !dstIDList.isEmpty()) {
            restfulParametes.put(Constants.ResParam.DSTIDLIST, JsonUtil.toJson(dstIDList));
        }
        if (dstResType != null && !dstResType.isEmpty()) {
            restfulParametes.put(Constants.ResParam.DSTRESTYPE, dstResType);
        }

        RestfulOptions restfulOptions = new RestfulOptions();
        // The body size is set to Integer.MAX_VALUE, the largest int, so this call sets no smaller
        // cap of its own.
        restfulOptions.setRestTimeout(DEFAULT_WAIT_INV_SEARCH_TIMEOUT);
        restfulOptions.setBodySize(Integer.MAX_VALUE);

        // The start and end timestamps logged around the GET let the call's duration be read from
        // the log.
        LOGGER.info("getInvResListByPageAppointedUrl start time:{}", System.currentTimeMillis());
        // The url must hold at most one %s, since String.format throws when a slot has no argument
        // left; resType is the only argument given.
        RestfulResponse response = new RestAdapter(RestfulBackendProxy.getRestful()).get(String.format(url, resType), restfulParametes, restfulOptions);
        LOGGER.info("getInvResListByPageAppointedUrl end time:{}", System.currentTimeMillis());
        String responseJson = response.getResponseContent();

        // ResultReference carries the full generic type, so the data deserializes as a map of
        // maps; the cast only restores that type for the compiler.
        MSG_SBI_RSP_INV<Map<String, Map<String, Object>>> mapMSGSbiRspInv = (MSG_SBI_RSP_INV<Map<String, Map<String, Object>>>) JsonUtil.fromJson(responseJson, new ResultReference());

        return mapMSGSbiRspInv;
    }

    /**
     * Holds an error code, message, batch and total counts and a data map, with value-based
     * equals, hashCode and toString.
     */
    static class GPInvResponse {
        public GPInvResponse() {
        }

        /**
         * 错误码
         */
        private int errorCode;

        /**
         * 错误信息
         */
        private String errorMessage;

        /**
         * 本次查询返回的数据条目数
         */
        private int currentBatchCount;

        /**
         * 查询条件的数据总条目数
         */
        private int totalRecords;

        /**
         * 查询结果数据
         */
        private Map<String, Map<String, Object>> data;

        public int getErrorCode() {
            return this.errorCode;
        }

        public String getErrorMessage() {
            return this.errorMessage;
        }

        public int getCurrentBatchCount() {
            return this.currentBatchCount;
        }

        public int getTotalRecords() {
            return this.totalRecords;
        }

        public Map<String, Map<String, Object>> getData() {
            return this.data;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public void setCurrentBatchCount(int currentBatchCount) {
            this.currentBatchCount = currentBatchCount;
        }

        public void setTotalRecords(int totalRecords) {
            this.totalRecords = totalRecords;
        }

        public void setData(Map<String, Map<String, Object>> data) {
            this.data = data;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof InventoryAdaptor.GPInvResponse)) {
                return false;

            }
            InventoryAdaptor.GPInvResponse other = (InventoryAdaptor.GPInvResponse) o;
            // Checking other.canEqual(this) as well keeps equals symmetric when a subclass
            // overrides canEqual to reject plain GPInvResponse instances.
            if (!other.canEqual(this)) {
                return false;

            }
            if (this.getErrorCode() != other.getErrorCode()) {
                return false;

            }
            Object this$errorMessage = getErrorMessage(), other$errorMessage = other.getErrorMessage();
            if (this$errorMessage == null ? other$errorMessage != null : !this$errorMessage.equals(other$errorMessage)) {
                return false;

            }
            if (this.getCurrentBatchCount() != other.getCurrentBatchCount()) {
                return false;

            }
            if (this.getTotalRecords() != other.getTotalRecords()) {
                return false;

            }
            Object this$data = getData(), other$data = other.getData();
            if (this$data == null ? other$data != null : !this$data.equals(other$data)) {
                return false;

            }
            return true;

        }

        protected boolean canEqual(Object other) {
            return other instanceof InventoryAdaptor.GPInvResponse;

        }

        @Override
        public int hashCode() {
            // Folds the fields in declaration order with multiplier 59, using 43 for a null
            // message or map, so objects that are equal by equals get equal hashes. With all
            // fields zero or null: 59, 3524, 207916, 12267044, then 723755639.
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getErrorCode();
            Object $errorMessage = getErrorMessage();
            result = result * PRIME + ($errorMessage == null ? 43 : $errorMessage.hashCode());
            result = result * PRIME + this.getCurrentBatchCount();
            result = result * PRIME + this.getTotalRecords();
            Object $data = getData();
            result = result * PRIME + ($data == null ? 43 : $data.hashCode());
            return result;

        }

        @Override
        public String toString() {
            return "InventoryAdaptor.GPInvResponse(errorCode=" + this.getErrorCode() + ", errorMessage="
                    + this.getErrorMessage() + ", currentBatchCount=" + this.getCurrentBatchCount()
                    + ", totalRecords=" + this.getTotalRecords() + ", data=" + this.getData() + ")";
        }
    }

    /**
     * A named subclass of Jackson TypeReference that captures the generic type
     * MSG_SBI_RSP_INV<Map<String, Map<String, Object>>>, which a plain Class object cannot
     * express.
     */
    static class ResultReference extends TypeReference<MSG_SBI_RSP_INV<Map<String, Map<String, Object>>>> {
    }

}
