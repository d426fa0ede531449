package com.huawei.nce.inv.business.service;

import com.huawei.nce.ring.model.Pwe3Service;
import com.huawei.nce.ring.model.Relation;

import java.util.List;
import java.util.Map;

/**
 * Ring模块数据库数据获取相关接口
 *
 */
public interface InvQueryService {

    /**
     * 基于城市和环类型查询子网列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> querySubnetByCity();

    /**
     * 基于城市和环类型查询环列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryRingByCityAndType();

    /**
     * 基于城市和环类型查询pwTrail列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailByCityAndType();

    /**
     * 基于城市和环类型查询监控的子网列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryMonitoredList();

    /**
     * 基于城市和环类型和资源域查询PWTrail列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailByCityAndTypeAndDomain();

    /**
     * 基于城市和环类型和资源域查询PWTrail中的业务个数以及对应列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailNumByCityAndTypeAndDomain();

    /**
     * 基于城市和环类型和资源域查询PWTrail中的业务需要带的客户以及对应列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailCustomerByCityAndTypeAndDomain();

    /**
     * 基于客户和类型查询pwTrail列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailByCustomerAndType();

    /**
     * 基于客户和类型查询pwTrail中的业务个数以及对应列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailServiceNumByCustomerAndType();

    /**
     * 基于地理区域和环类型和资源域查询PWTrail列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailByRegion();

    /**
     * 基于地理区域和环类型和资源域查询PWTrail业务列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailServiceByRegion();

    /**
     * 基于地理区域和环类型和资源域查询uni接口列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryUniInterfaceByRegion();

    /**
     * 基于地理区域和管道列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryCityPipes();

    /**
     * 基于地理区域和产品类型查询UNI接口列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPtnVuniPorts();

    /**
     * 基于城市和业务类型查询pwTrail列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailByCityAndArea4AndType();

    /**
     * 基于城市和业务类型查询pwTrail列表及业务对数
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailByCityAndArea4AndTypeWithNum();

    /**
     * 基于城市和业务类型查询Pwtrail中的业务对应的VPN客户和业务对端地市
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryPwTrailByCityAndArea4AndTypeWithCustomer();

    /**
     * 获取环跟pwTrail的路由关系
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryRingJoinPwTrail();

    /**
     * 基于城市和类型查询UNI接口列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryUniInterfaceByCityAndType();

    /**
     * 基于地理区域和类型查询UNI接口列表
     * @return List<Map<String,Object>> 列表
     */
    List<Map<String, Object>> queryUniInterfaceByRegionAndType();

    /**
     * 获取电路详情接口 获取Pwe3Service列表
     * @return List<Pwe3Service>
     */
    List<Pwe3Service> queryPwe3ServiceForSite();

    /**
     * 获取环中的所有IpInterface
     * @return List<Map<String, Object>>
     */
    List<Map<String, Object>> queryRingJoinIpInterface();

    /**
     * 获取所有子环的父环
     * @return List<Map<String,Long>>
     */
    List<Map<String, Long>> queryChildrenRingRelation();

    /**
     * 查询区域管道中源和目的
     *
     * @return List<Relation>
     */
    List<Relation> queryLocationPipeRelations();
}
