/*
 * Bundles the inventory inputs for the ring calculation: tunnel trails and hops, network elements,
 * device types, device-to-link and port-to-port maps, and layer-2 links. Parameters has no setters
 * and only a private-access construction path through ParametersBuilder, so a caller gets one via
 * ParametersBuilder.aParameters(), chained setters and build(). Nothing is copied: each getter
 * returns exactly the collection instance passed to the builder, or null when that setter was
 * never called.
 */
package com.misara.srv.sysconfig.ring.caculation.tunnelring;

import com.huawei.nce.ring.model.InvTunnelHopBean;
import com.huawei.nce.ring.model.InvTunnelTrailBean;
import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @note 环计算入参
 */
public class Parameters {

    /**
     * 隧道链路
     */
    private List<InvTunnelTrailBean> tunnelTrailInv;

    /**
     * 网元
     */
    private Map<String, NeBean> neBeanMap;

    /**
     * 隧道链路对应的通道
     */
    private Map<String, List<String>> tunnelTrailToTunnelHopMap;

    /**
     * 隧道通道:key 隧道通道ID
     */
    private Map<String, InvTunnelHopBean> tunnelHopMap;

    /**
     * 设备类型
     */
    private Map<String, String> devTypeMap;

    /**
     * 隧道入口与隧道通道的对应关系
     */
    private Map<String, Set<String>> ingressToHop;

    /**
     * 隧道通道对应路由设备:Key隧道通道
     */
    private Map<String, String> hopToDev;

    /**
     * 设备所属链路
     */
    private Map<String, String> devToLink;

    /**
     * 端口-端口数据
     */
    private Map<String, String> portToPort;

    /**
     * 二层链路数据
     */
    private List<InvL2LinkBean> l2linkInv;

    /**
     * 隧道通道数据
     */
    private List<InvTunnelHopBean> tunnelHopInvList;

    /**
     * Null unless setTunnelHopMap was called; changes the caller makes to its map after build are
     * visible here.
     */
    public Map<String, InvTunnelHopBean> getTunnelHopMap() {
        return tunnelHopMap;
    }

    public Map<String, String> getDevTypeMap() {
        return devTypeMap;
    }

    /**
     * Each ingress key maps to a set of hop ids; the set instances are the caller's own.
     */
    public Map<String, Set<String>> getIngressToHop() {
        return ingressToHop;
    }

    /**
     * Returned as given; a hop id absent from the map yields null from get.
     */
    public Map<String, String> getHopToDev() {
        return hopToDev;
    }

    public Map<String, String> getDevToLink() {
        return devToLink;
    }

    public Map<String, String> getPortToPort() {
        return portToPort;
    }

    /**
     * The list as supplied, with no defensive copy and no empty-list substitute for null.
     */
    public List<InvTunnelTrailBean> getTunnelTrailInv() {
        return tunnelTrailInv;
    }

    public Map<String, NeBean> getNeBeanMap() {
        return neBeanMap;
    }

    public Map<String, List<String>> getTunnelTrailToTunnelHopMap() {
        return tunnelTrailToTunnelHopMap;
    }

    /**
     * Same instance as passed to setL2linkInv, so callers share and may mutate it.
     */
    public List<InvL2LinkBean> getL2linkInv() {
        return l2linkInv;
    }

    public List<InvTunnelHopBean> getTunnelHopInvList() {
        return tunnelHopInvList;
    }

    /**
     * Collects each input in turn and copies the references into a fresh Parameters on build.
     */
    public static final class ParametersBuilder {
        /**
         * One field per Parameters field; a field added to Parameters needs a field here, a setter
         * and an assignment in build, or it stays null.
         */
        private List<InvTunnelTrailBean> tunnelTrailInv;
        private Map<String, NeBean> neBeanMap;
        private Map<String, List<String>> tunnelTrailToTunnelHopMap;
        private Map<String, InvTunnelHopBean> tunnelHopMap;
        private Map<String, String> devTypeMap;
        private Map<String, Set<String>> ingressToHop;
        private Map<String, String> hopToDev;
        private Map<String, String> devToLink;
        private Map<String, String> portToPort;
        private List<InvL2LinkBean> l2linkInv;
        private List<InvTunnelHopBean> tunnelHopInvList;

        /**
         * Private, so construction goes through aParameters().
         */
        private ParametersBuilder() {
        }

        /**
         * Each call returns a new builder with every field null.
         */
        public static ParametersBuilder aParameters() {
            return new ParametersBuilder();
        }

        /**
         * Setters store the reference and return this so calls can be chained; calling one twice
         * keeps the last value.
         */
        public ParametersBuilder setTunnelTrailInv(List<InvTunnelTrailBean> tunnelTrailInv) {
            this.tunnelTrailInv = tunnelTrailInv;
            return this;
        }

        public ParametersBuilder setNeBeanMap(Map<String, NeBean> neBeanMap) {
            this.neBeanMap = neBeanMap;
            return this;
        }

        public ParametersBuilder setTunnelTrailToTunnelHopMap(Map<String, List<String>> tunnelTrailToTunnelHopMap) {
            this.tunnelTrailToTunnelHopMap = tunnelTrailToTunnelHopMap;
            return this;
        }

        public ParametersBuilder setTunnelHopMap(Map<String, InvTunnelHopBean> tunnelHopMap) {
            this.tunnelHopMap = tunnelHopMap;
            return this;
        }

        public ParametersBuilder setDevTypeMap(Map<String, String> devTypeMap) {
            this.devTypeMap = devTypeMap;
            return this;
        }

        public ParametersBuilder setIngressToHop(Map<String, Set<String>> ingressToHop) {
            this.ingressToHop = ingressToHop;
            return this;
        }

        public ParametersBuilder setHopToDev(Map<String, String> hopToDev) {
            this.hopToDev = hopToDev;
            return this;
        }

        public ParametersBuilder setDevToLink(Map<String, String> devToLink) {
            this.devToLink = devToLink;
            return this;
        }

        public ParametersBuilder setPortToPort(Map<String, String> portToPort) {
            this.portToPort = portToPort;
            return this;
        }

        public ParametersBuilder setL2linkInv(List<InvL2LinkBean> l2linkInv) {
            this.l2linkInv = l2linkInv;
            return this;
        }

        public ParametersBuilder setTunnelHopInvList(List<InvTunnelHopBean> tunnelHopInvList) {
            this.tunnelHopInvList = tunnelHopInvList;
            return this;
        }

        /**
         * Creates a new Parameters on every call, so one builder can produce several objects that
         * share the same collection instances. Fields whose setters were not called stay null.
         */
        public Parameters build() {
            Parameters parameters = new Parameters();
            parameters.ingressToHop = this.ingressToHop;
            parameters.tunnelHopMap = this.tunnelHopMap;
            parameters.devToLink = this.devToLink;
            parameters.tunnelTrailToTunnelHopMap = this.tunnelTrailToTunnelHopMap;
            parameters.devTypeMap = this.devTypeMap;
            parameters.tunnelTrailInv = this.tunnelTrailInv;
            parameters.hopToDev = this.hopToDev;
            parameters.portToPort = this.portToPort;
            parameters.neBeanMap = this.neBeanMap;
            parameters.l2linkInv = this.l2linkInv;
            parameters.tunnelHopInvList = this.tunnelHopInvList;
            return parameters;
        }
    }
}
