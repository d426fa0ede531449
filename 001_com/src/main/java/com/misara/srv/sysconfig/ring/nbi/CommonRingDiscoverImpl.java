/*
 * Implements the ring discovery interface, where each public operation hands off to a ring handler
 * or cache and returns the resulting RspResult as a JSON string. The L2 link operations clear the
 * PTN cache before loading inventory, and clear it again after ring updates are committed.
 * generateNeLevel sorts IPRAN inventory NEs into CSG, ASG, RSG or XSG levels and stores the NeBean
 * list in the IPRAN cache. Strategies 0 and 1 classify NEs by their names and descriptions, while
 * strategy 2 uses the descriptions of their attached L2 and IP links. initStrategy fills both
 * strategy objects from name/value rows read through MyBatis.
 */
package com.misara.srv.sysconfig.ring.nbi;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Maps;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.DiscoverStrategy;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.NeLevelStrategy;
import com.misara.cbb.msg.ring.RspResult;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.cbb.msg.ring.dao.InvNeBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;
import com.misara.srv.sysconfig.ring.caculation.L2LinkRingHandler;
import com.misara.srv.sysconfig.ring.caculation.RingHandler;
import com.misara.srv.sysconfig.ring.dao.DiscoverStrategyMapper;
import com.misara.srv.sysconfig.ring.dao.MyBatisDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 环路发现接口.
 */
public class CommonRingDiscoverImpl implements IRingDiscover {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(CommonRingDiscoverImpl.class);
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final String TYPELEVEL = "typeLevel";
    private static final String LINKTYPE = "linkType";
    /**
     * Regex for a literal pipe, since String.split takes a pattern; "a|b" splits into ["a", "b"].
     */
    private static final String SYMBOLI = "\\|";
    private static final String CURTYPE = "curType";
    private static final String CURLEVEL = "curLevel";
    /**
     * Inclusive bounds for a level parsed from a description; a value outside them makes the parse
     * helpers return false.
     */
    private static final int MIN_RING_LEVEL = -500;
    private static final int MAX_RING_LEVEL = 500;
    /**
     * Strategy value that selects link-based classification in generateNeLevel.
     */
    private static final int RING_LEVEL_TWO = 2;

    /**
     * Used only by initL2LinkRingAlgo and doL2LinkRingAlgo; ringPTNHandler serves
     * finalizeL2LinkRingAlgo and myBatisDao serves initStrategy.
     */
    @Autowired
    private L2LinkRingHandler l2linkRingHandler;
    @Autowired
    private MyBatisDao myBatisDao;
    @Autowired
    private RingPTNHandler ringPTNHandler;

    @Override
    public void discoverRing() throws ServiceException {
    }

    /**
     * Unlike the L2 link operations, this builds a new RingHandler on every call instead of using
     * an injected one.
     */
    @Override
    public Object discoverRing(DiscoverStrategy req) throws ServiceException {
        LOGGER.warn("[Begin], discoverRing begin");

        RingHandler handler = new RingHandler();
        RspResult result = null;

        try {
            result = handler.findRing(req);
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: discoverRing exception:{}", e.getMessage());
            // Wraps the caught exception instead of rethrowing it, so callers see a new
            // ServiceException whose cause is the handler's.
            throw new ServiceException(e);
        }

        LOGGER.warn("[End], discoverRing end");
        JsonNode jo = OBJECT_MAPPER.valueToTree(result);
        return jo.toString();
    }

    /**
     * Clears the PTN cache, except the IPRAN part, before inventory is loaded, so the later ring
     * search starts from fresh inventory.
     */
    @Override
    public Object initL2LinkRingAlgo() throws ServiceException {
        CacheFacade.getInstance("PTN").clearAllCacheExcludeIPRANForInit();
        LOGGER.warn("[Begin], Init inventory begins");
        RspResult result = null;
        try {
            result = l2linkRingHandler.initInventory();
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: initL2LinkRingAlgo exception:{}", e.getMessage());
            throw new ServiceException(e);
        }
        LOGGER.warn("[End], Init inventory ends");

        JsonNode jo = OBJECT_MAPPER.valueToTree(result);
        return jo.toString();
    }

    @Override
    public Object doL2LinkRingAlgo() throws ServiceException {
        LOGGER.warn("[Begin], Get rings begins");
        RspResult result = null;
        try {
            result = l2linkRingHandler.getRingsByL2Links();
        } catch (ServiceException e) {
            LOGGER.error("[ServiceException]: doL2LinkRingAlgo exception:{}", e.getMessage());
            throw new ServiceException(e);
        }
        LOGGER.warn("[End], Get rings ends");
        JsonNode jo = OBJECT_MAPPER.valueToTree(result);
        return jo.toString();
    }

