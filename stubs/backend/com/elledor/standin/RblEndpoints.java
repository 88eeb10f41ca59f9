package com.elledor.standin;

import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * RBL DMR: a session opened per retailer token, senders (query, registration) with a monthly limit,
 * their beneficiaries (registration and deactivation confirmed by OTP, account validation for a fee
 * through /Rechargerbl), transfers through /Recharge op 89, history and refund of CLAIMREFUND
 * transfers by OTP; transfers are also State.transactions, and every wallet change is in State.ledger. Replies are PascalCase ResponseCode ("0" = done) / ResponseMessage / SessionID.
 * State lives in State.rbl().
 */
public final class RblEndpoints {
    private static final String RBL = "/ws/rbldmr/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private RblEndpoints() { }

    static void register() {
        route(RBL + "Login", RblEndpoints::login);
        route(RBL + "KeepAlive", r -> session(r) == null ? reply(r, "1", "Session expired") : reply(r, "0", "Session alive"));
        route(RBL + "QueryRegistration", RblEndpoints::queryRegistration);
        route(RBL + "SenderRegistration", RblEndpoints::senderRegistration);
        route(RBL + "QueryBeneficiaryList", RblEndpoints::beneficiaryList);
        route(RBL + "BeneficiaryRegistration", RblEndpoints::beneficiaryRegistration);
        route(RBL + "ReSendBeneficiaryRegistrationOTP", RblEndpoints::resendOtp);
        route(RBL + "ValidateBeneficiaryRegistration", RblEndpoints::validateRegistration);
        route(RBL + "DeactivateBeneficiary", RblEndpoints::deactivate);
        route(RBL + "ValidateDeactivateBeneficiary", RblEndpoints::validateDeactivate);
        route(RBL + "gethistory", RblEndpoints::history);
        route(RBL + "RefundTransaction", RblEndpoints::refund);
        route(RBL + "ValidateRefundTransaction", RblEndpoints::validateRefund);
        route(RBL + "ValidateRefundTransactionAcVerify", RblEndpoints::refundValidationFee);
        route(V5 + "Rechargerbl", RblEndpoints::validateAccount);
        // The app writes /Recharge; the server's paths are case-blind, so other ops go to /recharge.
        route(V5 + "Recharge", r -> "89".equals(r.get("op")) ? transfer(r) : StandInServer.routed(V5 + "recharge").handle(r));
    }

    private static Map<String, Object> reply(Request r, String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ResponseCode", code);
        m.put("ResponseMessage", message);
        m.put("SessionID", r.get("SessionID"));
        return m;
    }

    /** The retailer of a live session (its token must still be valid), or null. */
    private static State.User session(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        JsonObject sessions = State.rbl().getAsJsonObject("sessions");
        String sid = r.get("SessionID");
        return u != null && sessions.has(sid) && sessions.get(sid).getAsString().equals(u.mobile) ? u : null;
    }

