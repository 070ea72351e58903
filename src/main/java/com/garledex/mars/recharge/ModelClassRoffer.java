/*
 * Holds a pair of String values, Rs and Desc, each stored and returned unchanged through its
 * getter and setter.
 */
package com.garledex.mars.recharge;

public class ModelClassRoffer {

    private String Rs;
    private String Desc;

    public String getRs() {
        return Rs;
    }
    public void setRs(String rs) {
        Rs = rs;
    }
    public String getDesc() {
        return Desc;
    }
    public void setDesc(String desc) {
        Desc = desc;
    }

}
