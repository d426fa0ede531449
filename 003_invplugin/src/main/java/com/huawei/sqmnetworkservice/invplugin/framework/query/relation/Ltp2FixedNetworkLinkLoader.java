/*
 * Looks up the FixedNetworkLink resources whose A-end or Z-end LTP FDN matches any destination
 * native ID the context marks as changed. It then passes the query rows back to the context's
 * changed data, so each link is registered as a source for the LTPs it references.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.query.relation;

import com.google.common.collect.Sets;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Ltp2FixedNetworkLinkLoader {
    /**
     * 处理FDN的变化，检索或需要同步新增的FixedNetworkLink
     *
     * @param context 变化资源上下文
     */
    public void initFixedNetworkLinks(ConvertContext context) {
        Set<Object> relationIds = context.getIdRelations().getDstNativeIds();
        // Both end properties are matched, so a link is found whether the changed LTP sits at its
        // A end or its Z end. The same names tell initSrcByDstNativeId which properties hold the
        // destination IDs.
        HashSet<String> relationIdNames = Sets.newHashSet("P2P.aEndLtpFDN", "P2P.zEndLtpFDN");

        List<Map<String, Object>> result = RssResQuery.queryByRelationIds(EnumRssResType.FixedNetworkLink.getResType(), relationIdNames, relationIds, null);
        context.getResChangedData().initSrcByDstNativeId(EnumRssResType.FixedNetworkLink, result, relationIdNames);
    }
}
