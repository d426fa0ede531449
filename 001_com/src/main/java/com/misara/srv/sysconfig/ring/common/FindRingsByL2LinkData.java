/*
 * A mutable holder that carries one city together with city-keyed maps of L2 links, Ethernet ports
 * and NeBean lookups, plus a free-form parameter map. Getters and setters store and return the
 * same map references without copying, so a change a caller makes to a returned map is seen by
 * every other holder of this object. Every field is null until its setter runs.
 */
package com.misara.srv.sysconfig.ring.common;

import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;

import java.util.List;
import java.util.Map;

public class FindRingsByL2LinkData {

    private String city;

    /**
     * 按城市分组的L2LINK数据.
     */
    private Map<String, List<InvL2LinkBean>> cityL2linkMap;

    /**
     * 按城市分组的以太网端口数据.
     **/
    private Map<String, List<InvMdfEthernetPort>> cityEthPortMap;

    /**
     * 按城市分组的NeBean信息.
     */
    private Map<String, Map<String, NeBean>> cityNeBeanInvMap;

    /**
     * 参数数据.
     **/
    private Map<String, Object> paramMap;

    public String getCity() {
        return city;
    }

    public Map<String, List<InvL2LinkBean>> getCityL2linkMap() {
        return cityL2linkMap;
    }

    public Map<String, List<InvMdfEthernetPort>> getCityEthPortMap() {
        return cityEthPortMap;
    }

    /**
     * Holds two levels of maps: the city key leads to an inner map from a String key to a NeBean,
     * and the getter returns that outer map itself.
     */
    public Map<String, Map<String, NeBean>> getCityNeBeanInvMap() {
        return cityNeBeanInvMap;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setCity(final String city) {
        this.city = city;
    }

    public void setCityL2linkMap(final Map<String, List<InvL2LinkBean>> cityL2linkMap) {
        this.cityL2linkMap = cityL2linkMap;
    }

    public void setCityEthPortMap(final Map<String, List<InvMdfEthernetPort>> cityEthPortMap) {
        this.cityEthPortMap = cityEthPortMap;
    }

    public void setCityNeBeanInvMap(final Map<String, Map<String, NeBean>> cityNeBeanInvMap) {
        this.cityNeBeanInvMap = cityNeBeanInvMap;
    }

    public void setParamMap(final Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }
}
