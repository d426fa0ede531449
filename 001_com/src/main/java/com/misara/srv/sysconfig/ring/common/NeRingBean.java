/*
 * Carries a uuid, commonuuid, on-ring marker and ring name, with Lombok-generated accessors,
 * equality and a no-arg constructor.
 */
package com.misara.srv.sysconfig.ring.common;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
public class NeRingBean {

	private String uuid;

	/**
	 * Named res_ins_id in JSON.
	 */
	@JsonProperty("res_ins_id") 
	private String resinsid;

	private String commonuuid;

	private String neOnRingOrNot = "";
	
	private String ringName = "";
	

	/**
	 * Copies uuid into resinsid as well. The no-arg constructor instead leaves uuid, resinsid and
	 * commonuuid null and the other two fields empty.
	 */
	public NeRingBean(String uuid,String commonuuid,String neOnRingOrNot,String ringName ) {
		this.uuid = uuid;
		this.resinsid = uuid;
		this.commonuuid = commonuuid;
		this.neOnRingOrNot = neOnRingOrNot;
		this.ringName = ringName;
	}
}