    private static JsonObject find(String list, String key, String value) {
        for (JsonElement e : State.rbl().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A beneficiary of the sender by its code, or null. */
    private static JsonObject beneficiary(Request r) {
        JsonObject b = find("beneficiaries", "code", r.get("BeneficiaryCode"));
        return b != null && b.get("sender").getAsString().equals(r.get("RemitterCode")) ? b : null;
    }

    private static String otp() {
        return String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
    }

    private static String whole(BigDecimal v) {
        return v.setScale(0, RoundingMode.DOWN).toPlainString();
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The wallet DMR transfers use: the separate DMR balance when the user has one. */
    private static boolean dmrWallet(State.User u) {
        return "true".equals(u.get("separatedmrbalance"));
    }

    private static BigDecimal wallet(State.User u) {
        return dmrWallet(u) ? u.dmrBalance : u.balance;
    }

    private static void setWallet(State.User u, BigDecimal v) {
        if (dmrWallet(u)) {
            u.dmrBalance = v;
        } else {
            u.balance = v;
        }
    }

    private static Object login(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return reply(r, "1", "Session expired, please log in again");
        }
        String sid = "RBL" + Long.toHexString(ThreadLocalRandom.current().nextLong() & Long.MAX_VALUE);
        State.rbl().getAsJsonObject("sessions").addProperty(sid, u.mobile);
        Map<String, Object> m = reply(r, "0", "RBL session started");
        m.put("SessionID", sid);
        return m;
    }

    private static Object queryRegistration(Request r) {
        if (session(r) == null) {
            return reply(r, "1", "Session expired");
        }
        JsonObject s = find("senders", "mobile", r.get("Mobile"));
        if (s == null) {
            return reply(r, "1", "Sender not registered");
        }
        Map<String, Object> m = reply(r, "0", "Sender found");
        String first = s.get("firstname").getAsString();
        String last = s.get("lastname").getAsString();
        m.put("TransactionRefNo", "QR" + s.get("mobile").getAsString());
        m.put("QueryRefNo", "Q" + s.get("mobile").getAsString());
        m.put("ProductCode", "DMR");
        m.put("Name", (first + " " + last).trim());
        m.put("FirstName", first);
        m.put("MiddleName", "");
        m.put("LastName", last);
        m.put("Gender", s.get("gender").getAsString());
        m.put("Mobile", s.get("mobile").getAsString());
        m.put("Email", "");
        m.put("Address1", "");
        m.put("Address2", "");
        m.put("MotherMaidenName", "");
        m.put("City", "");
        m.put("State", "");
        m.put("PinCode", s.get("pincode").getAsString());
        m.put("DateOfBirth", s.get("dob").getAsString());
        m.put("TransactionStatus", "SUCCESS");
        m.put("AvailLimit", s.get("limit").getAsString());
        return m;
    }

    private static Object senderRegistration(Request r) {
        if (session(r) == null) {
            return reply(r, "1", "Session expired");
        }
        String mobile = r.get("Mobile");
        if (!mobile.matches("\\d{10}")) {
            return reply(r, "1", "Invalid sender mobile");
        }
        if (find("senders", "mobile", mobile) != null) {
            return reply(r, "1", "Sender already registered");
        }
        if (r.get("FirstName").isEmpty() || !r.get("Pincode").matches("\\d{6}") || !r.get("DateOfBirth").matches("\\d{4}-\\d{2}-\\d{2}")) {
            return reply(r, "1", "Name, date of birth and a 6-digit pincode are required");
        }
        JsonObject s = new JsonObject();
        s.addProperty("mobile", mobile);
        s.addProperty("firstname", r.get("FirstName"));
        s.addProperty("lastname", r.get("LastName"));
        s.addProperty("gender", r.get("Gender").isEmpty() ? "MALE" : r.get("Gender"));
        s.addProperty("dob", r.get("DateOfBirth"));
        s.addProperty("pincode", r.get("Pincode"));
        s.addProperty("limit", State.rbl().get("limit").getAsString());
        State.rbl().getAsJsonArray("senders").add(s);
        return reply(r, "0", "Sender registered successfully");
    }

    private static Object beneficiaryList(Request r) {
        if (session(r) == null) {
            return reply(r, "1", "Session expired");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : State.rbl().getAsJsonArray("beneficiaries")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("sender").getAsString().equals(r.get("RemitterCode"))) {
                JsonObject o = new JsonObject();
                o.addProperty("Status", b.get("status").getAsString());
                o.addProperty("OrgTransRefNum", b.get("reftxn").getAsString());
                o.addProperty("OrgAckNo", b.get("ackno").getAsString());
                o.addProperty("Name", b.get("name").getAsString());
                o.addProperty("BankName", b.get("bank").getAsString());
                o.addProperty("BankBranch", b.get("branch").getAsString());
                o.addProperty("BankCity", b.get("city").getAsString());
                o.addProperty("BankIfscode", b.get("ifsc").getAsString());
                o.addProperty("BankAccountNumber", b.get("account").getAsString());
                o.addProperty("BeneficiaryType", "IMPS");
                o.addProperty("BeneficiaryCode", b.get("code").getAsString());
                out.add(o);
            }
        }
        Map<String, Object> m = reply(r, "0", out.size() + " beneficiaries");
        m.put("BeneficiaryDetail", out);
        return m;
    }

    private static Object beneficiaryRegistration(Request r) {
        if (session(r) == null) {
            return reply(r, "1", "Session expired");
        }
        if (find("senders", "mobile", r.get("RemitterCode")) == null) {
            return reply(r, "1", "Sender not registered");
        }
        String ifsc = r.get("BankIfscode").toUpperCase();
        JsonObject banks = State.rbl().getAsJsonObject("banks");
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !banks.has(ifsc.substring(0, 4))) {
            return reply(r, "1", "Invalid IFSC code");
        }
        for (JsonElement e : State.rbl().getAsJsonArray("beneficiaries")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("sender").getAsString().equals(r.get("RemitterCode"))
                    && b.get("account").getAsString().equals(r.get("BankAccountNumber")) && b.get("ifsc").getAsString().equals(ifsc)) {
                return reply(r, "1", "Beneficiary already added");
            }
        }
        JsonObject account = find("accounts", "account", r.get("BankAccountNumber"));
        int n = 1001 + State.rbl().getAsJsonArray("beneficiaries").size();
        while (find("beneficiaries", "code", "RB" + n) != null) {
            n++;
        }
        JsonObject b = new JsonObject();
        b.addProperty("code", "RB" + n);
        b.addProperty("sender", r.get("RemitterCode"));
        b.addProperty("name", r.get("Name"));
        b.addProperty("mobile", r.get("Mobile"));
        b.addProperty("account", r.get("BankAccountNumber"));
        b.addProperty("ifsc", ifsc);
        b.addProperty("bank", banks.get(ifsc.substring(0, 4)).getAsString());
        boolean known = account != null && account.get("ifsc").getAsString().equals(ifsc);
        b.addProperty("branch", known ? account.get("branch").getAsString() : "");
        b.addProperty("city", known ? account.get("city").getAsString() : "");
        b.addProperty("status", "PENDING");
        b.addProperty("reftxn", "RT" + n);
        b.addProperty("ackno", "AK" + n);
        b.addProperty("otp", otp());
        State.rbl().getAsJsonArray("beneficiaries").add(b);
        Map<String, Object> m = reply(r, "0", "OTP sent to the sender's mobile");
        m.put("TransactionRefNo", "RT" + n);
        m.put("AckNo", "AK" + n);
        m.put("BeneficiaryCode", "RB" + n);
        return m;
    }

    private static Object resendOtp(Request r) {
        if (session(r) == null) {
            return reply(r, "1", "Session expired");
        }
        JsonObject b = beneficiary(r);
        if (b == null || !b.get("reftxn").getAsString().equals(r.get("TransactionRefNo"))) {
            return reply(r, "1", "Beneficiary not found");
        }
        if ("ACTIVE".equals(b.get("status").getAsString())) {
            return reply(r, "1", "Beneficiary already active");
        }
        b.addProperty("otp", otp());
        return reply(r, "0", "OTP resent to the sender's mobile");
    }

    private static Object validateRegistration(Request r) {
        if (session(r) == null) {
            return reply(r, "1", "Session expired");
        }
        JsonObject b = beneficiary(r);
        if (b == null || !b.get("reftxn").getAsString().equals(r.get("TransactionRefNo"))
                || "ACTIVE".equals(b.get("status").getAsString())) {
            return reply(r, "1", "Beneficiary not found");
        }
        if (b.get("otp").getAsString().isEmpty() || !b.get("otp").getAsString().equals(r.get("OTP"))) {
            return reply(r, "1", "Invalid OTP");
        }
        b.addProperty("status", "ACTIVE");
        b.addProperty("otp", "");
        return reply(r, "0", "Beneficiary activated");
    }

    private static Object deactivate(Request r) {
        if (session(r) == null) {
            return reply(r, "1", "Session expired");
        }
        JsonObject b = beneficiary(r);
        if (b == null) {
            return reply(r, "1", "Beneficiary not found");
        }
        b.addProperty("otp", otp());
        return reply(r, "0", "OTP sent to deactivate the beneficiary");
    }

    private static Object validateDeactivate(Request r) {
        if (session(r) == null) {
            return reply(r, "1", "Session expired");
        }
        JsonObject b = beneficiary(r);
        if (b == null) {
            return reply(r, "1", "Beneficiary not found");
        }
        if (b.get("otp").getAsString().isEmpty() || !b.get("otp").getAsString().equals(r.get("OTP"))) {
            return reply(r, "1", "Invalid OTP");
        }
        State.rbl().getAsJsonArray("beneficiaries").remove(b);
        return reply(r, "0", "Beneficiary deactivated");
    }

    /** The transaction-result shape of /Recharge and /Rechargerbl. */
    private static Map<String, String> txn(Request r, String status, String remark, String field1, State.User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("reqid", r.get("reqid"));
        m.put("status", status);
        m.put("remark", remark);
        m.put("balance", u == null ? "0" : money(u.balance));
        m.put("mn", r.get("mn"));
        m.put("field1", field1);
        m.put("ec", "SUCCESS".equals(status) ? "0" : "1");
        return m;
    }

    /** Penny-drop check (op 166): field1 name_mobile, field2 IFSC_account; the fee is taken when the account answers. */
    private static Object validateAccount(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return txn(r, "FAILED", "Session expired", "", null);
        }
        if (!"166".equals(r.get("op")) || find("senders", "mobile", r.get("mn")) == null) {
            return txn(r, "FAILED", "Sender not registered", "", u);
        }
        BigDecimal fee = State.rbl().get("fee").getAsBigDecimal();
        if (wallet(u).compareTo(fee) < 0) {
            return txn(r, "FAILED", "Insufficient balance", "", u);
        }
        String[] f2 = r.get("field2").split("_", 2);
        JsonObject a = f2.length < 2 ? null : find("accounts", "account", f2[1]);
        if (a == null || !a.get("ifsc").getAsString().equalsIgnoreCase(f2[0])) {
            return txn(r, "FAILED", "Account not found", "", u);
        }
        setWallet(u, wallet(u).subtract(fee));
        State.addMove(u, dmrWallet(u) ? "dmr" : "main", "SURCHARGE", fee.negate(), "RBL account validation " + f2[1]);
        return txn(r, "SUCCESS", "Account verified: " + a.get("name").getAsString(), a.get("name").getAsString(), u);
    }

    /** A transfer (op 89): mn sender, field1 beneficiary code_ack no, field2 IMPS/NEFT. */
    private static Object transfer(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return txn(r, "FAILED", "Session expired", r.get("field1"), null);
        }
        JsonObject s = find("senders", "mobile", r.get("mn"));
        if (s == null) {
            return txn(r, "FAILED", "Sender not registered", r.get("field1"), u);
        }
        String[] f1 = r.get("field1").split("_", 2);
        JsonObject b = find("beneficiaries", "code", f1[0]);
        if (b == null || f1.length < 2 || !b.get("ackno").getAsString().equals(f1[1])
                || !b.get("sender").getAsString().equals(s.get("mobile").getAsString()) || !"ACTIVE".equals(b.get("status").getAsString())) {
            return txn(r, "FAILED", "Beneficiary not active", r.get("field1"), u);
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("amt"));
        } catch (NumberFormatException e) {
            return txn(r, "FAILED", "Invalid amount", r.get("field1"), u);
        }
        BigDecimal limit = new BigDecimal(s.get("limit").getAsString());
        if (amt.signum() <= 0 || amt.compareTo(limit) > 0) {
            return txn(r, "FAILED", "Amount exceeds the sender's monthly limit", r.get("field1"), u);
        }
        if (amt.compareTo(wallet(u)) > 0) {
            return txn(r, "FAILED", "Insufficient balance", r.get("field1"), u);
        }
        setWallet(u, wallet(u).subtract(amt));
        s.addProperty("limit", whole(limit.subtract(amt)));
        JsonArray transfers = State.rbl().getAsJsonArray("transfers");
        String tranid = String.valueOf(80001 + transfers.size());
        JsonObject t = new JsonObject();
        t.addProperty("tranid", tranid);
        t.addProperty("sender", s.get("mobile").getAsString());
        t.addProperty("retailer", u.mobile);
        t.addProperty("code", b.get("code").getAsString());
        t.addProperty("ackno", "AK" + tranid);
        t.addProperty("account", b.get("account").getAsString());
        t.addProperty("ifsc", b.get("ifsc").getAsString());
        t.addProperty("bank", b.get("bank").getAsString());
        t.addProperty("amount", whole(amt));
        t.addProperty("status", "SUCCESS");
        t.addProperty("utr", "RBLUTR" + tranid);
        t.addProperty("transfertype", "NEFT".equals(r.get("field2")) ? "NEFT" : "IMPS");
        t.addProperty("timestamp", LocalDateTime.now().format(TIME));
        t.addProperty("otp", "");
        transfers.add(t);
        JsonObject x = new JsonObject();
        x.addProperty("serviceproviderid", "89");
        for (String[] k : new String[][] {{"opname", "bank"}, {"mn", "account"}, {"ifsc", "ifsc"}, {"bank", "bank"}, {"type", "transfertype"}, {"optranid", "utr"}}) {
            x.add(k[0], t.get(k[1]));
        }
        x.addProperty("bene_name", b.get("name").getAsString());
        x.addProperty("cust_id", s.get("mobile").getAsString());
        x.addProperty("summary", "RBL transfer to " + b.get("name").getAsString());
        t.addProperty("txn", State.addTransfer(u, dmrWallet(u) ? "dmr" : "main", x, amt).get("tranid").getAsString());
        String acno = b.get("account").getAsString();
        return txn(r, "SUCCESS", "Rs. " + whole(amt) + " sent to " + b.get("name").getAsString() + " A/c XX"
                + acno.substring(Math.max(0, acno.length() - 4)), r.get("field1"), u);
    }

    private static Object history(Request r) {
        if (session(r) == null) {
            return "[]";
        }
        JsonArray out = new JsonArray();
        JsonArray transfers = State.rbl().getAsJsonArray("transfers");
        for (int i = transfers.size() - 1; i >= 0; i--) {
            JsonObject t = transfers.get(i).getAsJsonObject();
            if (t.get("sender").getAsString().equals(r.get("RemitterCode"))) {
                JsonObject o = new JsonObject();
                o.add("BankAccountNumber", t.get("account"));
                o.add("BankIfscode", t.get("ifsc"));
                o.add("BankName", t.get("bank"));
                o.add("UTR", t.get("utr"));
                o.add("status", t.get("status"));
                o.add("amount", t.get("amount"));
                o.add("timestamp", t.get("timestamp"));
                o.add("tranid", t.get("tranid"));
                o.add("AckNo", t.get("ackno"));
                o.add("transfertype", t.get("transfertype"));
                o.add("BeneficiaryCode", t.get("code"));
                out.add(o);
            }
        }
        return out.size() == 0 ? "[]" : out;
    }

    /** A CLAIMREFUND transfer of the sender, made by the session's retailer, or null. */
    private static JsonObject refundable(State.User u, Request r) {
        JsonObject t = find("transfers", "tranid", r.get("OriginalTransactionRefNo"));
        return t != null && "CLAIMREFUND".equals(t.get("status").getAsString()) && t.get("retailer").getAsString().equals(u.mobile)
                && t.get("sender").getAsString().equals(r.get("RemitterCode")) ? t : null;
    }

    private static Object refund(Request r) {
        State.User u = session(r);
        if (u == null) {
            return reply(r, "1", "Session expired");
        }
        JsonObject t = refundable(u, r);
        if (t == null) {
            return reply(r, "1", "Transaction not refundable");
        }
        t.addProperty("otp", otp());
        return reply(r, "0", "Refund OTP sent to the sender's mobile");
    }

    /** Credits the wallet and gives the amount back to the sender's limit. */
    private static void giveBack(State.User u, JsonObject t) {
        BigDecimal amt = new BigDecimal(t.get("amount").getAsString());
        setWallet(u, wallet(u).add(amt));
        State.addMove(u, dmrWallet(u) ? "dmr" : "main", "REFUND", amt, "Refund of RBL transfer " + t.get("tranid").getAsString());
        for (JsonObject x : State.transactions) {
            if (t.has("txn") && x.get("tranid").getAsString().equals(t.get("txn").getAsString())) {
                x.addProperty("status", "REFUNDED");
                x.addProperty("isrefundprocessed", "true");
            }
        }
        JsonObject s = find("senders", "mobile", t.get("sender").getAsString());
        if (s != null && !t.get("code").getAsString().isEmpty()) {
            s.addProperty("limit", whole(new BigDecimal(s.get("limit").getAsString()).add(amt)));
        }
        t.addProperty("status", "REFUNDED");
        t.addProperty("otp", "");
    }

    private static Object validateRefund(Request r) {
        State.User u = session(r);
        if (u == null) {
            return reply(r, "1", "Session expired");
        }
        JsonObject t = refundable(u, r);
        if (t == null) {
            return reply(r, "1", "Transaction not refundable");
        }
        if (t.get("otp").getAsString().isEmpty() || !t.get("otp").getAsString().equals(r.get("OTP"))) {
            return reply(r, "1", "Invalid OTP");
        }
        giveBack(u, t);
        return reply(r, "0", "Rs. " + t.get("amount").getAsString() + " refunded to the wallet");
    }

    /** A failed account validation (no beneficiary code) is refunded without OTP. */
    private static Object refundValidationFee(Request r) {
        State.User u = session(r);
        if (u == null) {
            return reply(r, "1", "Session expired");
        }
        JsonObject t = refundable(u, r);
        if (t == null || !t.get("code").getAsString().isEmpty()) {
            return reply(r, "1", "Transaction not refundable");
        }
        giveBack(u, t);
        return reply(r, "0", "Rs. " + t.get("amount").getAsString() + " refunded to the wallet");
    }
}
