/*
 * Holds three strings, Sname, Samount and Soffer, each with a getter and setter. SchemeAdapter
 * displays only Sname.
 */
package com.garledex.mars.recharge;

public class SchemeBean {

    private String Sname;
    private String Samount;
    private String Soffer;

    public String getSname() {
        return Sname;
    }
    public void setSname(String sname) {
        Sname = sname;
    }
    public String getSamount() {
        return Samount;
    }
    public void setSamount(String samount) {
        Samount = samount;
    }
    public String getSoffer() {
        return Soffer;
    }
    public void setSoffer(String soffer) {
        Soffer = soffer;
    }

}
