/*
 * Reads and writes the ring discovery strategy, translating between the REST RingStrategy model
 * and NeLevelStrategy. getStrategy has CommonRingDiscoverImpl.initStrategy fill a fresh
 * NeLevelStrategy, then maps its numeric type and name lists out. updateStrategy maps the other
 * way and persists each value as a keyed row through DiscoverStrategyMapper. Both directions use
 * the type codes 0, 1 and 2.
 */
package com.huawei.cloudsop.ringservice.impl;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.delegate.RingStrategyMgrServiceDelegate;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.Response;
import com.huawei.sqmnetworkservice.invplugin.igplinkqueuemodel.RingStrategy;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.DiscoverStrategy;
import com.misara.cbb.msg.ring.NeLevelStrategy;
import com.misara.srv.sysconfig.ring.dao.DiscoverStrategyMapper;
import com.misara.srv.sysconfig.ring.dao.MyBatisDao;
import com.misara.srv.sysconfig.ring.nbi.CommonRingDiscoverImpl;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RingStrategyMgrServiceDelegateImpl implements RingStrategyMgrServiceDelegate {

    private static final MisaRaLogger logger = MisaRaLoggerFactory.getLogger(RingStrategyMgrServiceDelegateImpl.class);

    /**
     * These are the level codes stored under "ne_level_type": 2 maps to LINK, 1 to NENAME with
     * useremark 1, and 0 to NENAME with useremark 0.
     */
    private static final int TYPE_2 = 2; // 链路级
    private static final int YTPE_1 = 1; // 网元级自定义
    private static final int TYPPE_0 = 0; // 网元级

    @Autowired
    private MyBatisDao myBatisDao;

    @Autowired
    private CommonRingDiscoverImpl commonRingDiscover;

    @Override
    public RingStrategy getStrategy(HttpContext context){

        NeLevelStrategy neStrategy = new NeLevelStrategy();
        DiscoverStrategy ringStrategy = new DiscoverStrategy();
        RingStrategy strategy = new RingStrategy();

        logger.warn("[Begin]: getStrategy begin");

        // initStrategy fills both objects in place; only neStrategy is read afterwards.
        commonRingDiscover.initStrategy(neStrategy, ringStrategy);

        // 网元级
        if (neStrategy.getType() == TYPPE_0) {
            strategy.setStrategy(RingStrategy.StrategyEnum.NENAME);
            strategy.setUseremark(0L);
        }

        // 网元级自定义
        if (neStrategy.getType() == YTPE_1) {
            strategy.setStrategy(RingStrategy.StrategyEnum.NENAME);
            strategy.setUseremark(1L);
        } else if (neStrategy.getType() == TYPE_2) { // 链路级
            strategy.setStrategy(RingStrategy.StrategyEnum.LINK);
        }

        // Each list is joined with "|", so ["CSG1", "CSG2"] becomes "CSG1|CSG2".
        String csgName = String.join("|",neStrategy.getCsgName());
        String asgName = String.join("|",neStrategy.getAsgName());
        String rsgName = String.join("|",neStrategy.getRsgName());
        // 名称列表以 "|" 拼接成字符串返回
        strategy.setCsg(csgName);
        strategy.setAsg(asgName);
        strategy.setRsg(rsgName);

        logger.warn("[Begin]: getStrategy end");
        return strategy;
    }

    @Override
    public Response updateStrategy(HttpContext context, RingStrategy ringStrategy){

        NeLevelStrategy neStrategy = new NeLevelStrategy();

        logger.warn("[Begin]: updateStrategy begin");
        Response result = new Response();
        // The result code is set to 1 before any work and is returned unchanged.
        result.setResult(1L);

        // Any other strategy value, null included, leaves the type of the new NeLevelStrategy
        // unset.
        if (ringStrategy.getStrategy() == RingStrategy.StrategyEnum.NENAME){
            if(ringStrategy.getUseremark() == 1L){
                neStrategy.setType(1);
            }else {
                neStrategy.setType(0);
            }
        }else if (ringStrategy.getStrategy() == RingStrategy.StrategyEnum.LINK){
            neStrategy.setType(2);
        }
        // Each incoming string is wrapped as a one-element list and is not split on "|", so
        // "CSG1|CSG2" is stored as the single name "CSG1|CSG2".
        neStrategy.setCsgName(Arrays.asList(ringStrategy.getCsg()));
        neStrategy.setAsgName(Arrays.asList(ringStrategy.getAsg()));
        neStrategy.setRsgName(Arrays.asList(ringStrategy.getRsg()));
        setStrategy(neStrategy);
        logger.warn("[End]: updateStrategy end");
        return result;
    }

    /**
     * Writes element 0 of each name list and the type as a string, one mapper update per key, in
     * the order csg, asg, rsg, ne_level_type.
     */
    private void setStrategy(NeLevelStrategy neStrategy) {
        DiscoverStrategyMapper mapper = myBatisDao.getMapper(DiscoverStrategyMapper.class);
        mapper.update("csg", neStrategy.getCsgName().get(0));
        mapper.update("asg", neStrategy.getAsgName().get(0));
        mapper.update("rsg", neStrategy.getRsgName().get(0));
        mapper.update("ne_level_type", String.valueOf(neStrategy.getType()));
    }
}
