/*
 * Exposes the stored login reply as public fields. Strings start as empty text, booleans as false,
 * and the nested kyc tree is built eagerly, so a missing key leaves a usable default rather than
 * null. Callers read the flags through is-getters and reach the nested beans through getKyc() or
 * the public fields. KycBean has getters only for its three file paths, and VerifyBean has none,
 * so its values are read as public fields.
 */
package com.elledor.model.login;

/**
 * The login (verifytoken) reply as stored by SessionManager.setLogin(String), parsed with Gson.
 * Field names are the JSON keys.
 */
public class LoginResponse {

    public String address = "";
    public String city = "";
    public String district = "";
    public String middlename = "";
    public String pincode = "";
    public String state = "";
    public String kycstatus = "";
    public String defaultpaymentmode = "";
    /**
     * BankAccountNumber and IFSCODE keep their upper-case spelling because each field name here is
     * its JSON key; renaming either would stop it from being filled.
     */
    public String BankAccountNumber = "";
    public String IFSCODE = "";
    public String ipayoutletid = "";
    public String referralmessage = "";
    /**
     * kyc is created up front, and so is each VerifyBean inside it, so a chain like
     * getKyc().Aadhaarverify.Isverified reads false rather than throwing when the reply leaves
     * these objects out.
     */
    public KycBean kyc = new KycBean();

    /**
     * Every flag below defaults to false, so a feature or check stays off unless the reply sends
     * true for its key.
     */
    public boolean createpin;
    public boolean enableaadhaarpay;
    /**
     * The eko and ipay flags come in pairs, one per provider; each is read on its own, and nothing
     * here makes a pair agree.
     */
    public boolean enableaeps2faeko;
    public boolean enableaeps2faipay;
    public boolean enableap2faeko;
    public boolean enableap2faipay;
    public boolean enableclareinfotechaepsekyc;
    public boolean enableclareinfotechaepsekycotp;
    public boolean enableekoaepsdaily2fa;
    public boolean enableekoaepsekyc;
    public boolean enableekoaepsekycotp;
    public boolean enableekoaepstxn2fa;
    public boolean enablefingpayaepsekyc;
    public boolean enablefingpayaepsekycotp;
    public boolean enablegoogleplayrecharge;
    public boolean enableipayaepsekyc;
    public boolean enableipayaepsekycotp;
    public boolean enablepaysprintaepsekyc;
    public boolean enablepaysprintaepsekycotp;
    public boolean enablewallettowallettransfer;
    public boolean enableyesbankaepsekyc;
    public boolean enableyesbankaepsekycotp;
    public boolean ipaydmrkycmandatory;
    /**
     * Fields whose names already begin with "is" get getters such as isIsekokycapproved, because
     * the getter puts "is" in front of the field name as written.
     */
    public boolean isekokycapproved;
    public boolean isipaykycapproved;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getMiddlename() {
        return middlename;
    }

    public String getPincode() {
        return pincode;
    }

    public String getState() {
        return state;
    }

    public String getKycstatus() {
        return kycstatus;
    }

    public String getDefaultpaymentmode() {
        return defaultpaymentmode;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public String getIFSCODE() {
        return IFSCODE;
    }

    public String getIpayoutletid() {
        return ipayoutletid;
    }

    public String getReferralmessage() {
        return referralmessage;
    }

    public KycBean getKyc() {
        return kyc;
    }

    public boolean isCreatepin() {
        return createpin;
    }

    public boolean isEnableaadhaarpay() {
        return enableaadhaarpay;
    }

    public boolean isEnableaeps2faeko() {
        return enableaeps2faeko;
    }

    public boolean isEnableaeps2faipay() {
        return enableaeps2faipay;
    }

    public boolean isEnableap2faeko() {
        return enableap2faeko;
    }

    public boolean isEnableap2faipay() {
        return enableap2faipay;
    }

    public boolean isEnableclareinfotechaepsekyc() {
        return enableclareinfotechaepsekyc;
    }

    public boolean isEnableclareinfotechaepsekycotp() {
        return enableclareinfotechaepsekycotp;
    }

    public boolean isEnableekoaepsdaily2fa() {
        return enableekoaepsdaily2fa;
    }

    public boolean isEnableekoaepsekyc() {
        return enableekoaepsekyc;
    }

    public boolean isEnableekoaepsekycotp() {
        return enableekoaepsekycotp;
    }

    public boolean isEnableekoaepstxn2fa() {
        return enableekoaepstxn2fa;
    }

    public boolean isEnablefingpayaepsekyc() {
        return enablefingpayaepsekyc;
    }

    public boolean isEnablefingpayaepsekycotp() {
        return enablefingpayaepsekycotp;
    }

    public boolean isEnablegoogleplayrecharge() {
        return enablegoogleplayrecharge;
    }

    public boolean isEnableipayaepsekyc() {
        return enableipayaepsekyc;
    }

    public boolean isEnableipayaepsekycotp() {
        return enableipayaepsekycotp;
    }

    public boolean isEnablepaysprintaepsekyc() {
        return enablepaysprintaepsekyc;
    }

    public boolean isEnablepaysprintaepsekycotp() {
        return enablepaysprintaepsekycotp;
    }

    public boolean isEnablewallettowallettransfer() {
        return enablewallettowallettransfer;
    }

    public boolean isEnableyesbankaepsekyc() {
        return enableyesbankaepsekyc;
    }

    public boolean isEnableyesbankaepsekycotp() {
        return enableyesbankaepsekycotp;
    }

    public boolean isIpaydmrkycmandatory() {
        return ipaydmrkycmandatory;
    }

    public boolean isIsekokycapproved() {
        return isekokycapproved;
    }

    public boolean isIsipaykycapproved() {
        return isipaykycapproved;
    }

    /**
     * The "kyc" object: uploaded file paths and one verification block per KYC check.
     */
    public static class KycBean {
        /**
         * The file paths default to empty text, so an absent file reads as an empty string rather
         * than null.
         */
        public String gstfilepath = "";
        public String bankpassbookfilepath = "";
        public String passportphotofilepath = "";
        /**
         * Each check gets its own VerifyBean instance, so the seven checks never share state.
         * Their capitalised names are JSON keys and must stay as written.
         */
        public VerifyBean Mobileverify = new VerifyBean();
        public VerifyBean Emailidverify = new VerifyBean();
        public VerifyBean Aadhaarverify = new VerifyBean();
        public VerifyBean Pancardverify = new VerifyBean();
        public VerifyBean Gstinverify = new VerifyBean();
        public VerifyBean Bankacverify = new VerifyBean();
        public VerifyBean Voteridverify = new VerifyBean();

        public String getGstfilepath() {
            return gstfilepath;
        }

        public String getBankpassbookfilepath() {
            return bankpassbookfilepath;
        }

        public String getPassportphotofilepath() {
            return passportphotofilepath;
        }
    }

    /**
     * One KYC check. Number and Ifsc are sent only in Bankacverify.
     */
    public static class VerifyBean {
        /**
         * Enabled, Ismandatory, Isverified and Verify default to false, so a check counts as off
         * and unverified until the reply says otherwise.
         */
        public boolean Enabled;
        public boolean Ismandatory;
        public boolean Isverified;
        public boolean Verify;
        /**
         * The length limits default to 0, so an absent limit reads as zero; nothing here checks
         * that Minlength does not exceed Maxlength.
         */
        public int Minlength;
        public int Maxlength;
        public String Title = "";
        public String Value = "";
        /**
         * In the six checks other than Bankacverify, these two stay empty text, not null.
         */
        public String Number = "";
        public String Ifsc = "";
    }
}