    /**
     * Commits ring updates first and only then clears the PTN cache, so the commit still sees the
     * cached data.
     */
    @Override
    public Object finalizeL2LinkRingAlgo() {
        RspResult result = ringPTNHandler.commitUpdateRing();
        CacheFacade.getInstance("PTN").clearAllCacheExcludeIPRAN();
        JsonNode jo = OBJECT_MAPPER.valueToTree(result);
        return jo.toString();
    }

    /**
     * NEs on hand rings are dropped first, so they are never classified. Any strategy other than
     * 0, 1 or 2 leaves the NeBean list empty, and the cache is still overwritten with it.
     */
    @Override
    public String generateNeLevel(NeLevelStrategy req) throws ServiceException {
        LOGGER.warn("[Begin], generateNeLevel begin");
        List<InvNeBean> invNeList = RingSrvUtils.queryIpranInventoryNeBeanList("all", "NE");
        Set<String> handRingNeIds = RingSrvUtils.queryNeOnHandRing();
        LOGGER.warn("IPRAN Ring discover remove ne size is {}", handRingNeIds.size());
        invNeList.removeIf(ne -> handRingNeIds.contains(ne.getUuid()));
        Map<String, String> neId2commonuuid = CacheFacade.getInstance("IPRAN").getNeId2commonuuid();
        // Removes the same hand-ring NE ids from the map the IPRAN cache returns, keeping it
        // consistent with the filtered NE list.
        neId2commonuuid.entrySet().removeIf(entry -> handRingNeIds.contains(entry.getKey()));
        List<NeBean> neBeanList = new ArrayList<>();
        int neLevelStrtegy = req.getType();
        LOGGER.warn("req.neLevelStrtegy ={}", neLevelStrtegy);
        if ((0 == neLevelStrtegy) || (1 == neLevelStrtegy)) {
            findRingByNE(invNeList, req, neLevelStrtegy, neBeanList);
        } else if (RING_LEVEL_TWO == neLevelStrtegy) {
            findRingByLink(invNeList, req, neLevelStrtegy, neBeanList);
        }
        LOGGER.warn("[End], generateNeLevel end");
        LOGGER.warn("[Commoninfo]: NeBeans size:{}", neBeanList.size());
        CacheFacade.getInstance("IPRAN").setNeBeanList(neBeanList);
        RspResult result = new RspResult();
        JsonNode jo = OBJECT_MAPPER.valueToTree(result);
        return jo.toString();
    }

    /**
     * Both strategy objects are mutated in place. Integer.parseInt throws NumberFormatException
     * when ne_level_type or ring_name_strategy is absent or not numeric.
     */
    @Override
    public void initStrategy(NeLevelStrategy neStrategy, DiscoverStrategy ringStrategy) {
        DiscoverStrategyMapper mapper = myBatisDao.getMapper(DiscoverStrategyMapper.class);
        List<Map<String, String>> list = mapper.get();
        Map<String, String> prop = Maps.newHashMapWithExpectedSize(list.size());
        for (Map<String, String> map : list) {
            // Each row carries NAME and VALUE columns; if a NAME repeats, the later row overwrites
            // the earlier one.
            prop.put(map.get("NAME"), map.get("VALUE"));
        }
        neStrategy.setType(Integer.parseInt(prop.get("ne_level_type")));
        String asgstr = prop.get("asg");
        // An empty or missing name list leaves the strategy's existing list untouched, so the
        // matching helpers treat that category as unmatched if it is null.
        if (StringUtils.isNotEmpty(asgstr)) {
            neStrategy.setAsgName(Arrays.asList(asgstr.split(SYMBOLI)));
        }
        String csgstr = prop.get("csg");
        if (StringUtils.isNotEmpty(csgstr)) {
            neStrategy.setCsgName(Arrays.asList(csgstr.split(SYMBOLI)));
        }
        String rsgstr = prop.get("rsg");
        if (StringUtils.isNotEmpty(rsgstr)) {
            neStrategy.setRsgName(Arrays.asList(rsgstr.split(SYMBOLI)));
        }
        String xsgstr = prop.get("xsg");
        if (StringUtils.isNotEmpty(xsgstr)) {
            neStrategy.setXsgName(Arrays.asList(xsgstr.split(SYMBOLI)));
        }
        ringStrategy.setFoundStratege(Integer.parseInt(prop.get("ring_name_strategy")));
    }

