/*
 * Pairs an id with a display name, both strings; DthPayAdapter shows only the name.
 */
package com.garledex.mars.recharge;

public class DthPayBean {

    private String Dpid;
    private String Dpname;

    public String getDpid() {
        return Dpid;
    }
    public void setDpid(String dpid) {
        Dpid = dpid;
    }
    public String getDpname() {
        return Dpname;
    }
    public void setDpname(String dpname) {
        Dpname = dpname;
    }

}
