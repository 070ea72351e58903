/*
 * Holds a bank's display name, shown by BankAdapter, and its short code as plain strings with no
 * checks.
 */
package com.garledex.mars.recharge;

public class BankBean {

    private String BankName;
    private String ShortCode;

    public String getBankName() {
        return BankName;
    }
    public void setBankName(String bankName) {
        BankName = bankName;
    }
    public String getShortCode() {
        return ShortCode;
    }
    public void setShortCode(String shortCode) {
        ShortCode = shortCode;
    }

}
