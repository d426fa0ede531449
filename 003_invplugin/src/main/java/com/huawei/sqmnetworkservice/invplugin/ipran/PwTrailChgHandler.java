package com.huawei.sqmnetworkservice.invplugin.ipran;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.PTNEthernetport2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.Pw2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.PwTrailChgToLinkHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.PwTrailChgToPipeHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.Pwe3Service2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.Pwe3Trail2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.Site2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.TunnelTrail2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.VplsService2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;
import com.huawei.sqmnetworkservice.invplugin.util.LongIdProxy;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Handles PW trail resource changes for the IPRAN plugin: add, delete and update requests from
 * ANLY and RSS sources, and the owner update path that rebuilds links.
 */
public class PwTrailChgHandler implements IResChgHandler {
    /** aEnd -> zEnd 入口CIR. */
    public static final String AENDINGRESSCIR = "RSS.PWTrail.aEndIngressCIR";

    /** aEnd -> zEnd 入口PIR. */
    public static final String AENDINGRESSPIR = "RSS.PWTrail.aEndIngressPIR";

    public static final String ANLY_PWT_COMMONUUID = "ANLY.PWTrail.commonuuid";

    private static final Logger LOGGER = OssLogFactory.getLogger(PwTrailChgHandler.class);

    private static final int DSRC_INDEX = 2;

    // Object Name Cannot be Longer Than 255 Characters
    private static final int MAX_FDN_LEN = 255;

    /**
     * Shared by all instances of this class.
     */
    private static final LongIdProxy LONG_ID_PROXY = new LongIdProxy();

    /**
     * One instance serves all PW and PTN_PW additions of this handler.
     */
    private final Pw2PwTrailChgHandler pw2PwTrailChgHandler = new Pw2PwTrailChgHandler();

