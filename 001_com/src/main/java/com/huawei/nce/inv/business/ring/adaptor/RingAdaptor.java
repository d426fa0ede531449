/*
 * Fills a Ring model from a RingBean. handle first counts the LTE and OLT pseudowire trails that
 * cross the ring's ports, which it reads through the traffic inventory mapper, and stores the
 * counts and localized yes/no flags. It then looks up the ring's network elements in the flattened
 * PTN cache to set the delegate device and area fields. When either source yields nothing, the
 * matching Ring fields keep their previous values.
 */
package com.huawei.nce.inv.business.ring.adaptor;

import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.nce.ring.factory.MapperFactory;
import com.huawei.nce.ring.mapper.TrafficInvMapper;
import com.huawei.nce.ring.model.PwTrail;
import com.huawei.nce.ring.model.Ring;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 环数据适配
 *
 */
public class RingAdaptor {
    private static final String LTE = "LTE";

    private static final String OLT = "OLT";

    private static final String ZH_CN = "zh_CN";

    /**
     * Localized yes/no flag values, chosen once at class load from the OSS language: zh_CN gives
     * the Chinese words, and any other language gives YES and NO.
     */
    private static final String YES;

    private static final String NO;

    static {
        String language = DefaultEnvUtil.getOssLang();
        YES = Objects.equals(ZH_CN, language) ? "是" : "YES";
        NO = Objects.equals(ZH_CN, language) ? "否" : "NO";
    }

    public void handle(RingBean ringBean, Ring ring) {
        convertServiceType(ringBean, ring);
        Map<String, NeBean> neBeanMap = getNeMap();
        // 设置关联网元、片区和地市
        convertDelegateDevAndArea(ringBean, ring,neBeanMap);
    }

    private Set<PwTrail> getPwTrailList(RingBean ringBean) {
        Set<String> uuidList = ringBean.getRingPorts().keySet();
        TrafficInvMapper trafficInvMapper = MapperFactory.getMapper(TrafficInvMapper.class,
            "trafficinvcollectordb");

        return trafficInvMapper.getPWTrailByEthPort(uuidList);
    }

    // 根据该环穿越端口的pwtrail的业务类型统计LTE和OLT数量
    private void convertServiceType(RingBean ringBean, Ring ring) {
        if (ringBean.getRingPorts().isEmpty()) {
            return;
        }
        Set<PwTrail> pwTrails = getPwTrailList(ringBean);
        if (CollectionUtils.isEmpty(pwTrails)) {
            return;
        }
        // Trails whose service type is neither LTE nor OLT count toward neither total. Example:
        // trails LTE, LTE, OLT give 2 LTE and 1 OLT, so both site flags become YES.
        float numOfLte = 0;
        float numOfOlt = 0;
        for (PwTrail pwTrail : pwTrails) {
            String serviceType = pwTrail.getServiceType();
            if (Objects.equals(serviceType, LTE)) {
                numOfLte++;
            } else if (Objects.equals(serviceType, OLT)) {
                numOfOlt++;
            }
        }
        ring.setNumberOfLTE(numOfLte);
        ring.setNumberOfOLT(numOfOlt);
        // The LTE count doubles as the LTE server count, and one flag value feeds both LTE site
        // fields.
        ring.setNumberOfLTEServer(numOfLte);
        String letSite = numOfLte > 0 ? YES : NO;
        ring.setAccessToLTESite(letSite);
        ring.setHasLTESite(letSite);
        String oltSite = numOfOlt > 0 ? YES : NO;
        ring.setHasOLTSite(oltSite);
    }

    /**
     * 用环下网元的neid设置delegate_dev_id，并根据neid获取neBean进而获取area1、area2
     * @param ringBean 环
     * @param ring 环模型
     * @param neBeanMap 网元缓存
     */
    private void convertDelegateDevAndArea(RingBean ringBean, Ring ring, Map<String, NeBean> neBeanMap) {
        Set<String> neIdSet = ringBean.getRingNes().keySet();
        // Each NE found in the cache overwrites the same fields, so the last matching NE in
        // iteration order decides them. Long.parseLong throws NumberFormatException for a
        // non-numeric NE id.
        for (String neId : neIdSet) {
            NeBean neBean = neBeanMap.get(neId);
            if(Objects.nonNull(neBean)){
                ring.setProvince(neBean.getArea1());
                ring.setArea2(neBean.getArea2());
                ring.setArea1(neBean.getArea1());
                ring.setDelegateDevId(Long.parseLong(neId));
                ring.setDelegateDevName(neBean.getNeName());
            }
        }
    }

    private Map<String, NeBean> getNeMap() {
        Map<String, NeBean> neBeanMap = new HashMap<>();
        // 二维map转为一维
        Map<String, Map<String, NeBean>> cityNeBeanMap = CacheFacade.getInstance("PTN").getMapNeBean();
        // An NE present under more than one city key keeps the bean from the city iterated last.
        cityNeBeanMap.forEach((k, v) -> neBeanMap.putAll(v));
        return neBeanMap;
    }
}
