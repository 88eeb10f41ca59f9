/*
 * Holds, in public static fields, the lists and single models that requests fill and screens read,
 * so every part of the process sees the same objects. Each field starts as an empty ArrayList or a
 * new model, so readers find an empty list rather than null before anything loads. Because the
 * objects are shared, clearing or adding changes what every holder of the reference sees.
 * Assigning a new list to a field reaches only code that reads the field again.
 */
package com.elledor.utils;

import com.elledor.clare.claremodel.BeneficiariesListBean;
import com.elledor.clare.claremodel.ClareModel;
import com.elledor.ekodmr.ekomodel.CustomerLimitBean;
import com.elledor.ekodmr.ekomodel.GetBankListBean;
import com.elledor.ekodmr.ekomodel.GetTransactionsBean;
import com.elledor.ekodmr.ekomodel.RecipientBean;
import com.elledor.ekosettlement.model.EkoSettlementBean;
import com.elledor.clare.claremodel.TransaListBean;
import com.elledor.model.AddInfoBean;
import com.elledor.model.AmtContent;
import com.elledor.model.AepsReportBean;
import com.elledor.model.BankBean;
import com.elledor.model.BillBean;
import com.elledor.model.Banner2Model;
import com.elledor.model.BannerModel;
import com.elledor.model.Commission;
import com.elledor.model.DMRHistoryBean;
import com.elledor.model.DthPackageBean;
import com.elledor.model.DropDownBean;
import com.elledor.model.EkoModel;
import com.elledor.model.FundReceivedBean;
import com.elledor.model.FundTransferBean;
import com.elledor.model.HistoryBean;
import com.elledor.model.LastTenBean;
import com.elledor.model.MicroATMModel;
import com.elledor.model.MyRequestsListBean;
import com.elledor.model.NoticeBean;
import com.elledor.model.OperatorBean;
import com.elledor.model.PackageBean;
import com.elledor.model.PaymentBean;
import com.elledor.model.PaymentModeBean;
import com.elledor.model.ProviderTypeBean;
import com.elledor.model.ReferClick;
import com.elledor.model.ReportBean;
import com.elledor.model.RequestsListBean;
import com.elledor.model.RoleTypeBean;
import com.elledor.model.TransactionBean;
import com.elledor.model.UserListBean;
import com.elledor.model.WinnerBean;
import com.elledor.notificationModel.NotificationsMsg;
import com.elledor.settlement.model.SettlementBean;
import com.elledor.spdmr.transfermodel.BankIFSCBean;
import com.elledor.spdmr.transfermodel.BeneDetails;
import com.elledor.spdmr.transfermodel.GetBeneficiariesBean;
import com.elledor.spdmr.transfermodel.GetTransactionBean;

import java.util.ArrayList;
import java.util.List;

// Process-wide holders of the lists and settings loaded by the requests.
public class Constant {

    /**
     * These are mutable lists, not copies: a screen that keeps a reference while a request clears
     * and refills the list sees the new rows.
     */
    public static List<OperatorBean> OP = new ArrayList<>();
    public static List<AmtContent> AMT_CONT = new ArrayList<>();
    public static List<BankBean> BANK = new ArrayList<>();
    public static List<BannerModel> BANNER = new ArrayList<>();
    public static List<Banner2Model> BANNER2 = new ArrayList<>();
    public static List<Commission> COMMISSION = new ArrayList<>();
    public static List<HistoryBean> HISTORY = new ArrayList<>();
    public static List<DMRHistoryBean> DMRHISTORY = new ArrayList<>();
    public static List<LastTenBean> LASTTEN = new ArrayList<>();
    public static List<TransactionBean> TRANS = new ArrayList<>();
    public static List<FundReceivedBean> FUND_RECEIVED = new ArrayList<>();
    public static List<FundTransferBean> FUND_TRANSFER = new ArrayList<>();
    public static List<PaymentBean> PAYMENT = new ArrayList<>();
    public static List<PaymentModeBean> PAYMENTMODE = new ArrayList<>();
    public static List<ProviderTypeBean> PROVIDER_TYPES = new ArrayList<>();
    public static List<PackageBean> PACKAGE = new ArrayList<>();
    public static List<MyRequestsListBean> MYREQUESTS = new ArrayList<>();
    public static List<RequestsListBean> REQUESTS = new ArrayList<>();
    /**
     * USELIST, FOSLIST and DOWNLINE_USER share the UserListBean type but are separate lists, so
     * filling one leaves the others as they were.
     */
    public static List<UserListBean> USELIST = new ArrayList<>();
    public static List<UserListBean> FOSLIST = new ArrayList<>();
    public static List<UserListBean> DOWNLINE_USER = new ArrayList<>();
    /**
     * DOWNLINE reuses HistoryBean, the element type of HISTORY, in a list of its own.
     */
    public static List<HistoryBean> DOWNLINE = new ArrayList<>();
    public static List<NoticeBean> NOTICES = new ArrayList<>();
    public static List<NotificationsMsg> NOTIFICATIONS = new ArrayList<>();
    public static List<RoleTypeBean> ROLE = new ArrayList<>();
    public static List<ReferClick> REFER_CLICK = new ArrayList<>();
    public static List<WinnerBean> WINNER = new ArrayList<>();