    /**
     * This handler's own type. It is also passed as the target type of every ConvertContext built
     * here.
     */
    @Override
    public InvResType getResType() {
        return new InvResType(InvModelSource.ANLY, "PWTrail");
    }

    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType,
                                          List<InvRelationModel> list) {
        // Logged at warn level so the entry shows even when info logging is off.
        LOGGER.warn("enter PwTrailChgHandler handleRelationAdd. InvRelationType={}, list ={}",
                invRelationType.getRelationName());
        ResChgResult resChgResult = new ResChgResult();
        // The link handler fills the result before the filtered relations are set as additions.
        PwTrailChgToLinkHandler handler = new PwTrailChgToLinkHandler();
        handler.relationAddOrUpdate(list, resChgResult);
        resChgResult.setAddRelDatas(getRelDatasFromList(list));
        return resChgResult;
    }

    /**
     * Deletions carry only the Ring, RingPipe and TunnelTrail relations; nothing else is computed.
     */
    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType,
                                             List<InvRelationModel> list) {
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setDelRelDatas(getRelDatasFromList(list));
        return resChgResult;
    }

    /**
     * Updates forward the filtered relations as update data, without calling the link handler that
     * additions use.
     */
    @Override
    public ResChgResult handleRelationUpdate(InvRelationType invRelationType,
                                             List<InvRelationModel> list) {
        LOGGER.warn("enter PwTrailChgHandler handleRelationUpdate. InvRelationType={}, list ={}",
                invRelationType.getRelationName());
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setUpdateRelDatas(getRelDatasFromList(list));
        return resChgResult;
    }

    /**
     * Keeps only relations whose destination is Ring, RingPipe or TunnelTrail; all others are
     * dropped. The destination types differ, so a relation is added at most once. An empty list
     * gives an empty result.
     */
    private List<InvRelationModel> getRelDatasFromList(List<InvRelationModel> list) {
        List<InvRelationModel> relList = new ArrayList<>();
        for (InvRelationModel relation : list) {
            if (Objects.equals(relation.getDstResType(), new InvResType(InvModelSource.ANLY, "Ring"))) {
                relList.add(relation);
            }
            if (Objects.equals(relation.getDstResType(), new InvResType(InvModelSource.ANLY, "RingPipe"))) {
                relList.add(relation);
            }
            if (Objects.equals(relation.getDstResType(), EnumAnlyResType.TunnelTrail.getResType())) {
                relList.add(relation);
            }
        }
        return relList;
    }

    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("PwTrailChgHandler add start ,ResType={}!", srcResType.getResType());
        // An empty batch returns an empty result before any dispatch. Owners other than ANLY and
        // RSS are ignored.
        if (srcKeyValueMaps.isEmpty()) {
            return new ResChgResult();
        }

        if (Objects.equals(InvModelSource.ANLY, srcResType.getOwner())) {
            return handleAnlyResAdd(srcResType, srcKeyValueMaps);
        }

        if (Objects.equals(InvModelSource.RSS, srcResType.getOwner())) {
            return handleRssResAdd(srcResType, srcKeyValueMaps);
        }
        return new ResChgResult();
    }

    private ResChgResult handleAnlyResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        // Dispatch goes by substring, tested in this order: Pipe, Service, Ethernet, then
        // everything else. A type name holding more than one of these goes to the first branch
        // that matches. A null type gives an empty result.
        if (srcResType.getResType() != null) {
            if (srcResType.getResType().contains("Pipe")) {
                return handleAnlyResPipeAdd(srcResType, srcKeyValueMaps);
            } else if (srcResType.getResType().contains("Service")) {
                return handleAnlyResServiceAdd(srcResType, srcKeyValueMaps);
            } else if (srcResType.getResType().contains("Ethernet")) {
                return handleAnlyResEthernetAdd(srcResType, srcKeyValueMaps);
            } else {
                return handleAnlyResOtherAdd(srcResType, srcKeyValueMaps);
            }
        } else {
            return new ResChgResult();
        }
    }

    private ResChgResult handleAnlyResPipeAdd(InvResType srcResType,
                                              List<Map<String, Object>> srcKeyValueMaps) {
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());

        if (Objects.equals(srcResType, EnumAnlyResType.CityPipe.getResType())) {
            PwTrailChgToPipeHandler handler = new PwTrailChgToPipeHandler();
            return handler.handleCityPipeAdded(context);
        } else if (Objects.equals(srcResType, EnumAnlyResType.CustomerPipe.getResType())) {
            PwTrailChgToPipeHandler handler = new PwTrailChgToPipeHandler();
            return handler.handleCustomerPipeAdded(context);
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "RingPipe"))) {
            // RingPipe carries its ring in ringID, while Ring itself uses res_ins_id.
            return getLinkWhenAnlyResAdd(context, "ANLY.RingPipe.ringID");
        }
        return new ResChgResult();
    }

    private ResChgResult handleAnlyResServiceAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        if (Objects.equals(srcResType, EnumAnlyResType.PWE3Service.getResType())) {
            Pwe3Service2PwTrailChgHandler handler = new Pwe3Service2PwTrailChgHandler();
            return handler.processAnlyPwe3Service(srcKeyValueMaps, EnumChangeType.ADD);
        } else if (Objects.equals(srcResType, EnumAnlyResType.VPLSService.getResType())) {
            VplsService2PwTrailChgHandler handler = new VplsService2PwTrailChgHandler();
            return handler.processAnlyVplsService(srcKeyValueMaps, EnumChangeType.ADD);
        }
        return new ResChgResult();
    }

    private ResChgResult handleAnlyResEthernetAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.info("PWTrailChgHandler add EthPort start !");
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
        // Only PTN_Ethernetport is handled. Ring links are built first, and the port handler then
        // adds to that same result.
        if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PTN_Ethernetport"))) {
            ResChgResult resChgResult = getLinkWhenAnlyResAdd(context, "ANLY.PTN_Ethernetport.ringID");
            PTNEthernetport2PwTrailChgHandler handler = new PTNEthernetport2PwTrailChgHandler();
            handler.processHandleEthernetPort(srcKeyValueMaps, resChgResult, EnumChangeType.ADD);
            return resChgResult;
        }
        return new ResChgResult();
    }

    private ResChgResult handleAnlyResOtherAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
        if (Objects.equals(srcResType, EnumAnlyResType.Site.getResType())) {
            Site2PwTrailChgHandler handler = new Site2PwTrailChgHandler();
            return handler.processAnlySite(srcKeyValueMaps, EnumChangeType.ADD);
        } else if (Objects.equals(srcResType, EnumAnlyResType.PW.getResType())) {
            // PW and PTN_PW additions are handled as property updates of PW trails. The returned
            // result is passed through exchangeDirection with ADD and UPDATE.
            return exchangeDirection(pw2PwTrailChgHandler.updatePropertiesByPw(srcKeyValueMaps,
                    EnumChangeType.ADD, EnumAnlyResType.PW.toString()), EnumChangeType.ADD, EnumChangeType.UPDATE);
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PTN_PW"))) {
            return exchangeDirection(pw2PwTrailChgHandler.updatePropertiesByPw(srcKeyValueMaps,
                    EnumChangeType.ADD, "PTN_PW"), EnumChangeType.ADD, EnumChangeType.UPDATE);
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            return updatePropertiesByNe(srcKeyValueMaps);
        } else if (Objects.equals(srcResType, EnumAnlyResType.PWXC.getResType())) {
            return new ResChgResult();
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "Ring"))) {
            return getLinkWhenAnlyResAdd(context, "ANLY.Ring.res_ins_id");
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "RingPipe"))) {
            return getLinkWhenAnlyResAdd(context, "ANLY.RingPipe.ringID");
        }
        return new ResChgResult();
    }

    private ResChgResult handleRssResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
        // Only the RSS PWTrail type is handled here; any other RSS type gives an empty result.
        if (Objects.equals(srcResType, new InvResType(InvModelSource.RSS, "PWTrail"))) {
            LOGGER.warn("processAddOwner start");
            return processAddOwner(context);
        }
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("PwTrailChgHandler delete start ,ResType={}!", srcResType.getResType());
        // Rows are filtered by the aEnd device type before the context is built. The context and
        // every delegate handler see only the filtered rows.
        List<Map<String, Object>> filteredSrcMaps = DeviceDomainFilterUtils
                .filterResByAEndNeProductName(EnumAnlyResType.PWTrail.getResType(), srcKeyValueMaps, "aEndDevType");
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, filteredSrcMaps, getResType());
        if (Objects.equals(srcResType, new InvResType(InvModelSource.RSS, "PWTrail"))) {
            return processDeleteOwner(context);
        } else if (Objects.equals(srcResType, EnumAnlyResType.VPLSService.getResType())) {
            VplsService2PwTrailChgHandler handler = new VplsService2PwTrailChgHandler();
            return handler.processAnlyVplsService(filteredSrcMaps, EnumChangeType.DELETE);
        } else if (Objects.equals(srcResType, EnumAnlyResType.Site.getResType())) {
            Site2PwTrailChgHandler handler = new Site2PwTrailChgHandler();
            return handler.processAnlySite(filteredSrcMaps, EnumChangeType.DELETE);
        } else if (Objects.equals(srcResType, EnumAnlyResType.TunnelTrail.getResType())) {
            TunnelTrail2PwTrailChgHandler handler = new TunnelTrail2PwTrailChgHandler();
            return handler.processHandleTunnelTrail(filteredSrcMaps, EnumChangeType.DELETE);
        } else if (Objects.equals(srcResType, EnumAnlyResType.LocationPipe.getResType())) {
            PwTrailChgToPipeHandler handler = new PwTrailChgToPipeHandler();
            return handler.handleLocationPipeDeleted(context);
        } else if (Objects.equals(srcResType, EnumAnlyResType.CityPipe.getResType())) {
            PwTrailChgToPipeHandler handler = new PwTrailChgToPipeHandler();
            return handler.handleCityPipeDeleted(context);
        } else if (Objects.equals(srcResType, EnumAnlyResType.CustomerPipe.getResType())) {
            PwTrailChgToPipeHandler handler = new PwTrailChgToPipeHandler();
            return handler.handleCustomerPipeDeleted(context);
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "Ring"))) {
            return getLinkWhenAnlyResDelete(context);
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "RingPipe"))) {
            return getLinkWhenAnlyResDelete(context);
        }
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("PwTrailChgHandler update start ,ResType={}!", srcResType.getResType());
        // Rows are filtered by the source NE (srcNeNativeId) before dispatch, and every branch
        // works on the filtered list.
        List<Map<String, Object>> filteredSrcMaps = DeviceDomainFilterUtils
                .filterResByAEndNe(EnumAnlyResType.PWTrail.getResType(), EnumRssResType.PWTrail.getResType(),
                        srcKeyValueMaps, "srcNeNativeId");
        if (Objects.equals(srcResType, EnumAnlyResType.TunnelTrail.getResType())) {
            TunnelTrail2PwTrailChgHandler handler = new TunnelTrail2PwTrailChgHandler();
            return handler.processHandleTunnelTrail(filteredSrcMaps, EnumChangeType.UPDATE);
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PTN_PW"))
                || Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PW"))) {
            return processUpdateAnlyPw(filteredSrcMaps, srcResType.getResType());
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            return updatePropertiesByNeUpdate(filteredSrcMaps);
        } else if (Objects.equals(srcResType, EnumAnlyResType.PWE3Service.getResType())) {
            Pwe3Service2PwTrailChgHandler handler = new Pwe3Service2PwTrailChgHandler();
            return handler.processAnlyPwe3Service(filteredSrcMaps, EnumChangeType.UPDATE);
        } else if (Objects.equals(srcResType, EnumAnlyResType.VPLSService.getResType())) {
            VplsService2PwTrailChgHandler handler = new VplsService2PwTrailChgHandler();
            return handler.processAnlyVplsService(filteredSrcMaps, EnumChangeType.UPDATE);
        } else if (Objects.equals(srcResType, EnumRssResType.PWE3Trail.getResType())) {
            Pwe3Trail2PwTrailChgHandler handler = new Pwe3Trail2PwTrailChgHandler();
            return handler.processRssPwe3Trail(filteredSrcMaps, EnumChangeType.UPDATE);
        } else if (Objects.equals(srcResType, EnumAnlyResType.IPInterface.getResType())) {
            return processUpdateAnlyIpInterface(filteredSrcMaps);
        } else if (Objects.equals(srcResType, EnumRssResType.PWTrail.getResType())) {
            return processOwnerUpdate(filteredSrcMaps);
        } else if (Objects.equals(srcResType, EnumAnlyResType.PW.getResType())) {
            // ANLY PW updates are passed through unchanged as update data.
            ResChgResult resChgResult = new ResChgResult();
            resChgResult.setUpdateDatas(filteredSrcMaps);
            return resChgResult;
        }
        return new ResChgResult();
    }

    /**
     * Rebuilds ANLY PW trails from RSS PW trail updates. Values are copied from the matching ANLY
     * trail, which is found by the RSS resId used as commonuuid. Tunnel and ring links are
     * recomputed. Every existing relation whose source is one of the re-linked trails is returned
     * for deletion, next to the new additions.
     */
    private ResChgResult processOwnerUpdate(List<Map<String, Object>> list) {
        List<Map<String, Object>> srcKeyValueMaps = filterRssPwTrailResIdEmpty(list);
        if (srcKeyValueMaps.isEmpty()) {
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        Map<String, Map<String, Object>> anlyPwTrailMap = getAnlyPWTrailToUpdate(srcKeyValueMaps);

        Map<String, Map<String, Object>> rssPwTrailMap = getRssPWTrailToUpdate(srcKeyValueMaps);

        setRssPropertiesToList(srcKeyValueMaps, rssPwTrailMap);

        ConvertContext context = new ConvertContext(EnumRssResType.PWTrail.getResType(),
                EnumChangeType.UPDATE, srcKeyValueMaps, getResType());
        // set relation properties to dstList
        srcKeyValueMaps.forEach(data -> {
            // The RSS resId serves as the commonuuid key. A missing id becomes "null", which
            // matches no ANLY trail, so that entry gets no copied values.
            String commonuuid = Objects.toString(data.get("RSS.PWTrail.resId"));
            Map<String, Object> value = anlyPwTrailMap.get(commonuuid);
            if (value != null && !value.isEmpty()) {
                context.setDstByCommonUuid(EnumChangeType.UPDATE,
                        "res_ins_id", value.get("res_ins_id"), commonuuid);
                context.setDstByCommonUuid(EnumChangeType.UPDATE,
                        "dsrcResID", value.get("dsrcResID"), commonuuid);
                context.setDstByCommonUuid(EnumChangeType.UPDATE,
                        "pwType", value.get("pwType"), commonuuid);
                context.setDstByCommonUuid(EnumChangeType.UPDATE,
                        "serviceType", value.get("serviceType"), commonuuid);
                // A protectRole already present in the destination wins; the ANLY value only fills
                // the gap.
                if (context.getDstValue(data, "protectRole") == null) {
                    context.setDstByCommonUuid(EnumChangeType.UPDATE,
                            "protectRole", value.get("protectRole"), commonuuid);
                }
            }
        });

        // Relation resources are initialised before PIR/CIR, tunnel values and the access ring
        // name are derived from the context.
        initRelationResources(context);
        setPirCir(context, EnumChangeType.UPDATE);

        setUpdateTunnelValues(context);

        setAccessRingName(context, EnumChangeType.UPDATE);

        // Properties are filtered on the converted result before the link lists are built, so the
        // link steps below are not affected by this filter.
        ResChgResult resChgResult = filterUpdateProperties(context.toResChgResult());

        // The ANLY tunnel trails must be loaded into the context before tunnel links can be
        // derived from it.
        initAnlyTunnelTrailForUpdateLink(context);
        List<InvRelationModel> addTnunulRelationList = getLinkFromTunnelTrail(context);
        List<InvRelationModel> addRingRelationList = getLinkFromRingAndRingPipe(context);

        // Additions are the result's own relations plus the tunnel and ring links. The deletions
        // below are computed from this combined list.
        List<InvRelationModel> addRelDatas = resChgResult.getAddRelDatas();
        List<InvRelationModel> resAddRelDatas = new ArrayList<>();
        resAddRelDatas.addAll(addRelDatas);
        resAddRelDatas.addAll(addTnunulRelationList);
        resAddRelDatas.addAll(addRingRelationList);
        // existing relations of the PW trails being re-linked are deleted before the new ones are added
        List<InvRelationModel> delRelDatas = getDelLinkFromPwTrail(resAddRelDatas);
        LOGGER.info("get pwtrail inv link to delete , size is {}", delRelDatas.size());
        resChgResult.setAddRelDatas(resAddRelDatas);
        resChgResult.setDelRelDatas(delRelDatas);
        return resChgResult;
    }

    /**
     * Keeps only entries whose RSS.PWTrail.resId text is non-empty. Objects.toString turns a
     * missing or null value into "null", which is not empty, so only an empty string is dropped.
     */
    private List<Map<String, Object>> filterRssPwTrailResIdEmpty(List<Map<String, Object>> list) {
        List<Map<String, Object>> srcKeyValueMaps = new ArrayList<>();
        for (Map<String, Object> stringObjectMap : list) {
            String resId = Objects.toString(stringObjectMap.get("RSS.PWTrail.resId"));
            if (!resId.isEmpty()) {
                srcKeyValueMaps.add(stringObjectMap);
            }
        }
        return srcKeyValueMaps;
    }

    /**
     * Collects the source resIds of the new relations in a set, so each PW trail is queried once
     * even when it has several new links. Each stored relation found with that trail as SRCRESID
     * is rebuilt into a relation model to be deleted.
     */
    private List<InvRelationModel> getDelLinkFromPwTrail(List<InvRelationModel> resAddRelDatas) {
        Set<String> pwtrailResIds = new HashSet<>();
        resAddRelDatas.forEach(data -> pwtrailResIds.add(data.getSrcResId()));
        List<Map<String, Object>> pwtrailRel = PerfInvQuery.queryRelByResIds(EnumAnlyResType.PWTrail.toString(),
                new ArrayList<>(pwtrailResIds), "SRCRESID");
        List<InvRelationModel> deleteRelationList = new ArrayList<>();
        pwtrailRel.forEach(data -> {
            // The resource type must be set on the row before buildFromCsv turns it into a
            // relation model.
            setResTypeInLinkMap(data);
            deleteRelationList.add(InvRelationModel.buildFromCsv(data));
        });
        return deleteRelationList;
    }

}
