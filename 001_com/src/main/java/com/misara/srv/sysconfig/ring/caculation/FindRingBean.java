package com.misara.srv.sysconfig.ring.caculation;

import com.misara.cbb.msg.ring.NeBean;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvMdfEthernetPort;

import java.util.List;
import java.util.Map;

/**
 * this class for storage data for arithmetic
 */
public class FindRingBean {

	/**
	 * This is a plain holder. Getters return the stored reference and setters store the argument
	 * as given, so lists and maps are shared with callers, not copied. Every field stays null
	 * until it is set.
	 */
	private String city;

	private List<InvL2LinkBean> l2link;

	private List<InvMdfEthernetPort> ethPortInv;

	/**
	 * In makeUserNeBean a map of this type is looked up by the A-end and Z-end device ids of the
	 * L2 links.
	 */
	private Map<String, NeBean> mapNeBean;

	private List<RingBean> ringBeanList;

	private String domainType;

	private List<String> ethPortIDs;


	/**
	 * 获取city
	 * @return city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * 获取l2link
	 * @return l2link
	 */
	public List<InvL2LinkBean> getL2link() {
		return l2link;
	}

	/**
	 * 获取ethPortInv
	 * @return ethPortInv
	 */
	public List<InvMdfEthernetPort> getEthPortInv() {
		return ethPortInv;
	}

	/**
	 * 获取mapNeBean
	 * @return mapNeBean
	 */
	public Map<String, NeBean> getMapNeBean() {
		return mapNeBean;
	}

	/**
	 * 获取ringBeanList
	 * @return ringBeanList
	 */
	public List<RingBean> getRingBeanList() {
		return ringBeanList;
	}

	/**
	 * 获取domainType
	 * @return domainType
	 */
	public String getDomainType() {
		return domainType;
	}

	/**
	 * 获取ethPortIDs
	 * @return ethPortIDs
	 */
	public List<String> getEthPortIDs() {
		return ethPortIDs;
	}

	/**
	 * 设置city
	 * @param city city
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 设置l2link
	 * @param l2link l2link
	 */
	public void setL2link(List<InvL2LinkBean> l2link) {
		this.l2link = l2link;
	}

	/**
	 * 设置ethPortInv
	 * @param ethPortInv ethPortInv
	 */
	public void setEthPortInv(List<InvMdfEthernetPort> ethPortInv) {
		this.ethPortInv = ethPortInv;
	}

	/**
	 * 设置mapNeBean
	 * @param mapNeBean mapNeBean
	 */
	public void setMapNeBean(Map<String, NeBean> mapNeBean) {
		this.mapNeBean = mapNeBean;
	}

	/**
	 * 设置ringBeanList
	 * @param ringBeanList ringBeanList
	 */
	public void setRingBeanList(List<RingBean> ringBeanList) {
		this.ringBeanList = ringBeanList;
	}

	/**
	 * 设置domainType
	 * @param domainType domainType
	 */
	public void setDomainType(String domainType) {
		this.domainType = domainType;
	}

	/**
	 * 设置ethPortIDs
	 * @param ethPortIDs ethPortIDs
	 */
	public void setEthPortIDs(List<String> ethPortIDs) {
		this.ethPortIDs = ethPortIDs;
	}
}
