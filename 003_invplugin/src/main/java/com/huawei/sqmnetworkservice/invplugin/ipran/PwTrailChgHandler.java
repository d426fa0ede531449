package com.huawei.sqmnetworkservice.invplugin.ipran;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.anlyinv.PerfInvRelDatas;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;
import com.huawei.nce.anly.inv.cbb.model.ResDataType;
import com.huawei.nce.ring.util.NativeIdUtil;
import com.huawei.sqmnetworkservice.invplugin.converter.PropertiesConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.ConvertContext;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumAnlyResType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumChangeType;
import com.huawei.sqmnetworkservice.invplugin.framework.EnumRssResType;
import com.huawei.sqmnetworkservice.invplugin.framework.ResChgResultBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.query.AnlyResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.RssResQuery;
import com.huawei.sqmnetworkservice.invplugin.framework.query.anly.ResUpdateExpressBuilder;
import com.huawei.sqmnetworkservice.invplugin.framework.util.DomainTypeConverter;
import com.huawei.sqmnetworkservice.invplugin.framework.util.FdnUtil;
import com.huawei.sqmnetworkservice.invplugin.framework.util.MonitoredUtil;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.PTNEthernetport2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.Pw2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.PwTrailChgToLinkHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.PwTrailChgToPipeHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.Pwe3Service2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.Pwe3Trail2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.Site2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.TunnelTrail2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.ipran.pwtrail.VplsService2PwTrailChgHandler;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;
import com.huawei.sqmnetworkservice.invplugin.util.DeviceDomainFilterUtils;
import com.huawei.sqmnetworkservice.invplugin.util.I18nResource;
import com.huawei.sqmnetworkservice.invplugin.util.LongIdProxy;
import com.huawei.sqmnetworkservice.invplugin.util.PerfInvQuery;
import com.huawei.sqmnetworkservice.invplugin.util.QueryV2Util;
import com.huawei.sqmnetworkservice.invplugin.util.RSSQueryUtil;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Handles PW trail resource changes for the IPRAN plugin: add, delete and update requests from
 * ANLY and RSS sources, and the owner update path that rebuilds links.
 */
public class PwTrailChgHandler implements IResChgHandler {
    /** aEnd -> zEnd 入口CIR. */
    public static final String AENDINGRESSCIR = "RSS.PWTrail.aEndIngressCIR";

    /** aEnd -> zEnd 入口PIR. */
    public static final String AENDINGRESSPIR = "RSS.PWTrail.aEndIngressPIR";

    /**
     * Fully qualified key for a trail's common UUID, in the ANLY.<type>.<property> form used by
     * source and result rows.
     */
    public static final String ANLY_PWT_COMMONUUID = "ANLY.PWTrail.commonuuid";

    private static final Logger LOGGER = OssLogFactory.getLogger(PwTrailChgHandler.class);

    private static final int DSRC_INDEX = 2;

    // Object Name Cannot be Longer Than 255 Characters
    private static final int MAX_FDN_LEN = 255;

    /**
     * Static, so it is shared by every handler instance; setLocationPipeId asks it for numeric ids
     * of all location pipe native ids in one batch.
     */
    private static final LongIdProxy LONG_ID_PROXY = new LongIdProxy();

    /**
     * One instance serves every PW and PTN_PW add; its updatePropertiesByPw output is passed on to
     * exchangeDirection.
     */
    private final Pw2PwTrailChgHandler pw2PwTrailChgHandler = new Pw2PwTrailChgHandler();

    /**
     * Target type of every ConvertContext built here, passed as the last constructor argument.
     */
    @Override
    public InvResType getResType() {
        return new InvResType(InvModelSource.ANLY, "PWTrail");
    }

    /**
     * PwTrailChgToLinkHandler writes into the result first; the add-relation list is then set to
     * the input relations whose destination is Ring, RingPipe or TunnelTrail.
     */
    @Override
    public ResChgResult handleRelationAdd(InvRelationType invRelationType,
                                          List<InvRelationModel> list) {
        LOGGER.warn("enter PwTrailChgHandler handleRelationAdd. InvRelationType={}, list ={}",
                invRelationType.getRelationName());
        ResChgResult resChgResult = new ResChgResult();
        PwTrailChgToLinkHandler handler = new PwTrailChgToLinkHandler();
        handler.relationAddOrUpdate(list, resChgResult);
        resChgResult.setAddRelDatas(getRelDatasFromList(list));
        return resChgResult;
    }

    /**
     * Deletes are passed through after the same destination filter; no query is made.
     */
    @Override
    public ResChgResult handleRelationDelete(InvRelationType invRelationType,
                                             List<InvRelationModel> list) {
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setDelRelDatas(getRelDatasFromList(list));
        return resChgResult;
    }

    /**
     * Updates keep only Ring, RingPipe and TunnelTrail relations, with no further processing.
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
     * Keeps input order and tests each relation's destination against three types with equals; an
     * empty input gives an empty list.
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

    /**
     * An empty batch returns an empty result before the owner is read; owners other than ANLY and
     * RSS also get an empty result.
     */
    @Override
    public ResChgResult handleResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("PwTrailChgHandler add start ,ResType={}!", srcResType.getResType());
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

    /**
     * Branches on substrings of the type name in the order Pipe, Service, Ethernet, then the rest;
     * a null name gives an empty result. For example RingPipe contains Pipe and so reaches
     * handleAnlyResPipeAdd, while Ring contains none of the three and reaches
     * handleAnlyResOtherAdd.
     */
    private ResChgResult handleAnlyResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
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