    /**
     * A single model object rather than a list; readers of its fields get whatever the last writer
     * set.
     */
    public static EkoModel EKOMSG = new EkoModel();
    public static ClareModel CLAREMSG = new ClareModel();
    public static List<BeneficiariesListBean> CLARE_BENELIST = new ArrayList<>();
    public static List<TransaListBean> CLARE_TRANSLIST = new ArrayList<>();
    /**
     * Holds BankIFSCBean rows from the spdmr transfer models, separate from BANKIFSC_LIST, which
     * holds the ekodmr GetBankListBean type.
     */
    public static List<BankIFSCBean> BANKIFSC = new ArrayList<>();

    /**
     * The spdmr beneficiary list, the details of one beneficiary and the transaction list, kept
     * apart from their Eko and Clare counterparts so each provider's screens keep their own data.
     */
    public static List<GetBeneficiariesBean> BENEFICIARIES = new ArrayList<>();
    public static BeneDetails BENEDETAILS = new BeneDetails();
    public static List<GetTransactionBean> TRANSACTION = new ArrayList<>();

    public static List<SettlementBean> SETTLEMENTLIST = new ArrayList<>();
    /**
     * Eko counterparts typed with the ekodmr and ekosettlement models; SETTLEMENTLIST above uses
     * the settlement package's own bean.
     */
    public static List<EkoSettlementBean> EKO_SETTLEMENTLIST = new ArrayList<>();
    public static List<GetBankListBean> BANKIFSC_LIST = new ArrayList<>();
    public static List<RecipientBean> EKO_BENEFICIARIES = new ArrayList<>();
    public static List<CustomerLimitBean> EKO_CUST_LIMIT = new ArrayList<>();
    public static List<GetTransactionsBean> EKO_TRANSACTION = new ArrayList<>();

    public static List<BillBean> BILL = new ArrayList<>();
    /**
     * REPORT and REPORTDMR are two distinct ReportBean objects, so writing one never changes the
     * other.
     */
    public static ReportBean REPORT = new ReportBean();
    public static ReportBean REPORTDMR = new ReportBean();
    public static List<AepsReportBean> AEPS_REPORT = new ArrayList<>();
    public static List<MicroATMModel> MICRO_ATM_MODEL = new ArrayList<>();

    public static List<AddInfoBean> ADDINFO = new ArrayList<>();
    public static List<DthPackageBean> DTHPACKAGE = new ArrayList<>();
    // Dropdown options of operator fields 1..10, filled with the operator catalogue.
    public static List<DropDownBean> ONE = new ArrayList<>(), TWO = new ArrayList<>(), THREE = new ArrayList<>(),
            FOUR = new ArrayList<>(), FIVE = new ArrayList<>(), SIX = new ArrayList<>(), SEVEN = new ArrayList<>(),
            EIGHT = new ArrayList<>(), NINE = new ArrayList<>(), TEN = new ArrayList<>();
}
