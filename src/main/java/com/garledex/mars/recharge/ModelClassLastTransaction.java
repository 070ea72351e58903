/*
 * Holds seventeen String values for one transaction record, each stored by its own setter with no
 * validation or conversion. Setters keep their argument as given, so a null or untrimmed value
 * comes back exactly as it went in. The object keeps no other state, and its methods can be called
 * in any order.
 */
package com.garledex.mars.recharge;

public class ModelClassLastTransaction {

    private String RechargeId;
    private String ServiceName;
    private String MobileNo;
    /**
     * Amount, the balances, the charges and CreatedDate are all kept as text, so comparing or
     * summing them needs parsing first; string order is not numeric order, for example "90" sorts
     * after "100".
     */
    private String Amount;
    private String Status;
    private String CreatedDate;
    private String OperatorId;
    private String RechargeType;
    private String Surcharge;
    private String Incentive;
    /**
     * OpeningBal and ClosingBal are stored independently; nothing here checks that they differ by
     * Amount or by any charge.
     */
    private String OpeningBal;
    private String ClosingBal;
    private String Commission;
    /**
     * Accessor names follow the field names exactly, so getMDS and setMDS keep the upper-case
     * spelling.
     */
    private String MDS;
    private String Dist;
    private String Dealer;
    private String Custinfo;

    public String getRechargeId() {
        return RechargeId;
    }
    public void setRechargeId(String rechargeId) {
        RechargeId = rechargeId;
    }
    public String getServiceName() {
        return ServiceName;
    }
    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }
    public String getMobileNo() {
        return MobileNo;
    }
    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }
    public String getAmount() {
        return Amount;
    }
    public void setAmount(String amount) {
        Amount = amount;
    }
    public String getStatus() {
        return Status;
    }
    public void setStatus(String status) {
        Status = status;
    }
    public String getCreatedDate() {
        return CreatedDate;
    }
    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }
    public String getOperatorId() {
        return OperatorId;
    }
    public void setOperatorId(String operatorId) {
        OperatorId = operatorId;
    }
    public void setRechargeType(String rechargeType) {
        RechargeType = rechargeType;
    }
    public String getSurcharge() {
        return Surcharge;
    }
    public void setSurcharge(String surcharge) {
        Surcharge = surcharge;
    }
    public void setIncentive(String incentive) {
        Incentive = incentive;
    }
    public String getOpeningBal() {
        return OpeningBal;
    }
    public void setOpeningBal(String openingBal) {
        OpeningBal = openingBal;
    }
    public String getClosingBal() {
        return ClosingBal;
    }
    public void setClosingBal(String closingBal) {
        ClosingBal = closingBal;
    }
    public String getCommission() {
        return Commission;
    }
    public void setCommission(String commission) {
        Commission = commission;
    }
    public String getMDS() {
        return MDS;
    }
    public void setMDS(String mds) {
        MDS = mds;
    }
    public String getDist() {
        return Dist;
    }
    public void setDist(String dist) {
        Dist = dist;
    }
    public String getDealer() {
        return Dealer;
    }
    public void setDealer(String dealer) {
        Dealer = dealer;
    }
    public String getCustinfo() {
        return Custinfo;
    }
    public void setCustinfo(String custinfo) {
        Custinfo = custinfo;
    }

}
