/*
 * Holds one recipient record as sixteen String fields, each with a plain getter and setter. There
 * are no checks, defaults or conversions. Flags such as is_verified, is_otp_required,
 * is_self_account and is_rblbc_recipient stay in whatever text form they were set with, so callers
 * must compare them as strings. Each field is null until its setter is called.
 */
package com.garledex.mars.recharge;

public class BenBean {


    /**
     * The account is kept as text, so leading zeros and long digit runs are kept exactly as given.
     */
    private String account;
    /**
     * ifsc_status is stored apart from ifsc, and setting one leaves the other unchanged.
     */
    private String ifsc_status;
    private String bank;
    /**
     * channel, allowed_channel and available_channel are three independent fields; nothing here
     * keeps them consistent with one another.
     */
    private String channel;
    private String ifsc;
    /**
     * recipient_id is a string, so any numeric comparison or sorting needs the caller to parse it.
     */
    private String recipient_id;
    private String recipient_mobile;
    private String recipient_name;
    private String recipient_id_type;
    /**
     * Boolean-like flags from here through is_verified are text, so a check must compare the
     * string value rather than test a boolean.
     */
    private String is_self_account;
    private String allowed_channel;
    private String is_rblbc_recipient;
    private String is_otp_required;
    private String is_verified;
    private String available_channel;
    private String account_type;


    /**
     * Accessors are not in field order; each pair still reads and writes only its own field.
     */
    public String getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    public String getIs_otp_required() {
        return is_otp_required;
    }

    public void setIs_otp_required(String is_otp_required) {
        this.is_otp_required = is_otp_required;
    }

    public String getRecipient_id() {
        return recipient_id;
    }

    public void setRecipient_id(String recipient_id) {
        this.recipient_id = recipient_id;
    }

    public String getRecipient_mobile() {
        return recipient_mobile;
    }

    public void setRecipient_mobile(String recipient_mobile) {
        this.recipient_mobile = recipient_mobile;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public String getRecipient_id_type() {
        return recipient_id_type;
    }

    public void setRecipient_id_type(String recipient_id_type) {
        this.recipient_id_type = recipient_id_type;
    }

    public String getIs_self_account() {
        return is_self_account;
    }

    public void setIs_self_account(String is_self_account) {
        this.is_self_account = is_self_account;
    }

    public String getAllowed_channel() {
        return allowed_channel;
    }

    public void setAllowed_channel(String allowed_channel) {
        this.allowed_channel = allowed_channel;
    }

    public String getIs_rblbc_recipient() {
        return is_rblbc_recipient;
    }

    public void setIs_rblbc_recipient(String is_rblbc_recipient) {
        this.is_rblbc_recipient = is_rblbc_recipient;
    }

    /**
     * Returns the account text unchanged, including any spaces or leading zeros set earlier.
     */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIfsc_status() {
        return ifsc_status;
    }

    public void setIfsc_status(String ifsc_status) {
        this.ifsc_status = ifsc_status;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAvailable_channel() {
        return available_channel;
    }

    public void setAvailable_channel(String available_channel) {
        this.available_channel = available_channel;
    }


    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    /**
     * account_type is free text with no fixed set of values enforced here.
     */
    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }


}
