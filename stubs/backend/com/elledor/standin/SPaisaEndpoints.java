package com.elledor.standin;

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
 * SPaisa DMR (/ws/dmrSPaisa): customers registered with a one-time code (OTC), beneficiaries added
 * and deleted with an OTC, account validation (fee 5), remittance from the retailer's DMR wallet
 * within the customer's remit limit, history and re-initiation of failed transfers (each also in
 * State.transactions, and every wallet change in State.ledger). Every answer
 * is {statuscode ("0" done, "23" customer not registered, "1" refused), status, ...}. State lives
 * in State.spaisa().
 */
public final class SPaisaEndpoints {
    private static final String SP = "/ws/dmrSPaisa/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final BigDecimal VALIDATION_FEE = new BigDecimal("5");
    private static int nextId = 6000;

    private SPaisaEndpoints() { }

    static void register() {
        route(SP + "getbanks", SPaisaEndpoints::banks);
        route(SP + "validateCustomer", SPaisaEndpoints::validateCustomer);
        route(SP + "registerCustomer", SPaisaEndpoints::registerCustomer);
        route(SP + "getBeneficiaries", SPaisaEndpoints::beneficiaries);
        route(SP + "addBeneficiary", SPaisaEndpoints::addBeneficiary);
        route(SP + "addBeneficiaryOTC", SPaisaEndpoints::confirmOtc);
        route(SP + "addBeneficiaryOTCResend", SPaisaEndpoints::resendOtc);
        route(SP + "validateBeneficiary", SPaisaEndpoints::validateBeneficiary);
        route(SP + "deleteBeneficiary", SPaisaEndpoints::deleteBeneficiary);
        route(SP + "remit", SPaisaEndpoints::remit);
        route(SP + "reInitialize", SPaisaEndpoints::reInitialize);
        route(SP + "getTransactionHistory", SPaisaEndpoints::history);
    }

