/*
 * Exposes the stored settings as public fields with getters. Each string starts as empty text,
 * each flag as false, and each nested DmrBean as a fresh instance, so when the reply leaves a key
 * out, a getter returns that default instead of null.
 */
package com.elledor.model;

/**
 * The getsettings reply as stored by SessionManager.setSettings(String), parsed with Gson.
 * Field names are the JSON keys.
 */
public class SettingsResponse {

    /**
     * The empty-text defaults spare callers a null check when one of these keys is absent from the
     * reply.
     */
    public String icici = "";
    public String mrobo = "";
    public String nativeupi = "";
    public String kycaadhaarcopyname = "";
    public String kycbusinessproofname = "";
    /**
     * Each KYC switch defaults to false, so a document type stays off unless the reply sets its
     * key to true.
     */
    public boolean enablebankpassbook;
    public boolean enablekycaadhaarcopy;
    public boolean enablekycgstcertificate;
    /**
     * The doubled "kyc" in this name is part of the key and must stay as written, or the flag
     * would no longer be filled from the reply.
     */
    public boolean enablekyckycbusinessproof;
    public boolean enablekycpancardcopy;
    public boolean enablekycpassportphoto;
    public boolean enablekycphotoatshop;
    public boolean enablekycselfie;
    public boolean kycfilesshowgallery;
    /**
     * Both DMR objects are created up front, so getIpaydmr().getAepsname() returns empty text
     * instead of throwing when the reply omits the object.
     */
    public DmrBean ipaydmr = new DmrBean();
    public DmrBean ekodmr = new DmrBean();

    public String getIcici() {
        return icici;
    }

    public String getMrobo() {
        return mrobo;
    }

    public String getNativeupi() {
        return nativeupi;
    }

    public String getKycaadhaarcopyname() {
        return kycaadhaarcopyname;
    }

    public String getKycbusinessproofname() {
        return kycbusinessproofname;
    }

    public boolean isEnablebankpassbook() {
        return enablebankpassbook;
    }

    public boolean isEnablekycaadhaarcopy() {
        return enablekycaadhaarcopy;
    }

    public boolean isEnablekycgstcertificate() {
        return enablekycgstcertificate;
    }

    public boolean isEnablekyckycbusinessproof() {
        return enablekyckycbusinessproof;
    }

    public boolean isEnablekycpancardcopy() {
        return enablekycpancardcopy;
    }

    public boolean isEnablekycpassportphoto() {
        return enablekycpassportphoto;
    }

    public boolean isEnablekycphotoatshop() {
        return enablekycphotoatshop;
    }

    public boolean isEnablekycselfie() {
        return enablekycselfie;
    }

    public boolean isKycfilesshowgallery() {
        return kycfilesshowgallery;
    }

    public DmrBean getIpaydmr() {
        return ipaydmr;
    }

    public DmrBean getEkodmr() {
        return ekodmr;
    }

    /**
     * The "ipaydmr" / "ekodmr" objects; only the AEPS label is read from them.
     */
    public static class DmrBean {
        /**
         * Defaults to empty text, for the same reason as the outer string fields.
         */
        public String aepsname = "";

        public String getAepsname() {
            return aepsname;
        }
    }
}
