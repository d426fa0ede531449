/*
 * Keeps one in-memory set of inventory bean collections per domain type string, with instances
 * created lazily by getInstance and held in a static synchronized map. Other code fills and reads
 * the cache by swapping whole collections in through setters and by working on the live objects
 * the getters hand back. clearDomainCache empties most collections in place under the instance
 * lock. The two clearAll methods walk a snapshot of every registered domain except IPRAN and clear
 * each one, and only the init variant also empties ringPortSetsMap.
 */
package com.misara.srv.sysconfig.ring.cache;

import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvLinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;
import com.misara.cbb.msg.ring.dao.InvQryPortBean;
import com.misara.srv.sysconfig.ring.common.NeRingBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CacheFacade
{
    /**
     * Private so that instances come only from getInstance, one per domain type key.
     */
    private CacheFacade()
    {

    }

    /**
     * Keyed by the exact domaintype string: getInstance("ipran") and getInstance("IPRAN") return
     * two different caches, although the clearAll loops skip both. Single get and put calls are
     * synchronized but iteration is not, and the clearAll methods iterate over a copy of the
     * entries.
     */
    private static Map<String, CacheFacade> mapInstance = Collections.synchronizedMap(new HashMap<>());
    /**
     * Every field starts as an empty mutable collection, so getters never return null unless a
     * setter has stored null.
     */
    private List<NeBean> neBeanList = new ArrayList<>();
    private List<RingBean> ringBeanList = new ArrayList<>();
    private Map<String, List<InvMdfEthernetPort>> cityEthPortMap = new HashMap<>();
    /**
     * Not emptied by any clear method in this class; it keeps its contents until setEthPortList
     * replaces it.
     */
    private List<InvMdfEthernetPort> ethPortList = new ArrayList<>();
    private Map<String, List<InvL2LinkBean>> cityL2LinkMap = new HashMap<>();
    /**
     * Like ethPortList, left untouched by the clear methods.
     */
    private List<InvL2LinkBean> l2LinkBean = new ArrayList<>();
    private Map<String, String> port2ring = new HashMap<>();
    private Map<String, Map<String, NeBean>> mapNeBean = new HashMap<>();
    /**
     * Unlike mapNeBean above, never emptied by the clear methods; only setNeBean replaces it.
     */
    private Map<String, NeBean> neBean = new HashMap<>();
    private Map<String, String> link2ring = new HashMap<>();
    private Map<String, List<String>> uuidListMap = new HashMap<>();

    private Map<String, List<InvTunnelTrailBean>> cityTunnelTrailMap = new HashMap<>();
    /**
     * tunnelTrailList and tunnelHopList below are also outside every clear method, while their
     * per-city maps are emptied.
     */
    private List<InvTunnelTrailBean> tunnelTrailList = new ArrayList<>();
    private Map<String, List<InvTunnelHopBean>> cityTunnelHopeMap = new HashMap<>();
    private List<InvTunnelHopBean> tunnelHopList = new ArrayList<>();
    private Map<String, List<String>> tunnelTrail2TunnelHope = new HashMap<>();

    private Set<String> portsOnL2Links = new HashSet<>();

    private Map<String, Set<InvMdfEthernetPort>> mapNePortsInv = new HashMap<>();

    private List<InvLinkBean> ipRanlinkInvList = new ArrayList<>();
    private List<InvLinkBean> ipRanL2linkInvList = new ArrayList<>();
    private Set<String> ipRanLinkSet = new HashSet<>();

    /**
     * Nested map; clearDomainCache clears only the outer level, so inner maps are dropped whole,
     * and anyone still holding an inner map keeps its data.
     */
    private Map<String, Map<String, Map<String, String>>> dbRecordMap = new HashMap<>();
    private Map<String, Set<Long>> uuidSetMap = new HashMap<>();
    private Map<String, String> ringNameMap = new HashMap<>();
    private Set<String> handRingIds = new HashSet<>();
    private Set<String> handRingDevIds = new HashSet<>();

    private List<NeRingBean> neRingBeanList = new ArrayList<>();
    private Map<String, String> neId2commonuuid = new HashMap<>();
    private Map<String, String> dbRingName2newName = new HashMap<>();
    /**
     * Survives clearDomainCache and clearAllCacheExcludeIPRAN; only
     * clearAllCacheExcludeIPRANForInit, through clearInitDomainCache, empties it.
     */
    private Map<String, Set<InvQryPortBean>> ringPortSetsMap = new HashMap<>();

    /**
     * Never returns null: the first call for a key creates and registers an empty cache, and later
     * calls from any thread get that same object. A null domaintype is accepted as a HashMap key,
     * but the clearAll loops would then throw on it.
     */
    public static CacheFacade getInstance(String domaintype)
    {
        // This lookup avoids taking the class lock once the instance exists. Only
        // creation goes through the synchronized block.
        CacheFacade result = mapInstance.get(domaintype);
        if (result == null)
        {
            synchronized (CacheFacade.class)
            {
                // re-check so concurrent callers share one instance per domain
                result = mapInstance.get(domaintype);
                if (result == null)
                {
                    result = new CacheFacade();
                    // The put happens while the class lock is held, so no second creator can
                    // overwrite it, and readers outside the lock still see it through the
                    // synchronized map.
                    mapInstance.put(domaintype, result);
                }
            }
        }
        return result;
    }

    /**
     * Empties the collections in place rather than replacing them, so every reference taken
     * earlier from a getter is emptied too. Only this method locks the instance; getters and
     * setters take no lock. If a setter stored null or an unmodifiable collection, the matching
     * clear() throws and the collections after it stay filled.
     */
    public void clearDomainCache()
    {
        // add lock
        synchronized (this)
        {
            neBeanList.clear();
            ringBeanList.clear();
            link2ring.clear();
            port2ring.clear();
            mapNeBean.clear();
            cityEthPortMap.clear();
            cityL2LinkMap.clear();
            uuidListMap.clear();
            cityTunnelHopeMap.clear();
            cityTunnelTrailMap.clear();
            tunnelTrail2TunnelHope.clear();
            portsOnL2Links.clear();
            mapNePortsInv.clear();
            ipRanlinkInvList.clear();
            ipRanL2linkInvList.clear();
            ipRanLinkSet.clear();
            dbRecordMap.clear();
            uuidSetMap.clear();
            ringNameMap.clear();
            handRingDevIds.clear();
            handRingIds.clear();
            neRingBeanList.clear();
            neId2commonuuid.clear();
            dbRingName2newName.clear();
        }
    }

    /**
     * An instance method, yet it clears every registered domain's cache, not only this one.
     */
    public void clearAllCacheExcludeIPRAN()
    {
        // The copy is taken before the loop, so domains created by getInstance during the walk are
        // not visited and concurrent puts cannot break the iteration.
        Iterator<Map.Entry<String, CacheFacade>> it = new ArrayList<>(mapInstance.entrySet()).iterator();
        Map.Entry<String, CacheFacade> entry = null;

        while (it.hasNext())
        {
            entry = it.next();
            String domaintype = entry.getKey();
            // Example: keys IPRAN, ipran and IpRan are all skipped, while IPRAN2 is cleared; a
            // null key would throw NullPointerException here and stop the walk.
            if (domaintype.equalsIgnoreCase("IPRAN"))
            {
                continue;
            }
            else
            {
                CacheFacade cache = entry.getValue();
                // An exception from one domain's clear ends the loop, and later domains stay
                // uncleared.
                cache.clearDomainCache();
            }
        }
    }

    /**
     * Same walk as clearAllCacheExcludeIPRAN, but each non-IPRAN domain also loses
     * ringPortSetsMap.
     */
    public void clearAllCacheExcludeIPRANForInit()
    {
        Iterator<Map.Entry<String, CacheFacade>> it = new ArrayList<>(mapInstance.entrySet()).iterator();
        Map.Entry<String, CacheFacade> entry = null;

        while (it.hasNext())
        {
            entry = it.next();
            String domaintype = entry.getKey();
            if (domaintype.equalsIgnoreCase("IPRAN"))
            {
                continue;
            }
            else
            {
                CacheFacade cache = entry.getValue();
                cache.clearInitDomainCache();
            }
        }
    }
    
    private void clearInitDomainCache(){
        clearDomainCache();
        // Runs after clearDomainCache has released the instance lock, so this clear is not covered
        // by that lock.
        ringPortSetsMap.clear();
    }

    /**
     * Returns the live list, not a copy; whatever callers add or remove goes straight into the
     * shared cache. The other getters below work the same way.
     */
    public List<NeBean> getNeBeanList()
    {
        return neBeanList;
    }
    
    public List<RingBean> getRingBeanList()
    {
        return ringBeanList;
    }
    
    public Map<String, List<InvMdfEthernetPort>> getCityEthPortMap()
    {
        return cityEthPortMap;
    }

    public List<InvMdfEthernetPort> getEthPortList()
    {
        return ethPortList;
    }
    
    public Map<String, List<InvL2LinkBean>> getCityL2LinkMap()
    {
        return cityL2LinkMap;
    }
    
    public List<InvL2LinkBean> getL2LinkBean()
    {
        return l2LinkBean;
    }
    
    public Map<String, String> getPort2ring()
    {
        return port2ring;
    }
    public Map<String, Map<String, NeBean>> getMapNeBean()
    {
        return mapNeBean;
    }
    
    public Map<String, NeBean> getNeBean()
    {
        return neBean;
    }
    
    public Map<String, String> getLink2ring()
    {
        return link2ring;
    }
    
    public Map<String, List<String>> getUuidListMap()
    {
        return uuidListMap;
    }
    
    public Map<String, List<InvTunnelTrailBean>> getCityTunnelTrailMap()
    {
        return cityTunnelTrailMap;
    }
    
    public List<InvTunnelTrailBean> getTunnelTrailList()
    {
        return tunnelTrailList;
    }
    
    public Map<String, List<InvTunnelHopBean>> getCityTunnelHopeMap()
    {
        return cityTunnelHopeMap;
    }
    
    public List<InvTunnelHopBean> getTunnelHopList()
    {
        return tunnelHopList;
    }
    
    public Map<String, List<String>> getTunnelTrail2TunnelHope()
    {
        return tunnelTrail2TunnelHope;
    }
    
    public Set<String> getPortsOnL2Links()
    {
        return portsOnL2Links;
    }
    
    public Map<String, Set<InvMdfEthernetPort>> getMapNePortsInv()
    {
        return mapNePortsInv;
    }
    
    public List<InvLinkBean> getIpRanlinkInvList()
    {
        return ipRanlinkInvList;
    }
    
    public List<InvLinkBean> getIpRanL2linkInvList()
    {
        return ipRanL2linkInvList;
    }
    
    public Set<String> getIpRanLinkSet()
    {
        return ipRanLinkSet;
    }
    
    public Map<String, Map<String, Map<String, String>>> getDbRecordMap()
    {
        return dbRecordMap;
    }
    
    public Map<String, Set<Long>> getUuidSetMap()
    {
        return uuidSetMap;
    }
    
    public Map<String, String> getRingNameMap()
    {
        return ringNameMap;
    }
    
    public Set<String> getHandRingIds()
    {
        return handRingIds;
    }
    
    public Set<String> getHandRingDevIds()
    {
        return handRingDevIds;
    }
    
    public List<NeRingBean> getNeRingBeanList()
    {
        return neRingBeanList;
    }
    
    public Map<String, String> getNeId2commonuuid()
    {
        return neId2commonuuid;
    }
    
    public Map<String, String> getDbRingName2newName()
    {
        return dbRingName2newName;
    }
    
    /**
     * Returned live and kept across ordinary domain clears, so its contents last until an init
     * clear or a setter call.
     */
    public Map<String, Set<InvQryPortBean>> getRingPortSetsMap()
    {
        return ringPortSetsMap;
    }
    
    /**
     * Replaces the reference only; a list obtained earlier from getNeBeanList stays with its
     * holder and is no longer reached by clearDomainCache. The other setters below behave alike.
     */
    public void setNeBeanList(List<NeBean> neBeanList)
    {
        this.neBeanList = neBeanList;
    }
    
    public void setRingBeanList(List<RingBean> ringBeanList)
    {
        this.ringBeanList = ringBeanList;
    }
    
    public void setCityEthPortMap(Map<String, List<InvMdfEthernetPort>> cityEthPortMap)
    {
        this.cityEthPortMap = cityEthPortMap;
    }
    
    public void setEthPortList(List<InvMdfEthernetPort> ethPortList)
    {
        this.ethPortList = ethPortList;
    }
    
    public void setCityL2LinkMap(Map<String, List<InvL2LinkBean>> cityL2LinkMap)
    {
        this.cityL2LinkMap = cityL2LinkMap;
    }
    
    public void setL2LinkBean(List<InvL2LinkBean> l2LinkBean)
    {
        this.l2LinkBean = l2LinkBean;
    }
    
    public void setPort2ring(Map<String, String> port2ring)
    {
        this.port2ring = port2ring;
    }
    
    public void setMapNeBean(Map<String, Map<String, NeBean>> mapNeBean)
    {
        this.mapNeBean = mapNeBean;
    }
    
    public void setNeBean(Map<String, NeBean> neBean)
    {
        this.neBean = neBean;
    }
    
    public void setLink2ring(Map<String, String> link2ring)
    {
        this.link2ring = link2ring;
    }
    
    public void setUuidListMap(Map<String, List<String>> uuidListMap)
    {
        this.uuidListMap = uuidListMap;
    }
    
    public void setCityTunnelTrailMap(Map<String, List<InvTunnelTrailBean>> cityTunnelTrailMap)
    {
        this.cityTunnelTrailMap = cityTunnelTrailMap;
    }
    
    public void setTunnelTrailList(List<InvTunnelTrailBean> tunnelTrailList)
    {
        this.tunnelTrailList = tunnelTrailList;
    }
    
    public void setCityTunnelHopeMap(Map<String, List<InvTunnelHopBean>> cityTunnelHopeMap)
    {
        this.cityTunnelHopeMap = cityTunnelHopeMap;
    }
    
    public void setTunnelHopList(List<InvTunnelHopBean> tunnelHopList)
    {
        this.tunnelHopList = tunnelHopList;
    }
    
    public void setTunnelTrail2TunnelHope(Map<String, List<String>> tunnelTrail2TunnelHope)
    {
        this.tunnelTrail2TunnelHope = tunnelTrail2TunnelHope;
    }
    
    public void setPortsOnL2Links(Set<String> portsOnL2Links)
    {
        this.portsOnL2Links = portsOnL2Links;
    }
    
    public void setMapNePortsInv(Map<String, Set<InvMdfEthernetPort>> mapNePortsInv)
    {
        this.mapNePortsInv = mapNePortsInv;
    }
    
    public void setIpRanlinkInvList(List<InvLinkBean> ipRanlinkInvList)
    {
        this.ipRanlinkInvList = ipRanlinkInvList;
    }
    
    public void setIpRanL2linkInvList(List<InvLinkBean> ipRanL2linkInvList)
    {
        this.ipRanL2linkInvList = ipRanL2linkInvList;
    }
    
    public void setIpRanLinkSet(Set<String> ipRanLinkSet)
    {
        this.ipRanLinkSet = ipRanLinkSet;
    }
    
    /**
     * The map passed in becomes the shared cache itself, so later changes the caller makes to it
     * show up for every reader of getDbRecordMap.
     */
    public void setDbRecordMap(Map<String, Map<String, Map<String, String>>> dbRecordMap)
    {
        this.dbRecordMap = dbRecordMap;
    }
    
    public void setUuidSetMap(Map<String, Set<Long>> uuidSetMap)
    {
        this.uuidSetMap = uuidSetMap;
    }
    
    public void setRingNameMap(Map<String, String> ringNameMap)
    {
        this.ringNameMap = ringNameMap;
    }
    
    public void setHandRingIds(Set<String> handRingIds)
    {
        this.handRingIds = handRingIds;
    }
    
    public void setHandRingDevIds(Set<String> handRingDevIds)
    {
        this.handRingDevIds = handRingDevIds;
    }
    
    public void setNeRingBeanList(List<NeRingBean> neRingBeanList)
    {
        this.neRingBeanList = neRingBeanList;
    }
    
    public void setNeId2commonuuid(Map<String, String> neId2commonuuid)
    {
        this.neId2commonuuid = neId2commonuuid;
    }
    
    public void setDbRingName2newName(Map<String, String> dbRingName2newName)
    {
        this.dbRingName2newName = dbRingName2newName;
    }
    
    /**
     * Storing null here makes the next clearAllCacheExcludeIPRANForInit throw NullPointerException
     * for this domain after its other collections were cleared, and the walk stops there.
     */
    public void setRingPortSetsMap(Map<String, Set<InvQryPortBean>> ringPortSetsMap)
    {
        this.ringPortSetsMap = ringPortSetsMap;
    }
}
