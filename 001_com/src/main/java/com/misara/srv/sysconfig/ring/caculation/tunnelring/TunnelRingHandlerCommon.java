/*
 * Static naming helpers for discovered tunnel rings. updateRingName walks the rings in
 * RingBeanComparator order and gives each a unique name and a resource ID for that name. It then
 * brings the ring type in line with the name. Names come from the most frequent link show-name
 * prefix when DISCOVER_RING_MODEL is 3 or 4. Otherwise, or when that name is blank, they come from
 * the devices beyond the ring's flagged ports, and as a last resort from the ring type plus a
 * running counter. getRingname adds numeric suffixes so that no two rings in one call share a
 * name.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.srv.sysconfig.ring.common.CustomInvResIDMgr;
import com.misara.srv.sysconfig.ring.common.PropertyMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * description: tunnel ring handler common methods<br>
 */

public final class TunnelRingHandlerCommon
{
    
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(TunnelRingHandler.class);

    private TunnelRingHandlerCommon(){
    
    }
    
    /**
     * assign a name to a ring.
     * 
     * @param ringmaps
     *            discovered rings.
     * @param linkmaps
     *            links by id, only contains link informations.
     */
    public static void updateRingName(Map<RingBean, NodeRing> ringmaps, Map<String, InvL2LinkBean> linkmaps)
    {
        // Numbers only the rings that fall back to the type-based name, and is shared across
        // types: fallbacks of types X then Y become "X-1" and "Y-2".
        int counter = 1;
        Map<String, RingBean> name2ring = new HashMap<>();
        Map<String, Integer> nameCounter = new HashMap<>();
        RingBean[] ringArray = ringmaps.keySet().toArray(new RingBean[ringmaps.size()]);
        // Sorting fixes the order in which fallback numbers and duplicate suffixes are handed out.
        Arrays.sort(ringArray, new RingBeanComparator());
        
        Map<String, InvL2LinkBean> aport2link = new HashMap<>();
        Map<String, InvL2LinkBean> zport2link = new HashMap<>();
        
        // Indexes links by each end's port ID; if several links share a port ID, the last one read
        // wins.
        for (InvL2LinkBean link : linkmaps.values())
        {
            aport2link.put(link.getAEndInterfaceID(), link);
            zport2link.put(link.getZEndInterfaceID(), link);
        }
        
        for (RingBean ring : ringArray)
        {
            // The model is read again for each ring, with 0 as the default when the value is not
            // configured.
            int discoverRingModel = PropertyMgr.getInstance().getConfigValue("DISCOVER_RING_MODEL", Integer.valueOf(0));
            
            String ringname = null;
            if (discoverRingModel == 3
                || discoverRingModel == 4)
            {
                // tunnel fixed models name the ring after its links
                LOGGER.info("discoverRingModel is {}", discoverRingModel);
                ringname = generateRingNameByLink(ring, linkmaps); 
            }
            
            if (StringUtils.isBlank(ringname))
            {
                LOGGER.info("try to generate ring name by ne");
                
                ringname = generateRingNameByNe(ring, linkmaps, aport2link, zport2link);
                
                if (ringname == null)
                {
                    ringname = ring.getRingType() + "-" + counter++;
                }
            }

          // if name duplicated, add "-"<index> after it.
            ringname = getRingname(name2ring, nameCounter, ringname);
            
            // Registering the name lets getRingname detect it as taken for later rings in this
            // loop.
            name2ring.put(ringname, ring);
            ring.setRingName(ringname);
            ring.setDsrcResID(CustomInvResIDMgr.getInstance().getRinGID(ringname));
            
            // Makes the ring type match the name. A name containing "接入环" on an ACC_CHAIN ring
            // turns it into CSG with the localized RING_ACCESS type. A name containing "接入链" on
            // any other inner type turns it into ACC_CHAIN with CHAIN_ACCESS.
            if (ringname.contains("接入环") && "ACC_CHAIN".equals(ring.getRingInnerType()))
            {
                LOGGER.warn("ringname different from ringtype ringinnertype is :{}", "CSG");
                LOGGER.warn("ringname different from ringtype ringtype is {} ,ringname is :{}",ResourceUtil.getMessage("RING_ACCESS"), ringname);
                ring.setRingInnerType("CSG");
                ring.setRingType(ResourceUtil.getMessage("RING_ACCESS"));

            }
            else if (ringname.contains("接入链") && !"ACC_CHAIN".equals(ring.getRingInnerType()))
            {
                LOGGER.warn("ringname different from ringtype ringinnertype is {},ringname is : {}",
                            "ACC_CHAIN",
                            ringname);
                LOGGER.warn("ringname different from ringtype ringtype is :{}",ResourceUtil.getMessage("CHAIN_ACCESS"));
                ring.setRingInnerType("ACC_CHAIN");
                ring.setRingType(ResourceUtil.getMessage("CHAIN_ACCESS"));

            }
            
            LOGGER.info("generated ring name:{}", ringname);
        }
    }

