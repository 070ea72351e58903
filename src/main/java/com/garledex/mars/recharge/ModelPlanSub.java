/*
 * Holds four String values, Rs, Desc, Validity and Last_update, stored and returned unchanged by
 * their getters and setters.
 */
package com.garledex.mars.recharge;

public class ModelPlanSub {

    private String Rs;
    private String Desc;
    private String Validity;
    /**
     * Last_update keeps its underscore in the accessor names getLast_update and setLast_update,
     * and is plain text with no date parsing.
     */
    private String Last_update;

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
    public String getValidity() {
        return Validity;
    }
    public void setValidity(String validity) {
        Validity = validity;
    }
    public String getLast_update() {
        return Last_update;
    }
    public void setLast_update(String last_update) {
        Last_update = last_update;
    }

}