    /**
     * CityPipe and CustomerPipe adds go to PwTrailChgToPipeHandler; a RingPipe add rebuilds
     * trail-to-ring links using the ring id found under ANLY.RingPipe.ringID; other pipe types
     * give an empty result.
     */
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
            return getLinkWhenAnlyResAdd(context, "ANLY.RingPipe.ringID");
        }
        return new ResChgResult();
    }

    /**
     * PWE3Service and VPLSService adds are delegated with change type ADD; other service types
     * give an empty result.
     */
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

    /**
     * For PTN_Ethernetport the ring links and accessRingName updates are built first from the
     * port's ANLY.PTN_Ethernetport.ringID, and PTNEthernetport2PwTrailChgHandler then works on
     * that same result object; any other Ethernet type gives an empty result.
     */
    private ResChgResult handleAnlyResEthernetAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.info("PWTrailChgHandler add EthPort start !");
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
        if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PTN_Ethernetport"))) {
            ResChgResult resChgResult = getLinkWhenAnlyResAdd(context, "ANLY.PTN_Ethernetport.ringID");
            PTNEthernetport2PwTrailChgHandler handler = new PTNEthernetport2PwTrailChgHandler();
            handler.processHandleEthernetPort(srcKeyValueMaps, resChgResult, EnumChangeType.ADD);
            return resChgResult;
        }
        return new ResChgResult();
    }

    /**
     * Handles the types that none of the substring checks caught: Site, PW, PTN_PW, NE, PWXC and
     * Ring.
     */
    private ResChgResult handleAnlyResOtherAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
        if (Objects.equals(srcResType, EnumAnlyResType.Site.getResType())) {
            Site2PwTrailChgHandler handler = new Site2PwTrailChgHandler();
            return handler.processAnlySite(srcKeyValueMaps, EnumChangeType.ADD);
        } else if (Objects.equals(srcResType, EnumAnlyResType.PW.getResType())) {
            // A PW add becomes PWTrail updates: exchangeDirection gets source ADD and target
            // UPDATE, so the rows land in the update list, and because the two types differ their
            // keys are left unprefixed there.
            return exchangeDirection(pw2PwTrailChgHandler.updatePropertiesByPw(srcKeyValueMaps,
                    EnumChangeType.ADD, EnumAnlyResType.PW.toString()), EnumChangeType.ADD, EnumChangeType.UPDATE);
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PTN_PW"))) {
            return exchangeDirection(pw2PwTrailChgHandler.updatePropertiesByPw(srcKeyValueMaps,
                    EnumChangeType.ADD, "PTN_PW"), EnumChangeType.ADD, EnumChangeType.UPDATE);
        } else if (Objects.equals(srcResType, EnumAnlyResType.NE.getResType())) {
            // An NE add refreshes VUNI names and end device ids of the trails on that NE; see
            // updatePropertiesByNe.
            return updatePropertiesByNe(srcKeyValueMaps);
        } else if (Objects.equals(srcResType, EnumAnlyResType.PWXC.getResType())) {
            // A PWXC add produces no change.
            return new ResChgResult();
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "Ring"))) {
            // A Ring add reads the ring id from ANLY.Ring.res_ins_id.
            return getLinkWhenAnlyResAdd(context, "ANLY.Ring.res_ins_id");
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "RingPipe"))) {
            return getLinkWhenAnlyResAdd(context, "ANLY.RingPipe.ringID");
        }
        return new ResChgResult();
    }

    /**
     * Only RSS PWTrail itself is handled here; its add runs the full owner pipeline in
     * processAddOwner.
     */
    private ResChgResult handleRssResAdd(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.ADD, srcKeyValueMaps, getResType());
        if (Objects.equals(srcResType, new InvResType(InvModelSource.RSS, "PWTrail"))) {
            LOGGER.warn("processAddOwner start");
            return processAddOwner(context);
        }
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleResDelete(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("PwTrailChgHandler delete start ,ResType={}!", srcResType.getResType());
        // Rows are filtered by the A-end device type under aEndDevType before any branch, and
        // every branch works on the filtered list.
        List<Map<String, Object>> filteredSrcMaps = DeviceDomainFilterUtils
                .filterResByAEndNeProductName(EnumAnlyResType.PWTrail.getResType(), srcKeyValueMaps, "aEndDevType");
        ConvertContext context = new ConvertContext(srcResType, EnumChangeType.DELETE, filteredSrcMaps, getResType());
        // RSS PWTrail deletes remove the trails and every relation whose source is a deleted
        // trail.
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
            // Ring and RingPipe deletes share one path, which drops trail relations to the deleted
            // rings or pipes and clears accessRingName.
            return getLinkWhenAnlyResDelete(context);
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "RingPipe"))) {
            return getLinkWhenAnlyResDelete(context);
        }
        return new ResChgResult();
    }

    @Override
    public ResChgResult handleResUpdate(InvResType srcResType, List<Map<String, Object>> srcKeyValueMaps) {
        LOGGER.warn("PwTrailChgHandler update start ,ResType={}!", srcResType.getResType());
        // Rows are filtered by the A-end NE under srcNeNativeId for both the ANLY and RSS PWTrail
        // types before dispatch.
        List<Map<String, Object>> filteredSrcMaps = DeviceDomainFilterUtils
                .filterResByAEndNe(EnumAnlyResType.PWTrail.getResType(), EnumRssResType.PWTrail.getResType(),
                        srcKeyValueMaps, "srcNeNativeId");
        if (Objects.equals(srcResType, EnumAnlyResType.TunnelTrail.getResType())) {
            TunnelTrail2PwTrailChgHandler handler = new TunnelTrail2PwTrailChgHandler();
            return handler.processHandleTunnelTrail(filteredSrcMaps, EnumChangeType.UPDATE);
        } else if (Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PTN_PW"))
                || Objects.equals(srcResType, new InvResType(InvModelSource.ANLY, "PW"))) {
            // PTN_PW and PW updates recompute ismonitored of each trail that uses the changed PW
            // at either end.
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
            // An IP interface change recomputes ismonitored of trails whose aInterfaceID or
            // zInterfaceID is that interface.
            return processUpdateAnlyIpInterface(filteredSrcMaps);
        } else if (Objects.equals(srcResType, EnumRssResType.PWTrail.getResType())) {
            // An RSS PWTrail update re-derives rates, tunnels, access ring and links for existing
            // ANLY trails.
            return processOwnerUpdate(filteredSrcMaps);
        } else if (Objects.equals(srcResType, EnumAnlyResType.PW.getResType())) {
            // For this PW type the filtered rows are returned as update data unchanged.
            ResChgResult resChgResult = new ResChgResult();
            resChgResult.setUpdateDatas(filteredSrcMaps);
            return resChgResult;
        }
        return new ResChgResult();
    }

    /**
     * Each step mutates either the source rows or the context, so the order is fixed: RSS fields
     * are copied into the rows, ANLY fields are set by commonuuid, lookups are loaded, then rates,
     * tunnel names and access ring are derived before the result is cut down to the allowed
     * properties. Links are rebuilt last: new tunnel and ring links are added and the existing
     * relations of those trails are deleted.
     */
    private ResChgResult processOwnerUpdate(List<Map<String, Object>> list) {
        // Rows whose resId is the empty string are dropped; a missing resId becomes the text null
        // through Objects.toString and is kept.
        List<Map<String, Object>> srcKeyValueMaps = filterRssPwTrailResIdEmpty(list);
        if (srcKeyValueMaps.isEmpty()) {
            // Returns the shared empty result rather than a new one.
            return ResChgResultBuilder.EMPTY_RESULT;
        }
        // ANLY trails queried with the RSS resId values as commonuuid, since the loop below reads
        // them by resId.
        Map<String, Map<String, Object>> anlyPwTrailMap = getAnlyPWTrailToUpdate(srcKeyValueMaps);

        Map<String, Map<String, Object>> rssPwTrailMap = getRssPWTrailToUpdate(srcKeyValueMaps);

        // Must run before the context is built and the setters run: it writes RSS NE ids, rates
        // and nativeId into each row, and the nativeId also becomes ANLY.PWTrail.dsrcResID, which
        // setUpdateTunnelValues and setAccessRingName key on.
        setRssPropertiesToList(srcKeyValueMaps, rssPwTrailMap);

        ConvertContext context = new ConvertContext(EnumRssResType.PWTrail.getResType(),
                EnumChangeType.UPDATE, srcKeyValueMaps, getResType());
        // set relation properties to dstList
        srcKeyValueMaps.forEach(data -> {
            // The RSS resId serves as the commonuuid, both for the ANLY lookup and as the key of
            // the destination values.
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
                // protectRole from ANLY is applied only when the change itself did not already set
                // it, so a reported role wins.
                if (context.getDstValue(data, "protectRole") == null) {
                    context.setDstByCommonUuid(EnumChangeType.UPDATE,
                            "protectRole", value.get("protectRole"), commonuuid);
                }
            }
        });

        // Loads the lookup maps that setUpdateTunnelValues, setAccessRingName and the link
        // builders read; calling those first would find maps not yet loaded.
        initRelationResources(context);
        // Rates are written as UPDATE values by commonuuid, so every row must carry
        // ANLY.PWTrail.commonuuid.
        setPirCir(context, EnumChangeType.UPDATE);

        setUpdateTunnelValues(context);

        setAccessRingName(context, EnumChangeType.UPDATE);

        // Only the allowed properties survive in the update rows; relation lists are left as the
        // context produced them.
        ResChgResult resChgResult = filterUpdateProperties(context.toResChgResult());

        // Reloads ANLY tunnel trails with res_ins_id, which getLinkFromTunnelTrail needs for the
        // link's DST_UUID.
        initAnlyTunnelTrailForUpdateLink(context);
        List<InvRelationModel> addTnunulRelationList = getLinkFromTunnelTrail(context);
        // Ring and ring-pipe links use the port, ring and ring-pipe lookups loaded by
        // initRelationResources.
        List<InvRelationModel> addRingRelationList = getLinkFromRingAndRingPipe(context);

        // Context relations come first, then tunnel links, then ring links.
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
     * Every existing relation whose SRCRESID is one of the collected trail ids is returned,
     * whatever its destination type, after its numeric DST_RESTYPE is renamed by
     * setResTypeInLinkMap.
     */
    private List<InvRelationModel> getDelLinkFromPwTrail(List<InvRelationModel> resAddRelDatas) {
        Set<String> pwtrailResIds = new HashSet<>();
        resAddRelDatas.forEach(data -> pwtrailResIds.add(data.getSrcResId()));
        List<Map<String, Object>> pwtrailRel = PerfInvQuery.queryRelByResIds(EnumAnlyResType.PWTrail.toString(),
                new ArrayList<>(pwtrailResIds), "SRCRESID");
        List<InvRelationModel> deleteRelationList = new ArrayList<>();
        pwtrailRel.forEach(data -> {
            setResTypeInLinkMap(data);
            deleteRelationList.add(InvRelationModel.buildFromCsv(data));
        });
        return deleteRelationList;
    }

    /**
     * Collects referenced tunnel commonuuids from the context's refTunnelList values and stores
     * the ANLY tunnels under ANLY.TunnelTrail, the same name setPirCir's tunnel query uses, this
     * time with res_ins_id included.
     */
    private void initAnlyTunnelTrailForUpdateLink(ConvertContext context) {
        Set<String> refTunnelCommonuuids = new HashSet<>();
        Set<Object> refTunnelList = context.getSrcPropertyValues("refTunnelList");
        // getListFromString turns a text list such as ["t1","t2"] into separate ids.
        refTunnelList.forEach(refTunnel -> refTunnelCommonuuids.addAll(getListFromString(refTunnel)));
        Map<String, Map<String, Object>> tunnelTrailMap = QueryV2Util.queryByIds(EnumAnlyResType.TunnelTrail.toString(), refTunnelCommonuuids, "commonuuid", Arrays.asList("commonuuid", "res_ins_id", "cir", "pir"));
        context.setRelationResources("ANLY.TunnelTrail", tunnelTrailMap);
    }

    /**
     * Produces one tunnelTrailList link per referenced tunnel found in the ANLY lookup; unknown
     * tunnel ids add nothing.
     */
    private List<InvRelationModel> getLinkFromTunnelTrail(ConvertContext context) {
        List<InvRelationModel> addRelationList = new ArrayList<>();
        Map<String, Map<String, Object>> tunnelTrailMap = context.getRelationResources("ANLY.TunnelTrail");
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            Object refTunnelListInSrc = entry.get("RSS.PWTrail.refTunnelList");
            List<String> refTunnelListInSrcList = getListFromString(refTunnelListInSrc);
            for (String refTunnelResIdInSrc : refTunnelListInSrcList) {
                addRelationList.addAll(getRelationFromTunnelTrail(entry, refTunnelResIdInSrc, tunnelTrailMap));
            }
        }
        return addRelationList;
    }

    /**
     * Link rows are built as CSV-style maps and passed to InvRelationModel.buildFromCsv; the trail
     * is the source with its res_ins_id and commonuuid, the tunnel the destination with its own
     * pair, and DSRCID is fixed at 1.
     */
    private List<InvRelationModel> getRelationFromTunnelTrail(Map<String, Object> entry, String refTunnelResIdInSrc, Map<String, Map<String, Object>> tunnelTrailMap) {
        List<InvRelationModel> addRelationList = new ArrayList<>();
        if (tunnelTrailMap != null && tunnelTrailMap.get(refTunnelResIdInSrc) != null) {
            String pwTrailCommonuuid = Objects.toString(entry.get("ANLY.PWTrail.commonuuid"));
            String pwTrailUuid = Objects.toString(entry.get("ANLY.PWTrail.res_ins_id"));
            Map<String, Object> linkData = new HashMap<>();
            linkData.put("SERVICETYPE", "tunnelTrailList");
            linkData.put("RELATION", "aggregation");
            linkData.put("DSRCID", 1);
            linkData.put("SRC_UUID", pwTrailUuid);
            linkData.put("DST_UUID", Objects.toString(tunnelTrailMap.get(refTunnelResIdInSrc).get("res_ins_id")));
            linkData.put("SRCRESID", pwTrailCommonuuid);
            linkData.put("DSTRESID", Objects.toString(tunnelTrailMap.get(refTunnelResIdInSrc).get("commonuuid")));
            linkData.put("DST_RESTYPE", "TunnelTrail");
            addRelationList.add(InvRelationModel.buildFromCsv(linkData));
        }
        return addRelationList;
    }

    /**
     * For each row and each referenced RSS tunnel, compares the tunnel's end NEs with the trail's
     * NEs to set aEndTunnel and zEndTunnel as UPDATE values keyed by the trail's dsrcResID.
     */
    private void setUpdateTunnelValues(ConvertContext context) {
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            String nativeId = Objects.toString(entry.get("ANLY.PWTrail.dsrcResID"), null);
            String srcNeNativeId = Objects.toString(entry.get("RSS.PWTrail.srcNeNativeId"), null);
            String snkNeNativeId = Objects.toString(entry.get("RSS.PWTrail.snkNeNativeId"), null);
            // 准备数据
            Map<String, String> nativeIdMap = new HashMap<>();
            nativeIdMap.put("nativeId", nativeId);
            nativeIdMap.put("RSS.PWTrail.srcNeNativeId", srcNeNativeId);
            nativeIdMap.put("RSS.PWTrail.snkNeNativeId", snkNeNativeId);
            Object refTunnelListInSrc = entry.get("RSS.PWTrail.refTunnelList");
            List<String> refTunnelListInSrcList = getListFromString(refTunnelListInSrc);
            for (String refTunnelResIdInSrc : refTunnelListInSrcList) {
                // 从nativeId和srcNe，snkNe等反查出引用的隧道，然后设置隧道，修改隧道数据
                setDevValuesEndTunnel(refTunnelResIdInSrc, nativeIdMap, context, EnumChangeType.UPDATE);
            }
        }
    }

    /**
     * Queries ANLY PWTrail with the RSS resIds as commonuuid values and passes each found
     * dsrcResID to RSSQueryUtil.setEm before returning.
     */
    private Map<String, Map<String, Object>> getAnlyPWTrailToUpdate(List<Map<String, Object>> list) {
        Set<String> commonuuids = new HashSet<>();
        list.forEach(data -> commonuuids.add(Objects.toString(data.get("RSS.PWTrail.resId"))));
        Map<String, Map<String, Object>> anlyPwTrailMap = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), commonuuids, "commonuuid", Arrays.asList("res_ins_id", "commonuuid", "serviceType", "pwType", "dsrcResID", "protectRole"));
        anlyPwTrailMap.forEach((key, value) -> RSSQueryUtil.setEm(Objects.toString(value.get("dsrcResID"))));
        return anlyPwTrailMap;
    }

    // 对于resType去查询外域的数据
    private Map<String, Map<String, Object>> getRssPWTrailToUpdate(List<Map<String, Object>> list) {
        // Fetches RSS trails by resId with NE ids, rates and nativeId, and re-keys the list by
        // resId so setRssPropertiesToList can look each row up.
        Set<String> resIds = new HashSet<>();
        list.forEach(data -> resIds.add(Objects.toString(data.get("RSS.PWTrail.resId"))));
        return RSSQueryUtil.getMapFromListByKey(
            (RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(), resIds, "resId",
                Arrays.asList("resId", "srcNeNativeId", "snkNeNativeId", "cir", "pir", "aEndIngressCIR",
                    "aEndIngressPIR", "nativeId"),
                Arrays.asList("srcNeNativeId", "snkNeNativeId", "nativeId"))), "resId");
    }

    /**
     * Rows are changed in place. NE ids and nativeId are always taken from RSS, and nativeId is
     * copied to ANLY.PWTrail.dsrcResID; cir, pir and the two A-end ingress rates are copied only
     * when the row lacks them, so values in the change win. Rows without an RSS match are left
     * alone.
     */
    private void setRssPropertiesToList(List<Map<String, Object>> list, Map<String, Map<String, Object>> rssPwTrailMap) {
        // With an empty list or an empty RSS map nothing is copied and the call only logs.
        if (CollectionUtils.isEmpty(list) || MapUtils.isEmpty(rssPwTrailMap)) {
            LOGGER.error("list and rssPwTrailMap cannot be null");
            return;
        }
        list.forEach(data -> {
            String commonuuid = Objects.toString(data.get("RSS.PWTrail.resId"));
            if (rssPwTrailMap.get(commonuuid) == null) {
                return;
            }
            data.put("RSS.PWTrail.srcNeNativeId", rssPwTrailMap.get(commonuuid).get("srcNeNativeId"));
            data.put("RSS.PWTrail.snkNeNativeId", rssPwTrailMap.get(commonuuid).get("snkNeNativeId"));
            data.put("RSS.PWTrail.nativeId", rssPwTrailMap.get(commonuuid).get("nativeId"));
            data.put("ANLY.PWTrail.dsrcResID", rssPwTrailMap.get(commonuuid).get("nativeId"));
            if (data.get("RSS.PWTrail.cir") == null) {
                data.put("RSS.PWTrail.cir", rssPwTrailMap.get(commonuuid).get("cir"));
            }
            if (data.get("RSS.PWTrail.pir") == null) {
                data.put("RSS.PWTrail.pir", rssPwTrailMap.get(commonuuid).get("pir"));
            }
            if (data.get("RSS.PWTrail.aEndIngressCIR") == null) {
                data.put("RSS.PWTrail.aEndIngressCIR", rssPwTrailMap.get(commonuuid).get("aEndIngressCIR"));
            }
            if (data.get("RSS.PWTrail.aEndIngressPIR") == null) {
                data.put("RSS.PWTrail.aEndIngressPIR", rssPwTrailMap.get(commonuuid).get("aEndIngressPIR"));
            }
        });
    }

    /**
     * Builds a new map per row holding only the listed keys, keeping row count and order. For
     * example a row with ANLY.PWTrail.cir, ANLY.PWTrail.pwType and ANLY.PWTrail.commonuuid becomes
     * a row with cir and commonuuid only; a row with none of the keys becomes an empty map.
     */
    private ResChgResult filterUpdateProperties(ResChgResult result) {
        List<String> updateProperties = Arrays.asList("ANLY.PWTrail.commonuuid", "ANLY.PWTrail.cir",
            "ANLY.PWTrail.pir", "ANLY.PWTrail.aEndLsrID", "ANLY.PWTrail.zEndLsrID",
            "ANLY.PWTrail.protectRole", "ANLY.PWTrail.aEndTunnel",
            "ANLY.PWTrail.zEndTunnel", "ANLY.PWTrail.accessRingName");
        List<Map<String, Object>> updateDatas = result.getUpdateDatas();
        List<Map<String, Object>> afterFilterUpdateDatas = new ArrayList<>();
        updateDatas.forEach(data -> {
            Map<String, Object> afterFilterMap = new HashMap<>();
            data.forEach((key, value) -> {
                if (updateProperties.contains(key)) {
                    afterFilterMap.put(key, value);
                }
            });
            afterFilterUpdateDatas.add(afterFilterMap);
        });
        result.setUpdateDatas(afterFilterUpdateDatas);
        return result;
    }

    /**
     * Changed PW commonuuids are turned into res_ins_ids, trails using them as aEndPw or zEndPW
     * are fetched, and one ismonitored update is emitted per distinct trail commonuuid.
     */
    private ResChgResult processUpdateAnlyPw(List<Map<String, Object>> list, String srcResType) {
        // The key is built from the type name, e.g. PTN_PW gives ANLY.PTN_PW.commonuuid.
        Set<String> pwUuids = getUuidsFromCommonuuids(list, srcResType, "ANLY." + srcResType + "." + "commonuuid");
        Map<String, Map<String, Object>> anlyPwTrailMapFromA = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), pwUuids, "aEndPw",
            Arrays.asList("res_ins_id", "commonuuid", "aEndPw", "zEndPW", "aInterfaceID", "zInterfaceID"));
        Map<String, Map<String, Object>> anlyPwTrailMapFromZ = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), pwUuids, "zEndPW",
            Arrays.asList("res_ins_id", "commonuuid", "aEndPw", "zEndPW", "aInterfaceID", "zInterfaceID"));
        // Z-end results are merged over A-end results, so an equal key keeps the Z row.
        anlyPwTrailMapFromA.putAll(anlyPwTrailMapFromZ);
        Map<String, Integer> id2Monitor = getId2MonitoredMapByPwtrail(anlyPwTrailMapFromA);
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        String dstPrefix = "ANLY.PWTrail.";
        Set<String> pwTrailCommonUUIDs = new HashSet<>();
        for (Map.Entry<String, Map<String, Object>> entry : anlyPwTrailMapFromA.entrySet()) {
            String commonuuid = AnlyStringUtils.valueOf(entry.getValue().get("commonuuid"));
            // A trail reached through both ends can appear under two keys; the set keeps its first
            // update only, and rows without commonuuid are skipped.
            if (commonuuid == null || pwTrailCommonUUIDs.contains(commonuuid)) {
                continue;
            }
            pwTrailCommonUUIDs.add(commonuuid);
            Map<String, Object> map = new HashMap<>();
            map.put(dstPrefix + "ismonitored", id2Monitor.get(commonuuid));
            map.put(dstPrefix + "commonuuid", commonuuid);
            updateDatas.add(map);
        }
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /*
        接口的修改变化了， 那么依赖这个接口的PW需要重算ismonitor属性
     */
    private ResChgResult processUpdateAnlyIpInterface(List<Map<String, Object>> list) {
        // Same lookup as processUpdateAnlyPw, but matching aInterfaceID and zInterfaceID; repeated
        // commonuuids are not skipped here.
        Set<String> interfaceUuids = getUuidsFromCommonuuids(list, EnumAnlyResType.IPInterface.toString(), "ANLY.IPInterface.commonuuid");
        Map<String, Map<String, Object>> anlyPwTrailMapFromA = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), interfaceUuids, "aInterfaceID",
                Arrays.asList("res_ins_id", "commonuuid", "aEndPw", "zEndPW", "aInterfaceID", "zInterfaceID"));
        Map<String, Map<String, Object>> anlyPwTrailMapFromZ = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), interfaceUuids, "zInterfaceID",
                Arrays.asList("res_ins_id", "commonuuid", "aEndPw", "zEndPW", "aInterfaceID", "zInterfaceID"));
        anlyPwTrailMapFromA.putAll(anlyPwTrailMapFromZ);
        Map<String, Integer> id2Monitor = getId2MonitoredMapByPwtrail(anlyPwTrailMapFromA);
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        String dstPrefix = "ANLY.PWTrail.";
        for (Map.Entry<String, Map<String, Object>> entry : anlyPwTrailMapFromA.entrySet()) {
            String commonuuid = AnlyStringUtils.valueOf(entry.getValue().get("commonuuid"));
            if (commonuuid == null) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            map.put(dstPrefix + "ismonitored", id2Monitor.get(commonuuid));
            map.put(dstPrefix + "commonuuid", commonuuid);
            updateDatas.add(map);
        }
        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * Two-step id mapping: collects the non-null values under keyInList, queries srcType by
     * commonuuid, and returns the non-null res_ins_ids; duplicates collapse in the sets.
     */
    private Set<String> getUuidsFromCommonuuids(List<Map<String, Object>> list, String srcType, String keyInList) {
        Set<String> commonuuids = new HashSet<>();
        for (Map<String, Object> entry : list) {
            if (entry.get(keyInList) != null) {
                commonuuids.add(Objects.toString(entry.get(keyInList)));
            }
        }
        Map<String, Map<String, Object>> srcMap = QueryV2Util.queryByIds(srcType, commonuuids, "commonuuid", Arrays.asList("res_ins_id", "commonuuid"));
        Set<String> uuids = new HashSet<>();
        srcMap.forEach((key, value) -> {
            if (value.get("res_ins_id") != null) {
                uuids.add(value.get("res_ins_id").toString());
            }
        });
        return uuids;
    }

    /*
        在翻译ring和ringpipe时，如果pw使用的ring和ringpipe删除了，那么也需要更新pw显示的环网的属性了（将环网属性赋为空）
     */
    private ResChgResult getLinkWhenAnlyResDelete(ConvertContext context) {
        // Both id sets are read from every row whatever the source type; whichever key the rows
        // lack gives an empty set.
        Set<String> ringResIds = getRingIds(context, "ANLY.Ring.commonuuid");
        Set<String> ringPipeResIds = getRingIds(context, "ANLY.RingPipe.commonuuid");
        // Existing relations from trails to the deleted rings or pipes, queried by destination id.
        List<InvRelationModel> deleteRelationList = getDeleteLinkFromRingAndRingPipe(context, ringResIds, ringPipeResIds);
        Set<String> pwTrailUuids = new HashSet<>();
        // Only trails that lost a Ring link get accessRingName cleared; losing a RingPipe link
        // leaves it as is.
        for (InvRelationModel deleteRelation : deleteRelationList) {
            if ("Ring".equals(deleteRelation.getDstResType().getResType())) {
                pwTrailUuids.add(deleteRelation.getSrcUuid());
            }
        }
        // Each update sets accessRingName to an empty string on the trail whose res_ins_id
        // matches, through an update expression held by the context.
        pwTrailUuids.forEach(uuid -> context.addUpdateExpress(new ResUpdateExpressBuilder()
                .addUpdate(EnumAnlyResType.PWTrail, "accessRingName", "")
                .addEqualWhere(EnumAnlyResType.PWTrail, "res_ins_id", uuid).toResUpdateExpress()));
        // The found relations are appended after any delete relations the context produced.
        ResChgResult resChgResult = context.toResChgResult();
        List<InvRelationModel> deleteRelDatas = resChgResult.getDelRelDatas();
        List<InvRelationModel> resDeleteRelDatas = new ArrayList<>();
        resDeleteRelDatas.addAll(deleteRelDatas);
        resDeleteRelDatas.addAll(deleteRelationList);
        resChgResult.setDelRelDatas(resDeleteRelDatas);
        return resChgResult;
    }

    /**
     * Ring relations are looked up only when the source is not RingPipe, so a RingPipe delete
     * never removes trail-to-ring links; ring-pipe relations are looked up whenever ids exist.
     * Both queries match on DSTRESID.
     */
    private List<InvRelationModel> getDeleteLinkFromRingAndRingPipe(ConvertContext context, Set<String> ringResIds, Set<String> ringPipeResIds) {
        List<InvRelationModel> deleteRelationList = new ArrayList<>();
        if (!ringResIds.isEmpty() && !"RingPipe".equals(context.getSrcResType().getResType())) {
            List<Map<String, Object>> pwtrail2RingRel = PerfInvQuery.queryRelByResIds(EnumAnlyResType.PWTrail.toString(), new ArrayList<>(ringResIds), "DSTRESID");
            pwtrail2RingRel.forEach(data -> {
                setResTypeInLinkMap(data);
                deleteRelationList.add(InvRelationModel.buildFromCsv(data));
            });

        }
        if (!ringPipeResIds.isEmpty()) {
            List<Map<String, Object>> pwtrail2RingPipeRel = PerfInvQuery.queryRelByResIds(EnumAnlyResType.PWTrail.toString(), new ArrayList<>(ringPipeResIds), "DSTRESID");
            pwtrail2RingPipeRel.forEach(data -> {
                setResTypeInLinkMap(data);
                deleteRelationList.add(InvRelationModel.buildFromCsv(data));
            });
        }
        return deleteRelationList;
    }

    /**
     * Rewrites the numeric DST_RESTYPE codes 1050, 5013 and 5008 to Ring, RingPipe and TunnelTrail
     * in place, before buildFromCsv reads the row; other codes are left unchanged.
     */
    private void setResTypeInLinkMap(Map<String, Object> map) {
        String dstResTYpe = Objects.toString(map.get("DST_RESTYPE"));
        if ("1050".equals(dstResTYpe)) {
            map.put("DST_RESTYPE", "Ring");
        }
        if ("5013".equals(dstResTYpe)) {
            map.put("DST_RESTYPE", "RingPipe");
        }
        if ("5008".equals(dstResTYpe)) {
            map.put("DST_RESTYPE", "TunnelTrail");
        }
    }

    /*
        新增环网资源时，追加PW与环网的关联关系，并返回PwTrail的accessRingName更新数据
     */
    private ResChgResult getLinkWhenAnlyResAdd(ConvertContext context, String ringIdProperty) {
        // Derived links are appended after the context's own add relations.
        List<InvRelationModel> invRelationModels = getRelationsWhenAnlyResAdd(context, ringIdProperty);
        ResChgResult resChgResult = context.toResChgResult();
        List<InvRelationModel> addRelDatas = resChgResult.getAddRelDatas();
        List<InvRelationModel> resAddRelDatas = new ArrayList<>();
        resAddRelDatas.addAll(addRelDatas);
        resAddRelDatas.addAll(invRelationModels);
        resChgResult.setAddRelDatas(resAddRelDatas);
        // One update row per trail collected by setUpdateAccessRingNameBySrcAndDst, each holding
        // accessRingName and commonuuid; the map is reset to empty inside
        // getRelationsWhenAnlyResAdd, so it holds only this call's entries.
        Map<String, Map<String, Object>> accessRingNameMap = context.getRelationResources("ANLY.PWTrail.accessRingName");
        List<Map<String, Object>> updateDatas = new ArrayList<>();
        accessRingNameMap.forEach((key, data) -> {
            updateDatas.add(data);
        });
        resChgResult.setUpdateDatas(updateDatas);
        return resChgResult;
    }

    /**
     * Resolves a chain in which each step reads the map the previous one stored: hops give
     * tunnel-to-hop relations keyed by hop uuid, those plus tunnels in the rows give
     * trail-to-tunnel relations keyed by tunnel uuid, those give trail rows keyed by res_ins_id,
     * and the ring ids give rings and ring pipes. Reordering the calls would leave a step reading
     * a map not yet loaded.
     */
    private List<InvRelationModel> getRelationsWhenAnlyResAdd(ConvertContext context, String ringIdProperty) {
        // 获取Hop资源id
        Set<String> tunnelHopUuids = getTunnelHopUuids(context);
        // 查询tunnelTrail到hop的关系
        initAnlyTunnelTrailLinkByTunnelHop(context, tunnelHopUuids);
        Set<String> tunnelTrailuuids = getTunnelTrailUuids(context);
        // 查询PWTrail到tunnelTrail的关系
        initAnlyPwtrailLinkByTunnelTrail(context, tunnelTrailuuids);
        Set<String> pwtrailTrailuuids = getAnlyPwTrailUuids(context);
        // 根据pwtrail的uuids查询pwtrail数据
        initAnlyPwtrailByUuids(context, pwtrailTrailuuids);
        Set<String> ringUuids = getRingIds(context, ringIdProperty);
        // 根据ring的uuids列表查询ring的资源
        initAnlyRingByUuids(context, ringUuids);
        // 根据ring的uuids列表查询ringpipe的资源
        initAnlyRingPipeByRingIds(context, ringUuids);

        // 初始化接入环名称关系
        context.setRelationResources("ANLY.PWTrail.accessRingName", new HashMap<>());
        List<InvRelationModel> invRelationModels = new ArrayList<>();
        // 遍历需要新增的环
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            // A row without the ring id property yields null, which then matches no loaded ring.
            String ringID = Objects.toString(srcKeyValueMap.get(ringIdProperty), null);
            // 根据ringid关联查询PWTrail，根据（PWTrail的业务类型+ringpipe的类型)关联查询ringpipe资源
            if (srcKeyValueMap.get("ANLY.IP_TunnelHop") != null) { // PWTrail ||ip_tunnelhop-> ringpipe
                List<Map<String, Object>> anlyIpTunnelHopList = (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.IP_TunnelHop");
                List<InvRelationModel> relationFromIpHop = getRingAndRingPipeFromHop(context,
                    ringID, anlyIpTunnelHopList, "ANLY.IP_TunnelHop");
                invRelationModels.addAll(relationFromIpHop);
            }
            if (srcKeyValueMap.get("ANLY.PTN_TunnelHop") != null) { // PWTrail ||ptn_tunnelhop-> ringpipe
                List<Map<String, Object>> anlyPtnTunnelHopList =
                    (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.PTN_TunnelHop");
                List<InvRelationModel> relationFromPtnHop = getRingAndRingPipeFromHop(context,
                    ringID, anlyPtnTunnelHopList, "ANLY.PTN_TunnelHop");
                invRelationModels.addAll(relationFromPtnHop);
            }
            if (srcKeyValueMap.get("ANLY.TunnelTrail") != null) { // PWTrail ||tunneltrail-> ringpipe
                List<Map<String, Object>> anlyTunnelTrailList = (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.TunnelTrail");
                List<InvRelationModel> relationFromTunnelTrail = getRingAndRingPipeFromPwTrail(context,
                    ringID, anlyTunnelTrailList);
                invRelationModels.addAll(relationFromTunnelTrail);
            }
        });
        return invRelationModels;
    }

    /**
     * For each tunnel in the row, looks up the trail-to-tunnel relation by the tunnel's
     * res_ins_id, then builds ring links for that trail and records its access ring name.
     */
    private List<InvRelationModel> getRingAndRingPipeFromPwTrail(ConvertContext context, String ringId,
        List<Map<String, Object>> anlyTunnelTrailList) {
        Map<String, Map<String, Object>> pwTrail2TunnelTrailRel = context.getRelationResources("ANLY.PWTrail.link");
        List<InvRelationModel> invRelationModels = new ArrayList<>();
        for (Map<String, Object> anlyTunnelTrail : anlyTunnelTrailList) {
            String tunnelTrailUuid = Objects.toString(anlyTunnelTrail.get("ANLY.TunnelTrail.res_ins_id"));
            // 通过tunnelTrail的uuid获取pwTrail的数据
            Map<String, Object> pwTrail2TunnelTrail = pwTrail2TunnelTrailRel.get(tunnelTrailUuid);
            if (pwTrail2TunnelTrail != null && pwTrail2TunnelTrail.get("src_uuid") != null) {
                String pwtrailUuid = Objects.toString(pwTrail2TunnelTrail.get("src_uuid"), null);
                // 通过ringId关联查询PWTrail，pwtrail会获取RingPipe
                List<InvRelationModel> addRelDatas = getRingAndRingPipeBySrcAndDst(context, pwtrailUuid, ringId);
                invRelationModels.addAll(addRelDatas);
                // 更新接入环显示名称
                setUpdateAccessRingNameBySrcAndDst(context,pwtrailUuid,ringId);
            }
        }
        return invRelationModels;
    }

    /**
     * Walks hop to tunnel through ANLY.TunnelTrail.link and tunnel to trail through
     * ANLY.PWTrail.link; a hop whose chain breaks at either step adds nothing.
     */
    private List<InvRelationModel> getRingAndRingPipeFromHop(ConvertContext context, String ringId,
        List<Map<String, Object>> anlyTunnelHopList, String hoptype) {
        Map<String, Map<String, Object>> tunnelTrail2HopRel = context.getRelationResources("ANLY.TunnelTrail.link");
        Map<String, Map<String, Object>> pwTrail2TunnelTrailRel = context.getRelationResources("ANLY.PWTrail.link");
        List<InvRelationModel> invRelationModels = new ArrayList<>();
        for (Map<String, Object> anlyTunnelHop : anlyTunnelHopList) {
            String hopUuid = Objects.toString(anlyTunnelHop.get(hoptype + "." + "res_ins_id"), null);
            // 通过hop的uuid获取tunnelTrail的数据
            Map<String, Object> tunnelTrail2Hop = tunnelTrail2HopRel.get(hopUuid);
            if (tunnelTrail2Hop != null && tunnelTrail2Hop.get("src_uuid") != null) {
                String tunnelTrailUuid = Objects.toString(tunnelTrail2Hop.get("src_uuid"), null);
                // 通过tunnelTrailUuid获取pwTrail的数据
                Map<String, Object> pwTrail2TunnelTrail = pwTrail2TunnelTrailRel.get(tunnelTrailUuid);
                if (pwTrail2TunnelTrail != null && pwTrail2TunnelTrail.get("src_uuid") != null) {
                    String pwtrailUuid = Objects.toString(pwTrail2TunnelTrail.get("src_uuid"), null);
                    // 根据ring视角，如果ring包含pwtrail则导出关系
                    List<InvRelationModel> addRelDatas = getRingAndRingPipeBySrcAndDst(context, pwtrailUuid, ringId);
                    invRelationModels.addAll(addRelDatas);
                    // 更新接入环显示名称
                    setUpdateAccessRingNameBySrcAndDst(context,pwtrailUuid,ringId);
                }
            }
        }
        return invRelationModels;
    }

    /**
     * setUpdateAccessRingNameBySrcAndDst
     * 设置接入环信息
     * @param context
     * @param pwtrailUuid
     * @param ringId
     */
    private void setUpdateAccessRingNameBySrcAndDst(ConvertContext context, String pwtrailUuid, String ringId) {
        // RingPipe sources never set accessRingName; only ring changes do.
        if ("RingPipe".equals(context.getSrcResType().getResType())) {
            return;
        }
        Map<String, Map<String, Object>> ringMap = context.getRelationResources("ANLY.Ring");
        Map<String, Map<String, Object>> pwtrailMap = context.getRelationResources("ANLY.PWTrail");
        // Requires both the ring, keyed by res_ins_id, and the trail to be loaded and the ring's
        // ringInnerType to be 接入环 or CSG; the entry is keyed by trail uuid, so a later ring for
        // the same trail replaces the earlier one.
        if (ringMap.get(ringId)!=null&&pwtrailMap.get(pwtrailUuid)!=null&&("接入环".equals(ringMap.get(ringId).get("ringInnerType"))||
            "CSG".equals(ringMap.get(ringId).get("ringInnerType")))){
            Map<String, Object> map=new HashMap<>();
            Map<String, Map<String, Object>> accessRingNameMap = context.getRelationResources("ANLY.PWTrail.accessRingName");
            map.put("ANLY.PWTrail.accessRingName",ringMap.get(ringId).get("showName"));
            map.put("ANLY.PWTrail.commonuuid",pwtrailMap.get(pwtrailUuid).get("commonuuid"));
            accessRingNameMap.put(pwtrailUuid,map);
            context.setRelationResources("ANLY.PWTrail.accessRingName",accessRingNameMap);
        }
    }

    /**
     * getRingAndRingPipeBySrcAndDst
     * 根据PWTrail和ringID获取环的资源
     *
     * @param context
     * @param pwtrailUuid
     * @param ringId
     * @return
     */
    private List<InvRelationModel> getRingAndRingPipeBySrcAndDst(ConvertContext context, String pwtrailUuid, String ringId) {
        // Part one adds a ringID link when ring and trail are loaded and the source is not
        // RingPipe. Part two adds a ringPipeID link for each loaded ring pipe whose pipeType
        // equals the trail's serviceType and whose ringID equals ringId.
        List<InvRelationModel> invRelationModels = new ArrayList<>();
        Map<String, Map<String, Object>> ringMap = context.getRelationResources("ANLY.Ring");
        Map<String, Map<String, Object>> pwtrailMap = context.getRelationResources("ANLY.PWTrail");
        if(ringMap.get(ringId)!=null&&pwtrailMap.get(pwtrailUuid)!=null&&
                !"RingPipe".equals(context.getSrcResType().getResType())){
            // 1.pwtrail<=ring
            Map<String, Object> linkData = new HashMap<>();
            linkData.put("SERVICETYPE", "ringID");
            linkData.put("RELATION", "aggregation");
            linkData.put("DSRCID", 1);
            linkData.put("SRC_UUID", pwtrailUuid);
            linkData.put("DST_UUID", Objects.toString(ringMap.get(ringId).get("res_ins_id")));
            linkData.put("SRCRESID", Objects.toString(pwtrailMap.get(pwtrailUuid).get("commonuuid")));
            linkData.put("DSTRESID", Objects.toString(ringMap.get(ringId).get("commonuuid")));
            linkData.put("DST_RESTYPE", "Ring");
            invRelationModels.add(InvRelationModel.buildFromCsv(linkData));
            // PWTrail类型既非ETH也非VLAN,或保护角色为DNI,不构建RingPipe关系
            String pwType = Objects.toString(pwtrailMap.get(pwtrailUuid).get("pwType"), null);
            String protectRole = Objects.toString(pwtrailMap.get(pwtrailUuid).get("protectRole"), null);
            // Precedence reads as (neither ETH nor VLAN) or DNI: a VLAN trail with role DNI, or
            // any trail of another type, returns with just the ring link. When part one's outer
            // check fails, for example for a RingPipe source, this filter is not applied and part
            // two runs.
            if (!I18nResource.get("PWTrail_PwType_ETH").equalsIgnoreCase(pwType) && !I18nResource.get("PWTrail_PwType_VLAN").
                    equalsIgnoreCase(pwType) || I18nResource.get("PWTRAIL_PROTECTROLE_DNI").
                    equalsIgnoreCase(protectRole)) {
                return invRelationModels;
            }
        }

        // 2.pwtrail<=ringpipe
        Map<String, Map<String, Object>> ringPipeMap = context.getRelationResources("ANLY.RingPipe");
        // Scans every loaded ring pipe because the map is keyed by res_ins_id, not by ring id.
        for (Map.Entry<String, Map<String, Object>> ringPipeMapEntry : ringPipeMap.entrySet()) {
            String ringPipeUuid = ringPipeMapEntry.getKey();
            Map<String, Object> ringPipe = ringPipeMap.get(ringPipeUuid);
            if (ringPipe != null && pwtrailMap.get(pwtrailUuid) != null) {
                if (Objects.equals(ringPipe.get("pipeType"), pwtrailMap.get(pwtrailUuid).get("serviceType"))
                    && Objects.equals(ringId, ringPipe.get("ringID"))) {
                    Map<String, Object> linkData = new HashMap<>();
                    linkData = initLinkData(linkData, ringPipe, pwtrailUuid, pwtrailMap);
                    invRelationModels.add(InvRelationModel.buildFromCsv(linkData));
                }
            }
        }
        return invRelationModels;
    }

    /**
     * initLinkData
     * 初始化linkData
     *
     * @param linkData
     * @param ringPipe
     * @param pwtrailUuid
     */
    private Map<String, Object> initLinkData(Map<String, Object> linkData, Map<String, Object> ringPipe,
                                             String pwtrailUuid, Map<String, Map<String, Object>> pwtrailMap) {
        // Fills and returns the given map as a ringPipeID link row with the trail as source and
        // the ring pipe as destination.
        linkData.put("SERVICETYPE", "ringPipeID");
        linkData.put("RELATION", "aggregation");
        linkData.put("DSRCID", 1);
        linkData.put("SRC_UUID", pwtrailUuid);
        linkData.put("DST_UUID", Objects.toString(ringPipe.get("res_ins_id")));
        linkData.put("SRCRESID", Objects.toString(pwtrailMap.get(pwtrailUuid).get("commonuuid")));
        linkData.put("DSTRESID", Objects.toString(ringPipe.get("commonuuid")));
        linkData.put("DST_RESTYPE", "RingPipe");
        return linkData;
    }


    /**
     * getRingIds
     * 获取Ring的uuids
     *
     * @param context context
     * @return Set<String>
     */
    private Set<String> getRingIds(ConvertContext context, String ringIdProperty) {
        // Distinct string values of the given property across the source rows; rows lacking it are
        // skipped.
        Set<String> ids = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            if (srcKeyValueMap.get(ringIdProperty) != null) {
                ids.add(srcKeyValueMap.get(ringIdProperty).toString());
            }
        });
        return ids;
    }

    /**
     * Rings are queried by uuid and re-keyed by res_ins_id, because callers look them up with ring
     * ids taken from source rows; each returned row must carry res_ins_id.
     */
    private void initAnlyRingByUuids(ConvertContext context, Set<String> ringUuids) {
        Map<String, Map<String, Object>> ringMap = QueryV2Util.queryByIds("Ring", ringUuids,
                "uuid", Arrays.asList("res_ins_id", "commonuuid","showName","ringType","ringInnerType"));
        Map<String, Map<String, Object>> ringResultMap = new HashMap<>();
        ringMap.values().forEach(data -> ringResultMap.put(data.get("res_ins_id").toString(), data));
        context.setRelationResources("ANLY.Ring", ringResultMap);
    }

    /**
     * Ring pipes are queried by ringID and re-keyed by res_ins_id, so a pipe is matched to its
     * ring later by comparing ringID.
     */
    private void initAnlyRingPipeByRingIds(ConvertContext context, Set<String> ringUuids) {
        Map<String, Map<String, Object>> ringPipeMap = QueryV2Util.queryByIds("RingPipe", ringUuids,
                "ringID", Arrays.asList("res_ins_id", "commonuuid","pipeType"));
        Map<String, Map<String, Object>> ringPipeResultMap = new HashMap<>();
        ringPipeMap.values().forEach(data -> ringPipeResultMap.put(data.get("res_ins_id").toString(), data));
        context.setRelationResources("ANLY.RingPipe", ringPipeResultMap);
    }


    /**
     * getTunnelHopUuids
     * 查询Hop资源id
     *
     * @param context
     * @return tunnelHopIds
     */
    private Set<String> getTunnelHopUuids(ConvertContext context) {
        // Collects res_ins_id of every IP and PTN hop in the rows; a hop without one adds the text
        // null.
        Set<String> tunnelHopUuids = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            if (srcKeyValueMap.get("ANLY.IP_TunnelHop") != null) {
                List<Map<String, Object>> anlyIpTunnelHopList = (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.IP_TunnelHop");
                for (Map<String, Object> anlyIpTunnelHop : anlyIpTunnelHopList) {
                    String uuid = Objects.toString(anlyIpTunnelHop.get("ANLY.IP_TunnelHop.res_ins_id"));
                    tunnelHopUuids.add(uuid);
                }
            }
            if (srcKeyValueMap.get("ANLY.PTN_TunnelHop") != null) {
                List<Map<String, Object>> anlyPtnTunnelHopList = (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.PTN_TunnelHop");
                for (Map<String, Object> anlyPtnTunnelHop : anlyPtnTunnelHopList) {
                    String uuid = Objects.toString(anlyPtnTunnelHop.get("ANLY.PTN_TunnelHop.res_ins_id"));
                    tunnelHopUuids.add(uuid);
                }
            }
        });
        return tunnelHopUuids;
    }


    /**
     * Union of tunnels listed in the rows and tunnels related to the hops; it reads
     * ANLY.TunnelTrail.link, so it must run after initAnlyTunnelTrailLinkByTunnelHop.
     */
    private Set<String> getTunnelTrailUuids(ConvertContext context) {
        Set<String> tunnelTrailuuids = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            if (srcKeyValueMap.get("ANLY.TunnelTrail") != null) {
                List<Map<String, Object>> anlyTunnelTrailList = (List<Map<String, Object>>) srcKeyValueMap.get("ANLY.TunnelTrail");
                for (Map<String, Object> anlyTunnelTrail : anlyTunnelTrailList) {
                    String uuid = Objects.toString(anlyTunnelTrail.get("ANLY.TunnelTrail.res_ins_id"));
                    tunnelTrailuuids.add(uuid);
                }
            }
        });

        Map<String, Map<String, Object>> anlyTunnelTrailLink = context.getRelationResources("ANLY.TunnelTrail.link");
        anlyTunnelTrailLink.forEach((key, data) -> {
            if (data.get("src_uuid") != null) {
                tunnelTrailuuids.add(data.get("src_uuid").toString());
            }
        });
        return tunnelTrailuuids;
    }

    /**
     * Trail uuids are the sources of the relations in ANLY.PWTrail.link, so
     * initAnlyPwtrailLinkByTunnelTrail must run first.
     */
    private Set<String> getAnlyPwTrailUuids(ConvertContext context) {
        Set<String> pwtrailTrailuuids = new HashSet<>();
        Map<String, Map<String, Object>> anlyPwTrailLink = context.getRelationResources("ANLY.PWTrail.link");
        anlyPwTrailLink.forEach((key, data) -> {
            if (data.get("src_uuid") != null) {
                pwtrailTrailuuids.add(data.get("src_uuid").toString());
            }
        });
        return pwtrailTrailuuids;
    }

    /**
     * Both relation queries feed one map keyed by the hop's dst_uuid; PTN hop relations are added
     * last, so a hop id found in both keeps the PTN relation, and a later relation for the same
     * hop replaces an earlier one.
     */
    private void initAnlyTunnelTrailLinkByTunnelHop(ConvertContext context, Set<String> tunnelHopUuids) {
        // ANLY.TunnelTrail.link 存放hop和tunneltrail的关系
        Map<String, Map<String, Object>> tunnelTrail2HopRel = new HashMap<>();
        // 分别查询tunnelTrail到IP_TunnelHop和PTN_TunnelHop的关系
        PerfInvRelDatas tunnelTrail2ipHopRel = PerfInvQuery.queryRelByIds(EnumAnlyResType.TunnelTrail.toString(), null,
                new ArrayList<>(tunnelHopUuids), EnumAnlyResType.IP_TunnelHop.toString(), null);
        tunnelTrail2ipHopRel.getDatas().forEach((key, data) ->
                tunnelTrail2HopRel.put(Objects.toString(data.get("dst_uuid"), null), data));

        PerfInvRelDatas tunnelTrail2ptnHopRel = PerfInvQuery.queryRelByIds(EnumAnlyResType.TunnelTrail.toString(), null,
                new ArrayList<>(tunnelHopUuids), "PTN_TunnelHop", null);
        tunnelTrail2ptnHopRel.getDatas().forEach((key, data) ->
                tunnelTrail2HopRel.put(Objects.toString(data.get("dst_uuid"), null), data));
        context.setRelationResources("ANLY.TunnelTrail.link", tunnelTrail2HopRel);
    }

    /**
     * Trail-to-tunnel relations keyed by the tunnel's dst_uuid; when several relations share a
     * tunnel, the last one stays.
     */
    private void initAnlyPwtrailLinkByTunnelTrail(ConvertContext context, Set<String> tunnelTrailuuids) {
        PerfInvRelDatas pwTrail2TunnelTrailRel = PerfInvQuery.queryRelByIds(EnumAnlyResType.PWTrail.toString(),
                null, new ArrayList<>(tunnelTrailuuids), EnumAnlyResType.TunnelTrail.toString(), null);
        Map<String, Map<String, Object>> pwTrail2TunnelTrailRelResult = new HashMap<>();
        pwTrail2TunnelTrailRel.getDatas().forEach((key, data) ->
                pwTrail2TunnelTrailRelResult.put(Objects.toString(data.get("dst_uuid"), null), data));
        context.setRelationResources("ANLY.PWTrail.link", pwTrail2TunnelTrailRelResult);
    }


    /**
     * Loads serviceType, pwType and protectRole along with the ids, as the ring and ring-pipe
     * matching reads them; rows are re-keyed by res_ins_id.
     */
    private void initAnlyPwtrailByUuids(ConvertContext context, Set<String> pwtrailTrailuuids) {
        Map<String, Map<String, Object>> pwtrailMap = QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(),
                pwtrailTrailuuids, "uuid", Arrays.asList("res_ins_id", "commonuuid","serviceType","pwType","protectRole"));
        Map<String, Map<String, Object>> pwtrailResultMap = new HashMap<>();
        pwtrailMap.values().forEach(data -> pwtrailResultMap.put(data.get("res_ins_id").toString(), data));
        context.setRelationResources("ANLY.PWTrail", pwtrailResultMap);
    }


    /**
     * Removes the ANLY.PWTrail. prefix from each row, collects the commonuuids, and deletes every
     * relation whose source is one of them, appended after the context's delete relations.
     * exchangeDirection with DELETE on both sides puts the rows into the delete list without NE or
     * PW lookups, and because the types match it restores the prefix on keys that carry no source
     * marker.
     */
    private ResChgResult processDeleteOwner(ConvertContext context) {
        ResChgResult resChgResult = context.toResChgResult();
        List<Map<String, Object>> pwtrails = context.toResChgResult().getDelDatas();
        List<Map<String, Object>> pwtrailsForExChange = new ArrayList<>();
        Set<String> delPwTrailCommonUuIds = new HashSet<>();
        pwtrails.forEach(pwtrail -> {
            Map<String, Object> pwtrailForExChange = new HashMap<>();
            for (Map.Entry<String, Object> pwtrailEntry : pwtrail.entrySet()) {
                String key = pwtrailEntry.getKey();
                if (key.startsWith("ANLY.PWTrail.")) {
                    pwtrailForExChange.put(deletePreFix(key), pwtrail.get(key));
                } else {
                    pwtrailForExChange.put(key, pwtrail.get(key));
                }
            }
            // A missing commonuuid becomes the text null; such rows are later dropped by
            // exchangeDirection, which skips rows without commonuuid.
            delPwTrailCommonUuIds.add(Objects.toString(pwtrail.get("ANLY.PWTrail.commonuuid")));
            pwtrailsForExChange.add(pwtrailForExChange);
        });

        List<InvRelationModel> deleteRelationList = getDeleteLinkFromPwTrail(delPwTrailCommonUuIds);
        List<InvRelationModel> deleteRelDatas = resChgResult.getDelRelDatas();
        List<InvRelationModel> resDeleteRelDatas = new ArrayList<>();
        resDeleteRelDatas.addAll(deleteRelDatas);
        resDeleteRelDatas.addAll(deleteRelationList);
        resChgResult.setDelRelDatas(resDeleteRelDatas);
        ResChgResult resChgResultWithExChange = exchangeDirection(pwtrailsForExChange, EnumChangeType.DELETE,
                EnumChangeType.DELETE);
        resChgResult.setAddDatas(resChgResultWithExChange.getAddDatas());
        resChgResult.setUpdateDatas(resChgResultWithExChange.getUpdateDatas());
        resChgResult.setDelDatas(resChgResultWithExChange.getDelDatas());
        return resChgResult;
    }

    /**
     * 获取需要修改关系删除列表
     *
     * @param delPwTrailCommonUuIds Set
     * @return List
     */
    private List<InvRelationModel> getDeleteLinkFromPwTrail(Set<String> delPwTrailCommonUuIds) {
        // Same query as getDelLinkFromPwTrail, fed directly with trail commonuuids: every relation
        // with one of them as SRCRESID is returned for deletion.
        List<InvRelationModel> deleteRelationList = new ArrayList<>();
        List<Map<String, Object>> pwtrailRels =
                PerfInvQuery
                        .queryRelByResIds(EnumAnlyResType.PWTrail.toString(), new ArrayList<>(delPwTrailCommonUuIds),
                                "SRCRESID");
        pwtrailRels.forEach(data -> {
            setResTypeInLinkMap(data);
            deleteRelationList.add(InvRelationModel.buildFromCsv(data));
        });
        return deleteRelationList;
    }

    /**
     * Runs the add pipeline: lookups load first, then rates, PW ends, device ends, fullName,
     * domain type, ismonitored, access ring and resource name are set in the context. The
     * context's add rows are then stripped of their prefix and passed through exchangeDirection,
     * which adds areas and restores the prefix, and pipe ids are set on those rows. Their pwType
     * is written back to the context before ring links are built, since the ring-pipe filter reads
     * pwType from the context.
     */
    private ResChgResult processAddOwner(ConvertContext context) {
        initRelationResources(context);
        setPirCir(context, EnumChangeType.ADD);
        // setPwValues runs before setDevValues, so interface ids from the SAP-port match in
        // setDevValuesInterfaceId are set after those from the PWXC chain.
        setPwValues(context);
        setDevValues(context);

        // 转换fullname
        context.setDstByFunction(EnumChangeType.ADD, "fullName",
                (BiFunction<Map<String, Object>, ConvertContext, Object>) this::convertFullName);
        convertDomainType(context);
        convertIsMonitoredInOwnerAdd(context);
        setAccessRingName(context, EnumChangeType.ADD);

        setResourceName(context);

        List<Map<String, Object>> pwtrails = context.toResChgResult().getAddDatas();
        List<Map<String, Object>> pwtrailsForExChange = new ArrayList<>();
        pwtrails.forEach(pwtrail -> {
            Map<String, Object> pwtrailForExChange = new HashMap<>();
            for (Map.Entry<String, Object> pwtrailEntry : pwtrail.entrySet()) {
                String key = pwtrailEntry.getKey();
                if (key.startsWith("ANLY.PWTrail.")) {
                    pwtrailForExChange.put(deletePreFix(key), pwtrail.get(key));
                } else {
                    pwtrailForExChange.put(key, pwtrail.get(key));
                }
            }
            pwtrailsForExChange.add(pwtrailForExChange);
        });

        ResChgResult resChgResultWithExChange =
                exchangeDirection(pwtrailsForExChange, EnumChangeType.ADD, EnumChangeType.ADD);
        List<Map<String, Object>> resultPwTrailForPipe = resChgResultWithExChange.getAddDatas();

        // The three pipe setters change the exchanged rows in place, reading area2, area3, area4,
        // serviceType, domainType and Customer from them.
        setLocationPipeId(resultPwTrailForPipe);
        setCustomerPipeId(resultPwTrailForPipe);
        setCityPipeId(resultPwTrailForPipe);

        resChgResultWithExChange.setAddDatas(resultPwTrailForPipe);
        resChgResultWithExChange.getAddDatas().forEach(srcKeyValueMap -> {
            Object nativeId = srcKeyValueMap.get("ANLY.PWTrail.dsrcResID");
            Object pwType = srcKeyValueMap.get("ANLY.PWTrail.pwType");
            context.setDstByNativeId(EnumChangeType.ADD, "pwType", pwType, nativeId);
        });

        // Ring links read ANLY.PTN_Ethernetport, ANLY.Ring and ANLY.RingPipe loaded by
        // initRelationResources.
        List<InvRelationModel> addRelationList = getLinkFromRingAndRingPipe(context);
        return getResChgResult(context, resChgResultWithExChange, addRelationList);
    }

    private ResChgResult getResChgResult(ConvertContext context, ResChgResult resChgResultWithExChange,
            List<InvRelationModel> addRelationList) {
        // Relations come from a fresh context result plus the ring links; row data comes from the
        // exchanged result, each list filtered by DeviceDomainFilterUtils for PWTrail.
        ResChgResult resChgResult = context.toResChgResult();
        List<InvRelationModel> addRelDatas = resChgResult.getAddRelDatas();
        List<InvRelationModel> resAddRelDatas = new ArrayList<>();
        resAddRelDatas.addAll(addRelDatas);
        resAddRelDatas.addAll(addRelationList);
        resChgResult.setAddRelDatas(resAddRelDatas);
        resChgResult.setAddDatas(DeviceDomainFilterUtils.filter(EnumAnlyResType.PWTrail.getResType(),
                resChgResultWithExChange.getAddDatas()));
        resChgResult.setUpdateDatas(DeviceDomainFilterUtils.filter(EnumAnlyResType.PWTrail.getResType(),
                resChgResultWithExChange.getUpdateDatas()));
        resChgResult.setDelDatas(DeviceDomainFilterUtils.filter(EnumAnlyResType.PWTrail.getResType(),
                resChgResultWithExChange.getDelDatas()));
        return resChgResult;
    }

    /**
     * DomainTypeConverter 转换DomainType
     *
     * @param context context
     */
    private void convertDomainType(ConvertContext context) {
        // Gathers up to two NE ids per trail, keyed by dsrcResID, and asks the converter once for
        // the whole batch; a trail with neither NE id gets an empty set, and rows sharing a
        // dsrcResID keep the last set.
        DomainTypeConverter converter = context.getDomainTypeConverter();
        Map<Object, Set<Object>> id2NeNativeIds = new HashMap<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            Object nativeId = srcKeyValueMap.get("ANLY.PWTrail.dsrcResID");
            Object srcNeNativeId = srcKeyValueMap.get("RSS.PWTrail.srcNeNativeId");
            Object snkNeNativeId = srcKeyValueMap.get("RSS.PWTrail.snkNeNativeId");
            Set<Object> neNativeIds = new HashSet<>();
            if (srcNeNativeId != null) {
                neNativeIds.add(srcNeNativeId);
            }
            if (snkNeNativeId != null) {
                neNativeIds.add(snkNeNativeId);
            }
            id2NeNativeIds.put(nativeId, neNativeIds);
        });
        Map<Object, String> domainTypeMap = converter.getDomainTypeByNeNativeIds(id2NeNativeIds);
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            Object nativeId = srcKeyValueMap.get("ANLY.PWTrail.dsrcResID");
            context.setDstByNativeId(EnumChangeType.ADD, "domainType", domainTypeMap.get(nativeId), nativeId);
        });
    }

    /**
     * Only VPLS trails get resourceName: a missing isVPLS counts as 0, and a non-numeric value
     * makes Integer.parseInt throw.
     */
    private void setResourceName(ConvertContext context) {
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            String vpls = Objects.toString(entry.get("ANLY.PWTrail.isVPLS"), "0");
            if (Integer.parseInt(vpls) == 1) {
                context.setDstByNativeId(EnumChangeType.ADD, "resourceName", setResourceNameBase(entry),
                        entry.get("ANLY.PWTrail.dsrcResID"));
            }
        }
    }

    private String setResourceNameBase(Map<String, Object> entry) {
        String neName = Objects.toString(entry.get("ANLY.PWTrail.aEndDevName"), "");
        String dsrcResID = Objects.toString(entry.get("RSS.PWTrail.nativeId"), "");
        String showName = Objects.toString(entry.get("ANLY.PWTrail.showName"), "");
        String zEndLsrID = Objects.toString(entry.get("ANLY.PWTrail.zEndLsrID"), "");
        String[] dsrcResIdArray = dsrcResID.split("\\|");
        if (dsrcResIdArray.length >= 2) {
            String pwId = dsrcResIdArray[dsrcResIdArray.length - 2];
            return "NE=" + neName + "/PWID=" + pwId + "/VSINAME=" + showName + "/DestLsrID=" + zEndLsrID;
        }
        return "";
    }

    /**
     * Per trail, gathers ismonitored of the A and Z PWs and of the IP interface each end reaches
     * through PW, PWXC and interface relations, then lets MonitoredUtil reduce the list to one
     * value. Ends whose PW is not loaded add nothing.
     */
    private void convertIsMonitoredInOwnerAdd(ConvertContext context) {
        // ANLY.PWXC与PW uuid映射
        Map<String, Map<String, Object>> pwxc2pwRel = context.getRelationResources("ANLY.PWXC.PW.link");
        // ANLY.PWXC与IPINTERFACE uuid映射
        Map<String, Map<String, Object>> pwxc2IpRel = context.getRelationResources("ANLY.PWXC.SAP.link");
        Map<String, Map<String, Object>> anlyPwMap = context.getRelationResources("ANLY.PW");
        // 增量上报的源端对侧分别与PW关联pwcx uuid
        Map<String, String> pwUuid2PwxcUuidMap = new HashMap<>();
        // Reverses the index-keyed PWXC-to-PW relations into PW uuid to PWXC uuid; a PW with
        // several relations keeps the last.
        for (Map.Entry<String, Map<String, Object>> entry : pwxc2pwRel.entrySet()) {
            pwUuid2PwxcUuidMap.put(Objects.toString(entry.getValue().get("dst_uuid")),
                    Objects.toString(entry.getValue().get("src_uuid")));
        }
        Map<String, String> pwxcUuid2IpUuidMap = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : pwxc2IpRel.entrySet()) {
            pwxcUuid2IpUuidMap.put(Objects.toString(entry.getValue().get("src_uuid")),
                    Objects.toString(entry.getValue().get("dst_uuid")));
        }
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            String nativeId = Objects.toString(entry.get("ANLY.PWTrail.dsrcResID"), null);
            List<Object> monitorList = new ArrayList<>();
            String refAEndPWNativeId = Objects.toString(entry.get("RSS.PWTrail.refAEndPWNativeId"), null);
            String refZEndPWNativeId = Objects.toString(entry.get("RSS.PWTrail.refZEndPWNativeId"), null);
            if (anlyPwMap.get(refAEndPWNativeId) != null
                    && anlyPwMap.get(refAEndPWNativeId).get("res_ins_id") != null) {
                monitorList.add(anlyPwMap.get(refAEndPWNativeId).get("ismonitored"));
                String aEndPwResinsid = Objects.toString(anlyPwMap.get(refAEndPWNativeId).get("res_ins_id"));
                String pwxcUuid = Objects.toString(pwUuid2PwxcUuidMap.get(aEndPwResinsid), null);
                // 查找PWXC关联的IP接口
                String ipUuid = Objects.toString(pwxcUuid2IpUuidMap.get(pwxcUuid), null);
                setIsMonitorListByIpInterface(context, monitorList, ipUuid);
            }
            if (anlyPwMap.get(refZEndPWNativeId) != null
                    && anlyPwMap.get(refZEndPWNativeId).get("res_ins_id") != null) {
                monitorList.add(anlyPwMap.get(refZEndPWNativeId).get("ismonitored"));
                String zEndPwResinsid = Objects.toString(anlyPwMap.get(refZEndPWNativeId).get("res_ins_id"));
                String pwxcUuid = Objects.toString(pwUuid2PwxcUuidMap.get(zEndPwResinsid), null);
                // 查找PWXC关联的IP接口
                String ipUuid = Objects.toString(pwxcUuid2IpUuidMap.get(pwxcUuid), null);
                setIsMonitorListByIpInterface(context, monitorList, ipUuid);
            }
            context.setDstByNativeId(EnumChangeType.ADD, "ismonitored", MonitoredUtil.getIsMonitoredFromList(monitorList),
                    nativeId);
        }
    }

    /**
     * Adds the interface's ismonitored only when that interface was loaded under
     * ANLY.IPInterface.pw.
     */
    private void setIsMonitorListByIpInterface(ConvertContext context, List<Object> monitorList, String ipUuid) {
        Map<String, Map<String, Object>> anlyIPInterfaceMap = context.getRelationResources("ANLY.IPInterface.pw");
        if (anlyIPInterfaceMap != null && anlyIPInterfaceMap.get(ipUuid) != null) {
            monitorList.add(anlyIPInterfaceMap.get(ipUuid).get("ismonitored"));
        }
    }

    /**
     * 刷新PWTrail接入环名称
     *
     * @param context       context
     * @param srcChangeType srcChangeType
     */
    private void setAccessRingName(ConvertContext context, EnumChangeType srcChangeType) {
        // Each port referenced by the row's RSS hops (refAEndPortNativeId) or fixed-network LTPs
        // (nativeId) is checked for an access ring. Rows holding either list must carry
        // ANLY.PWTrail.dsrcResID, or toString throws.
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            if (srcKeyValueMap.get("RSS.TunnelHop") != null) {
                List<Map<String, Object>> rssTunnelHopList = (List<Map<String, Object>>) srcKeyValueMap.get("RSS.TunnelHop");
                String nativeId = srcKeyValueMap.get("ANLY.PWTrail.dsrcResID").toString();
                for (Map<String, Object> rssTunnelHop : rssTunnelHopList) {
                    String ptnEpNativeId = Objects.toString(rssTunnelHop.get("RSS.TunnelHop.refAEndPortNativeId"), null);
                    setAccessRingNameByEpNativeId(context, ptnEpNativeId, nativeId, srcChangeType);
                }
            }
            if (srcKeyValueMap.get("RSS.FixedNetworkLTP") != null) {
                List<Map<String, Object>> rssLtpList =
                        (List<Map<String, Object>>) srcKeyValueMap.get("RSS.FixedNetworkLTP");
                String nativeId = srcKeyValueMap.get("ANLY.PWTrail.dsrcResID").toString();
                for (Map<String, Object> rssLtp : rssLtpList) {
                    String ptnEpNativeId = Objects.toString(rssLtp.get("RSS.FixedNetworkLTP.nativeId"), null);
                    setAccessRingNameByEpNativeId(context, ptnEpNativeId, nativeId, srcChangeType);
                }
            }
        });
    }

    /**
     * Reads ANLY.PTN_Ethernetport stored by initAnlyPtnEp; a port that is not loaded or has no
     * ringType is ignored.
     */
    private void setAccessRingNameByEpNativeId(ConvertContext context, String ptnEpNativeId, String nativeId,
            EnumChangeType srcChangeType) {
        // 接入环设置
        Map<String, Map<String, Object>> ptnEpMap = context.getRelationResources("ANLY.PTN_Ethernetport");
        Map<String, Object> ptnEp = ptnEpMap.get(ptnEpNativeId);
        if (ptnEp == null || ptnEp.get("ringType") == null) {
            return;
        }
        // Only ring types 接入环 and CSG set accessRingName, using the port's ringName; with several
        // qualifying ports each one writes the same property for the trail.
        if (("接入环").equals(ptnEp.get("ringType")) || ("CSG").equals(ptnEp.get("ringType"))) {
            context.setDstByNativeId(srcChangeType, "accessRingName", ptnEp.get("ringName"), nativeId);
        }
    }

    /**
     * For each port referenced by the row's RSS hops or LTPs, adds a ring link and any matching
     * ring-pipe links; rows lacking ANLY.PWTrail.res_ins_id or commonuuid get no links. A port
     * named by both lists is processed twice.
     */
    private List<InvRelationModel> getLinkFromRingAndRingPipe(ConvertContext context) {
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        List<InvRelationModel> addRelationList = new ArrayList<>();
        srcKeyValueMaps.forEach(srcKeyValueMap -> {
            if (srcKeyValueMap.get("RSS.TunnelHop") != null
                    && srcKeyValueMap.get("ANLY.PWTrail.res_ins_id") != null
                    && srcKeyValueMap.get("ANLY.PWTrail.commonuuid") != null) {
                List<Map<String, Object>> rssTunnelHopList = (List<Map<String, Object>>) srcKeyValueMap.get("RSS.TunnelHop");
                String uuid = srcKeyValueMap.get("ANLY.PWTrail.res_ins_id").toString();
                String commonuuid = srcKeyValueMap.get("ANLY.PWTrail.commonuuid").toString();
                for (Map<String, Object> rssTunnelHop : rssTunnelHopList) {
                    String ptnEpNativeId = Objects.toString(rssTunnelHop.get("RSS.TunnelHop.refAEndPortNativeId"), null);
                    addRelationList.addAll(getRelationFromRing(context, ptnEpNativeId, uuid, commonuuid));
                    addRelationList.addAll(
                            getRelationFromRingPipe(context, ptnEpNativeId, uuid, commonuuid, srcKeyValueMap));
                }
            }
            if (srcKeyValueMap.get("RSS.FixedNetworkLTP") != null
                    && srcKeyValueMap.get("ANLY.PWTrail.res_ins_id") != null
                    && srcKeyValueMap.get("ANLY.PWTrail.commonuuid") != null) {
                List<Map<String, Object>> rssLtpList =
                        (List<Map<String, Object>>) srcKeyValueMap.get("RSS.FixedNetworkLTP");
                String uuid = srcKeyValueMap.get("ANLY.PWTrail.res_ins_id").toString();
                String commonuuid = srcKeyValueMap.get("ANLY.PWTrail.commonuuid").toString();
                for (Map<String, Object> rssLtp : rssLtpList) {
                    String ptnEpNativeId = Objects.toString(rssLtp.get("RSS.FixedNetworkLTP.nativeId"), null);
                    addRelationList.addAll(getRelationFromRing(context, ptnEpNativeId, uuid, commonuuid));
                    addRelationList.addAll(getRelationFromRingPipe(context, ptnEpNativeId, uuid, commonuuid, srcKeyValueMap));
                }
            }
        });
        return addRelationList;
    }

    /**
     * DST_UUID is the port's ringID itself, while DSTRESID comes from the ring row found under
     * that id, since ANLY.Ring is keyed by res_ins_id.
     */
    private List<InvRelationModel> getRelationFromRing(ConvertContext context, String ptnEpNativeId, String pwTrailUuid,
            String pwTrailCommonuuid) {
        // 环绑定关系
        Map<String, Map<String, Object>> ptnEpMap = context.getRelationResources("ANLY.PTN_Ethernetport");
        Map<String, Map<String, Object>> ringMap = context.getRelationResources("ANLY.Ring");
        Map<String, Object> ptnEp = ptnEpMap.get(ptnEpNativeId);
        List<InvRelationModel> addRelationList = new ArrayList<>();
        if (ptnEp != null && ptnEp.get("ringID") != null && ringMap.get(ptnEp.get("ringID").toString()) != null) {
            Map<String, Object> linkData = new HashMap<>();
            linkData.put("SERVICETYPE", "ringID");
            linkData.put("RELATION", "aggregation");
            linkData.put("DSRCID", 1);
            linkData.put("SRC_UUID", pwTrailUuid);
            linkData.put("DST_UUID", (Objects.toString(ptnEp.get("ringID"))));
            linkData.put("SRCRESID", pwTrailCommonuuid);
            linkData.put("DSTRESID",
                    (Objects.toString(ringMap.get(ptnEp.get("ringID").toString()).get("commonuuid"))));
            linkData.put("DST_RESTYPE", "Ring");
            addRelationList.add(InvRelationModel.buildFromCsv(linkData));
        }
        return addRelationList;
    }

    /**
     * Same filter as in getRingAndRingPipeBySrcAndDst, but pwType and protectRole come from
     * destination values in the context: only ETH or VLAN trails whose role is not DNI get
     * ring-pipe links.
     */
    private List<InvRelationModel> getRelationFromRingPipe(ConvertContext context, String ptnEpNativeId,
            String pwTrailUuid, String pwTrailCommonuuid, Map<String, Object> srcKeyValueMap) {
        String pwType = Objects.toString(context.getDstValue(srcKeyValueMap, "pwType"), null);
        String protectRole = Objects.toString(context.getDstValue(srcKeyValueMap, "protectRole"), null);
        if ((!I18nResource.get("PWTrail_PwType_ETH").equalsIgnoreCase(pwType) && !I18nResource.get(
                "PWTrail_PwType_VLAN").equalsIgnoreCase(pwType))
                || I18nResource.get("PWTRAIL_PROTECTROLE_DNI").equalsIgnoreCase(protectRole)) {
            return new ArrayList<>();
        }
        return getRingPipeRelations(context, ptnEpNativeId, pwTrailUuid, pwTrailCommonuuid, srcKeyValueMap);
    }

    /**
     * serviceType is read once from the context; every loaded ring pipe is tried against the port.
     */
    private List<InvRelationModel> getRingPipeRelations(ConvertContext context, String ptnEpNativeId, String pwTrailUuid,
            String pwTrailCommonuuid, Map<String, Object> srcKeyValueMap) {
        // 环管道绑定关系
        Map<String, Map<String, Object>> ptnEpMap = context.getRelationResources("ANLY.PTN_Ethernetport");
        Map<String, Map<String, Object>> ringPipeMap = context.getRelationResources("ANLY.RingPipe");
        Map<String, Object> ptnEp = ptnEpMap.get(ptnEpNativeId);
        List<InvRelationModel> addRelationList = new ArrayList<>();
        String serviceType = Objects.toString(context.getDstValue(srcKeyValueMap, "serviceType"), null);
        for (Map.Entry<String, Map<String, Object>> ringPipeMapEntry : ringPipeMap.entrySet()) {
            String resInsId = ringPipeMapEntry.getKey();
            Map<String, Object> ringPipe = ringPipeMap.get(resInsId);
            InvRelationModel relationModel =
                    getRingPipeRelation(ringPipe, ptnEp, pwTrailUuid, pwTrailCommonuuid, serviceType);
            if (relationModel != null) {
                addRelationList.add(relationModel);
            }
        }
        return addRelationList;
    }

    /**
     * Returns a link only when the pipe's pipeType equals the trail's serviceType and its ringID
     * equals the port's ringID; otherwise, or when any input is null, null is returned and the
     * caller skips it.
     */
    private InvRelationModel getRingPipeRelation(Map<String, Object> ringPipe, Map<String, Object> ptnEp,
            String pwTrailUuid, String pwTrailCommonuuid, String serviceType) {
        if (ringPipe != null && ptnEp != null && ptnEp.get("ringID") != null && serviceType != null) {
            if (Objects.equals(serviceType, ringPipe.get("pipeType")) && Objects.equals(ptnEp.get("ringID"),
                    ringPipe.get("ringID"))) {
                Map<String, Object> linkData = new HashMap<>();
                linkData.put("SERVICETYPE", "ringPipeID");
                linkData.put("RELATION", "aggregation");
                linkData.put("DSRCID", 1);
                linkData.put("SRC_UUID", pwTrailUuid);
                linkData.put("DST_UUID", Objects.toString(ringPipe.get("res_ins_id")));
                linkData.put("SRCRESID", pwTrailCommonuuid);
                linkData.put("DSTRESID", Objects.toString(ringPipe.get("commonuuid")));
                linkData.put("DST_RESTYPE", "RingPipe");
                return InvRelationModel.buildFromCsv(linkData);
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 初始化关联资源
     * @param context 上下文
     */
    private void initRelationResources(ConvertContext context) {
        // Loader order: NE lookups, SAPs and their ports, RSS tunnels, PWs with their PWXC chains,
        // then ports, rings and ring pipes. Each loader gathers its own ids from the rows, except
        // that the ring loaders read the port map stored just before them.
        LOGGER.warn("initRelationResources start");
        initRssFixedNetworkElementAndAnlyNe(context);
        LOGGER.warn("initRelationResources initRssFixedNetworkElementAndAnlyNe finished");
        initRssSapRelationSources(context);
        LOGGER.warn("initRelationResources initRssSapRelationSources finished");
        initRssTunnelTrail(context);
        LOGGER.warn("initRelationResources initRssTunnelTrail finished");
        initAnlyPwRelationSources(context);
        LOGGER.warn("initRelationResources initAnlyPwRelationSources finished");
        initAnlyPtnEp(context);
        LOGGER.warn("initRelationResources initAnlyPtnEp finished");
    }

    /**
     * Ports are queried by dsrcResID; rings and ring pipes are then derived from their ringID
     * values, so this order is required.
     */
    private void initAnlyPtnEp(ConvertContext context) {
        Set<String> queryPtnEpNativeIds = getPtnEpNativeIds(context);

        Map<String, Map<String, Object>> ptnEpMap = QueryV2Util.queryByIds("PTN_Ethernetport",
                queryPtnEpNativeIds, "dsrcResID", Arrays.asList("dsrcResID", "ringID", "ringName", "ringType"));
        context.setRelationResources("ANLY.PTN_Ethernetport", ptnEpMap);

        initAnlyRingFromAnlyEp(context);

        initAnlyRingPipeFromAnlyEp(context);
    }

    /**
     * Rings are re-keyed by res_ins_id, matching getRelationFromRing, which looks them up by a
     * port's ringID.
     */
    private void initAnlyRingFromAnlyEp(ConvertContext context) {

        Set<String> queryRingUuids = getRingIdsFromAnlyEp(context);
        Map<String, Map<String, Object>> ringMap = QueryV2Util.queryByIds("Ring",
                queryRingUuids, "uuid",
                Arrays.asList("res_ins_id", "commonuuid", "showName", "ringType", "ringInnerType"));
        Map<String, Map<String, Object>> ringResultMap = new HashMap<>();
        ringMap.values().forEach(data -> ringResultMap.put(data.get("res_ins_id").toString(), data));
        context.setRelationResources("ANLY.Ring", ringResultMap);
    }

    /**
     * Unlike the rings, ring pipes are stored as the query returns them, and getRingPipeRelations
     * scans every entry.
     */
    private void initAnlyRingPipeFromAnlyEp(ConvertContext context) {
        Set<String> queryRingUuids = getRingIdsFromAnlyEp(context);
        Map<String, Map<String, Object>> ringPipeMap = QueryV2Util.queryByIds("RingPipe",
                queryRingUuids, "ringID",
                Arrays.asList("res_ins_id", "ringID", "commonuuid", "pipeType"));
        context.setRelationResources("ANLY.RingPipe", ringPipeMap);
    }

    /**
     * Distinct non-null ringID values of the loaded ports; called once for rings and once for ring
     * pipes with the same result.
     */
    private Set<String> getRingIdsFromAnlyEp(ConvertContext context) {
        Set<String> queryRingUuids = new HashSet<>();
        Map<String, Map<String, Object>> ptnEpMap = context.getRelationResources("ANLY.PTN_Ethernetport");
        for(Map.Entry<String, Map<String, Object>> ptnEpMapEntry : ptnEpMap.entrySet()) {
            String ptnEpNativeId = ptnEpMapEntry.getKey();
            Map<String, Object> ptnEp = ptnEpMap.get(ptnEpNativeId);
            if (ptnEp.get("ringID") != null) {
                queryRingUuids.add(ptnEp.get("ringID").toString());
            }
        }
        return queryRingUuids;
    }

    /**
     * Port ids from hop refAEndPortNativeId and LTP nativeId values; a missing value adds the text
     * null.
     */
    private Set<String> getPtnEpNativeIds(ConvertContext context) {
        Set<String> queryPtnEpNativeIds = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps
                .forEach(srcKeyValueMap -> {
                    if (srcKeyValueMap.get("RSS.TunnelHop") != null) {
                        List<Map<String, Object>> rssTunnelHopList = (List<Map<String, Object>>)srcKeyValueMap.get("RSS.TunnelHop");
                        for (Map<String, Object> rssTunnelHop : rssTunnelHopList) {
                            queryPtnEpNativeIds.add(Objects.toString(rssTunnelHop.get("RSS.TunnelHop.refAEndPortNativeId")));
                        }
                    }
                    if (srcKeyValueMap.get("RSS.FixedNetworkLTP") != null) {
                        List<Map<String, Object>> rssLtpList = (List<Map<String, Object>>)srcKeyValueMap.get("RSS.FixedNetworkLTP");
                        for (Map<String, Object> rssLtp: rssLtpList) {
                            queryPtnEpNativeIds.add(Objects.toString(rssLtp.get("RSS.FixedNetworkLTP.nativeId")));
                        }
                    }
                });
        return queryPtnEpNativeIds;
    }

    /**
     * ANLY tunnels with cir and pir are queried only for modes above 1; otherwise an empty map is
     * stored, and setMinCirPir is not called in those modes.
     */
    private void initAnlyTunnelTrail(ConvertContext context, int cirpirType) {
        Set<String> refTunnelCommonuuids = new HashSet<>();
        Set<Object> refTunnelList = context.getSrcPropertyValues("refTunnelList");
        refTunnelList.forEach(refTunnel -> {
            refTunnelCommonuuids.addAll(getListFromString(refTunnel));
        });
        Map<String, Map<String, Object>> tunnelTrailMap = new HashMap<>();
        if (cirpirType > 1) {
            tunnelTrailMap = QueryV2Util.queryByIds(EnumAnlyResType.TunnelTrail.toString(),
                    refTunnelCommonuuids, "commonuuid",
                    Arrays.asList("commonuuid", "cir", "pir"));
        }
        context.setRelationResources("ANLY.TunnelTrail", tunnelTrailMap);
    }

    /**
     * Both end NE ids of each row feed an RSS FixedNetworkElement query (name, productName) keyed
     * by nativeId and an ANLY NE query by dsrcResID returning res_ins_id; each id is also passed
     * to RSSQueryUtil.setEm.
     */
    private void initRssFixedNetworkElementAndAnlyNe(ConvertContext context) {
        Set<String> queryNeNativeIds = new HashSet<>();
        Set<String> queryRssNeNativeIds = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps
                .forEach(srcKeyValueMap -> {
                    if (srcKeyValueMap.get("RSS.PWTrail.srcNeNativeId") != null) {
                        queryNeNativeIds.add(srcKeyValueMap.get("RSS.PWTrail.srcNeNativeId").toString());
                        queryRssNeNativeIds.add(Objects.toString(srcKeyValueMap.get("RSS.PWTrail.srcNeNativeId")));
                        RSSQueryUtil.setEm(Objects.toString(srcKeyValueMap.get("RSS.PWTrail.srcNeNativeId")));
                    }
                    if (srcKeyValueMap.get("RSS.PWTrail.snkNeNativeId") != null) {
                        queryNeNativeIds.add(srcKeyValueMap.get("RSS.PWTrail.snkNeNativeId").toString());
                        queryRssNeNativeIds.add(Objects.toString(srcKeyValueMap.get("RSS.PWTrail.snkNeNativeId")));
                        RSSQueryUtil.setEm(Objects.toString(srcKeyValueMap.get("RSS.PWTrail.snkNeNativeId")));
                    }
                });
        Map<String, Map<String, Object>> fixedNetworkMap = RSSQueryUtil.getMapFromListByKey(
                RSSQueryUtil.queryByIds("FixedNetworkElement",
                        queryRssNeNativeIds, "nativeId",
                        Arrays.asList("nativeId", "name", "productName"),
                        Collections.singletonList("nativeId")),
        "nativeId");
        context.setRelationResources("RSS.FixedNetworkElement", fixedNetworkMap);
        Map<String, Map<String, Object>> anlyNeMap = QueryV2Util.queryByIds(EnumAnlyResType.NE.toString(),
                queryNeNativeIds, "dsrcResID",
                Arrays.asList("dsrcResID", "res_ins_id"));
        context.setRelationResources("ANLY.NE", anlyNeMap);
    }

    /**
     * SAPs are found through their SAP.refServiceNativeId relation to the rows' PWE3 trail ids and
     * keyed by resId; the ports they reference are then loaded for setDevValuesInterfaceId.
     */
    private void initRssSapRelationSources(ConvertContext context) {
        Set<Object> queryPwe3TrailNativeIds = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        srcKeyValueMaps
                .forEach(srcKeyValueMap -> {
                    if (srcKeyValueMap.get("RSS.PWE3Trail.nativeId") != null) {
                        queryPwe3TrailNativeIds.add(Objects.toString(srcKeyValueMap.get("RSS.PWE3Trail.nativeId")));
                        RSSQueryUtil.setEm(Objects.toString(srcKeyValueMap.get("RSS.PWE3Trail.nativeId")));
                    }
                });
        // Marks the four id fields of the SAP query as FDN-typed.
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of("neNativeId", ResDataType.FDN.name(),
                "SAP.refServiceNativeId", ResDataType.FDN.name(),
                "refPortNativeId", ResDataType.FDN.name(),
                "refBindingLTPNativeId", ResDataType.FDN.name());
        Map<String, Map<String, Object>> serviceAccessPointResultMap = RSSQueryUtil.getMapFromListByKey(
                RssResQuery.queryByRelationIdsByPost(EnumRssResType.ServiceAccessPoint.getResType(),
                        "SAP.refServiceNativeId", queryPwe3TrailNativeIds,
                        Sets.newHashSet("neNativeId", "name", "SAP.refServiceNativeId", "resId", "refPortNativeId", "refBindingLTPNativeId"),
                        nativeIdName2Types),
                "resId");
        context.setRelationResources("RSS.ServiceAccessPoint.pwe3", serviceAccessPointResultMap);

        Set<String> queryEthernetPortNativeIds = new HashSet<>();
        for(Map.Entry<String, Map<String, Object>> entry : serviceAccessPointResultMap.entrySet()) {
            if (entry.getValue().get("refPortNativeId") != null) {
                queryEthernetPortNativeIds.add(entry.getValue().get("refPortNativeId").toString());
                RSSQueryUtil.setEm(Objects.toString(entry.getValue().get("refPortNativeId")));
            }
        }

        initAnlyEthernetPortBySap(context, queryEthernetPortNativeIds);
    }

    /**
     * Ports keyed by dsrcResID with devID and res_ins_id, which setDevValuesInterfaceId compares
     * with the trail's end NEs.
     */
    private void initAnlyEthernetPortBySap(ConvertContext context, Set<String> queryEthernetPortNativeIds) {
        Map<String, Map<String, Object>> anlyEthernetPortMap = QueryV2Util.queryByIds("PTN_Ethernetport",
                queryEthernetPortNativeIds, "dsrcResID", Arrays.asList("dsrcResID", "devID", "res_ins_id"));
        context.setRelationResources("ANLY.PTN_Ethernetport.pwe3", anlyEthernetPortMap);
    }

    /**
     * RSS tunnels keyed by resId with end NE ids and name, read by setDevValuesEndTunnel.
     */
    private void initRssTunnelTrail(ConvertContext context) {
        Set<String> refTunnelResIds = new HashSet<>();
        Set<Object> refTunnelList = context.getSrcPropertyValues("refTunnelList");
        refTunnelList.forEach(refTunnel -> {
            refTunnelResIds.addAll(getListFromString(refTunnel));
        });
        Map<String, Map<String, Object>> tunnelTrailMap = RSSQueryUtil.getMapFromListByKey(
                RSSQueryUtil.queryByIds(EnumRssResType.TunnelTrail.toString(),
                        refTunnelResIds, "resId",
                        Arrays.asList("resId", "srcNeNativeId", "snkNeNativeId", "name"),
                        Arrays.asList("srcNeNativeId", "snkNeNativeId")),
                "resId");
        context.setRelationResources("RSS.TunnelTrail", tunnelTrailMap);
    }

    /**
     * Queries A and Z PW native ids in both the PW and PTN_PW types by dsrcResID; PTN_PW rows are
     * merged over PW rows under ANLY.PW, and their non-empty res_ins_ids start the PWXC chain.
     */
    private void initAnlyPwRelationSources(ConvertContext context) {
        LOGGER.warn("initAnlyPwRelationSources start");
        Set<String> queryPwNativeIds = new HashSet<>();
        List<Map<String, Object>> srcKeyValueMaps = context.getSrcKeyValueMaps();
        LOGGER.warn("initAnlyPwRelationSources start srcKeyValueMaps size: {}", srcKeyValueMaps.size());
        srcKeyValueMaps
                .forEach(srcKeyValueMap -> {
                    if (srcKeyValueMap.get("RSS.PWTrail.refAEndPWNativeId") != null) {
                        queryPwNativeIds.add(srcKeyValueMap.get("RSS.PWTrail.refAEndPWNativeId").toString());
                        RSSQueryUtil.setEm(srcKeyValueMap.get("RSS.PWTrail.refAEndPWNativeId").toString());
                    }
                    if (srcKeyValueMap.get("RSS.PWTrail.refZEndPWNativeId") != null) {
                        queryPwNativeIds.add(srcKeyValueMap.get("RSS.PWTrail.refZEndPWNativeId").toString());
                        RSSQueryUtil.setEm(srcKeyValueMap.get("RSS.PWTrail.refZEndPWNativeId").toString());
                    }

                });
        LOGGER.warn("initAnlyPwRelationSources prepare finish, queryPwNativeIds size: {}", queryPwNativeIds.size());
        Map<String, Map<String, Object>> anlyPwMap = QueryV2Util.queryByIds(EnumAnlyResType.PW.toString(),
                queryPwNativeIds, "dsrcResID",
                Arrays.asList("dsrcResID", "res_ins_id", "ismonitored"));
        Map<String, Map<String, Object>> anlyPtnPwMap = QueryV2Util.queryByIds("PTN_PW",
                queryPwNativeIds, "dsrcResID",
                Arrays.asList("dsrcResID", "res_ins_id", "ismonitored"));
        anlyPwMap.putAll(anlyPtnPwMap);
        LOGGER.warn("initAnlyPwRelationSources query all ANLY.PTN_PW finish, anlyPwMap size: {}", anlyPwMap.size());
        context.setRelationResources("ANLY.PW", anlyPwMap);

        Set<String> queryPwResinsids = new HashSet<>();
        for(Map.Entry<String, Map<String, Object>> anlyPw : anlyPwMap.entrySet()) {
            // Empty res_ins_ids are left out so they do not enter the PWXC relation queries.
            if (anlyPw.getValue().get("res_ins_id") != null && !anlyPw.getValue().get("res_ins_id").toString().isEmpty()) {
                queryPwResinsids.add(anlyPw.getValue().get("res_ins_id").toString());
            }
        }
        LOGGER.warn("initAnlyPwRelationSources get all ANLY.PW.res_ins_id finish");

        initPwxcLink(context, queryPwResinsids);

        LOGGER.warn("initAnlyPwRelationSources finish");
    }

    /**
     * Loads the PWXC chain in steps: PWXC relations whose DST_UUID is a loaded PW, under type
     * codes 2040 and 5004, stored as ANLY.PWXC.PW.link; relations from those PWXCs under code
     * 2080, stored as ANLY.PWXC.SAP.link; and each relation from those PWXCs with DST_RESTYPE 6012
     * and a DSTRESID, stored as ANLY.PWXC.VUNI.link keyed by SRC_UUID. The collected interface and
     * SAP ids are then loaded.
     */
    private void initPwxcLink(ConvertContext context, Set<String> queryPwResinsids) {
        LOGGER.warn("initPwxcLink start");
        List<Map<String, Object>> pwxc2pwRelList = PerfInvQuery.queryRelByResIdsAndDsttype(EnumAnlyResType.PWXC.toString(),
                new ArrayList<>(queryPwResinsids), "DST_UUID", "2040");
        List<Map<String, Object>> pwxc2ptnPwRelList = PerfInvQuery.queryRelByResIdsAndDsttype(EnumAnlyResType.PWXC.toString(),
                new ArrayList<>(queryPwResinsids), "DST_UUID", "5004");
        Map<String, Map<String,Object>> pwxc2pwRel = transListToMap(pwxc2pwRelList);
        Map<String, Map<String,Object>> pwxc2ptnPwRel = transListToMap(pwxc2ptnPwRelList);
        Map<String, Map<String,Object>> pwxc2pwRelData = new HashMap<>();
        pwxc2pwRelData.putAll(pwxc2pwRel);
        // Both lists are keyed by index, so the second list's keys get a PTN_PW. prefix to keep
        // them apart: key 0 of each list becomes 0 and PTN_PW.0.
        pwxc2ptnPwRel.forEach((key, value) -> pwxc2pwRelData.put("PTN_PW." + key, value));
        context.setRelationResources("ANLY.PWXC.PW.link", pwxc2pwRelData);
        LOGGER.warn("initPwxcLink prepare finish");
        Set<String> queryPwxcResinsids = new HashSet<>();
        for(Map.Entry<String, Map<String,Object>> entry : pwxc2pwRelData.entrySet()) {
            LOGGER.warn("PWXC uuids for query : {}", entry.getValue());
            queryPwxcResinsids.add(Objects.toString(entry.getValue().get("src_uuid")));
        }
        List<Map<String, Object>> pwxc2IpRelList = PerfInvQuery.queryRelByResIdsAndDsttype(EnumAnlyResType.PWXC.toString(),
                new ArrayList<>(queryPwxcResinsids), "SRC_UUID", "2080");
        Map<String, Map<String,Object>> pwxc2IpRel = transListToMap(pwxc2IpRelList);
        context.setRelationResources("ANLY.PWXC.SAP.link", pwxc2IpRel);
        LOGGER.warn("initPwxcLink get all pwxc uuids finish");
        Set<String> queryIpInterfaceResinsids = new HashSet<>();
        for(Map.Entry<String, Map<String,Object>> entry : pwxc2IpRel.entrySet()) {
            queryIpInterfaceResinsids.add(Objects.toString(entry.getValue().get("dst_uuid")));
        }
        Map<String, Map<String,Object>> pwxc2SapRel = new HashMap<>();
        List<Map<String, Object>> pwxcRel = PerfInvQuery.queryRelByResIds(EnumAnlyResType.PWXC.toString(),
                new ArrayList<>(queryPwxcResinsids), "SRC_UUID");
        LOGGER.warn("initPwxcLink get all ipinterface uuids finish");
        Set<String> querySapResIds = new HashSet<>();
        for(Map<String, Object> entry : pwxcRel) {
            if ("6012".equals(Objects.toString(entry.get("DST_RESTYPE"))) && entry.get("DSTRESID") != null) {
                // Keyed by PWXC uuid; with several matching relations for one PWXC, the last one
                // stays.
                pwxc2SapRel.put(Objects.toString(entry.get("SRC_UUID")), entry);
                querySapResIds.add(Objects.toString(entry.get("DSTRESID")));
            }
        }
        context.setRelationResources("ANLY.PWXC.VUNI.link", pwxc2SapRel);
        LOGGER.warn("initPwxcLink get all sap uuids finish");
        initRssSapAndIpInterfaceFromPwRelationSources(context, queryIpInterfaceResinsids, querySapResIds);
        LOGGER.warn("initPwxcLink finish");
    }

    // Keys the list entries by their index
    private Map<String, Map<String, Object>> transListToMap(List<Map<String, Object>> list) {
        // For a list [r0, r1] the result is {0: r0, 1: r1}; an empty list gives an empty map.
        Map<String, Map<String, Object>> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++)
            map.put(String.valueOf(i), list.get(i));
        return map;
    }

    /**
     * Loads the IP interfaces with ismonitored and the SAPs with VLAN and port ids, then the RSS
     * LTPs of those ports for port names.
     */
    private void initRssSapAndIpInterfaceFromPwRelationSources(ConvertContext context,
                                                               Set<String> queryIpInterfaceResinsids,
                                                               Set<String> querySapResIds) {
        Map<String, Map<String, Object>> anlyIpInterfaceMap = QueryV2Util.queryByIds(EnumAnlyResType.IPInterface.toString(),
                queryIpInterfaceResinsids, "uuid",
                Arrays.asList("res_ins_id", "dsrcResID", "ismonitored"));
        context.setRelationResources("ANLY.IPInterface.pw", anlyIpInterfaceMap);

        Map<String, Map<String, Object>> serviceAccessPointMapFromPwxc = RSSQueryUtil.getMapFromListByKey(
                RSSQueryUtil.queryByIds("ServiceAccessPoint", querySapResIds, "resId",
                Arrays.asList("resId", "nativeId", "name", "Eth.vlan", "refPortNativeId", "refBindingLTPNativeId"),
                Arrays.asList("nativeId", "refPortNativeId", "refBindingLTPNativeId")),
                "resId");
        context.setRelationResources("RSS.ServiceAccessPoint.pwxc.vuni", serviceAccessPointMapFromPwxc);

        Set<String> queryEthernetPortNativeIds = new HashSet<>();
        for(Map.Entry<String, Map<String, Object>> entry : serviceAccessPointMapFromPwxc.entrySet()) {
            LOGGER.warn("sap response for query ptn_ep : {}", entry.getValue());
            if (entry.getValue().get("refPortNativeId") != null) {
                queryEthernetPortNativeIds.add(Objects.toString(entry.getValue().get("refPortNativeId")));
                RSSQueryUtil.setEm(Objects.toString(entry.getValue().get("refPortNativeId")));
            }
        }
        initAnlyEthernetPortBySapFromPw(context, queryEthernetPortNativeIds);
    }

    /**
     * Queries RSS FixedNetworkLTP names keyed by nativeId, stored under RSS.FixedNetworkLTP.pw for
     * setPwValuesVlanAndPort.
     */
    private void initAnlyEthernetPortBySapFromPw(ConvertContext context, Set<String> queryEthernetPortNativeIds) {
        Map<String, Map<String, Object>> anlyEthernetPortMap = RSSQueryUtil.getMapFromListByKey(
                RSSQueryUtil.queryByIds(EnumRssResType.FixedNetworkLTP.toString(), queryEthernetPortNativeIds, "nativeId",
                        Arrays.asList("nativeId", "name"),
                        Collections.singletonList("nativeId")),
                "nativeId");
        context.setRelationResources("RSS.FixedNetworkLTP.pw", anlyEthernetPortMap);
    }

    /**
     * Reads showName, description and the A then Z device names through the context, skipping null
     * names, and leaves the format to PropertiesConverter.processFullName.
     */
    private Object convertFullName(Map<String, Object> srcKeyValues, ConvertContext context) {
        String showName = Objects.toString(context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "showName"), null);
        String description = Objects.toString(context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "description"),
                null);
        List<String> devNames = new ArrayList<>();
        if (context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "aEndDevName") != null) {
            devNames.add(Objects.toString(context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "aEndDevName"), null));
        }
        if (context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "zEndDevName") != null) {
            devNames.add(Objects.toString(context.getValue(srcKeyValues, EnumAnlyResType.PWTrail, "zEndDevName"), null));
        }
        return PropertiesConverter.processFullName(showName, description, devNames);
    }

    private void setPirCir(ConvertContext context, EnumChangeType srcChangeType) {
        //cir和pir取值方式 1取PW自身值 2取Tunnel最小值 3取A端入口值,不大于0时取Tunnel最小值 4Tunnel最小值非空时取之
        int cirpirType = StringUtils.isEmpty(I18nResource.get("PWTrailCirPirType")) ? 3
                : Integer.parseInt(I18nResource.get("PWTrailCirPirType"));
        // The mode comes from the PWTrailCirPirType resource, 3 when empty, and a non-numeric
        // value throws. RSS cir and pir are written first; modes above 1 then override them from
        // tunnels or A-end ingress values. Every row must carry ANLY.PWTrail.commonuuid, or
        // toString throws.
        initAnlyTunnelTrail(context, cirpirType);
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            String commonuuid = entry.get("ANLY.PWTrail.commonuuid").toString();
            context.setDstByCommonUuid(srcChangeType, "cir", entry.get("RSS.PWTrail.cir"),
                    commonuuid);
            context.setDstByCommonUuid(srcChangeType, "pir", entry.get("RSS.PWTrail.pir"),
                    commonuuid);
            if (cirpirType > 1) {
                setMinCirPir(entry, cirpirType, context, srcChangeType, commonuuid);
            }
            // Writes 0.0 into the source row itself, not the context, when the key is missing or
            // empty.
            setDefaultValueIfEmpty(entry, "ANLY.PWTrail.cir");
            setDefaultValueIfEmpty(entry, "ANLY.PWTrail.pir");
        }
    }

    /**
     * Only null or an empty string counts as empty; whitespace does not.
     */
    private <T> void setDefaultValueIfEmpty(Map<String, Object> entry, String propertyName) {
        if (entry.get(propertyName) == null || StringUtils.isEmpty(String.valueOf(entry.get(propertyName)))) {
            entry.put(propertyName, "0.0");
        }
    }

    /**
     * Collects parsed cir and pir of the referenced ANLY tunnels, skipping blank values. Mode 2
     * writes the minimums even when null because no tunnel has a value; mode 3 prefers A-end
     * ingress; mode 4 writes only non-null minimums; other modes write nothing. Example: tunnels
     * with cir 100 and 50 in mode 2 give cir 50.0. A non-numeric rate makes parseDouble throw.
     */
    private void setMinCirPir(Map<String, Object> entry, int cirpirType, ConvertContext context,
                                      EnumChangeType srcChangeType, String commonuuid) {
        Map<String, Map<String, Object>> tunnelTrailMap = context.getRelationResources("ANLY.TunnelTrail");
        List<String> refTunnelCommonuuidList = this.getListFromString(entry.get("RSS.PWTrail.refTunnelList"));
        List<Double> cirList = new ArrayList<>();
        List<Double> pirList = new ArrayList<>();
        for (String refTunnelCommonuuid : refTunnelCommonuuidList) {
            if (tunnelTrailMap.get(refTunnelCommonuuid) != null) {
                if (tunnelTrailMap.get(refTunnelCommonuuid).get("cir") != null
                        && StringUtils.isNotEmpty(tunnelTrailMap.get(refTunnelCommonuuid).get("cir").toString().trim())) {
                    cirList.add(Double.parseDouble(tunnelTrailMap.get(refTunnelCommonuuid).get("cir").toString()));
                }
                if (tunnelTrailMap.get(refTunnelCommonuuid).get("pir") != null
                        && StringUtils.isNotEmpty(tunnelTrailMap.get(refTunnelCommonuuid).get("pir").toString().trim())) {
                    pirList.add(Double.parseDouble(tunnelTrailMap.get(refTunnelCommonuuid).get("pir").toString()));
                }
            }
        }
        if (cirpirType == 2) {
            context.setDstByCommonUuid(srcChangeType, "cir",
                    this.getMinIntFromList(cirList), commonuuid);
            context.setDstByCommonUuid(srcChangeType, "pir",
                    this.getMinIntFromList(pirList), commonuuid);
        } else if (cirpirType == 3) {
            setDefailCirPir(entry, context, srcChangeType, cirList, pirList);
        } else if (cirpirType == 4) {
            Object minCir = this.getMinIntFromList(cirList);
            Object minPir = this.getMinIntFromList(pirList);
            if (minCir != null) {
                context.setDstByCommonUuid(srcChangeType, "cir",
                        this.getMinIntFromList(cirList), commonuuid);
            }
            if (minPir != null) {
                context.setDstByCommonUuid(srcChangeType, "pir",
                        this.getMinIntFromList(pirList), commonuuid);
            }
        }
    }

    /**
     * Each ingress rate is parsed, with -1.0 when missing or blank. A rate at or below 0 falls
     * back to the tunnel minimum, otherwise the raw RSS value is written. Example: aEndIngressCIR
     * 0 with tunnel cirs 100 and 50 gives 50.0; aEndIngressCIR 200 gives 200 unchanged.
     */
    private void setDefailCirPir(Map<String, Object> entry, ConvertContext context, EnumChangeType srcChangeType,
                                        List<Double> cirList, List<Double> pirList) {
        String commonuuid = entry.get("ANLY.PWTrail.commonuuid").toString();
        double icir = entry.get("RSS.PWTrail.aEndIngressCIR") != null
                && StringUtils.isNotEmpty(entry.get("RSS.PWTrail.aEndIngressCIR").toString().trim())
                ? Double.parseDouble(entry.get("RSS.PWTrail.aEndIngressCIR").toString())
                : -1.0;
        double ipir = entry.get("RSS.PWTrail.aEndIngressPIR") != null
                && StringUtils.isNotEmpty(entry.get("RSS.PWTrail.aEndIngressPIR").toString().trim())
                ? Double.parseDouble(entry.get("RSS.PWTrail.aEndIngressPIR").toString())
                : -1.0;

        if (icir <= 0.0) {
            context.setDstByCommonUuid(srcChangeType, "cir",
                    this.getMinIntFromList(cirList), commonuuid);
        } else {
            context.setDstByCommonUuid(srcChangeType, "cir",
                    entry.get("RSS.PWTrail.aEndIngressCIR"), commonuuid);
        }
        if (ipir <= 0.0) {
            context.setDstByCommonUuid(srcChangeType, "pir",
                    this.getMinIntFromList(pirList), commonuuid);
        } else {
            context.setDstByCommonUuid(srcChangeType, "pir",
                    entry.get("RSS.PWTrail.aEndIngressPIR"), commonuuid);
        }
    }

    /**
     * Builds one id map per row and hands it to the four end setters and to the tunnel setter once
     * per referenced tunnel, all writing ADD values keyed by the trail's dsrcResID.
     */
    private void setDevValues(ConvertContext context) {
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            String nativeId = Objects.toString(entry.get("ANLY.PWTrail.dsrcResID"), null);
            String srcNeNativeId = Objects.toString(entry.get("RSS.PWTrail.srcNeNativeId"), null);
            String snkNeNativeId = Objects.toString(entry.get("RSS.PWTrail.snkNeNativeId"), null);
            String pweNativeId = Objects.toString(entry.get("RSS.PWE3Trail.nativeId"), null);

            Map<String, String> nativeIdMap = new HashMap<>();
            nativeIdMap.put("nativeId", nativeId);
            nativeIdMap.put("RSS.PWTrail.srcNeNativeId", srcNeNativeId);
            nativeIdMap.put("RSS.PWTrail.snkNeNativeId", snkNeNativeId);
            nativeIdMap.put("RSS.PWE3Trail.nativeId", pweNativeId);
            setDevValuesEndDevId(nativeIdMap, context);
            setDevValuesEndDevName(nativeIdMap, context);
            setDevValuesEndVuniName(nativeIdMap, context);
            setDevValuesInterfaceId(nativeIdMap, context);
            Object refTunnelListInSrc = entry.get("RSS.PWTrail.refTunnelList");
            List<String> refTunnelListInSrcList = this.getListFromString(refTunnelListInSrc);
            for (String refTunnelResIdInSrc : refTunnelListInSrcList) {
                setDevValuesEndTunnel(refTunnelResIdInSrc, nativeIdMap, context, EnumChangeType.ADD);
            }
        }
    }

    /**
     * aEndDevID and zEndDevID are the ANLY NE res_ins_ids of the RSS source and sink NEs; an NE
     * that is not loaded leaves its end unset.
     */
    private void setDevValuesEndDevId(Map<String, String> nativeIdMap, ConvertContext context) {
        Map<String, Map<String, Object>> anlyNeMap = context.getRelationResources("ANLY.NE");
        String srcNeNativeId = nativeIdMap.get("RSS.PWTrail.srcNeNativeId");
        String snkNeNativeId = nativeIdMap.get("RSS.PWTrail.snkNeNativeId");
        String nativeId = nativeIdMap.get("nativeId");
        if (anlyNeMap.get(srcNeNativeId) != null && anlyNeMap.get(srcNeNativeId).get("res_ins_id") != null) {
            context.setDstByNativeId(EnumChangeType.ADD, "aEndDevID",
                    anlyNeMap.get(srcNeNativeId).get("res_ins_id"), nativeId);
        }
        if (anlyNeMap.get(snkNeNativeId) != null && anlyNeMap.get(snkNeNativeId).get("res_ins_id") != null) {
            context.setDstByNativeId(EnumChangeType.ADD, "zEndDevID",
                    anlyNeMap.get(snkNeNativeId).get("res_ins_id"), nativeId);
        }
    }

    /**
     * Device names come from RSS FixedNetworkElement; only the A end also gets a device type, from
     * productName.
     */
    private void setDevValuesEndDevName(Map<String, String> nativeIdMap, ConvertContext context) {
        Map<String, Map<String, Object>> fixedNetworkMap = context.getRelationResources("RSS.FixedNetworkElement");
        String srcNeNativeId = nativeIdMap.get("RSS.PWTrail.srcNeNativeId");
        String snkNeNativeId = nativeIdMap.get("RSS.PWTrail.snkNeNativeId");
        String nativeId = nativeIdMap.get("nativeId");
        if (fixedNetworkMap.get(srcNeNativeId) != null && fixedNetworkMap.get(srcNeNativeId).get("name") != null) {
            context.setDstByNativeId(EnumChangeType.ADD, "aEndDevName",
                    fixedNetworkMap.get(srcNeNativeId).get("name"), nativeId);
        }
        if (fixedNetworkMap.get(snkNeNativeId) != null && fixedNetworkMap.get(snkNeNativeId).get("name") != null) {
            context.setDstByNativeId(EnumChangeType.ADD, "zEndDevName",
                    fixedNetworkMap.get(snkNeNativeId).get("name"), nativeId);
        }
        if (fixedNetworkMap.get(srcNeNativeId) != null && fixedNetworkMap.get(srcNeNativeId).get("productName") != null) {
            context.setDstByNativeId(EnumChangeType.ADD, "aEndDevType",
                    fixedNetworkMap.get(srcNeNativeId).get("productName"), nativeId);
        }
    }

    // 按refServiceNativeId将接入点分组
    private Map<String, List<Map<String, Object>>> getSapMapListByNativeId(Map<String, Map<String, Object>> serviceAccessPointResultMap) {
        // Groups SAP rows by SAP.refServiceNativeId, skipping rows without it; the grouping is
        // rebuilt on every call.
        Map<String, List<Map<String, Object>>> serviceAccessPointMap = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : serviceAccessPointResultMap.entrySet()) {
            if (entry.getValue().get("SAP.refServiceNativeId") != null) {
                String refServiceNativeId = entry.getValue().get("SAP.refServiceNativeId").toString();

                serviceAccessPointMap.computeIfAbsent(refServiceNativeId, k -> new ArrayList<>());
                serviceAccessPointMap.get(refServiceNativeId).add(entry.getValue());
            }
        }
        return serviceAccessPointMap;
    }

    /**
     * For SAPs of the trail's PWE3 trail, one on the source NE sets aEndVUNIName and one on the
     * sink NE sets zEndVUNIName, as productName_name: product X8 and SAP vuni1 give X8_vuni1, and
     * a missing product name gives null_vuni1.
     */
    private void setDevValuesEndVuniName(Map<String, String> nativeIdMap, ConvertContext context) {

        Map<String, Map<String, Object>> serviceAccessPointResultMap = context.getRelationResources("RSS.ServiceAccessPoint.pwe3");
        Map<String, List<Map<String, Object>>> serviceAccessPointMap = getSapMapListByNativeId(serviceAccessPointResultMap);

        String pweNativeId = nativeIdMap.get("RSS.PWE3Trail.nativeId");
        if (pweNativeId == null || serviceAccessPointMap.get(pweNativeId) == null) {
            return;
        }
        Map<String, Map<String, Object>> fixedNetworkMap = context.getRelationResources("RSS.FixedNetworkElement");
        String srcNeNativeId = nativeIdMap.get("RSS.PWTrail.srcNeNativeId");
        String snkNeNativeId = nativeIdMap.get("RSS.PWTrail.snkNeNativeId");
        String nativeId = nativeIdMap.get("nativeId");

        for (Map<String, Object> serviceAccessPoint : serviceAccessPointMap.get(pweNativeId)) {
            if (serviceAccessPoint.get("neNativeId") != null
                    && serviceAccessPoint.get("neNativeId").equals(srcNeNativeId)
                    && fixedNetworkMap.get(srcNeNativeId) != null) {
                String aEndDevType = Objects.toString(fixedNetworkMap.get(srcNeNativeId).get("productName"), null);
                String aEndVuniName = Objects.toString(serviceAccessPoint.get("name"), null);
                context.setDstByNativeId(EnumChangeType.ADD, "aEndVUNIName", aEndDevType + "_" + aEndVuniName, nativeId);

            }
            if (serviceAccessPoint.get("neNativeId") != null
                    && serviceAccessPoint.get("neNativeId").equals(snkNeNativeId)
                    && fixedNetworkMap.get(snkNeNativeId) != null) {
                String zEndDevType = Objects.toString(fixedNetworkMap.get(snkNeNativeId).get("productName"), null);
                String zEndVuniName = Objects.toString(serviceAccessPoint.get("name"), null);
                context.setDstByNativeId(EnumChangeType.ADD, "zEndVUNIName", zEndDevType + "_" + zEndVuniName, nativeId);
            }
        }
    }

    /**
     * A SAP's port, if loaded with a devID, sets aInterfaceID when its devID equals the A-end NE
     * res_ins_id and zInterfaceID when it equals the Z-end one; a port on an NE that is both ends
     * sets both.
     */
    private void setDevValuesInterfaceId(Map<String, String> nativeIdMap, ConvertContext context) {
        Map<String, Map<String, Object>> anlyNeMap = context.getRelationResources("ANLY.NE");
        String aEndDevId = null;
        String zEndDevId = null;
        String srcNeNativeId = nativeIdMap.get("RSS.PWTrail.srcNeNativeId");
        String snkNeNativeId = nativeIdMap.get("RSS.PWTrail.snkNeNativeId");
        if (anlyNeMap.get(srcNeNativeId) != null) {
            aEndDevId = Objects.toString(anlyNeMap.get(srcNeNativeId).get("res_ins_id"), null);
        }
        if (anlyNeMap.get(snkNeNativeId) != null) {
            zEndDevId = Objects.toString(anlyNeMap.get(snkNeNativeId).get("res_ins_id"), null);
        }
        Map<String, Map<String, Object>> serviceAccessPointResultMap = context.getRelationResources("RSS.ServiceAccessPoint.pwe3");
        Map<String, List<Map<String, Object>>> serviceAccessPointMap = getSapMapListByNativeId(serviceAccessPointResultMap);

        String pweNativeId = nativeIdMap.get("RSS.PWE3Trail.nativeId");
        if (pweNativeId == null || serviceAccessPointMap.get(pweNativeId) == null) {
            return;
        }
        Map<String, Map<String, Object>> anlyEthernetPortMap = context
                .getRelationResources("ANLY.PTN_Ethernetport.pwe3");
        String nativeId = nativeIdMap.get("nativeId");
        //遍历接入点
        for (Map<String, Object> serviceAccessPoint : serviceAccessPointMap.get(pweNativeId)) {
            //按SAP的关联接口refPortNativeId取ANLY中的Ethernet接口
            String epNativeId = Objects.toString(serviceAccessPoint.get("refPortNativeId"));
            Map<String, Object> anlyEthernetPort = anlyEthernetPortMap.get(epNativeId);
            if (anlyEthernetPort == null || anlyEthernetPort.get("devID") == null) {
                continue;
            }
            //匹配pw的A端和Ethernet端口所属设备
            if (anlyEthernetPort.get("devID").equals(aEndDevId)) {
                context.setDstByNativeId(EnumChangeType.ADD, "aInterfaceID",
                        anlyEthernetPort.get("res_ins_id"), nativeId);
            }
            //匹配pw的Z端和Ethernet端口所属设备
            if (anlyEthernetPort.get("devID").equals(zEndDevId)) {
                context.setDstByNativeId(EnumChangeType.ADD, "zInterfaceID",
                        anlyEthernetPort.get("res_ins_id"), nativeId);
            }
        }
    }

    /**
     * A tunnel with either end on the trail's source NE names aEndTunnel, and one with either end
     * on the sink NE names zEndTunnel; a tunnel joining both NEs sets both, and unknown tunnel ids
     * are ignored.
     */
    private void setDevValuesEndTunnel(String refTunnelResIdInSrc, Map<String, String> nativeIdMap,
                                              ConvertContext context, EnumChangeType srcChangeType) {
        Map<String, Map<String, Object>> tunnelTrailMap = context.getRelationResources("RSS.TunnelTrail");
        if (tunnelTrailMap.get(refTunnelResIdInSrc) == null) {
            return;
        }
        String srcNeNativeId = nativeIdMap.get("RSS.PWTrail.srcNeNativeId");
        String snkNeNativeId = nativeIdMap.get("RSS.PWTrail.snkNeNativeId");
        String nativeId = nativeIdMap.get("nativeId");

        if (Objects.equals(tunnelTrailMap.get(refTunnelResIdInSrc).get("srcNeNativeId"), srcNeNativeId)
                || Objects.equals(tunnelTrailMap.get(refTunnelResIdInSrc).get("snkNeNativeId"), srcNeNativeId)) {
            context.setDstByNativeId(srcChangeType, "aEndTunnel",
                    tunnelTrailMap.get(refTunnelResIdInSrc).get("name"), nativeId);
        }
        if (Objects.equals(tunnelTrailMap.get(refTunnelResIdInSrc).get("srcNeNativeId"), snkNeNativeId)
                || Objects.equals(tunnelTrailMap.get(refTunnelResIdInSrc).get("snkNeNativeId"), snkNeNativeId)) {
            context.setDstByNativeId(srcChangeType, "zEndTunnel",
                    tunnelTrailMap.get(refTunnelResIdInSrc).get("name"), nativeId);
        }
    }

    /**
     * For each loaded end PW, sets aEndPw or zEndPW to its res_ins_id and follows PW to PWXC to
     * interface. The interface is written only when the PWXC and interface ids differ, so with no
     * PWXC relation at all, where both are null, nothing is written. VLAN and port name then come
     * from the PWXC's SAP.
     */
    private void setPwValues(ConvertContext context) {
        Map<String, Map<String, Object>> pwxc2pwRel = context.getRelationResources("ANLY.PWXC.PW.link");
        Map<String, Map<String, Object>> pwxc2IpRel = context.getRelationResources("ANLY.PWXC.SAP.link");
        Map<String, Map<String, Object>> anlyPwMap = context.getRelationResources("ANLY.PW");
        Map<String, String> pwUuid2PwxcUuidMap = new HashMap<>();
        // Index-keyed relations are reversed into lookup maps; duplicates keep the last.
        for (Map.Entry<String, Map<String, Object>> entry : pwxc2pwRel.entrySet()) {
            pwUuid2PwxcUuidMap.put(Objects.toString(entry.getValue().get("dst_uuid")),
                    Objects.toString(entry.getValue().get("src_uuid")));
        }
        Map<String, String> pwxcUuid2IpUuidMap = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : pwxc2IpRel.entrySet()) {
            pwxcUuid2IpUuidMap.put(Objects.toString(entry.getValue().get("src_uuid")),
                    Objects.toString(entry.getValue().get("dst_uuid")));
        }
        for (Map<String, Object> entry : context.getSrcKeyValueMaps()) {
            String nativeId = Objects.toString(entry.get("ANLY.PWTrail.dsrcResID"), null);
            String refAEndPWNativeId = Objects.toString(entry.get("RSS.PWTrail.refAEndPWNativeId"), null);
            String refZEndPWNativeId = Objects.toString(entry.get("RSS.PWTrail.refZEndPWNativeId"), null);
            if (anlyPwMap.get(refAEndPWNativeId) != null && anlyPwMap.get(refAEndPWNativeId).get("res_ins_id") != null) {
                context.setDstByNativeId(EnumChangeType.ADD, "aEndPw",
                        anlyPwMap.get(refAEndPWNativeId).get("res_ins_id"), nativeId);
                String aEndPwResinsid = Objects.toString(anlyPwMap.get(refAEndPWNativeId).get("res_ins_id"));
                String pwxcUuid = Objects.toString(pwUuid2PwxcUuidMap.get(aEndPwResinsid), null);
                String ipUuid = Objects.toString(pwxcUuid2IpUuidMap.get(pwxcUuid), null);
                if (!Objects.equals(pwxcUuid, ipUuid)) {
                    context.setDstByNativeId(EnumChangeType.ADD, "aInterfaceID",
                            ipUuid, nativeId);
                }
                setPwValuesVlanAndPort(pwxcUuid, context, nativeId, "a");
            }
            if (anlyPwMap.get(refZEndPWNativeId) != null && anlyPwMap.get(refZEndPWNativeId).get("res_ins_id") != null) {
                context.setDstByNativeId(EnumChangeType.ADD, "zEndPW",
                        anlyPwMap.get(refZEndPWNativeId).get("res_ins_id"), nativeId);
                String zEndPwResinsid = Objects.toString(anlyPwMap.get(refZEndPWNativeId).get("res_ins_id"));
                String pwxcUuid = Objects.toString(pwUuid2PwxcUuidMap.get(zEndPwResinsid), null);
                String ipUuid = Objects.toString(pwxcUuid2IpUuidMap.get(pwxcUuid), null);
                if (!Objects.equals(pwxcUuid, ipUuid)) {
                    context.setDstByNativeId(EnumChangeType.ADD, "zInterfaceID",
                            ipUuid, nativeId);
                }
                setPwValuesVlanAndPort(pwxcUuid, context, nativeId, "z");
            }
        }
    }

    /**
     * end is a or z and prefixes the property, e.g. a gives aEndVlanID and aEndPortName. The port
     * name comes from the LTP name when present, otherwise from the SAP name; nothing is set when
     * the PWXC has no SAP link or the SAP is not loaded.
     */
    private void setPwValuesVlanAndPort(String pwxcUuid, ConvertContext context, String nativeId, String end) {
        Map<String, Map<String, Object>> pwxc2SapMap = context.getRelationResources("ANLY.PWXC.VUNI.link");
        Map<String, Map<String, Object>> serviceAccessPointMap = context.getRelationResources(
            "RSS.ServiceAccessPoint.pwxc.vuni");
        Map<String, Map<String, Object>> anlyEthernetPortMap = context.getRelationResources("RSS.FixedNetworkLTP.pw");

        // 设置vlan 和 port
        if (pwxc2SapMap.get(pwxcUuid) != null) {
            String sapResId = Objects.toString(pwxc2SapMap.get(pwxcUuid).get("DSTRESID"));
            if (serviceAccessPointMap.get(sapResId) != null) {
                context.setDstByNativeId(EnumChangeType.ADD, end + "EndVlanID",
                    serviceAccessPointMap.get(sapResId).get("Eth.vlan"), nativeId);

                String epNativeId = Objects.toString(serviceAccessPointMap.get(sapResId).get("refPortNativeId"));
                if (anlyEthernetPortMap.get(epNativeId) != null && StringUtils.isNotEmpty(
                    Objects.toString(anlyEthernetPortMap.get(epNativeId).get("name")))) {
                    context.setDstByNativeId(EnumChangeType.ADD, end + "EndPortName",
                        anlyEthernetPortMap.get(epNativeId).get("name"), nativeId);
                } else {
                    context.setDstByNativeId(EnumChangeType.ADD, end + "EndPortName",
                        serviceAccessPointMap.get(sapResId).get("name"), nativeId);
                }
            }
        }
    }

    /**
     * PW设置时设置专线请求, 使用专线名称做匹配
     */
    private void setCustomerPipeId(List<Map<String, Object>> srcKeyValueMaps) {
        // Loads every CustomerPipe as showName to res_ins_id once and matches each row by the name
        // Customer_serviceType; with no pipes, or no match, nothing is set.
        Map<Object, Object> customerPipeShowName2ResInsIds = queryShowName2ResInsIds(EnumAnlyResType.CustomerPipe);

        if (customerPipeShowName2ResInsIds.isEmpty()) {
            return;
        }

        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            // 使用专线名称做匹配
            String customerPipeName = getCustomerPipeName(srcKeyValues);

            // 根据匹配ID设置CustomerPipeId.不为空才设置
            Object customerPipeResInsId = customerPipeShowName2ResInsIds.get(customerPipeName);
            if(customerPipeResInsId != null){
                srcKeyValues.put("ANLY.PWTrail.customerPipeID", customerPipeResInsId);
            }
        }
    }

    /**
     * PW设置时根据城域规则设置城域管道
     */
    private void setCityPipeId(List<Map<String, Object>> srcKeyValueMaps) {
        // Loads every CityPipe by showName and tries three names per row from most to least
        // specific: area2_serviceType_domainType, then area2_serviceType, then serviceType alone.
        // With area2 A, type S and domain D it tries A_S_D, A_S and S. The last fallback is
        // written even when null, and a missing part becomes the text null in the joined names.
        Map<Object, Object> cityPipeShowName2ResInsIds = queryShowName2ResInsIds(EnumAnlyResType.CityPipe);

        if (cityPipeShowName2ResInsIds.isEmpty()) {
            return;
        }

        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            // 使用区域2、客户服务类型和域类型做匹配，依次回退到更少的匹配条件
            Object area2 = srcKeyValues.get("ANLY.PWTrail.area2");
            Object customerServiceType = srcKeyValues.get("ANLY.PWTrail.serviceType");
            Object domainType = srcKeyValues.get("ANLY.PWTrail.domainType");

            Object cityPipeResInsIdIp = cityPipeShowName2ResInsIds.get(new StringJoiner("_").add(
                        String.valueOf(area2))
                        .add(String.valueOf(customerServiceType)).toString());
            Object cityPipeResInsIdPtn = cityPipeShowName2ResInsIds.get(new StringJoiner("_").add(
                        String.valueOf(area2))
                        .add(String.valueOf(customerServiceType))
                        .add(String.valueOf(domainType)).toString());
            Object cityPipeResInsIdOther = cityPipeShowName2ResInsIds.get(customerServiceType);
            // The most specific match wins, and continue skips the fallback assignment below.
            if (cityPipeResInsIdPtn != null) {
                srcKeyValues.put("ANLY.PWTrail.cityPipeID", cityPipeResInsIdPtn);
                continue;
            }else if(cityPipeResInsIdIp != null){
                srcKeyValues.put("ANLY.PWTrail.cityPipeID", cityPipeResInsIdIp);
                continue;
            }

            srcKeyValues.put("ANLY.PWTrail.cityPipeID", cityPipeResInsIdOther);
        }
    }

    /**
     * 设置专线接入点地理管道
     */
    private void setLocationPipeId(List<Map<String, Object>> srcKeyValueMaps) {
        // Two passes compute the same native id per row: the first batches all ids into one
        // LongIdProxy call, the second stores the returned id as locationPipeId when one exists.
        List<String> exIds = new ArrayList<>();
        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            String locationName = getLocationName(srcKeyValues);
            String nativeId = getNativeId(srcKeyValues, locationName);
            exIds.add(nativeId);
        }
        Map<String, Long> nativeId2LongIdMap = LONG_ID_PROXY.generateLongIdByexIdList(exIds);

        for (Map<String, Object> srcKeyValues : srcKeyValueMaps) {
            String locationName = getLocationName(srcKeyValues);
            String nativeId = getNativeId(srcKeyValues, locationName);
            Long locationPipeResInsId = nativeId2LongIdMap.get(nativeId);
            if (locationPipeResInsId != null) {
                srcKeyValues.put("ANLY.PWTrail.locationPipeId", locationPipeResInsId);
            }
        }
    }

    /**
     * The id spells location name and serviceType as UTF-8 byte lists, e.g. name AB gives
     * Location=[65, 66]; ids longer than 255 characters are replaced by
     * NativeIdUtil.getNewNativeId. A missing serviceType is encoded as the text null.
     */
    private String getNativeId(Map<String, Object> pipe, String locationName) {
        String pipeType = Objects.toString(pipe.get("ANLY.PWTrail.serviceType"));
        String nativeId = "Location=" + Arrays.toString(locationName.getBytes(StandardCharsets.UTF_8));
        nativeId = nativeId + ",Pipe=" + Arrays.toString(pipeType.getBytes(StandardCharsets.UTF_8));
        nativeId = nativeId.length() > 255 ? NativeIdUtil.getNewNativeId("Location", nativeId) : nativeId;
        return nativeId;
    }

    /**
     * Reads every row of the type with res_ins_id and showName; when names repeat, the last row
     * wins.
     */
    private Map<Object, Object> queryShowName2ResInsIds(EnumAnlyResType resType) {
        Set<String> propertyNames = new HashSet<>();
        propertyNames.add("res_ins_id");
        propertyNames.add("showName");
        List<Map<String, Object>> keyValueMaps = AnlyResQuery.queryAll(resType.getResType(),
                    propertyNames);
        Map<Object, Object> showName2ResInsIds = Maps.newHashMapWithExpectedSize(keyValueMaps.size());
        for(Map<String, Object> locationPipeKeyValues : keyValueMaps){
            Object resInsId = locationPipeKeyValues.get("res_ins_id");
            Object name = locationPipeKeyValues.get("showName");
            showName2ResInsIds.put(name, resInsId);
        }
        return showName2ResInsIds;
    }

    /**
     * Returns Customer_serviceType, e.g. C1_S, or null when either part is missing or empty.
     */
    private String getCustomerPipeName(Map<String, Object> srcKeyValues) {
        Object customer = srcKeyValues.get("ANLY.PWTrail.Customer");
        Object customerServiceType = srcKeyValues.get("ANLY.PWTrail.serviceType");

        if (Objects.isNull(customer) || customer.toString().isEmpty()
            || Objects.isNull(customerServiceType) || customerServiceType.toString().isEmpty()) {
            return null;
        }

        return new StringJoiner("_").add(String.valueOf(customer))
                    .add(String.valueOf(customerServiceType))
                    .toString();
    }

    /**
     * Empty area2 and area3 become the OTHER label. Without area4 (blank after trim) the name is
     * area3, or area2 when area3 is OTHER; with area4 it is area3_area4, or area2_area4 when area3
     * is OTHER. Example: area2 P, area3 empty, area4 Q gives P_Q.
     */
    private String getLocationName(Map<String, Object> srcKeyValues) {
        Object area2 = srcKeyValues.get("ANLY.PWTrail.area2");
        Object area3 = srcKeyValues.get("ANLY.PWTrail.area3");
        Object area4 = srcKeyValues.get("ANLY.PWTrail.area4");
        String otherStr = I18nResource.get("OTHER");

        if (Objects.isNull(area2) || area2.toString().isEmpty()) {
            area2 = otherStr;
        }

        if (Objects.isNull(area3) || area3.toString().isEmpty()) {
            area3 = otherStr;
        }

        if (Objects.isNull(area4) || StringUtils.isEmpty(area4.toString().trim())) {
            if (otherStr.equals(area3)) {
                return String.valueOf(area2);
            }
            return String.valueOf(area3);
        }
        if (otherStr.equals(area3)) {
            return String.join("_", String.valueOf(area2), String.valueOf(area4));
        }
        return String.join("_", String.valueOf(area3), String.valueOf(area4));
    }

    /**
     * Parses a list written as text: brackets and quotes are removed, then the rest is split on
     * commas and trimmed, so ["t1", "t2"] gives t1 and t2. Null, empty or [] gives an empty list.
     */
    private List<String> getListFromString(Object o) {
        List<String> list = new ArrayList<>();
        if (o == null || o.toString().isEmpty()) {
            return list;
        }

        String s = o.toString();
        s = s.replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", "");
        if (s.isEmpty()) {
            return list;
        }

        String[] values = s.split(",");
        for (String value : values) {
            list.add(value.trim());
        }

        return list;
    }

    /**
     * Returns the smallest value boxed as Double, or null for a null or empty list; e.g. 100.0 and
     * 50.0 give 50.0.
     */
    private Object getMinIntFromList(List<Double> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }

        double min = list.get(0);
        for (double i : list) {
            if (i < min) {
                min = i;
            }
        }
        return min;
    }

    /**
     * Indexes rows by commonuuid, dropping null rows and rows without one and keeping the last of
     * duplicates, then loads the NE and PW rows they reference. Rows go into one list chosen by
     * dstChangeType, and handlePrefixInResult prefixes keys only when srcChangeType equals that
     * list's type: ADD to ADD gives prefixed add rows, while ADD to UPDATE leaves update rows
     * unprefixed.
     */
    private ResChgResult exchangeDirection(List<Map<String, Object>> pwTrails,EnumChangeType srcChangeType,
        EnumChangeType dstChangeType){
        Map<String, Map<String, Object>> preAnlyPwTrailMap = pwTrails.stream()
            .filter(item -> Objects.nonNull(item) && Objects.nonNull(item.get("commonuuid")))
            .collect(Collectors.toMap(a -> a.get("commonuuid").toString(), Function.identity(),
                (key1, key2) -> key2));
        Map<String,Map<String,Object>> anlyNePwMap = getDevPwSrcMap(preAnlyPwTrailMap,dstChangeType);
        List<Map<String, Object>> updateAnlyPwTrailList = new ArrayList<>();
        List<Map<String, Object>> addAnlyPwTrailList = new ArrayList<>();
        List<Map<String, Object>>deleteAnlyPwTrailList = new ArrayList<>();
        //ADD
        if(EnumChangeType.ADD.equals(dstChangeType)){
            addAnlyPwTrailList.addAll(handleExChangePwTrail(preAnlyPwTrailMap,anlyNePwMap,dstChangeType));
        }
        if(EnumChangeType.DELETE.equals(dstChangeType)){
            deleteAnlyPwTrailList.addAll(handleExChangePwTrail(preAnlyPwTrailMap,anlyNePwMap,dstChangeType));
        }
        if(EnumChangeType.UPDATE.equals(dstChangeType)){
            updateAnlyPwTrailList.addAll(handleExChangePwTrail(preAnlyPwTrailMap,anlyNePwMap,dstChangeType));
        }
        ResChgResult resChgResult = new ResChgResult();
        resChgResult.setAddDatas(handlePrefixInResult(addAnlyPwTrailList,srcChangeType,EnumChangeType.ADD));
        resChgResult.setDelDatas(handlePrefixInResult(deleteAnlyPwTrailList,srcChangeType,EnumChangeType.DELETE));
        resChgResult.setUpdateDatas(handlePrefixInResult(updateAnlyPwTrailList,srcChangeType,EnumChangeType.UPDATE));
        return resChgResult;
    }
    /**
     * Keys containing ANLY, AI or RSS anywhere are kept; others get the ANLY.PWTrail. prefix, so
     * cir becomes ANLY.PWTrail.cir while RSS.PWTrail.cir stays.
     */
    private List<Map<String, Object>> handlePrefixInResult(List<Map<String, Object>> anlyPwTrailList,EnumChangeType srcChangeType,EnumChangeType dstChangeType){
        if(!srcChangeType.equals(dstChangeType)){
            return anlyPwTrailList;
        }
        List<Map<String, Object>> resultList = new ArrayList<>();
        anlyPwTrailList.forEach(pwtrail -> {
            Map<String, Object> result = new HashMap<>();
            for(Map.Entry<String, Object> pwtrailEntry : pwtrail.entrySet()){
                String key = pwtrailEntry.getKey();
                if(key.contains(InvModelSource.ANLY.name()) || key.contains(InvModelSource.AI.name())
                                || key.contains(InvModelSource.RSS.name())){
                                result.put(key, pwtrail.get(key));
                } else {
                    result.put(addPreFix(key), pwtrail.get(key));
                }
            }
            resultList.add(result);
        });

        return resultList;
    }

    /**
     * Delete rows are passed on unchanged; add and update rows are first filled in place from the
     * NE and PW lookup.
     */
    private List<Map<String,Object>> handleExChangePwTrail(Map<String, Map<String, Object>> anlyPwTrailMap,
        Map<String,Map<String,Object>> anlyNePwMap,EnumChangeType dstChangeType){
        List<Map<String,Object>> exChangeAnlyPwTrailList = new ArrayList<>();
        for(Map.Entry<String, Map<String, Object>> anlyPwTrailMapEntry : anlyPwTrailMap.entrySet()){
            String commonuuid = anlyPwTrailMapEntry.getKey();
            Map<String, Object> anlyPwTrail = anlyPwTrailMap.get(commonuuid);
            //delete
            if(EnumChangeType.DELETE.equals(dstChangeType)){
                exChangeAnlyPwTrailList.add(anlyPwTrail);
                continue;
            }
            fillDevNameForUpdateOrAddPrePwTrail(anlyPwTrail,anlyNePwMap,dstChangeType);
            if(EnumChangeType.ADD.equals(dstChangeType) || EnumChangeType.UPDATE.equals(dstChangeType)){
                exChangeAnlyPwTrailList.add(anlyPwTrail);
            }
        }
        return exChangeAnlyPwTrailList;
    }
    /**
     * The lookup mixes NE and PW rows keyed by uuid. For updates, A-end device name and type,
     * Z-end device name and pwType from the A-end PW are filled; for adds and updates, area1 and
     * area2 come from the A-end NE.
     */
    private void fillDevNameForUpdateOrAddPrePwTrail(Map<String, Object> anlyPwTrail,
                    Map<String, Map<String,Object>> anlyNePwMap,EnumChangeType dstChangeType){
                    String aEndDevID = Objects.toString(anlyPwTrail.get("aEndDevID"), null);
                    String zEndDevID = Objects.toString(anlyPwTrail.get("zEndDevID"), null);
                    String aEndPw = Objects.toString(anlyPwTrail.get("aEndPw"),null);
                    if(EnumChangeType.UPDATE.equals(dstChangeType)){
                        if(anlyNePwMap.get(aEndDevID) != null){
                            anlyPwTrail.put("aEndDevName",anlyNePwMap.get(aEndDevID).get("showName"));
                            anlyPwTrail.put("aEndDevType",anlyNePwMap.get(aEndDevID).get("productName"));
                        }
                        if(anlyNePwMap.get(zEndDevID) != null){
                            anlyPwTrail.put("zEndDevName",anlyNePwMap.get(zEndDevID).get("showName"));
                        }
                        if(anlyNePwMap.get(aEndPw) != null){
                            anlyPwTrail.put("pwType",anlyNePwMap.get(aEndPw).get("pwType"));
                        }
                    }
                    if(EnumChangeType.ADD.equals(dstChangeType) || EnumChangeType.UPDATE.equals(dstChangeType)){
                        if(anlyNePwMap.get(aEndDevID) != null){
                            anlyPwTrail.put("area1",anlyNePwMap.get(aEndDevID).get("area1"));
                            anlyPwTrail.put("area2",anlyNePwMap.get(aEndDevID).get("area2"));
                        }
                    }
    }
    /**
     * Holds NE, PW and PTN_PW rows in one map keyed by uuid; on a shared key PTN_PW wins over PW
     * and PW over NE. For deletes both id sets are empty.
     */
    private Map<String, Map<String, Object>>  getDevPwSrcMap(Map<String, Map<String, Object>> preAnlyPwTrailMap,
        EnumChangeType dstChangeType){
        Set<String> devResInsIdSet = getDevId(preAnlyPwTrailMap,dstChangeType);
        Set<String> pwResInsIdSet = getPwId(preAnlyPwTrailMap,dstChangeType);
        Map<String, Map<String, Object>> anlyNeMap = QueryV2Util.queryByIds(EnumAnlyResType.NE.toString(),devResInsIdSet,"uuid",
                Arrays.asList("res_ins_id","showName","productName","area1","area2"));
        Map<String, Map<String, Object>> anlyPwMap = QueryV2Util.queryByIds(EnumAnlyResType.PW.toString(),pwResInsIdSet,"uuid",Arrays.asList("res_ins_id","pwType"));
        Map<String, Map<String, Object>> anlyPtnPwMap = QueryV2Util.queryByIds("PTN_PW",pwResInsIdSet,"uuid",Arrays.asList("res_ins_id","pwType"));
        anlyNeMap.putAll(anlyPwMap);
        anlyNeMap.putAll(anlyPtnPwMap);
        return anlyNeMap;
    }

    /**
     * Distinct A and Z device ids, collected only for add and update.
     */
    private Set<String> getDevId(Map<String, Map<String, Object>> preAnlyPwTrailMap,EnumChangeType dstChangeType){
        Set<String> devResInsIdSet = new HashSet<>();
        if(EnumChangeType.ADD.equals(dstChangeType) || EnumChangeType.UPDATE.equals(dstChangeType)){
            for(Map.Entry<String, Map<String, Object>> preAnlyPwTrailMapEntry : preAnlyPwTrailMap.entrySet()){
                String commonuuid = preAnlyPwTrailMapEntry.getKey();
                Map<String, Object> preAnlyPwTrail = preAnlyPwTrailMap.get(commonuuid);
                String aEndDevID = Objects.toString(preAnlyPwTrail.get("aEndDevID"), null);
                String zEndDevID = Objects.toString(preAnlyPwTrail.get("zEndDevID"), null);
                if(aEndDevID != null){
                    devResInsIdSet.add(aEndDevID);
                }
                if(zEndDevID != null){
                    devResInsIdSet.add(zEndDevID);
                }
            }
        }
        return devResInsIdSet;
    }

    /**
     * Distinct end PW ids read from aEndPw and zEndPW, collected only for add and update.
     */
    private Set<String> getPwId(Map<String, Map<String, Object>> preAnlyPwTrailMap,EnumChangeType dstChangeType){
        Set<String> pwResInsIdSet = new HashSet<>();
        if(EnumChangeType.ADD.equals(dstChangeType) || EnumChangeType.UPDATE.equals(dstChangeType)){
            for(Map.Entry<String, Map<String, Object>> preAnlyPwTrailMapEntry : preAnlyPwTrailMap.entrySet()){
                String commonuuid = preAnlyPwTrailMapEntry.getKey();
                Map<String, Object> preAnlyPwTrail = preAnlyPwTrailMap.get(commonuuid);
                String aEndPw = Objects.toString(preAnlyPwTrail.get("aEndPw"), null);
                String zEndPw = Objects.toString(preAnlyPwTrail.get("zEndPW"), null);
                if(aEndPw != null){
                    pwResInsIdSet.add(aEndPw);
                }
                if(zEndPw != null){
                    pwResInsIdSet.add(zEndPw);
                }
            }
        }
        return pwResInsIdSet;
    }

    private String addPreFix(String key) {
        return "ANLY.PWTrail." + key;
    }

    /**
     * Removes every occurrence of the prefix and trims, so ANLY.PWTrail.cir gives cir.
     */
    private String deletePreFix(String key) {
        return key.replace("ANLY.PWTrail.", "").trim();
    }

    /**
     * NE更新时，查询PwTrail，更新PwTrail以及相关RSS
     */
    private ResChgResult updatePropertiesByNeUpdate(List<Map<String, Object>> srcKeyValueMaps) {
        // 使用NeUuid查询PwTrail和RSS
        Set<String> neUuids = new HashSet<>();
        // NE uuids pass through FdnUtil.deleteEm for the query, while neMaps keeps the raw uuid,
        // which the fill steps compare with the trails' aEndDevID and zEndDevID.
        Map<String, Map<String, Object>> neMaps = new HashMap<>();

        for (Map<String, Object> srcKeyValueMap : srcKeyValueMaps) {
            Object neUuid = srcKeyValueMap.get("ANLY.NE.uuid");
            if (neUuid != null) {
                neUuids.add(FdnUtil.deleteEm(neUuid.toString()));
                neMaps.put(neUuid.toString(), srcKeyValueMap);
            }
        }

        Map<String, Map<String, Object>> pwTrailMaps = new HashMap<>();
        // Trails with the NE at either end; the Z query is merged over the A query.
        pwTrailMaps.putAll(QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(),
            neUuids, "aEndDevID", Arrays.asList("dsrcResID", "commonuuid", "aEndDevID", "zEndDevID", "aEndPw",
                "zEndPW", "aEndVUNIName", "zEndVUNIName")));
        pwTrailMaps.putAll(QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(),
            neUuids, "zEndDevID", Arrays.asList("dsrcResID", "commonuuid", "aEndDevID", "zEndDevID", "aEndPw",
                "zEndPW", "aEndVUNIName", "zEndVUNIName")));

        // 获取分维度后的PwTrail及RSS数据
        Map<String, Map<String, Object>> pwTrails = getRSSDataByPref(pwTrailMaps);
        // SAPs are found through the RSS trails' PWE3 trail ids and keyed by neNativeId, so each
        // NE maps to one SAP.
        Map<String, Map<String, Object>> serviceAccessPoints = getSAPByPwTrail(pwTrails);

        List<Map<String, Object>> updateDatas = new ArrayList<>();
        String resType = "ANLY.PWTrail.";
        // A trail touching changed NEs at both ends produces two update rows, one per end, each
        // carrying commonuuid.
        for (Map<String, Object> pwTrailMap : pwTrailMaps.values()) {
            if (pwTrailMap == null || pwTrailMap.get("commonuuid") == null) {
                continue;
            }
            fillAEndDev(neMaps, serviceAccessPoints, updateDatas, resType, pwTrailMap);
            fillZEndDev(neMaps, serviceAccessPoints, updateDatas, resType, pwTrailMap);
        }

        ResChgResult result = new ResChgResult();
        result.setUpdateDatas(updateDatas);
        return result;
    }

    /**
     * Adds an update row whenever the Z NE changed, even if every value is null and the row stays
     * empty; the VUNI name needs both the product name and the SAP name.
     */
    private void fillZEndDev(Map<String, Map<String, Object>> neMaps,
        Map<String, Map<String, Object>> serviceAccessPoints,
        List<Map<String, Object>> updateDatas,
        String resType,
        Map<String, Object> pwTrailMap) {
        Object zEndDevID = pwTrailMap.get("zEndDevID");
        Object commonuuid = pwTrailMap.get("commonuuid");
        if (neMaps.get(zEndDevID) != null) {
            Map<String, Object> updateData = new HashMap<>();
            Object neDsrcResID = neMaps.get(zEndDevID).get("ANLY.NE.dsrcResID");
            Object neProductName =
                neMaps.get(zEndDevID).get("ANLY.NE.productName");

            Object vUNIName = null;

            if (neProductName != null && serviceAccessPoints.get(neDsrcResID) !=null
                && serviceAccessPoints.get(neDsrcResID).get("name") != null) {
                vUNIName = neProductName + "_" + serviceAccessPoints.get(neDsrcResID).get("name");
            }

            put2UpdateData(updateData, resType, commonuuid, "zEndDevName",
                neMaps.get(zEndDevID).get("ANLY.NE.showName"));
            put2UpdateData(updateData, resType, commonuuid, "zEndVUNIName", vUNIName);
            updateDatas.add(updateData);

        }
    }

    /**
     * Like fillZEndDev for the A end, adding areas and device type; e.g. product X8 and SAP vuni1
     * give aEndVUNIName X8_vuni1.
     */
    private void fillAEndDev(Map<String, Map<String, Object>> neMaps,
        Map<String, Map<String, Object>> serviceAccessPoints,
        List<Map<String, Object>> updateDatas,
        String resType,
        Map<String, Object> pwTrailMap) {
        Object aEndDevID = pwTrailMap.get("aEndDevID");
        Object commonuuid = pwTrailMap.get("commonuuid");
        if (neMaps.get(aEndDevID) != null) {
            Map<String, Object> updateData = new HashMap<>();

            Object neProductName =
                neMaps.get(aEndDevID).get("ANLY.NE.productName");
            Object neDsrcResID = neMaps.get(aEndDevID).get("ANLY.NE.dsrcResID");
            Object vUNIName = null;

            if (neProductName != null && serviceAccessPoints.get(neDsrcResID) != null
                && serviceAccessPoints.get(neDsrcResID).get("name") != null) {
                vUNIName = neProductName + "_" + serviceAccessPoints.get(neDsrcResID).get("name");
            }

            put2UpdateData(updateData, resType, commonuuid, "area1",
                neMaps.get(aEndDevID).get("ANLY.NE.area1"));
            put2UpdateData(updateData, resType, commonuuid, "area2",
                neMaps.get(aEndDevID).get("ANLY.NE.area2"));

            put2UpdateData(updateData, resType, commonuuid, "aEndDevType", neProductName);
            put2UpdateData(updateData, resType, commonuuid, "aEndDevName",
                neMaps.get(aEndDevID).get("ANLY.NE.showName"));

            put2UpdateData(updateData, resType, commonuuid, "aEndVUNIName", vUNIName);

            updateDatas.add(updateData);
        }

    }

    /**
     * Passes the trails' refPwe3TrailNativeId values as ids for the neNativeId relation field and
     * keys the SAPs by neNativeId; each id is also given to RSSQueryUtil.setEm.
     */
    private Map<String, Map<String, Object>> getSAPByPwTrail(Map<String, Map<String, Object>> pwTrails) {
        Set<Object> refServiceNativeIds = new HashSet<>();
        for (Map<String, Object> pwTrail: pwTrails.values()) {
            Object refServiceNativeId = pwTrail.get("refPwe3TrailNativeId");
                if (refServiceNativeId != null) {
                    refServiceNativeIds.add(refServiceNativeId.toString());
                    RSSQueryUtil.setEm(refServiceNativeId.toString());
                }
        }
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of(
            "nativeId", ResDataType.FDN.name(),
            "SAP.refServiceNativeId", ResDataType.FDN.name(),
            "neNativeId", ResDataType.FDN.name()
        );
        return RSSQueryUtil.getMapFromListByKey(RssResQuery.queryByRelationIdsByPost(
            EnumRssResType.ServiceAccessPoint.getResType(),
            "neNativeId",
            refServiceNativeIds,
            Sets.newHashSet("nativeId", "name", "SAP.refServiceNativeId", "neNativeId"),
            nativeIdName2Types),
            "neNativeId");
    }

    /**
     * Both passes write into one map keyed by commonuuid, so a trail's VUNI names and end device
     * ids merge into one row. exchangeDirection, ADD to UPDATE, then fills names, type and areas
     * and leaves the keys unprefixed.
     */
    private ResChgResult updatePropertiesByNe(List<Map<String, Object>> srcKeyValueMaps) {
        Map<String, Map<String, Object>> updateDatas = new HashMap<>();
        setVUNINamesByNe(srcKeyValueMaps, updateDatas);
        setDevInfoByNe(srcKeyValueMaps, updateDatas);
        List<Map<String, Object>> tmpUpdateDatas = new ArrayList<>(updateDatas.values());
        return exchangeDirection(tmpUpdateDatas, EnumChangeType.ADD, EnumChangeType.UPDATE);
    }

    /**
     * Finds RSS trails with a changed NE at either end, then their ANLY rows by dsrcResID. If the
     * source NE changed, aEndDevID becomes that NE's uuid and zEndDevID stays; otherwise, if the
     * sink NE changed, zEndDevID is replaced. Only one end is updated per trail, so a trail whose
     * both ends changed gets only the A end.
     */
    private void setDevInfoByNe(List<Map<String, Object>> srcKeyValueMaps, Map<String, Map<String, Object>> updateDatas) {
        Set<String> neNativeIds = new HashSet<>();
        Map<String, Object> neNativeId2Uuid = new HashMap<>();
        for (Map<String, Object> srcKeyValueMap: srcKeyValueMaps) {
            Object neNativeId = srcKeyValueMap.get("ANLY.NE.dsrcResID");
            if (neNativeId != null) {
                neNativeIds.add(neNativeId.toString());
                RSSQueryUtil.setEm(neNativeId.toString());
                neNativeId2Uuid.put(neNativeId.toString(),
                    srcKeyValueMap.get("ANLY.NE.uuid"));
            }
        }
        Map<String, Map<String, Object>> pwTrails = new HashMap<>();
        // 根据网元nativeid去查询pwtrail资源
        pwTrails.putAll(RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(),
            neNativeIds, "srcNeNativeId", Arrays.asList("nativeId",
                "srcNeNativeId",
                "snkNeNativeId"),
            Arrays.asList("nativeId",
                "srcNeNativeId",
                "snkNeNativeId")), "nativeId"));

        pwTrails.putAll(RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(),
            neNativeIds, "snkNeNativeId", Arrays.asList("nativeId",
                "srcNeNativeId",
                "snkNeNativeId"),
            Arrays.asList("nativeId",
                "srcNeNativeId",
                "snkNeNativeId")), "nativeId"));

        // 根据pwtrail查询perf关联资源
        Map<String, Map<String, Object>> perfDatas = getPrefDataByRSS(pwTrails);
        for (Map<String, Object> perfData: perfDatas.values()) {
            Object commonuuid = perfData.get("commonuuid");
            Object dsrcResID = perfData.get("dsrcResID");
            if (commonuuid == null || dsrcResID == null) {
                continue;
            }
            if (pwTrails.get(dsrcResID) == null) {
                continue;
            }

            Map<String, Object> updateData = new HashMap<>();
            if (updateDatas.get(commonuuid) != null) {
                updateData = updateDatas.get(commonuuid);
            }
            Object aEndDevID = perfData.get("aEndDevID");
            Object zEndDevID = perfData.get("zEndDevID");
            Object srcNeNativeId = pwTrails.get(dsrcResID).get("srcNeNativeId");
            Object snkNeNativeId = pwTrails.get(dsrcResID).get("snkNeNativeId");
            if (neNativeId2Uuid.get(srcNeNativeId) != null) {
                updateData.put("commonuuid", commonuuid);
                updateData.put("aEndDevID", neNativeId2Uuid.get(srcNeNativeId));
                updateData.put("zEndDevID", zEndDevID);
                updateDatas.put(commonuuid.toString(), updateData);
                continue;
            }
            if (neNativeId2Uuid.get(snkNeNativeId) != null) {
                updateData.put("commonuuid", commonuuid);
                updateData.put("aEndDevID", aEndDevID);
                updateData.put("zEndDevID", neNativeId2Uuid.get(snkNeNativeId));
                updateDatas.put(commonuuid.toString(), updateData);
            }


        }
    }

    /**
     * ANLY trails whose dsrcResID is one of the RSS nativeIds, with end device and PW ids.
     */
    private Map<String, Map<String, Object>> getPrefDataByRSS(Map<String, Map<String, Object>> pwTrails) {
        Set<String> pwTrailNativeIds = new HashSet<>();
        for (Map<String, Object> pwTrail: pwTrails.values()) {
            if (pwTrail.get("nativeId") != null) {
                pwTrailNativeIds.add(pwTrail.get("nativeId").toString());
            }
        }

        return QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(), pwTrailNativeIds,
            "dsrcResID", Arrays.asList("dsrcResID", "commonuuid",
                "aEndDevID", "zEndDevID", "aEndPw", "zEndPW"));
    }

    /**
     * RSS trails looked up by the ANLY dsrcResIDs, keyed by nativeId, with NE and PWE3 trail ids;
     * each id is also passed to RSSQueryUtil.setEm.
     */
    private Map<String, Map<String, Object>> getRSSDataByPref(Map<String, Map<String, Object>> pwTrails) {
        Set<String> pwTrailNativeIds = new HashSet<>();
        for (Map<String, Object> pwTrail : pwTrails.values()) {
            if (pwTrail.get("dsrcResID") != null) {
                pwTrailNativeIds.add(pwTrail.get("dsrcResID").toString());
                RSSQueryUtil.setEm(pwTrail.get("dsrcResID").toString());
            }
        }
        return RSSQueryUtil.getMapFromListByKey(RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(),
            pwTrailNativeIds, "nativeId",
            Arrays.asList("nativeId", "srcNeNativeId", "snkNeNativeId",
                "neNativeId", "refPwe3TrailNativeId"),
            Arrays.asList("nativeId", "srcNeNativeId", "snkNeNativeId",
                "neNativeId", "refPwe3TrailNativeId")), "nativeId");
    }


    /**
     * 设置vuni名称
     * @param srcKeyValueMaps neMap
     * @param updateDatas 更新数据
     */
    private void setVUNINamesByNe(List<Map<String, Object>> srcKeyValueMaps,
        Map<String, Map<String, Object>> updateDatas) {
        // Chain: changed NEs give their SAPs, the SAPs' service ids give RSS trails, and their
        // nativeIds give ANLY commonuuids. A SAP on the trail's source NE sets aEndVUNIName and
        // one on the sink NE sets zEndVUNIName, as productName_name; e.g. X8 and vuni1 give
        // X8_vuni1.
        Set<Object> neNativeIds = new HashSet<>();
        // 存储nativeid与productName映射
        Map<String, Object> neNativeId2ProductName = new HashMap<>();
        // 设备查service_access_point
        for (Map<String, Object> srcKeyValueMap: srcKeyValueMaps) {
            if (srcKeyValueMap.get("ANLY.NE.dsrcResID") == null) {
                continue;
            }
            neNativeIds.add(srcKeyValueMap.get("ANLY.NE.dsrcResID").toString());
            RSSQueryUtil.setEm(srcKeyValueMap.get("ANLY.NE.dsrcResID")
                .toString());
            neNativeId2ProductName.put(srcKeyValueMap.get("ANLY.NE.dsrcResID")
                    .toString(), srcKeyValueMap.get("ANLY.NE.productName"));
        }
        // 获取service_access_point
        Map<String, Map<String, Object>> serviceAccessPoints = getVuniNamesByNeQuerySap(neNativeIds);
        // 查询pwtrail
        Map<String, List<Map<String, Object>>> pwTrails = getPWTrailByServiceAccessPoint(serviceAccessPoints);
        // 查询anly_perf
        Map<String, Map<String, Object>> perfDatas = getPerfDatasByRSS(pwTrails);
        for (Map<String, Object> serviceAccessPoint: serviceAccessPoints.values()) {
            Object refServiceNativeId = serviceAccessPoint.get("SAP.refServiceNativeId");
            // SAPs without a service id, or whose service has no RSS trails, are skipped.
            if (refServiceNativeId == null || CollectionUtils.isEmpty(pwTrails.get(refServiceNativeId.toString()))) {
                continue;
            }
            for (Map<String, Object> pwTrail: pwTrails.get(refServiceNativeId.toString())) {
                if (pwTrail != null && pwTrail.get("nativeId") != null) {
                    Object vUNIname = serviceAccessPoint.get("name");
                    Object neNativeId = serviceAccessPoint.get("neNativeId");
                    // RSS trails without a matching ANLY row are skipped.
                    if (perfDatas.get(pwTrail.get("nativeId")) == null) {
                        continue;
                    }
                    Object commonuuid = perfDatas.get(pwTrail.get("nativeId")).get("commonuuid");
                    Map<String, Object> updateData = new HashMap<>();
                    if (updateDatas.get(commonuuid) != null) {
                        updateData = updateDatas.get(commonuuid);
                    }
                    if (neNativeId2ProductName.get(neNativeId) != null && vUNIname != null) {
                        Object productName = neNativeId2ProductName.get(neNativeId);
                        // The source end is checked first, so an NE at both ends sets only the
                        // A-end name.
                        if (neNativeId.equals(pwTrail.get("srcNeNativeId"))) {
                            updateData.put("commonuuid", commonuuid.toString());
                            updateData.put("aEndVUNIName", productName.toString() + "_" + vUNIname);
                            updateDatas.put(commonuuid.toString(), updateData);
                        } else if (neNativeId.equals(pwTrail.get("snkNeNativeId"))) {
                            updateData.put("commonuuid", commonuuid.toString());
                            updateData.put("zEndVUNIName", productName.toString() + "_" + vUNIname);
                            updateDatas.put(commonuuid.toString(), updateData);
                        }
                    }
                }
            }
        }
    }

    /**
     * SAPs whose neNativeId is one of the changed NEs, keyed by nativeId.
     */
    private Map<String, Map<String, Object>> getVuniNamesByNeQuerySap(Set<Object> neNativeIds) {
        ImmutableMap<String, String> nativeIdName2Types = ImmutableMap.of(
            "nativeId", ResDataType.FDN.name(),
            "SAP.refServiceNativeId", ResDataType.FDN.name(),
            "neNativeId", ResDataType.FDN.name()
        );
        return RSSQueryUtil.getMapFromListByKey(
            RssResQuery.queryByRelationIdsByPost(
                EnumRssResType.ServiceAccessPoint.getResType(),
                "neNativeId",
                neNativeIds,
                Sets.newHashSet("nativeId", "name", "SAP.refServiceNativeId", "neNativeId"),
                nativeIdName2Types),
            "nativeId");
    }

    /**
     * Writes nothing unless both commonuuid and value are non-null; each write also sets the
     * prefixed commonuuid.
     */
    private void put2UpdateData(Map<String, Object> updateData,
        String resType,
        Object commonuuid,
        String propertyName,
        Object propertyValue) {
        if (commonuuid != null && propertyValue != null) {
            updateData.put(resType + "commonuuid", commonuuid.toString());
            updateData.put(resType + propertyName, propertyValue);
        }
    }

    /**
     * Distinct nativeIds of all grouped RSS trails, looked up as ANLY dsrcResID.
     */
    private Map<String, Map<String, Object>> getPerfDatasByRSS(Map<String, List<Map<String, Object>>> pwTrails) {
        Set<String> pwTrailNativeIds = new HashSet<>();
        for (List<Map<String, Object>> pwTrailList: pwTrails.values()) {
            for (Map<String, Object> pWTrail: pwTrailList) {
                if (pWTrail != null && pWTrail.get("nativeId") != null) {
                    pwTrailNativeIds.add(pWTrail.get("nativeId").toString());
                }
            }
        }
        return QueryV2Util.queryByIds(EnumAnlyResType.PWTrail.toString(),
            pwTrailNativeIds, "dsrcResID",
            Arrays.asList("dsrcResID", "commonuuid"));
    }

    /**
     * RSS trails referencing the SAPs' service ids, grouped by refPwe3TrailNativeId; a trail
     * without that field makes toString throw.
     */
    private Map<String, List<Map<String, Object>>> getPWTrailByServiceAccessPoint(
        Map<String, Map<String, Object>> serviceAccessPoints) {
        Set<String> refServiceNativeIds = new HashSet<>();
        for (Map<String, Object> serviceAccessPoint: serviceAccessPoints.values()) {
            Object refServiceNativeId = serviceAccessPoint.get("SAP.refServiceNativeId");
            if (refServiceNativeId != null) {
                refServiceNativeIds.add(refServiceNativeId.toString());
                RSSQueryUtil.setEm(refServiceNativeId.toString());
            }
        }
        Map<String, Map<String, Object>> pwTrails = RSSQueryUtil.getMapFromListByKey(
            RSSQueryUtil.queryByIds(EnumRssResType.PWTrail.toString(), refServiceNativeIds,
                "refPwe3TrailNativeId",
                Arrays.asList("nativeId", "refPwe3TrailNativeId",
                    "srcNeNativeId", "snkNeNativeId"),
                Arrays.asList("nativeId", "refPwe3TrailNativeId",
                    "srcNeNativeId", "snkNeNativeId")),
            "nativeId");
        Map<String, List<Map<String, Object>>> pwTrailMaps = new HashMap<>();
        for (Map<String, Object> pwTrail: pwTrails.values()) {
            if (null == pwTrail) {
                continue;
            }
            String refPwe3TrailNativeId = pwTrail.get("refPwe3TrailNativeId").toString();
            pwTrailMaps.computeIfAbsent(refPwe3TrailNativeId, k -> new ArrayList<>());
            pwTrailMaps.get(refPwe3TrailNativeId).add(pwTrail);
        }
        return pwTrailMaps;
    }

    /**
     * Per trail, collects ismonitored of up to four parts, the A and Z PWs and the A and Z
     * interfaces, and reduces them with MonitoredUtil; PTN_PW rows are merged over PW rows, and
     * trails sharing a commonuuid keep the last value.
     */
    private Map<String, Integer> getId2MonitoredMapByPwtrail(Map<String, Map<String, Object>> pwtrailMap) {
        Map<String, Integer> id2Monitor = new HashMap<>();
        Set<String> pwUuids = getPwuuidFromPwtrail(pwtrailMap);
        Set<String> interfaceUuids = getInterfaceuuidFromPwtrail(pwtrailMap);
        Map<String, Map<String, Object>> anlyPwMap = QueryV2Util.queryByIds(EnumAnlyResType.PW.toString(),
            pwUuids, "uuid", Arrays.asList("res_ins_id", "ismonitored"));
        Map<String, Map<String, Object>> anlyPtnPwMap = QueryV2Util.queryByIds("PTN_PW",
            pwUuids, "uuid", Arrays.asList("res_ins_id", "ismonitored"));
        anlyPwMap.putAll(anlyPtnPwMap);
        Map<String, Map<String, Object>> anlyIpInterfaceMap = QueryV2Util.queryByIds(EnumAnlyResType.IPInterface.toString(),
            interfaceUuids, "uuid", Arrays.asList("res_ins_id", "ismonitored"));
        for (Map.Entry<String, Map<String, Object>> entry : pwtrailMap.entrySet()) {
            String apw = Objects.toString(entry.getValue().get("aEndPw"));
            String zpw = Objects.toString(entry.getValue().get("zEndPW"));
            List<Object> monitorList = new ArrayList<>();
            if (anlyPwMap.get(apw) != null) {
                monitorList.add(anlyPwMap.get(apw).get("ismonitored"));
            }
            if (anlyPwMap.get(zpw) != null) {
                monitorList.add(anlyPwMap.get(zpw).get("ismonitored"));
            }
            String aInterface = Objects.toString(entry.getValue()
                .get("aInterfaceID"));
            String zInterface = Objects.toString(entry.getValue()
                .get("zInterfaceID"));
            if (anlyIpInterfaceMap.get(aInterface) != null) {
                monitorList.add(anlyIpInterfaceMap.get(aInterface).get("ismonitored"));
            }
            if (anlyIpInterfaceMap.get(zInterface) != null) {
                monitorList.add(anlyIpInterfaceMap.get(zInterface).get("ismonitored"));
            }
            String commonuuid = Objects.toString(entry.getValue()
                .get("commonuuid"));
            id2Monitor.put(commonuuid, MonitoredUtil.getIsMonitoredFromList(monitorList));
        }
        return id2Monitor;
    }

    /**
     * Distinct non-null end PW ids read from aEndPw and zEndPW.
     */
    private Set<String> getPwuuidFromPwtrail(Map<String, Map<String, Object>> pwtrailMap) {
        Set<String> pwUuids = new HashSet<>();
        for (Map.Entry<String, Map<String, Object>> entry : pwtrailMap.entrySet()) {
            if (entry.getValue().get("aEndPw") != null) {
                pwUuids.add(Objects.toString(entry.getValue().get("aEndPw")));
            }
            if (entry.getValue().get("zEndPW") != null) {
                pwUuids.add(Objects.toString(entry.getValue().get("zEndPW")));
            }
        }
        return pwUuids;
    }

    /**
     * Distinct non-null interface ids read from aInterfaceID and zInterfaceID.
     */
    private Set<String> getInterfaceuuidFromPwtrail(Map<String, Map<String, Object>> pwtrailMap) {
        Set<String> interfaceUuids = new HashSet<>();
        for (Map.Entry<String, Map<String, Object>> entry : pwtrailMap.entrySet()) {
            if (entry.getValue().get("aInterfaceID") != null) {
                interfaceUuids.add(Objects.toString(entry.getValue().get("aInterfaceID")));
            }
            if (entry.getValue().get("zInterfaceID") != null) {
                interfaceUuids.add(Objects.toString(entry.getValue().get("zInterfaceID")));
            }
        }
        return interfaceUuids;
    }
}