    /**
     * @MethodName: getRingname.
     * @param name2ring
     * @param nameCounter
     * @param ringname
     * @return String
     * @description: returns a ring name not yet used in name2ring
     */
    private static String getRingname(Map<String, RingBean> name2ring, Map<String, Integer> nameCounter, String ringname)
    {
        // Appends "-n" while the candidate is taken, with n counted per base name in nameCounter.
        // Example: "R" taken gives "R-1". If "R-1" is also taken, it becomes "R-1-1". A later call
        // with "R" gets "R-2". The caller must add the result to name2ring for later calls to see
        // it.
        String ringName = ringname;
        
        StringBuffer builder = new StringBuffer();
        while (name2ring.containsKey(ringName))
        {
            Integer i = nameCounter.get(ringName);
            if (i == null)
            {
                i = 1;
                nameCounter.put(ringName, i);
            }
            else
            {
                nameCounter.put(ringName, ++i);
            }
            
            builder.setLength(0);
            builder.append(ringName);
            builder.append('-');
            builder.append(i);
            
            ringName = builder.toString();
        }
        return ringName;
    }

    /*
     * generate ring name according to NODE NAME.
     */
    public static String generateRingNameByNe(RingBean ring, Map<String, InvL2LinkBean> l2linkInv, Map<String, InvL2LinkBean> aport2link,
            Map<String, InvL2LinkBean> zport2link)
    {
        // Collects the device names beyond each port flagged true. For an A-end match it takes the
        // link's Z-end device, otherwise the A-end device of a Z-end match. Duplicates collapse in
        // the set.
        Set<String> outNes = new HashSet<String>();

        for (String portid : ring.getRingPorts().keySet())
        {
            if (ring.getRingPorts().get(portid))
            {
                // portid is a port on this ring that leads out of the ring.
                InvL2LinkBean link = aport2link.get(portid);
                if (link != null)
                {
                    String devname = link.getZEndDeviceName();
                    outNes.add(devname);
                }
                else
                {
                    link = zport2link.get(portid);
                    if (link != null)
                    {
                        String devname = link.getAEndDeviceName();
                        outNes.add(devname);
                    }
                }
            }
        }
        List<String> outNeLst = new ArrayList<>(outNes);
        // One device gives deviceName + ringType. Two or more are sorted, and only the first and
        // last are used: {B, A, C} gives "A-C" + ringType. None gives null, which triggers the
        // counter fallback.
        if (outNes.size() == 1)
        {
            return outNeLst.get(0) + ring.getRingType();
        }
        else if (outNes.size() >= 2)
        {
            Object []objs = outNeLst.toArray(new Object[0]);
            Arrays.sort(objs);
            
            return objs[0] + "-" + objs[objs.length - 1] + ring.getRingType();
        }
        
        return null;
    }
    /*
     * generate ring name according to the most frequent link show name prefix
     */
    
    public static String generateRingNameByLink(RingBean ring, Map<String, InvL2LinkBean> l2linkInv)
    {
        // Picks the show-name prefix that occurs most often among the ring's links, and breaks
        // ties towards the lexicographically larger prefix. Example: prefixes A, B, A, B in
        // link-ID order give "B". Returns "" when the ring has no links.
        Map<String, Integer> counter = new HashMap<String, Integer>();
        int maxvalue = 0;
        String ringname = "";
        List<String> l2Links = new ArrayList<String>(ring.getL2linkIds());
        Collections.sort(l2Links);
        for (String linkid : l2Links)
        {
            // The split is on either an ASCII or a full-width colon; a show name with neither is
            // used whole.
            String[] args = l2linkInv.get(linkid).getShowName().split(":|：");
            Integer c = counter.get(args[0]);
            if (c == null)
            {
                counter.put(args[0], 1);
                if (maxvalue == 0)
                {
                    maxvalue = 1;
                }
                // While every prefix seen so far occurs once, a new prefix replaces the current
                // name only if it sorts higher; once some prefix reaches 2, a new one cannot win.
                ringname = (maxvalue > 1 || ringname.compareTo(args[0]) > 0) ? ringname : args[0];
            }
            else
            {
                counter.put(args[0], c + 1);
                if (c + 1 > maxvalue)
                {
                    ringname = args[0];
                    maxvalue = c + 1;
                }
                else if (c + 1 == maxvalue)
                {
                    ringname = (ringname.compareTo(args[0]) > 0) ? ringname : args[0];
                }
            }
        }
        return ringname;
    }
}
