/*
 * Serves both transfer families from their own State.ipay object, which holds remitters,
 * beneficiaries, reference keys and OTPs; money is taken from or added to the user's balances.
 * OTPs are generated and stored on the records and are never sent anywhere. Each newRef call
 * replaces the key held for that mobile, so only the most recently issued referenceKey passes
 * later checks. A transfer is accepted only after the remitter is verified, the beneficiary is
 * active, and a transaction OTP has been issued whose amount and key match. Wallet changes go to
 * dmrBalance when separatedmrbalance is "true", else to balance, and each one is written to the
 * ledger.
 */
package com.elledor.standin;

import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * IPay and DMR6 money transfer (the same API under /ws/ipaydmrv2/ and /ws/dmr6/, each family with
 * its own copy of State.ipay()): remitters with OTP and biometric eKYC, beneficiaries with OTP,
 * account validation (/Recharge op 504 or DMR6ACVERIFY), transfers with a transaction OTP
 * (/rechargeipay op 503 or DMR6), history and refund by OTP. Transfers are State.transactions of
 * service DMR (cust_id = remitter mobile), as the reports read them, and every wallet change is in
 * State.ledger. Also the agent's InstantPay
 * KYC (/ws/ipaykycv2/) and the KYC device list.
 */
public final class IPayEndpoints {
    private static final String[] FAMILIES = {"ipaydmrv2", "dmr6"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private IPayEndpoints() { }

    static void register() {
        for (String f : FAMILIES) {
            String p = "/ws/" + f + "/";
            route(p + "remitter_details", r -> remitterDetails(r, f));
            route(p + "remitter", r -> remitter(r, f));
            route(p + "remitter_validate", r -> remitterValidate(r, f));
            route(p + "remitter_kyc", r -> remitterKyc(r, f));
            route(p + "bank_details", r -> bankDetails(r, f));
            route(p + "getifsc", r -> ifsc(r, f));
            route(p + "beneficiary_register", r -> beneficiaryRegister(r, f));
            route(p + "beneficiary_register_validate", r -> beneficiaryRegisterValidate(r, f));
            route(p + "beneficiary_resend_otp", r -> beneficiaryOtp(r, f, false));
            route(p + "beneficiary_remove", r -> beneficiaryOtp(r, f, true));
            route(p + "beneficiary_remove_validate", r -> beneficiaryRemoveValidate(r, f));
            route(p + "generate_transaction_otp", r -> transactionOtp(r, f));
            route(p + "gethistoryipaydmr", IPayEndpoints::history);
            route(p + "sendrefundotp", IPayEndpoints::refundOtp);
            route(p + "verifyrefundotp", IPayEndpoints::refund);
        }
        route(V5 + "rechargeipay", IPayEndpoints::transfer);
        route(V5 + "calculatediscount", IPayEndpoints::discount);
        route(V5 + "getdmtkycdevicelist", IPayEndpoints::deviceList);
        route("/ws/ipaykycv2/initiate", IPayEndpoints::kycInitiate);
        route("/ws/ipaykycv2/validate", IPayEndpoints::kycValidate);
    }

    /** Called once all endpoint classes are registered: ops 504 and DMR6ACVERIFY of /Recharge validate an account. */
    static void wrapRecharge() {
        StandInServer.Handler other = StandInServer.routed(V5 + "Recharge");
        route(V5 + "Recharge", r -> "504".equals(r.get("op")) || "DMR6ACVERIFY".equals(r.get("op")) ? validate(r)
                : other != null ? other.handle(r) : AuthEndpoints.status("FAILED", "Unknown operator"));
    }

    private static Map<String, Object> status(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statuscode", code);
        m.put("status", message);
        return m;
    }

    private static String otp() {
        return String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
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

    private static JsonObject find(JsonObject family, String list, String key, String value) {
        for (JsonElement e : family.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The remitter named by id or by mobile (callers send either as remitter_id). */
    private static JsonObject remitterById(JsonObject family, String idOrMobile) {
        JsonObject o = find(family, "remitters", "id", idOrMobile);
        return o != null ? o : find(family, "remitters", "mobile", idOrMobile);
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** A fresh referenceKey for the mobile; every later call of that remitter must send it. */
    private static JsonObject newRef(JsonObject family, String mobile) {
        String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        family.getAsJsonObject("refs").addProperty(mobile, key);
        JsonObject data = new JsonObject();
        data.addProperty("referenceKey", key);
        data.addProperty("validity", LocalDateTime.now().plusMinutes(30).format(TIME));
        return data;
    }

    private static boolean refOk(JsonObject family, String mobile, String key) {
        JsonElement k = family.getAsJsonObject("refs").get(mobile);
        return k != null && !key.isEmpty() && k.getAsString().equals(key);
    }

    private static String remaining(JsonObject family, JsonObject rem) {
        return new BigDecimal(s(family, "limit")).subtract(new BigDecimal(s(rem, "consumed"))).toBigInteger().toString();
    }

    private static JsonArray beneficiaries(JsonObject family, JsonObject rem) {
        JsonArray out = new JsonArray();
        for (JsonElement e : family.getAsJsonArray("beneficiaries")) {
            JsonObject b = e.getAsJsonObject();
            if (s(b, "remitter").equals(s(rem, "id")) && "1".equals(s(b, "status"))) {
                out.add(bene(b));
            }
        }
        return out;
    }

    private static JsonObject bene(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "name", "mobile", "account", "bank", "ifsc", "status", "imps"}) {
            o.add(k, b.get(k));
        }
        o.addProperty("last_success_date", "");
        o.addProperty("last_success_name", "");
        o.addProperty("last_success_imps", "");
        return o;
    }

    /** The remitter_details / remitter_validate answer: remitter, beneficiaries, limits and the form fields. */
    private static Map<String, Object> details(JsonObject family, JsonObject rem, String code, String message) {
        Map<String, Object> m = status(code, message);
        m.put("actcode", s(rem, "actcode"));
        m.put("kyccharge", s(family, "kyccharge"));
        JsonObject data = newRef(family, s(rem, "mobile"));
        data.addProperty("isTxnOtpRequired", "true");
        JsonObject remitter = new JsonObject();
        remitter.addProperty("id", s(rem, "id"));
        remitter.addProperty("is_verified", s(rem, "verified"));
        if ("1".equals(s(rem, "verified"))) {
            remitter.addProperty("name", s(rem, "firstname") + " " + s(rem, "lastname"));
            for (String k : new String[] {"mobile", "address", "pincode", "city", "state", "firstname", "lastname"}) {
                remitter.add(k, rem.get(k));
            }
            remitter.addProperty("kycstatus", s(rem, "kyc"));
            remitter.addProperty("kycdocs", "1".equals(s(rem, "kyc")) ? "VERIFIED" : "REQUIRED");
            remitter.addProperty("consumedlimit", new BigDecimal(s(rem, "consumed")).toBigInteger().toString());
            remitter.addProperty("remaininglimit", remaining(family, rem));
            remitter.addProperty("perm_txn_limit", "5000");
        }
        data.add("remitter", remitter);
        data.add("beneficiary", beneficiaries(family, rem));
        JsonObject limit = new JsonObject();
        limit.addProperty("code", "MONTHLY");
        limit.addProperty("status", "1");
        JsonObject mode = new JsonObject();
        mode.addProperty("imps", "1");
        mode.addProperty("neft", "1");
        limit.add("mode", mode);
        JsonObject amounts = new JsonObject();
        amounts.addProperty("total", s(family, "limit"));
        amounts.addProperty("consumed", new BigDecimal(s(rem, "consumed")).toBigInteger().toString());
        amounts.addProperty("remaining", remaining(family, rem));
        limit.add("limit", amounts);
        JsonArray limits = new JsonArray();
        limits.add(limit);
        data.add("remitter_limit", limits);
        m.put("data", data);
        m.put("registrationfields", family.getAsJsonArray("registrationfields").deepCopy());
        return m;
    }

    /** A refusal of remitter_details, with the keys its parser reads for every status. */
    private static Map<String, Object> refusal(JsonObject family, String code, String message) {
        Map<String, Object> m = status(code, message);
        m.put("actcode", "");
        m.put("kyccharge", s(family, "kyccharge"));
        JsonObject data = new JsonObject();
        data.addProperty("referenceKey", "");
        data.addProperty("validity", "");
        data.addProperty("isTxnOtpRequired", "true");
        m.put("data", data);
        return m;
    }

    private static Object remitterDetails(Request r, String f) {
        JsonObject family = State.ipay(f);
        if (State.userByToken(r.get("apiToken")) == null) {
            return refusal(family, "IST", "Session expired");
        }
        String mobile = r.get("mobile");
        if (!mobile.matches("[6-9]\\d{9}")) {
            return refusal(family, "ERR", "Invalid remitter mobile number");
        }
        JsonObject rem = find(family, "remitters", "mobile", mobile);
        if (rem == null) {
            Map<String, Object> m = status("RNF", "Remitter not found");
            m.put("actcode", "");
            m.put("kyccharge", s(family, "kyccharge"));
            JsonObject data = newRef(family, mobile);
            data.addProperty("isTxnOtpRequired", "true");
            data.addProperty("isFaceAuthAvailable", false);
            data.addProperty("pidOptionWadh", s(family, "pidoptionwadh"));
            m.put("data", data);
            m.put("registrationfields", family.getAsJsonArray("registrationfields").deepCopy());
            return m;
        }
        // An unverified remitter gets an OTP to verify the mobile with.
        if ("0".equals(s(rem, "verified"))) {
            rem.addProperty("otp", otp());
        }
        return details(family, rem, "TXN", "Remitter found");
    }

    /** Registers the remitter with the form fields (each checked against its regex) and sends an OTP. */
    private static Object remitter(Request r, String f) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("IST", "Session expired");
        }
        JsonObject family = State.ipay(f);
        String mobile = r.get("mobile");
        if (!refOk(family, mobile, r.get("referenceKey"))) {
            return status("IRK", "Invalid reference key");
        }
        JsonObject rem = find(family, "remitters", "mobile", mobile);
        if (rem != null && "1".equals(s(rem, "verified")) && "1".equals(s(rem, "kyc"))) {
            return status("ERR", "Remitter already registered");
        }
        for (JsonElement e : family.getAsJsonArray("registrationfields")) {
            JsonObject field = e.getAsJsonObject();
            String v = r.get(s(field, "parametername"));
            if ((field.get("ismandatory").getAsBoolean() || !v.isEmpty()) && !v.matches(s(field, "validationregex"))) {
                return status("ERR", "Invalid " + s(field, "title"));
            }
        }
        if (rem == null) {
            rem = new JsonObject();
            rem.addProperty("id", "R" + (7001 + family.getAsJsonArray("remitters").size()));
            rem.addProperty("mobile", mobile);
            rem.addProperty("address", "");
            rem.addProperty("city", "");
            rem.addProperty("state", "");
            rem.addProperty("verified", "0");
            rem.addProperty("kyc", "0");
            rem.addProperty("consumed", "0");
            family.getAsJsonArray("remitters").add(rem);
        }
        rem.addProperty("actcode", "");
        for (String k : new String[] {"firstname", "lastname", "pincode", "aadhaarnumber"}) {
            rem.addProperty(k, r.get(k));
        }
        rem.addProperty("otp", otp());
        Map<String, Object> m = status("TXN", "OTP sent to the remitter's mobile");
        JsonObject data = newRef(family, mobile);
        data.addProperty("aadhaarnumber", s(rem, "aadhaarnumber"));
        JsonObject remitter = new JsonObject();
        remitter.addProperty("is_verified", s(rem, "verified"));
        remitter.addProperty("id", s(rem, "id"));
        data.add("remitter", remitter);
        m.put("data", data);
        return m;
    }

    /** Verifies the remitter's mobile by OTP; without eKYC the answer is KYC, else the details. */
    private static Object remitterValidate(Request r, String f) {
        JsonObject family = State.ipay(f);
        if (State.userByToken(r.get("apiToken")) == null) {
            return refusal(family, "IST", "Session expired");
        }
        JsonObject rem = remitterById(family, r.get("remitter_id"));
        if (rem == null || !s(rem, "mobile").equals(r.get("mobile"))) {
            return refusal(family, "RNF", "Remitter not found");
        }
        if (s(rem, "otp").isEmpty() || !s(rem, "otp").equals(r.get("otp"))) {
            return refusal(family, "IOV", "Invalid OTP");
        }
        rem.addProperty("otp", "");
        if ("0".equals(s(rem, "kyc"))) {
            Map<String, Object> m = status("KYC", "Complete the remitter's biometric eKYC");
            m.put("actcode", "");
            m.put("data", newRef(family, s(rem, "mobile")));
            return m;
        }
        rem.addProperty("verified", "1");
        return details(family, rem, "TXN", "Remitter verified");
    }

    /** The PID XML the RD service captured: its Resp must be errCode 0 with Skey, Hmac and Data. */
    private static boolean pidOk(String xml) {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            Element resp = (Element) root.getElementsByTagName("Resp").item(0);
            if (!root.getTagName().equals("PidData") || resp == null || !"0".equals(resp.getAttribute("errCode"))) {
                return false;
            }
            for (String tag : new String[] {"Skey", "Hmac", "Data"}) {
                if (root.getElementsByTagName(tag).getLength() == 0
                        || root.getElementsByTagName(tag).item(0).getTextContent().isBlank()) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Biometric eKYC of a registered remitter (raw JSON body); the KYC charge comes off the wallet. */
    private static Object remitterKyc(Request r, String f) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("IST", "Session expired");
        }
        JsonObject family = State.ipay(f);
        JsonObject body = JsonParser.parseString(r.body()).getAsJsonObject();
        String mobile = body.get("mobile").getAsString();
        JsonObject rem = find(family, "remitters", "mobile", mobile);
        if (rem == null) {
            return status("RNF", "Remitter not found");
        }
        if (!refOk(family, mobile, body.get("referenceKey").getAsString())) {
            return status("IRK", "Invalid reference key");
        }
        if (!s(rem, "aadhaarnumber").equals(body.get("aadhaarnumber").getAsString())) {
            return status("ERR", "Aadhaar number does not match");
        }
        if (!pidOk(body.get("capturedata").getAsString())) {
            return status("ERR", "Biometric data could not be verified");
        }
        BigDecimal charge = new BigDecimal(s(family, "kyccharge"));
        if (wallet(u).compareTo(charge) < 0) {
            return status("ERR", "Insufficient balance");
        }
        setWallet(u, wallet(u).subtract(charge));
        State.addMove(u, dmrWallet(u) ? "dmr" : "main", "SURCHARGE", charge.negate(), "Remitter eKYC " + mobile);
        rem.addProperty("kyc", "1");
        rem.addProperty("verified", "1");
        return status("TXN", "Remitter eKYC completed");
    }

    private static Object bankDetails(Request r, String f) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("IST", "Session expired");
        }
        if (!r.get("account").matches("\\d{9,18}")) {
            return status("ERR", "Invalid account number");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : State.ipay(f).getAsJsonArray("banks")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.remove("masterifsc");
            data.add(b);
        }
        Map<String, Object> m = status("TXN", "Bank list");
        m.put("type", "1"); // the plain list (LOAD): Clare's beneficiary form reads only that mode
        m.put("data", data);
        return m;
    }

    private static Object ifsc(Request r, String f) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("IST", "Session expired");
        }
        JsonObject bank = find(State.ipay(f), "banks", "id", r.get("bank_code"));
        if (bank == null) {
            return status("ERR", "Bank not found");
        }
        Map<String, Object> m = status("TXN", "IFSC found");
        m.put("masterIfscCode", s(bank, "masterifsc"));
        return m;
    }

    /** A verified remitter whose referenceKey came along, or null. */
    private static JsonObject liveRemitter(JsonObject family, String mobile, String key) {
        JsonObject rem = find(family, "remitters", "mobile", mobile);
        return rem != null && "1".equals(s(rem, "verified")) && refOk(family, mobile, key) ? rem : null;
    }

    private static Object beneficiaryRegister(Request r, String f) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("IST", "Session expired");
        }
        JsonObject family = State.ipay(f);
        JsonObject rem = liveRemitter(family, r.get("mobile"), r.get("referenceKey"));
        if (rem == null) {
            return status("RNF", "Remitter not found or session expired");
        }
        JsonObject bank = find(family, "banks", "id", r.get("bankid"));
        if (bank == null) {
            return status("ERR", "Select a bank");
        }
        String account = r.get("benificiary_account_no");
        String ifsc = r.get("benificiary_ifsc").toUpperCase();
        if (!account.matches("\\d{9,18}") || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || r.get("benificiary_name").isEmpty()) {
            return status("ERR", "Invalid beneficiary details");
        }
        for (JsonElement e : family.getAsJsonArray("beneficiaries")) {
            JsonObject b = e.getAsJsonObject();
            if (s(b, "remitter").equals(s(rem, "id")) && s(b, "account").equals(account) && "1".equals(s(b, "status"))) {
                return status("ERR", "Beneficiary already exists");
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", "B" + (8001 + family.getAsJsonArray("beneficiaries").size()));
        b.addProperty("remitter", s(rem, "id"));
        b.addProperty("name", r.get("benificiary_name"));
        b.addProperty("mobile", r.get("benificiary_mobile"));
        b.addProperty("account", account);
        b.addProperty("bank", s(bank, "bank_name"));
        b.addProperty("ifsc", ifsc);
        b.addProperty("status", "0");
        b.addProperty("imps", s(bank, "imps_enabled"));
        b.addProperty("otp", otp());
        family.getAsJsonArray("beneficiaries").add(b);
        Map<String, Object> m = status("TXN", "OTP sent to the remitter's mobile");
        JsonObject data = newRef(family, s(rem, "mobile"));
        JsonObject remitter = new JsonObject();
        remitter.addProperty("id", s(rem, "id"));
        data.add("remitter", remitter);
        data.add("beneficiary", bene(b));
        m.put("data", data);
        return m;
    }

    /** The remitter's beneficiary, or null. */
    private static JsonObject beneOf(JsonObject family, String remitterId, String beneId) {
        JsonObject rem = remitterById(family, remitterId);
        JsonObject b = find(family, "beneficiaries", "id", beneId);
        return rem != null && b != null && s(b, "remitter").equals(s(rem, "id")) ? b : null;
    }

    private static Object beneficiaryRegisterValidate(Request r, String f) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("IST", "Session expired");
        }
        JsonObject family = State.ipay(f);
        JsonObject b = beneOf(family, r.get("remitter_id"), r.get("beneficiary_id"));
        if (b == null) {
            return status("ERR", "Beneficiary not found");
        }
        if (s(b, "otp").isEmpty() || !s(b, "otp").equals(r.get("otp"))) {
            return status("IOV", "Invalid OTP");
        }
        b.addProperty("otp", "");
        b.addProperty("status", "1");
        Map<String, Object> m = status("TXN", "Beneficiary " + s(b, "name") + " added");
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(bene(b));
        data.add("beneficiary", list);
        m.put("data", data);
        return m;
    }

    /** Sends an OTP for adding (again) or removing a beneficiary. */
    private static Object beneficiaryOtp(Request r, String f, boolean remove) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("IST", "Session expired");
        }
        JsonObject family = State.ipay(f);
        JsonObject b = beneOf(family, r.get("remitter_id"), r.get("beneficiary_id"));
        if (b == null || remove != "1".equals(s(b, "status"))) {
            return status("ERR", "Beneficiary not found");
        }
        b.addProperty("otp", otp());
        Map<String, Object> m = status("OTP", "OTP sent to the remitter's mobile");
        JsonObject data = newRef(family, s(remitterById(family, r.get("remitter_id")), "mobile"));
        data.addProperty("otp", "1");
        data.addProperty("otpReference", UUID.randomUUID().toString().substring(0, 8));
        m.put("data", data);
        return m;
    }

    private static Object beneficiaryRemoveValidate(Request r, String f) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("IST", "Session expired");
        }
        JsonObject family = State.ipay(f);
        JsonObject b = beneOf(family, r.get("remitter_id"), r.get("beneficiary_id"));
        if (b == null || !"1".equals(s(b, "status"))) {
            return status("ERR", "Beneficiary not found");
        }
        if (s(b, "otp").isEmpty() || !s(b, "otp").equals(r.get("otp"))) {
            return status("IOV", "Invalid OTP");
        }
        family.getAsJsonArray("beneficiaries").remove(b);
        return status("TXN", "Beneficiary " + s(b, "name") + " removed");
    }

    /** A transaction OTP bound to the amount; the transfer must bring it with the referenceKey. */
    private static Object transactionOtp(Request r, String f) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("IST", "Session expired");
        }
        JsonObject family = State.ipay(f);
        JsonObject rem = liveRemitter(family, r.get("mobile"), r.get("referenceKey"));
        if (rem == null) {
            return status("IST", "Remitter session expired");
        }
        JsonObject data = newRef(family, s(rem, "mobile"));
        JsonObject txnOtp = new JsonObject();
        txnOtp.addProperty("otp", otp());
        txnOtp.addProperty("amount", r.get("amount"));
        txnOtp.addProperty("referenceKey", data.get("referenceKey").getAsString());
        rem.add("txnotp", txnOtp);
        Map<String, Object> m = status("OTP", "OTP sent to the remitter's mobile");
        m.put("data", data);
        return m;
    }

    /** The transaction-result shape of /Recharge and /rechargeipay. */
    private static Map<String, String> txn(Request r, String status, String remark, State.User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("reqid", r.get("reqid"));
        m.put("status", status);
        m.put("remark", remark);
        m.put("balance", u == null ? "0" : money(wallet(u)));
        m.put("mn", r.get("mn"));
        m.put("field1", r.get("field1"));
        m.put("ec", "SUCCESS".equals(status) ? "0" : "1");
        return m;
    }

    /** Penny-drop check (field1 account, field2 IFSC, field6 bank id) for a fee; field1 answers the name. */
    private static Object validate(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return txn(r, "FAILED", "Session expired", null);
        }
        JsonObject family = State.ipay("DMR6ACVERIFY".equals(r.get("op")) ? "dmr6" : "ipaydmrv2");
        BigDecimal fee = new BigDecimal(s(family, "validationfee"));
        if (wallet(u).compareTo(fee) < 0) {
            return txn(r, "FAILED", "Insufficient balance", u);
        }
        for (JsonElement e : family.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "account").equals(r.get("field1")) && s(a, "ifsc").equalsIgnoreCase(r.get("field2"))) {
                setWallet(u, wallet(u).subtract(fee));
                State.addMove(u, dmrWallet(u) ? "dmr" : "main", "SURCHARGE", fee.negate(), "Account validation " + s(a, "account"));
                Map<String, String> m = txn(r, "SUCCESS", "Account holder: " + s(a, "name"), u);
                m.put("field1", s(a, "name"));
                return m;
            }
        }
        return txn(r, "FAILED", "Account not found", u);
    }

    /** A transfer: mn remitter, field1 the beneficiary JSON with otp and referenceKey, field2 IMPS or NEFT. */
    private static Object transfer(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return txn(r, "FAILED", "Session expired", null);
        }
        String op = r.get("op");
        JsonObject family = State.ipay("DMR6".equals(op) ? "dmr6" : "ipaydmrv2");
        JsonObject rem = find(family, "remitters", "mobile", r.get("mn"));
        if (rem == null || !"1".equals(s(rem, "verified"))) {
            return txn(r, "FAILED", "Remitter not verified", u);
        }
        JsonObject f1;
        try {
            f1 = JsonParser.parseString(r.get("field1")).getAsJsonObject();
        } catch (RuntimeException e) {
            return txn(r, "FAILED", "Invalid beneficiary", u);
        }
        JsonObject b = beneOf(family, s(rem, "id"), f1.has("id") ? f1.get("id").getAsString() : "");
        if (b == null || !"1".equals(s(b, "status"))) {
            return txn(r, "FAILED", "Beneficiary not found", u);
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("amt"));
        } catch (NumberFormatException e) {
            return txn(r, "FAILED", "Invalid amount", u);
        }
        JsonObject txnOtp = rem.has("txnotp") ? rem.getAsJsonObject("txnotp") : null;
        if (txnOtp == null || !f1.has("otp") || !s(txnOtp, "otp").equals(f1.get("otp").getAsString())
                || !s(txnOtp, "referenceKey").equals(f1.get("referenceKey").getAsString())
                || new BigDecimal(s(txnOtp, "amount")).compareTo(amt) != 0) {
            return txn(r, "FAILED", "Invalid transaction OTP", u);
        }
        if (amt.signum() <= 0 || amt.compareTo(new BigDecimal(remaining(family, rem))) > 0) {
            return txn(r, "FAILED", "Amount exceeds the remitter's monthly limit", u);
        }
        if (amt.compareTo(wallet(u)) > 0) {
            return txn(r, "FAILED", "Insufficient balance", u);
        }
        rem.remove("txnotp");
        setWallet(u, wallet(u).subtract(amt));
        rem.addProperty("consumed", money(new BigDecimal(s(rem, "consumed")).add(amt)));
        String mode = "NEFT".equals(r.get("field2")) ? "NEFT" : "IMPS";
        JsonObject t = new JsonObject();
        t.addProperty("serviceproviderid", op);
        t.addProperty("opname", s(b, "bank"));
        t.addProperty("mn", s(b, "account"));
        t.addProperty("ifsc", s(b, "ifsc"));
        t.addProperty("bank", s(b, "bank"));
        t.addProperty("bene_name", s(b, "name"));
        t.addProperty("cust_id", s(rem, "mobile"));
        t.addProperty("type", mode);
        t.addProperty("opcode", op);
        t.addProperty("source", "APP");
        t.addProperty("groupid", "");
        t.addProperty("optranid", mode + ThreadLocalRandom.current().nextInt(100000, 999999));
        t.addProperty("summary", "Transfer to " + s(b, "name"));
        State.addTransfer(u, dmrWallet(u) ? "dmr" : "main", t, amt);
        String acno = s(b, "account");
        return txn(r, "SUCCESS", "Rs. " + money(amt) + " sent by " + mode + " to " + s(b, "name")
                + " A/c XX" + acno.substring(acno.length() - 4), u);
    }

    /** The remitter's transfers (remitter_id is the remitter mobile), newest first, in the reports' keys. */
    private static Object history(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return "[]";
        }
        JsonArray out = new JsonArray();
        List<JsonObject> all = new ArrayList<>(State.transactions);
        Collections.reverse(all); // of two at the same time, the later added first
        all.sort(ReportEndpoints.NEWEST_FIRST);
        for (JsonObject t : all) {
            if (u.mobile.equals(s(t, "mobile")) && t.has("service") && "DMR".equals(s(t, "service"))
                    && t.has("cust_id") && s(t, "cust_id").equals(r.get("remitter_id"))) {
                JsonObject o = new JsonObject();
                String[][] keys = {{"acno", "mn"}, {"ifsc", "ifsc"}, {"bank", "opname"}, {"optxn", "optranid"},
                        {"status", "status"}, {"amount", "amt"}, {"timestamp", "timestamp"}, {"tranid", "tranid"},
                        {"ipay_id", "optranid"}, {"cust_id", "cust_id"}, {"type", "type"}, {"bene_name", "bene_name"},
                        {"opcode", "opcode"}, {"source", "source"}, {"dmttxnid", "tranid"}, {"groupid", "groupid"},
                        {"uniquetxnid", "tranid"}, {"allowrefund", "allowrefund"}};
                for (String[] k : keys) {
                    o.addProperty(k[0], t.has(k[1]) ? s(t, k[1]) : "");
                }
                out.add(o);
            }
        }
        return out.size() == 0 ? "[]" : out;
    }

    /** A failed transfer of the token's retailer that allows a refund, or null. */
    private static JsonObject refundable(State.User u, String tranid) {
        for (JsonObject t : State.transactions) {
            if (s(t, "tranid").equals(tranid) && u.mobile.equals(s(t, "mobile")) && "FAILED".equals(s(t, "status"))
                    && t.has("allowrefund") && "true".equals(s(t, "allowrefund"))) {
                return t;
            }
        }
        return null;
    }

    private static Object refundOtp(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("IST", "Session expired");
        }
        JsonObject t = refundable(u, r.get("txnid"));
        if (t == null) {
            return status("ERR", "Transaction not refundable");
        }
        t.addProperty("refundotp", otp());
        return status("TXN", "Refund OTP sent to the remitter's mobile");
    }

    private static Object refund(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("IST", "Session expired");
        }
        JsonObject t = refundable(u, r.get("txnid"));
        if (t == null || !s(t, "tranid").equals(r.get("tranid"))) {
            return status("ERR", "Transaction not refundable");
        }
        if (!t.has("refundotp") || !s(t, "refundotp").equals(r.get("otp"))) {
            return status("IOV", "Invalid OTP");
        }
        BigDecimal amt = new BigDecimal(s(t, "amt"));
        setWallet(u, wallet(u).add(amt));
        State.addMove(u, dmrWallet(u) ? "dmr" : "main", "REFUND", amt, "Refund of transfer " + s(t, "tranid"));
        t.remove("refundotp");
        t.addProperty("status", "REFUNDED");
        t.addProperty("allowrefund", "false");
        t.addProperty("isrefundprocessed", "true");
        return status("TXN", "Rs. " + money(amt) + " refunded to the wallet");
    }

    /** The charge of an op for an amount: the validation fee for 504 / DMR6ACVERIFY, else 1% (at least 10). */
    private static Object discount(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("IST", "Session expired");
        }
        String op = r.get("op");
        BigDecimal total;
        if ("504".equals(op) || "DMR6ACVERIFY".equals(op)) {
            total = new BigDecimal(s(State.ipay("504".equals(op) ? "ipaydmrv2" : "dmr6"), "validationfee"));
        } else {
            BigDecimal amt = new BigDecimal(r.get("amt").isEmpty() ? "0" : r.get("amt"));
            total = amt.movePointLeft(2).max(BigDecimal.TEN);
        }
        Map<String, Object> m = status("TXN", "Charges");
        m.put("total", money(total));
        return m;
    }

    /** The RD devices the remitter eKYC may use (the AEPS SDK's device list). */
    private static Object deviceList(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("IST", "Session expired");
        }
        Map<String, Object> m = status("TXN", "Device list");
        m.put("aepsdevicelist", State.aeps().getAsJsonObject("settings").getAsJsonArray("aepsdevicelist"));
        return m;
    }

    /** Agent KYC, step 1: checks the details and sends an OTP (kept as State OTP "ipaykyc:<mobile>"). */
    private static Object kycInitiate(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        if (!r.get("aadhaarnumber").matches("\\d{12}") || !r.get("pancard").toUpperCase().matches("[A-Z]{5}\\d{4}[A-Z]")
                || !r.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !r.get("bankAccountNo").matches("\\d{9,18}")
                || !r.get("bankIfsc").toUpperCase().matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return status("ERR", "Invalid KYC details");
        }
        String hash = State.issueOtp("ipaykyc:" + u.mobile);
        Map<String, Object> m = status("TXN", "OTP sent to the Aadhaar-linked mobile");
        m.put("timestamp", LocalDateTime.now().format(TIME));
        m.put("ipay_uuid", UUID.randomUUID().toString());
        m.put("orderid", String.valueOf(ThreadLocalRandom.current().nextLong(1_000_000_000L, 9_999_999_999L)));
        m.put("environment", "LIVE");
        JsonObject data = new JsonObject();
        data.addProperty("aadhaar", "XXXXXXXX" + r.get("aadhaarnumber").substring(8));
        data.addProperty("otpReferenceID", hash.substring(0, 12));
        data.addProperty("hash", hash);
        m.put("data", data);
        return m;
    }

    /** Agent KYC, step 2: the OTP with its hash approves the retailer's InstantPay KYC. */
    private static Object kycValidate(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        String hash = r.get("hash");
        if (!hash.startsWith(r.get("otpReferenceID")) || !State.consumeOtp("ipaykyc:" + u.mobile, r.get("otp"), hash)) {
            return status("IOV", "Invalid OTP");
        }
        u.profile.addProperty("isipaykycapproved", "true");
        u.profile.addProperty("ipayoutletid", "OUT" + u.mobile.substring(4));
        return status("TXN", "KYC completed");
    }
}
