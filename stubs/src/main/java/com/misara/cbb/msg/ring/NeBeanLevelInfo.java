/*
 * Stand-in for the ring CBB message carrying NEs with changed levels (com.misara.cbb.msg.ring.NeBeanLevelInfo).
 */
package com.misara.cbb.msg.ring;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class NeBeanLevelInfo {
    private List<NeBean> neList = new ArrayList<>();

    public List<NeBean> getNeList() {
        return neList;
    }
}
