/*
 * Base for handlers that build inventory records of one model type and pass them to the sync
 * service. commit drives a fixed order: it reports progress 5, calls the subclass's handle,
 * reports progress 60, then hands the records and model class to handleBases. The helpers turn
 * native ids into long ids and common uuids through injected proxies, and normalize city strings.
 */
package com.huawei.nce.inv.business.handler;

import com.huawei.nce.inv.business.factory.LoggerFactory;
import com.huawei.nce.inv.business.service.InvQueryService;
import com.huawei.nce.inv.business.service.InvSyncService;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.proxy.DomainProxy;
import com.huawei.nce.ring.proxy.InvSyncProxy;
import com.huawei.sqmnetworkservice.invplugin.util.LongIdProxy;
import com.misara.srv.sysconfig.ring.iprancommon.I18nResource;
import com.huawei.nce.ring.util.ResourceUtil;
import com.misara.cbb.common.log.MisaRaLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseHandler implements CustomInvConstant {
    protected static final MisaRaLogger LOGGER = LoggerFactory.getCustomLogger();
    private static final int PROCESS_INIT = 5;
    private static final int PROCESS_RUNNING = 60;

    @Resource
    protected InvSyncService invSyncService;
    @Resource(name = "invQueryDBServiceImpl")
    protected InvQueryService invQueryService;
    @Resource
    private DomainProxy domainProxy;
    @Resource
    private LongIdProxy longIdProxy;
    @Resource
    private InvSyncProxy invSyncProxy;

    protected List<String> queryDomainTypes(){
        return domainProxy.queryDomainTypes();
    }

    public abstract List<Base> handle();

    public abstract Class<? extends Base> getModelClass();

    public void commit(String taskId) {
        String modelName = ResourceUtil.getResourceName(getModelClass());
        LOGGER.warn("[{}] start to sync task...",modelName);
        invSyncProxy.progress(taskId, PROCESS_INIT,modelName);
        // Progress stays at 5 while handle runs. If handle throws, there is no 60 report and
        // handleBases is skipped.
        List<Base> baseList = handle();
        invSyncProxy.progress(taskId, PROCESS_RUNNING,modelName);
        LOGGER.warn("[{}] success to generate inventories ,the size is {}",modelName,baseList.size());
        invSyncService.handleBases(taskId, baseList, getModelClass());
    }

    public Map<String,String> generateCommonUuid(List<String> nativeIdList){
        // The proxy receives the model's simple class name along with the ids.
        return longIdProxy.getCommonUuidList(nativeIdList, getModelClass().getSimpleName());
    }

    public Map<String,Long> generateLongId(Map<String,String> nativeIdMap){
        Map<String, Long> nativeIdToLongId = new HashMap<>();
        nativeIdMap.forEach((key,nativeId) -> {
            // The input keys are dropped and the result is keyed by native id. Two keys sharing a
            // native id give one entry, and an empty native id maps to null.
            Long l = nativeIdToLongId.put(nativeId, generateLongId(nativeId));
        });
        return nativeIdToLongId;
    }

    public Long generateLongId(String nativeId){
        // Null or empty ids return null without calling the proxy.
        if (StringUtils.isEmpty(nativeId)) {
            return null;
        }
        return longIdProxy.generateLongId(nativeId);
    }

    protected String getRealCity(String area2) {
        String city = area2;
        // Only strings holding an ASCII or full-width comma change; other strings, and null, pass
        // through.
        if (city != null && (city.contains(",") || city.contains("，"))) {
            String[] items = city.split("[,，]");
            if (items.length > 0) {
                // Example: "Shenzhen, Guangdong" becomes "Shenzhen", while ",Guangdong" has an
                // empty first item and falls back to the localized OTHER text.
                city = items[0].trim();
            }
            if (StringUtils.isEmpty(city)) {
                city = I18nResource.get("OTHER");
            }
        }
        return city;
    }

    public void setInvSyncService(InvSyncService invSyncService) {
        this.invSyncService = invSyncService;
    }

    public void setInvQueryService(InvQueryService invQueryService) {
        this.invQueryService = invQueryService;
    }

    public void setDomainProxy(DomainProxy domainProxy) {
        this.domainProxy = domainProxy;
    }

    public void setLongIdProxy(LongIdProxy longIdProxy) {
        this.longIdProxy = longIdProxy;
    }

    public void setInvSyncProxy(InvSyncProxy invSyncProxy) {
        this.invSyncProxy = invSyncProxy;
    }
}
