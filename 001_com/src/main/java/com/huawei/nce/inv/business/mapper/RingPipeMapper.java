/*
 * Declares three parameterless queries; the last returns maps whose values are all Long.
 */
package com.huawei.nce.inv.business.mapper;

import java.util.List;
import java.util.Map;

public interface RingPipeMapper {

    List<Map<String, Object>> queryRingJoinPwTrail();

    List<Map<String, Object>> queryRingJoinIpInterface();

    List<Map<String, Long>> queryChildrenRingRelation();
}
