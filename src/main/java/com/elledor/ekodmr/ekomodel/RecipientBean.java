/*
 * Stores one saved recipient as seven private text fields, with accessors that neither validate
 * nor convert.
 */
package com.elledor.ekodmr.ekomodel;

// A recipient of the Eko customer (Constant.EKO_BENEFICIARIES).
public class RecipientBean {

    /**
     * All fields start null and stay so until set, so callers displaying them should expect null.
     */
    private String recipient_id;
    private String recipient_name;
    private String recipient_mobile;
    /**
     * Account and ifsc are plain text; no format, length or case rule is applied here.
     */
    private String account;
    private String ifsc;
    private String bank;
    /**
     * Text rather than a boolean, so a caller deciding on it must compare strings.
     */
    private String is_imps_scheduled;

    public String getRecipient_id() {
        return recipient_id;
    }

    public void setRecipient_id(String recipient_id) {
        this.recipient_id = recipient_id;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public String getRecipient_mobile() {
        return recipient_mobile;
    }

    public void setRecipient_mobile(String recipient_mobile) {
        this.recipient_mobile = recipient_mobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIs_imps_scheduled() {
        return is_imps_scheduled;
    }

    public void setIs_imps_scheduled(String is_imps_scheduled) {
        this.is_imps_scheduled = is_imps_scheduled;
    }
}
