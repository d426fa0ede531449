/*
 * Declares three parameterless queries; two return rows as string-keyed maps and one returns typed
 * Pwe3Service objects.
 */
package com.huawei.nce.inv.business.mapper;

import com.huawei.nce.ring.model.Pwe3Service;

import java.util.List;
import java.util.Map;

public interface CustomerPipeMapper {

    List<Map<String, Object>> queryPwTrailByCustomerAndType();

    List<Map<String, Object>> queryPwTrailServiceNumByCustomerAndType();

    List<Pwe3Service> queryPwe3ServiceForSite();
}