    private static Map<String, Object> reply(String statuscode, String status) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statuscode", statuscode);
        m.put("status", status);
        return m;
    }

    private static JsonObject find(String list, String key, String value) {
        for (JsonElement e : State.spaisa().getAsJsonArray(list)) {
            if (s(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject verifiedCustomer(String mobile) {
        JsonObject c = find("customers", "mobile", mobile);
        return c != null && s(c, "verified").equals("true") ? c : null;
    }

    private static JsonObject beneficiary(String customer, String benecode) {
        JsonObject b = find("beneficiaries", "benecode", benecode);
        return b != null && s(b, "customer").equals(customer) ? b : null;
    }

    /** Records a pending OTC (kind register, add or delete) and returns the answer carrying its reference. */
    private static Map<String, Object> issueOtc(String kind, String customer, String benecode, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("otcrefcode", "OTC" + (++nextId));
        o.addProperty("otc", String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000)));
        o.addProperty("kind", kind);
        o.addProperty("customer", customer);
        o.addProperty("benecode", benecode);
        State.spaisa().getAsJsonArray("otcs").add(o);
        Map<String, Object> m = reply(kind.equals("register") ? "23" : "0", status);
        m.put("otcrefcode", s(o, "otcrefcode"));
        return m;
    }

    private static Object banks(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        return State.spaisa().getAsJsonArray("banks");
    }

    private static Object validateCustomer(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        JsonObject c = verifiedCustomer(r.get("number"));
        if (c == null) {
            return reply("23", "Customer not registered");
        }
        Map<String, Object> m = reply("0", "Customer " + s(c, "firstname") + " " + s(c, "lastname"));
        m.put("balance", s(c, "balance"));
        m.put("remitlimitavailable", s(c, "remitlimitavailable"));
        return m;
    }

    private static Object registerCustomer(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        String mobile = r.get("number");
        if (!mobile.matches("\\d{10}")) {
            return reply("1", "Invalid customer mobile");
        }
        if (r.get("firstname").isEmpty() || r.get("lastname").isEmpty()) {
            return reply("1", "Enter the customer's first and last name");
        }
        if (verifiedCustomer(mobile) != null) {
            return reply("1", "Customer already registered");
        }
        JsonObject c = find("customers", "mobile", mobile);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("mobile", mobile);
            c.addProperty("verified", "false");
            c.addProperty("balance", "0.00");
            c.addProperty("remitlimitavailable", State.spaisa().get("limit").getAsString());
            State.spaisa().getAsJsonArray("customers").add(c);
        }
        c.addProperty("firstname", r.get("firstname"));
        c.addProperty("lastname", r.get("lastname"));
        return issueOtc("register", mobile, "", "OTC sent to the customer's mobile");
    }

    private static Object beneficiaries(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        if (verifiedCustomer(r.get("number")) == null) {
            return reply("23", "Customer not registered");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : State.spaisa().getAsJsonArray("beneficiaries")) {
            JsonObject b = e.getAsJsonObject();
            if (s(b, "customer").equals(r.get("number")) && s(b, "active").equals("true")) {
                out.add(row(b, "acnickname", "benecode", "acnumber", "actype", "acifsc", "bankname"));
            }
        }
        Map<String, Object> m = reply("0", out.size() + " beneficiaries");
        m.put("beneficiaries", out);
        return m;
    }

    private static Object addBeneficiary(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        String customer = r.get("number"), acno = r.get("benAccountNumber"), ifsc = r.get("benIFSC").toUpperCase();
        if (verifiedCustomer(customer) == null) {
            return reply("23", "Customer not registered");
        }
        if (!acno.matches("\\d{9,18}") || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || r.get("benName").isEmpty()) {
            return reply("1", "Invalid account number, IFSC or name");
        }
        for (JsonElement e : State.spaisa().getAsJsonArray("beneficiaries")) {
            JsonObject b = e.getAsJsonObject();
            if (s(b, "customer").equals(customer) && s(b, "acnumber").equals(acno) && s(b, "active").equals("true")) {
                return reply("1", "Beneficiary already exists");
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("customer", customer);
        b.addProperty("benecode", "SP" + (++nextId));
        b.addProperty("acnickname", r.get("benNick").isEmpty() ? r.get("benName") : r.get("benNick"));
        b.addProperty("acnumber", acno);
        b.addProperty("actype", "Savings");
        b.addProperty("acifsc", ifsc);
        b.addProperty("bankname", bankName(ifsc));
        b.addProperty("active", "false");
        State.spaisa().getAsJsonArray("beneficiaries").add(b);
        return issueOtc("add", customer, s(b, "benecode"), "OTC sent to the customer's mobile");
    }

    /** Completes the pending registration, add or delete that the reference names. */
    private static Object confirmOtc(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        JsonObject o = find("otcs", "otcrefcode", r.get("otcrefcode"));
        if (o == null || !s(o, "customer").equals(r.get("number"))) {
            return reply("1", "OTC reference not found");
        }
        if (!s(o, "otc").equals(r.get("otc"))) {
            return reply("1", "Invalid OTC");
        }
        State.spaisa().getAsJsonArray("otcs").remove(o);
        switch (s(o, "kind")) {
            case "register":
                find("customers", "mobile", s(o, "customer")).addProperty("verified", "true");
                return reply("0", "Customer registered");
            case "add":
                beneficiary(s(o, "customer"), s(o, "benecode")).addProperty("active", "true");
                return reply("0", "Beneficiary added");
            default:
                State.spaisa().getAsJsonArray("beneficiaries").remove(beneficiary(s(o, "customer"), s(o, "benecode")));
                return reply("0", "Beneficiary deleted");
        }
    }

    private static Object resendOtc(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        JsonObject o = find("otcs", "otcrefcode", r.get("otcrefcode"));
        if (o == null || !s(o, "customer").equals(r.get("number"))) {
            return reply("1", "OTC reference not found");
        }
        o.addProperty("otc", String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000)));
        return reply("0", "OTC sent again to the customer's mobile");
    }

    /** Charges the validation fee and names the holder of a known account. */
    private static Object validateBeneficiary(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return reply("1", "Session expired");
        }
        JsonObject b = beneficiary(r.get("number"), r.get("benecode"));
        if (b == null) {
            return reply("1", "Beneficiary not found");
        }
        if (wallet(u).compareTo(VALIDATION_FEE) < 0) {
            return reply("1", "Insufficient balance");
        }
        JsonObject a = null;
        for (JsonElement e : State.spaisa().getAsJsonArray("accounts")) {
            JsonObject x = e.getAsJsonObject();
            if (s(x, "acnumber").equals(s(b, "acnumber")) && s(x, "ifsc").equals(s(b, "acifsc"))) {
                a = x;
            }
        }
        if (a == null) {
            return reply("1", "Account not found at this IFSC");
        }
        setWallet(u, wallet(u).subtract(VALIDATION_FEE));
        State.addMove(u, walletName(u), "SURCHARGE", VALIDATION_FEE.negate(), "SPaisa account validation " + s(a, "acnumber"));
        JsonObject d = new JsonObject();
        d.addProperty("BeneficiaryName", s(a, "name"));
        d.addProperty("AccountNo", s(a, "acnumber"));
        d.addProperty("IFSC", s(a, "ifsc"));
        d.addProperty("BankName", s(a, "bank"));
        d.addProperty("BranchName", s(a, "branch"));
        d.addProperty("Address", s(a, "address"));
        d.addProperty("State", s(a, "state"));
        d.addProperty("City", s(a, "city"));
        d.addProperty("Message", "Account verified");
        Map<String, Object> m = reply("0", "Beneficiary validated");
        m.put("benedetails", d);
        return m;
    }

    private static Object deleteBeneficiary(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        if (beneficiary(r.get("number"), r.get("benecode")) == null) {
            return reply("1", "Beneficiary not found");
        }
        return issueOtc("delete", r.get("number"), r.get("benecode"), "OTC sent to the customer's mobile");
    }

    private static Object remit(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return reply("1", "Session expired");
        }
        Object refused = refusal(u, r);
        if (refused != null) {
            return refused;
        }
        JsonObject t = send(u, r, "");
        return reply("0", r.get("impstype") + " transfer of Rs " + s(t, "Amount") + " to " + s(t, "BenefAccNo") + " done, ID " + s(t, "AgentTransId"));
    }

    private static Object reInitialize(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return reply("1", "Session expired");
        }
        JsonObject old = find("transfers", "AgentTransId", r.get("transRefId"));
        if (old == null || !s(old, "customer").equals(r.get("number")) || !s(old, "Reinitiate").equals("true")) {
            return reply("1", "This transfer cannot be re-initiated");
        }
        Object refused = refusal(u, r);
        if (refused != null) {
            return refused;
        }
        old.addProperty("Reinitiate", "false");
        JsonObject t = send(u, r, r.get("transRefId"));
        Map<String, Object> m = reply("0", "Transfer re-initiated");
        m.put("transid", s(t, "AgentTransId"));
        return m;
    }

    /** Why a transfer of r's amount to r's beneficiary cannot go, or null. */
    private static Object refusal(State.User u, Request r) {
        JsonObject c = verifiedCustomer(r.get("number"));
        if (c == null) {
            return reply("23", "Customer not registered");
        }
        JsonObject b = beneficiary(r.get("number"), r.get("benecode"));
        if (b == null || !s(b, "active").equals("true")) {
            return reply("1", "Beneficiary not found");
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("amount"));
        } catch (NumberFormatException e) {
            return reply("1", "Invalid amount");
        }
        if (amt.signum() <= 0) {
            return reply("1", "Invalid amount");
        }
        if (amt.compareTo(new BigDecimal(s(c, "remitlimitavailable"))) > 0) {
            return reply("1", "Amount exceeds the customer's remit limit");
        }
        if (wallet(u).compareTo(amt) < 0) {
            return reply("1", "Insufficient balance");
        }
        return null;
    }

    /** Debits the wallet and the customer's limit and records a successful transfer. */
    private static JsonObject send(State.User u, Request r, String original) {
        BigDecimal amt = new BigDecimal(r.get("amount")).setScale(2, RoundingMode.HALF_UP);
        JsonObject c = verifiedCustomer(r.get("number"));
        JsonObject b = beneficiary(r.get("number"), r.get("benecode"));
        setWallet(u, wallet(u).subtract(amt));
        c.addProperty("remitlimitavailable", new BigDecimal(s(c, "remitlimitavailable")).subtract(amt).setScale(2, RoundingMode.HALF_UP).toPlainString());
        int id = ++nextId;
        JsonObject t = new JsonObject();
        t.addProperty("customer", s(c, "mobile"));
        t.addProperty("retailer", u.mobile);
        t.addProperty("benecode", s(b, "benecode"));
        t.addProperty("AgentTransId", "SPA" + id);
        t.addProperty("MrTransId", "MR" + id);
        t.addProperty("TopupTransId", "TP" + id);
        t.addProperty("TransDateTime", LocalDateTime.now().format(TIME));
        t.addProperty("Amount", amt.toPlainString());
        t.addProperty("Status", "SUCCESS");
        t.addProperty("Reinitiate", "false");
        t.addProperty("BenefAccNo", s(b, "acnumber"));
        t.addProperty("OriginalTransId", original);
        t.addProperty("Remark", r.get("impstype").isEmpty() ? "IMPS" : r.get("impstype"));
        State.spaisa().getAsJsonArray("transfers").add(t);
        JsonObject x = new JsonObject();
        x.addProperty("serviceproviderid", "SPAISA");
        x.addProperty("opname", s(b, "bankname"));
        x.addProperty("mn", s(b, "acnumber"));
        x.addProperty("ifsc", s(b, "acifsc"));
        x.addProperty("bank", s(b, "bankname"));
        x.addProperty("bene_name", s(b, "acnickname"));
        x.addProperty("cust_id", s(c, "mobile"));
        x.addProperty("type", s(t, "Remark"));
        x.addProperty("optranid", s(t, "AgentTransId"));
        x.addProperty("summary", (original.isEmpty() ? "SPaisa transfer to " : "SPaisa re-transfer of " + original + " to ") + s(b, "acnickname"));
        State.addTransfer(u, walletName(u), x, amt);
        return t;
    }

    private static Object history(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        JsonArray all = State.spaisa().getAsJsonArray("transfers");
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i).getAsJsonObject();
            if (s(t, "customer").equals(r.get("number"))) {
                out.add(row(t, "AgentTransId", "MrTransId", "TopupTransId", "TransDateTime", "Amount", "Status",
                        "Reinitiate", "BenefAccNo", "OriginalTransId", "Remark"));
            }
        }
        Map<String, Object> m = reply("0", out.size() + " transfers");
        m.put("transactions", out);
        return m;
    }

    /** The wallet DMR transfers use: the separate DMR balance when the user has one. */
    private static BigDecimal wallet(State.User u) {
        return "true".equals(u.get("separatedmrbalance")) ? u.dmrBalance : u.balance;
    }

    private static String walletName(State.User u) {
        return "true".equals(u.get("separatedmrbalance")) ? "dmr" : "main";
    }

    private static void setWallet(State.User u, BigDecimal v) {
        if ("true".equals(u.get("separatedmrbalance"))) {
            u.dmrBalance = v;
        } else {
            u.balance = v;
        }
    }

    private static String bankName(String ifsc) {
        for (JsonElement e : State.spaisa().getAsJsonArray("banks")) {
            if (s(e.getAsJsonObject(), "ifsc").startsWith(ifsc.substring(0, 4))) {
                return s(e.getAsJsonObject(), "bankname");
            }
        }
        return ifsc.substring(0, 4) + " Bank";
    }

    private static JsonObject row(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, s(from, k));
        }
        return o;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
