/*
 * Holds a contact's name and phone number as strings; the name can be set and read, the number
 * only set.
 */
package com.garledex.mars.recharge;

public class ContactBean {

    private String Name;
    private String PhoneNo;

    public String getName() {
        return Name;
    }
    public void setName(String name) {
        Name = name;
    }
    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

}
