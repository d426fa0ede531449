/*
 * Holds a monitor instance reply for Jackson. Fields of any visibility are read and written
 * directly, getters and setters count only where marked @JsonProperty, and unknown JSON properties
 * are ignored.
 */
package com.misara.srv.sysconfig.ring.common;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class MonitorInstanceResponse {
	 
	/**
	 * Exposed in JSON as isFinished; setIsFinished carries no annotation, so deserialization fills
	 * this field directly.
	 */
	@Valid
	@JsonProperty("isFinished")
	private boolean finished = false;
	
	@Valid
	@JsonProperty("sessionID")
	private String sessionID = null;
	
	@Valid
	@JsonProperty("errorCode")
	private int errorCode = 0;
	
	@Valid
	@JsonProperty("errorMsg")
	private String errorMsg = null;
	
	@Valid
	@JsonProperty("totalRecords")
	private int totalRecords = 0;
    
	/**
	 * Starts as an empty list, but setFilenames or a JSON null can replace it with null.
	 */
	@Valid
	@JsonProperty("filenames")
	private List<String> filenames = new ArrayList<String>();
	
	@JsonProperty("isFinished")
	public boolean isFinished() {
		return finished;
	}
	
	public void setIsFinished(boolean finished) {
		this.finished = finished;
	}
	
	@JsonProperty("errorCode")
	public int getErrorCode() {
		return errorCode;
	}

	@JsonProperty("errorMsg")
	public String getErrorMsg() {
		return errorMsg;
	}

	@JsonProperty("totalRecords")
	public int getTotalRecords() {
		return totalRecords;
	}

	@JsonProperty("filenames")
	public List<String> getFilenames() {
		return filenames;
	}
	
	/**
	 * getSessionID has no annotation; the sessionID property still reaches JSON through the
	 * annotated field.
	 */
	public String getSessionID() {
		return sessionID;
	}

	@JsonProperty("sessionID")
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	@JsonProperty("errorCode")
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	@JsonProperty("errorMsg")
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	@JsonProperty("totalRecords")
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	@JsonProperty("filenames")
	public void setFilenames(List<String> filenames) {
		this.filenames = filenames;
	}
	
}
