/*
 * Runs ring discovery for one city as a Callable, so an executor can run several cities in
 * parallel and collect each list through a Future. The constructor copies the city name, the
 * per-city maps of L2 links, Ethernet ports and devices, and the parameter map out of a
 * FindRingsByL2LinkData. call() takes each map's entry for that city and passes them to
 * L2LinkRingHandler.findRings, whose list it returns.
 */
package com.misara.srv.sysconfig.ring.task;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.srv.sysconfig.ring.caculation.L2LinkRingHandler;
import com.misara.srv.sysconfig.ring.common.FindRingsByL2LinkData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * <p>
 * <pre>
 * 功能描述：使用l2链路表信息发现单个城市的环
 * </pre>
 * </p>
 */
public class MultiThreadFindRingsByL2LinkTask implements Callable<List<RingBean>> {
    private static final MisaRaLogger logger = MisaRaLoggerFactory.getLogger(MultiThreadFindRingsByL2LinkTask.class);

    /**
     * Shared handler that does the actual ring calculation; this task only selects the city's
     * slice of each input map.
     */
    private L2LinkRingHandler l2LinkRingHandler;

    // key-city,deviceId
    private Map<String, Map<String, NeBean>> cityNeBeanInvMap;

    private String city;
    // key-city
    private Map<String, List<InvL2LinkBean>> cityL2linkMap;
    // 发现环使用的参数
    private Map<String, Object> paramMap;
    // 端口信息，key-city
    private Map<String, List<InvMdfEthernetPort>> cityEthPortMap;


    public MultiThreadFindRingsByL2LinkTask(L2LinkRingHandler l2LinkRingHandler, FindRingsByL2LinkData findRingsByL2LinkData) {
        this.l2LinkRingHandler = l2LinkRingHandler;
        cityNeBeanInvMap = findRingsByL2LinkData.getCityNeBeanInvMap();
        this.city = findRingsByL2LinkData.getCity();
        cityL2linkMap = findRingsByL2LinkData.getCityL2linkMap();
        this.paramMap = findRingsByL2LinkData.getParamMap();
        cityEthPortMap = findRingsByL2LinkData.getCityEthPortMap();
    }

    /**
     * @return 当前城市发现的环，缺少城市数据时返回null
     * @throws ServiceException 发现环异常
     */
    @Override
    public List<RingBean> call() throws ServiceException {
        // These counts are the number of cities in each whole map, not the number of links or
        // ports for this city.
        logger.warn("The cityList of L2Link size: {}", cityL2linkMap == null ? 0 : cityL2linkMap.size());
        logger.warn("The cityList of EthPort size: {}", cityEthPortMap == null ? 0 : cityEthPortMap.size());
        // Any null here makes the task return null instead of an empty list, so callers must check
        // for null. The device map is not part of this check, so its entry for the city may reach
        // the handler as null.
        if (city == null || cityL2linkMap == null || cityL2linkMap.get(city) == null
            || cityEthPortMap == null || cityEthPortMap.get(city) == null) {
            return null;
        }
        //发现环
        logger.warn("Beginning to discover the ring of {}.", this.city);
        List<RingBean> resultRings = this.l2LinkRingHandler.findRings(city, cityL2linkMap.get(city),
            cityEthPortMap.get(city), cityNeBeanInvMap.get(city), paramMap);
        logger.warn("A total of {} rings were found in {}.", resultRings.size(), this.city);
        return resultRings;
    }
}
