/*
 * Jackson-bound result with the same six JSON keys as PerfInventoryFileResponse, but here the
 * setters carry the annotations and the getters are plain.
 */
package com.misara.srv.sysconfig.ring.common;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

/**
 * Unknown keys are ignored, and getter and setter auto-detection is off, so the JSON shape comes
 * from the annotated fields and setters.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RelDataFileResponse {

    /**
     * The field name and the JSON key are both isFinished, while the accessors are setFinished and
     * isFinished().
     */
    @Valid
    @JsonProperty("isFinished")
    private boolean isFinished = false;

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
     * Empty by default, so a missing key gives an empty list; an explicit JSON null or
     * setFilenames(null) stores null.
     */
    @Valid
    @JsonProperty("filenames")
    private List<String> filenames = new ArrayList<>();

    @JsonProperty("isFinished")
    public void setFinished(boolean finished) {
        isFinished = finished;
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

    public boolean isFinished() {
        return isFinished;
    }

    public String getSessionID() {
        return sessionID;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public List<String> getFilenames() {
        return filenames;
    }
}
