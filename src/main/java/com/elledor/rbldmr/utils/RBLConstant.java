package com.elledor.rbldmr.utils;

import com.elledor.rbldmr.model.BeneficiaryDetail;
import com.elledor.rbldmr.model.BeneficiaryRegistration;
import com.elledor.rbldmr.model.GetHistory;
import com.elledor.rbldmr.model.QueryRegistration;
import com.elledor.rbldmr.model.RBLModel;

import java.util.ArrayList;
import java.util.List;

// Process-wide holders of the RBL DMR data.
public class RBLConstant {

    public static RBLModel RBLDMR = new RBLModel();
    // The sender's beneficiaries; MoneyRBLFragment hands in the list the requests refill.
    public static List<BeneficiaryDetail> BENEFICIARYDETAIL = new ArrayList<BeneficiaryDetail>();
    public static List<GetHistory> GETHISTORY = new ArrayList<GetHistory>();
    // The last beneficiary registered, for its OTP screen.
    public static BeneficiaryRegistration BENEFICIARYREGISTRATION = new BeneficiaryRegistration();
    // The sender found by the last registration query.
    public static QueryRegistration QUERYREGISTRATION = new QueryRegistration();
}
