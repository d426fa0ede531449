/*
 * Stand-in for the platform's EMS service item (one entry of the EMS list of the sysconfig service).
 */
package com.misara.cbb.pubbean.ems;

public class ServiceItem {
    private String emsID;

    private String name;

    public String getEmsID() {
        return emsID;
    }

    public void setEmsID(String emsID) {
        this.emsID = emsID;
    }

    public void setName(String name) {
        this.name = name;
    }
}
