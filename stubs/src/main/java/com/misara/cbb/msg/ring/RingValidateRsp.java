/*
 * Stand-in for the ring CBB list of ring validation findings (com.misara.cbb.msg.ring.RingValidateRsp).
 */
package com.misara.cbb.msg.ring;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class RingValidateRsp {
    private List<RingValidateInfo> ringValidateInfoList = new ArrayList<>();

    public List<RingValidateInfo> getRingValidateInfoList() {
        return ringValidateInfoList;
    }

    public void setRingValidateInfoList(List<RingValidateInfo> ringValidateInfoList) {
        this.ringValidateInfoList = ringValidateInfoList;
    }
}