    /**
     * Ring type and subnet name label the category, while typeLevel orders NEs (1000, 2000 plus
     * offset, 3000, 4000).
     */
    private void initNeLevel(NeBean neBean, int level, int type, String name) {
        neBean.setRingType(type);
        neBean.setTypeLevel(level);
        neBean.setSubNetName(name);
    }

    /**
     * Substring match: with types ["ASG"], a show name "ASG-07" matches. A null show name returns
     * false before the description is ever checked.
     */
    private boolean isNeType(List<String> types, InvNeBean invNe, int neLevelStrtegy) {
        if ((types == null) || types.isEmpty() || invNe.getShowName() == null) {
            return false;
        }
        for (String type : types) {
            if (-1 != invNe.getShowName().indexOf(type)) {
                return true;
            }
        }

        // Only strategy 1 also looks for the names in the NE description; strategies 0 and 2 use
        // the show name alone.
        if (1 == neLevelStrtegy) {
            String neRemark = invNe.getDescription();
            if (null == neRemark) {
                return false;
            }
            for (String type : types) {
                if (-1 != neRemark.indexOf(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Parses a link description "prefix:level" into infoMap and returns false only when the level
     * is invalid. An empty description, or a prefix matching no configured name, counts as
     * linkType 1 with level 0.
     */
    private boolean isLinkTypeInfo(String description, NeLevelStrategy strategy, Map<String, Integer> infoMap) {
        if (null == description || description.isEmpty()) {
            infoMap.put(TYPELEVEL, 0);
            infoMap.put(LINKTYPE, 1);
            return true;
        }
        String[] info = description.split(":");

        // The prefix is tested in a fixed priority, CSG (1), ASG (2), RSG (3), XSG (4), so a
        // prefix matching several lists takes the first.
        if (isLinkType(strategy.getCsgName(), info[0])) {
            infoMap.put(LINKTYPE, 1);
        } else if (isLinkType(strategy.getAsgName(), info[0])) {
            infoMap.put(LINKTYPE, 2);
        } else if (isLinkType(strategy.getRsgName(), info[0])) {
            infoMap.put(LINKTYPE, 3);
        } else if (isLinkType(strategy.getXsgName(), info[0])) {
            infoMap.put(LINKTYPE, 4);
        } else {
            infoMap.put(TYPELEVEL, 0);
            infoMap.put(LINKTYPE, 1);
            return true;
        }
        infoMap.put(TYPELEVEL, 0);
        // With asg names ["ASG"], "ASG-A:5" gives linkType 2 and level 5. A description with one
        // part or more than two parts keeps level 0.
        if (info.length == 2) {
            try {
                int i = Integer.parseInt(info[1]);
                if ((i < MIN_RING_LEVEL) || (i > MAX_RING_LEVEL)) {
                    // linkType has already been written, but the false result makes handleTypeInfo
                    // skip this link.
                    return false;
                }
                infoMap.put(TYPELEVEL, i);
            } catch (NumberFormatException e) {
                LOGGER.error("The Link description have error:{}", description);
                return false;
            }
        }
        return true;
    }

    /**
     * Only the text after a single colon is used, as a level offset; "X:-3" gives -3. On a bad or
     * out-of-range level, TYPELEVEL stays 0 and false is returned.
     */
    private boolean isNETypeInfo(String description, Map<String, Integer> infoMap) {
        infoMap.put(TYPELEVEL, 0);
        if (null == description || description.isEmpty()) {
            return true;
        }
        String[] info = description.split(":");

        if (info.length == 2) {
            try {
                int i = Integer.parseInt(info[1]);
                if ((i < MIN_RING_LEVEL) || (i > MAX_RING_LEVEL)) {
                    LOGGER.error("The ASG level {} is not in range of [-500,500]", i);
                    return false;
                } else {
                    infoMap.put(TYPELEVEL, i);
                    LOGGER.warn("The ASG description is {}", description);
                    LOGGER.warn("The ASG level is {} ", i);
                }
            } catch (NumberFormatException e) {
                LOGGER.error("The NE description have error:{}", description);
                return false;
            }
        }
        return true;
    }

    /**
     * The description must be non-null; its caller always passes the first split part.
     */
    private boolean isLinkType(List<String> types, String description) {
        if (types == null || types.isEmpty()) {
            return false;
        }
        for (String type : types) {
            if (-1 != description.indexOf(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 1 to 4 for the first list, in CSG, ASG, RSG, XSG order, with a name contained in the
     * NE name, or -1 if none matches.
     */
    private int queryNeType(String name, NeLevelStrategy neLevelStrategy) {
        if (null != neLevelStrategy.getCsgName()) {
            for (String csg : neLevelStrategy.getCsgName()) {
                if (-1 != name.indexOf(csg)) {
                    return 1;
                }
            }
        }
        if (null != neLevelStrategy.getAsgName()) {
            for (String asg : neLevelStrategy.getAsgName()) {
                if (-1 != name.indexOf(asg)) {
                    return 2;
                }
            }
        }
        if (null != neLevelStrategy.getRsgName()) {
            for (String rsg : neLevelStrategy.getRsgName()) {
                if (-1 != name.indexOf(rsg)) {
                    return 3;
                }
            }
        }
        if (null != neLevelStrategy.getXsgName()) {
            for (String xsg : neLevelStrategy.getXsgName()) {
                if (-1 != name.indexOf(xsg)) {
                    return 4;
                }
            }
        }
        return -1;
    }

    /**
     * An NE is added only if it is classified; under strategy 0, NEs that match no category are
     * skipped.
     */
    private void findRingByNE(List<InvNeBean> invNeList, NeLevelStrategy req, int neLevelStrtegy, List<NeBean> neBeanList) {
        for (InvNeBean invNe : invNeList) {
            NeBean neBean = new NeBean(invNe);
            Map<String, Integer> infoMap = new HashMap<>();
            int curLevel = 0;
            int neTypeByNeName = -1;
            if (StringUtils.isNotEmpty(neBean.getNeName())) {
                neTypeByNeName = queryNeType(neBean.getNeName(), req);
            }
            // A category found from the NE name restricts the show-name check to that category
            // alone; -1 leaves all four open. For example, if the name gives 2 but the show name
            // lacks every ASG name, strategy 1 falls through to CSG.
            boolean isCsg = (neTypeByNeName == 1) || (neTypeByNeName == -1);
            boolean isAsg = (neTypeByNeName == 2) || (neTypeByNeName == -1);
            boolean isRsg = (neTypeByNeName == 3) || (neTypeByNeName == -1);
            boolean isXsg = (neTypeByNeName == 4) || (neTypeByNeName == -1);
            if (isCsg && isNeType(req.getCsgName(), invNe, neLevelStrtegy)) {
                initNeLevel(neBean, 1000, 1, "CSG");
            } else if (isAsg && isNeType(req.getAsgName(), invNe, neLevelStrtegy)) {
                if (1 == neLevelStrtegy) {
                    infoMap.put(TYPELEVEL, 0);
                    // The result is ignored; on failure TYPELEVEL stays 0, so the ASG level is
                    // 2000.
                    isNETypeInfo(invNe.getDescription(), infoMap);
                    curLevel = infoMap.get(TYPELEVEL);
                }
                initNeLevel(neBean, 2000 + curLevel, 2, "ASG");
            } else if (isRsg && isNeType(req.getRsgName(), invNe, neLevelStrtegy)) {
                initNeLevel(neBean, 3000, 3, "RSG");
            } else if (isXsg && isNeType(req.getXsgName(), invNe, neLevelStrtegy)) {
                initNeLevel(neBean, 4000, 4, "XSG");
            } else if (1 == neLevelStrtegy) {
                initNeLevel(neBean, 1000, 1, "CSG");
            } else {
                continue;
            }
            // The ring id is the level offset as text, which is non-zero only for ASG under
            // strategy 1.
            neBean.setRingId(String.valueOf(curLevel));
            // A non-empty subnet mask replaces the category name that initNeLevel set as the
            // subnet name.
            if (StringUtils.isNotEmpty(invNe.getSubnetMask())) {
                neBean.setSubNetName(invNe.getSubnetMask());
            }
            neBean.setArea1(invNe.getArea1());
            neBean.setArea2(invNe.getArea2());
            neBean.setArea3(invNe.getArea3());
            neBeanList.add(neBean);
        }
    }

    /**
     * Reads IP-domain L2 links and IP links and caches each list separately in the IPRAN cache. It
     * then scans both together for every NE, which costs NEs times links.
     */
    private void findRingByLink(List<InvNeBean> invNeList, NeLevelStrategy req, int neLevelStrtegy, List<NeBean> neBeanList) throws ServiceException {
        Map<String, Object> filter = new HashMap<String, Object>();
        filter.put("domainType", "ip");
        List<InvLinkBean> l2linkList = RingSrvUtils.queryInvLinkBeanList("L2Link", filter);
        List<InvLinkBean> iplinkList = RingSrvUtils.queryInvLinkBeanList("IPLink", filter);
        List<InvLinkBean> allLinkList = new ArrayList<>();
        allLinkList.addAll(l2linkList);
        allLinkList.addAll(iplinkList);
        CacheFacade.getInstance("IPRAN").setIpRanL2linkInvList(l2linkList);
        CacheFacade.getInstance("IPRAN").setIpRanlinkInvList(iplinkList);
        for (InvNeBean invNe : invNeList) {
            Map<String, Integer> infoMap = new HashMap<>();
            Map<String, Integer> curTypeAndLevel = new HashMap<>();
            curTypeAndLevel.put(CURTYPE, 0);
            curTypeAndLevel.put(CURLEVEL, 0);
            infoMap.put(LINKTYPE, 0);
            infoMap.put(TYPELEVEL, 0);
            NeBean neBean = new NeBean(invNe);
            handleTypeInfo(allLinkList, curTypeAndLevel, neBean, infoMap, req);
            int curLevel = curTypeAndLevel.get(CURLEVEL);
            int curType = curTypeAndLevel.get(CURTYPE);
            // An NE with no attached link that yields a type is skipped.
            if (initAllNeLevel(neBean, curLevel, curType)) {
                continue;
            }
            // Show-name matches override the link result. An XSG match is applied last and
            // replaces even an RSG just set, but the ring id keeps the link-derived level.
            if ((curType != 3) && isNeType(req.getRsgName(), invNe, neLevelStrtegy)) {
                initNeLevel(neBean, 3000, 3,
                        "RSG");
            }
            if (isNeType(req.getXsgName(), invNe, neLevelStrtegy)) {
                initNeLevel(neBean, 4000, 4,
                        "XSG");
            }
            neBean.setRingId(String.valueOf(curLevel));
            if (StringUtils.isNotEmpty(invNe.getSubnetMask())) {
                neBean.setSubNetName(invNe.getSubnetMask());
            }
            neBean.setArea1(invNe.getArea1());
            neBean.setArea2(invNe.getArea2());
            neBean.setArea3(invNe.getArea3());
            neBeanList.add(neBean);
        }
    }

    /**
     * Returns true when curType is 0, which tells the caller to skip the NE; ASG adds the offset
     * to 2000.
     */
    private boolean initAllNeLevel(NeBean neBean, int curLevel, int curType) {
        if (curType == 1) {
            initNeLevel(neBean, 1000, 1, "CSG");
        } else if (curType == 2) {
            initNeLevel(neBean, 2000 + curLevel, 2, "ASG");
        } else if (curType == 3) {
            initNeLevel(neBean, 3000, 3, "RSG");
        } else if (curType == 4) {
            initNeLevel(neBean, 4000, 4, "XSG");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Picks one type and level for the NE from every link whose A or Z end is the NE and whose
     * description parses. infoMap is reused across links, but each accepted parse rewrites both
     * keys.
     */
    private void handleTypeInfo(List<InvLinkBean> allLinkList, Map<String, Integer> curTypeAndLevel, NeBean neBean,
            Map<String, Integer> infoMap, NeLevelStrategy req) {
        boolean xsgFlag = false;
        for (InvLinkBean invLinkBean : allLinkList) {
            if ((invLinkBean.getAEndDeviceID().equals(neBean.getNeID()) || invLinkBean.getZEndDeviceID().equals(neBean.getNeID()))
                    && isLinkTypeInfo(invLinkBean.getDescription(), req, infoMap)) {
                // Keeps the highest non-XSG linkType and, on a tie, the lowest level. For links
                // (1,0), (2,5), (2,-3): 0<1 gives (1,0), 1<2 gives (2,5), then 5>-3 gives (2,-3).
                if (((curTypeAndLevel.get(CURTYPE) < infoMap.get(LINKTYPE))
                        || ((curTypeAndLevel.get(CURTYPE).equals(infoMap.get(LINKTYPE)))
                        && (curTypeAndLevel.get(CURLEVEL) > infoMap.get(TYPELEVEL)))) && (infoMap.get(LINKTYPE) != 4)) {
                    curTypeAndLevel.put(CURTYPE, infoMap.get(LINKTYPE));
                    curTypeAndLevel.put(CURLEVEL, infoMap.get(TYPELEVEL));
                }
                if (infoMap.get(LINKTYPE) == 4) {
                    xsgFlag = true;
                }
            }
        }
        // XSG is chosen only when every accepted link was XSG, because any other accepted link
        // sets a type of at least 1.
        if ((curTypeAndLevel.get(CURTYPE) == 0) && xsgFlag) {
            curTypeAndLevel.put(CURTYPE, 4);
            curTypeAndLevel.put(CURLEVEL, 0);
        }
    }

}
