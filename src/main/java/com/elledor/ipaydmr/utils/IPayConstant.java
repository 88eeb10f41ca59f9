/*
 * Keeps the IPay and DMR6 data in public static fields that every part of the app reads and
 * writes. The two settings objects start with their class defaults and the five lists start empty.
 * None of the fields is final, so code can swap a whole holder as well as change its contents.
 */
package com.elledor.ipaydmr.utils;

import com.elledor.ipaydmr.model.IPayBankListBean;
import com.elledor.ipaydmr.model.IPayBeneficiaryDetail;
import com.elledor.ipaydmr.model.IPayGetHistory;
import com.elledor.ipaydmr.model.IPayModel;
import com.elledor.ipaydmr.model.IPayRegistrationFields;
import com.elledor.ipaydmr.model.IPayRemitterLimit;
import com.elledor.ipaydmr.model.SixModel;

import java.util.ArrayList;
import java.util.List;

// Process-wide holders of the IPay and DMR6 data.
public class IPayConstant {

    public static IPayModel IPAYDMR = new IPayModel();
    public static SixModel DMRSIX = new SixModel();
    /**
     * The lists start empty rather than null, so iterating before anything is loaded yields no
     * items.
     */
    public static List<IPayBankListBean> IPAY_BANKIFSC = new ArrayList<>();
    public static List<IPayBeneficiaryDetail> IPAY_BENEFICIARYDETAIL = new ArrayList<>();
    public static List<IPayRemitterLimit> IPAY_REMITTERLIMIT = new ArrayList<>();
    public static List<IPayRegistrationFields> IPAY_REGISTRATIONFIELDS = new ArrayList<>();
    public static List<IPayGetHistory> IPAY_GETHISTORY = new ArrayList<>();
}
