/*
 * Builds one Site per distinct non-blank Pwe3Service memo by aggregating that memo's services:
 * summed CIR and PIR, distinct area and service type values, and the first non-blank site type.
 * Each site takes its native id from CustomInvResIDMgr, and fillUuid then resolves its long id and
 * common uuid through the base handler's generators.
 */
package com.huawei.nce.inv.business.handler;

import com.huawei.nce.inv.business.factory.LoggerFactory;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.Pwe3Service;
import com.huawei.nce.ring.model.Site;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.srv.sysconfig.ring.common.CustomInvResIDMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class SiteInvHandler extends BaseHandler {
    private static final MisaRaLogger LOGGER = LoggerFactory.getCustomLogger();
    @Override
    public List<Base> handle() {
        List<Pwe3Service> pwe3Services  = invQueryService.queryPwe3ServiceForSite();
        // A null query result gives an empty list instead of an error.
        if (Objects.isNull(pwe3Services)) {
            LOGGER.error("query Pwe3Service size is null ");
            return new ArrayList<Base>();
        }
        LOGGER.error("query Pwe3Service size is {} ", pwe3Services.size());

        // Services with a blank memo belong to no site and are skipped.
        Map<String, List<Pwe3Service>> siteMap = pwe3Services.stream()
                .filter(pwe3Service -> StringUtils.isNoneBlank(pwe3Service.getMemo()))
                .collect(Collectors.groupingBy(Pwe3Service::getMemo));
        List<Site> sites = new ArrayList<>();
        Map<String, String> nativeIdMap = new HashMap<>();
        siteMap.forEach((memo, list) -> {
            Site site = new Site();
            site.setShowName(memo);
            site.setDsrcID("U2000Custom");
            // The memo is also the key fillUuid uses to find this native id again.
            String resId = CustomInvResIDMgr.getInstance().getSiteID(memo);
            nativeIdMap.put(memo, resId);
            site.setDsrcResID(resId);
            site.setIsMonitored(1);
            Set<String> customerServiceTypeSet = new HashSet<>();
            double cir = 0.0;
            double pir = 0.0;
            Set<String> area1Set = new HashSet<>();
            Set<String> area2Set = new HashSet<>();
            for (Pwe3Service pwe3Service : list) {
                if (StringUtils.isNotEmpty(pwe3Service.getCustomerServiceType())) {
                    customerServiceTypeSet.add(pwe3Service.getCustomerServiceType());
                }
                // Site type comes from the first service, in list order, whose attr2 is not blank;
                // later values are ignored.
                if (StringUtils.isBlank(site.getSiteType()) && StringUtils.isNotBlank(pwe3Service.getAttr2())){
                    site.setSiteType(pwe3Service.getAttr2());
                }
                // Example: two services with cir 10 and 20 give a site cir of 30.
                cir += pwe3Service.getCir();
                pir += pwe3Service.getPir();
                // The sets drop duplicates, so areas A, A, B become A and B, joined in HashSet
                // order.
                Optional.ofNullable(pwe3Service.getArea1()).ifPresent(area -> area1Set.add(pwe3Service.getArea1()));
                Optional.ofNullable(pwe3Service.getArea2()).ifPresent(area -> area2Set.add(pwe3Service.getArea2()));
            }
            site.setArea1(joinArea(area1Set).orElse(null));
            site.setArea2(joinArea(area2Set).orElse(null));
            site.setServiceType(joinArea(customerServiceTypeSet).orElse(null));
            site.setCir(cir);
            site.setPir(pir);
            sites.add(site);
        });
        fillUuid(sites, nativeIdMap);
        return new ArrayList<>(sites);
    }

    /**
     * Empty input gives an empty Optional, which callers turn into null rather than an empty
     * string.
     */
    private Optional<String> joinArea(Collection<String> areas){
        if (CollectionUtils.isEmpty(areas)) {
            return Optional.empty();
        }
        return Optional.of(String.join(",", areas));
    }

    /**
     * Ids are generated for all sites in one batch, then matched back through show name to native
     * id to each id map.
     */
    private void fillUuid(List<Site> sites, Map<String, String> nativeIdMap) {
        List<String> nativeIdList = new ArrayList<>(nativeIdMap.values());
        Map<String, String> commonUuidMap = new HashMap<>(generateCommonUuid(nativeIdList));
        Map<String, Long> longIdMap = new HashMap<>(generateLongId(nativeIdMap));
        for (Site site : sites) {
            String nativeId = nativeIdMap.get(site.getShowName());
            site.setUuid(longIdMap.get(nativeId));
            site.setCommonuuid(commonUuidMap.get(nativeId));
        }
    }

    @Override
    public Class<? extends Base> getModelClass() {
        return Site.class;
    }
}
