/*
 * Holds five String values under plain getter and setter pairs, with no checks or conversion; each
 * setter stores its argument as given and each getter returns it.
 */
package com.garledex.mars.recharge;

public class ModelClassCommsimple {

    /**
     * Every field is a String, Commission and SurCharge included, so any arithmetic on them needs
     * parsing by the caller; an unset field reads back as null.
     */
    private String RechargeType;
    private String ServiceName;
    private String CommissionType;
    private String Commission;
    private String SurCharge;

    public String getRechargeType() {
        return RechargeType;
    }
    public void setRechargeType(String rechargeType) {
        RechargeType = rechargeType;
    }
    public String getServiceName() {
        return ServiceName;
    }
    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }
    public String getCommissionType() {
        return CommissionType;
    }
    public void setCommissionType(String commissionType) {
        CommissionType = commissionType;
    }
    public String getCommission() {
        return Commission;
    }
    public void setCommission(String commission) {
        Commission = commission;
    }
    public String getSurCharge() {
        return SurCharge;
    }
    public void setSurCharge(String surCharge) {
        SurCharge = surCharge;
    }

}
