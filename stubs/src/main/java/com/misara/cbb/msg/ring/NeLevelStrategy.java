/*
 * Stand-in for the ring CBB message of the NE level strategy (com.misara.cbb.msg.ring.NeLevelStrategy):
 * the strategy type and the name parts that mark CSG, ASG, RSG and XSG NEs.
 */
package com.misara.cbb.msg.ring;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class NeLevelStrategy {
    private int type;
    private List<String> csgName = new ArrayList<>();
    private List<String> asgName = new ArrayList<>();
    private List<String> rsgName = new ArrayList<>();
    private List<String> xsgName = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getCsgName() {
        return csgName;
    }

    public void setCsgName(List<String> csgName) {
        this.csgName = csgName;
    }

    public List<String> getAsgName() {
        return asgName;
    }

    public void setAsgName(List<String> asgName) {
        this.asgName = asgName;
    }

    public List<String> getRsgName() {
        return rsgName;
    }

    public void setRsgName(List<String> rsgName) {
        this.rsgName = rsgName;
    }

    public List<String> getXsgName() {
        return xsgName;
    }

    public void setXsgName(List<String> xsgName) {
        this.xsgName = xsgName;
    }
}
