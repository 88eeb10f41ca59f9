/*
 * Stands in for the DMR backend by keeping customers, recipients and transfers as JSON in shared
 * state and answering each routed request from that state, with no call to an outside service.
 */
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
 * Eko DMR: customers with OTP registration and a transfer limit, their recipients (bank lookup,
 * account validation through /recharge op 166), transfers through /rechargeeko, history and refund
 * of failed transfers by OTP; transfers are also State.transactions, and every wallet change is in
 * State.ledger. State lives in State.eko().
 */
public final class EkoEndpoints {
    private static final String EKO = "/ws/ekodmr/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final BigDecimal VALIDATION_FEE = new BigDecimal("3");

    private EkoEndpoints() { }

    static void register() {
        route(EKO + "GetCustomers", EkoEndpoints::getCustomer);
        route(EKO + "CreateCustomer", EkoEndpoints::createCustomer);
        route(EKO + "Verification", EkoEndpoints::verify);
        route(EKO + "GetAllReceipents", EkoEndpoints::recipients);
        route(EKO + "AddReceipent", EkoEndpoints::addRecipient);
        route(EKO + "GetBank", EkoEndpoints::bank);
        route(EKO + "gethistory", EkoEndpoints::history);
        route(EKO + "ResendRefundOtp", EkoEndpoints::resendRefundOtp);
        route(EKO + "Refund", EkoEndpoints::refund);
        route(V5 + "rechargeeko", EkoEndpoints::transfer);
    }

    /** Called once all endpoint classes are registered: op 166 of /recharge is the Eko account validation. */
    static void wrapRecharge() {
        StandInServer.Handler other = StandInServer.routed(V5 + "recharge");
        route(V5 + "recharge", r -> "166".equals(r.get("op")) ? validate(r)
                : other != null ? other.handle(r) : AuthEndpoints.status("FAILED", "Unknown operator"));
    }

    /** The Eko reply shape: status, message, response_type_id, response_status_id. */
    private static Map<String, Object> reply(String status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        m.put("response_type_id", "0".equals(status) ? "0" : "-1");
        m.put("response_status_id", "0".equals(status) ? "0" : "1");
        return m;
    }

    private static JsonObject find(String list, String key, String value) {
        for (JsonElement e : State.eko().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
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

    private static Object getCustomer(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        JsonObject c = find("customers", "mobile", r.get("cust_id"));
        if (c == null) {
            return reply("463", "Customer not found");
        }
        Map<String, Object> m = reply("0", "Customer found");
        JsonObject limit = new JsonObject();
        limit.addProperty("status", "1");
        limit.addProperty("remaining", c.get("remaining").getAsString());
        JsonArray limits = new JsonArray();
        limits.add(limit);
        JsonObject data = new JsonObject();
        data.addProperty("name", c.get("name").getAsString());
        data.addProperty("state", c.get("state").getAsString());
        data.add("limit", limits);
        m.put("data", data);
        return m;
    }

    private static Object createCustomer(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        String mobile = r.get("cust_id");
        if (!mobile.matches("\\d{10}")) {
            return reply("1", "Invalid customer mobile");
        }
        if (r.get("name").isEmpty() || "null".equals(r.get("name"))) {
            return reply("1", "Enter the customer name");
        }
        JsonObject c = find("customers", "mobile", mobile);
        if (c != null && "2".equals(c.get("state").getAsString())) {
            return reply("1", "Customer already registered");
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("mobile", mobile);
            c.addProperty("state", "1");
            c.addProperty("remaining", "0");
            State.eko().getAsJsonArray("customers").add(c);
        }
        c.addProperty("name", r.get("name"));
        // The code is only stored in the customer record for verify to compare; this stub sends no
        // message, unlike the real service, which delivers the OTP to the customer's phone.
        c.addProperty("otp", otp());
        return reply("0", "OTP sent to XXXXXX" + mobile.substring(6));
    }

    private static Object verify(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        JsonObject c = find("customers", "mobile", r.get("cust_id"));
        if (c == null) {
            return reply("463", "Customer not found");
        }
        if (c.get("otp").getAsString().isEmpty() || !c.get("otp").getAsString().equals(r.get("otp"))) {
            return reply("302", "Wrong OTP");
        }
        c.addProperty("otp", "");
        c.addProperty("state", "2");
        c.addProperty("remaining", State.eko().get("limit").getAsString());
        return reply("0", "Customer verified");
    }

    /** A verified customer, or null. */
    private static JsonObject verified(String mobile) {
        JsonObject c = find("customers", "mobile", mobile);
        return c != null && "2".equals(c.get("state").getAsString()) ? c : null;
    }

    private static Object recipients(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        if (verified(r.get("cust_id")) == null) {
            return reply("463", "Customer not found");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : State.eko().getAsJsonArray("recipients")) {
            if (e.getAsJsonObject().get("customer").getAsString().equals(r.get("cust_id"))) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.remove("customer");
                data.add(o);
            }
        }
        Map<String, Object> m = reply("0", data.size() + " recipient(s)");
        m.put("data", data);
        return m;
    }

    private static JsonObject bankById(String id) {
        for (JsonElement b : State.ekoBanks()) {
            if (b.getAsJsonObject().get("bank_id").getAsString().equals(id)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object addRecipient(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        String customer = r.get("cust_id");
        if (verified(customer) == null) {
            return reply("463", "Customer not found");
        }
        JsonObject bank = bankById(r.get("bank_id"));
        if (bank == null) {
            return reply("1", "Select a bank");
        }
        // recipient_id is <account>_<IFSC>, or <account>_<bank code> for a bank needing no IFSC.
        String[] id = r.get("recipient_id").split("_", 2);
        if (!id[0].matches("\\d{9,18}")) {
            return reply("1", "Invalid account number");
        }
        String code = bank.get("bank_code").getAsString();
        boolean ifscRequired = "1".equals(State.eko().getAsJsonObject("banks").getAsJsonObject(code).get("ifsc_required").getAsString());
        String ifsc = id.length > 1 ? id[1].toUpperCase() : "";
        if (ifscRequired ? !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") : !ifsc.equals(code)) {
            return reply("1", "Invalid IFSC");
        }
        int next = 5001;
        for (JsonElement e : State.eko().getAsJsonArray("recipients")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("customer").getAsString().equals(customer) && o.get("account").getAsString().equals(id[0])) {
                return reply("1", "Recipient already exists");
            }
            next = Math.max(next, o.get("recipient_id").getAsInt() + 1);
        }
        JsonObject o = new JsonObject();
        o.addProperty("recipient_id", String.valueOf(next));
        o.addProperty("customer", customer);
        o.addProperty("recipient_name", r.get("recipient_name"));
        o.addProperty("recipient_mobile", r.get("recipient_mobile"));
        o.addProperty("account", id[0]);
        o.addProperty("ifsc", ifsc);
        o.addProperty("bank", bank.get("bank_name").getAsString());
        o.addProperty("is_imps_scheduled", "0");
        State.eko().getAsJsonArray("recipients").add(o);
        return reply("0", "Recipient added");
    }

    private static Object bank(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return reply("1", "Session expired");
        }
        JsonObject banks = State.eko().getAsJsonObject("banks");
        if (!"bank_code".equals(r.get("type")) || !banks.has(r.get("ifsc"))) {
            return reply("1", "Bank not found");
        }
        Map<String, Object> m = reply("0", "Bank details");
        m.put("data", banks.getAsJsonObject(r.get("ifsc")).deepCopy());
        return m;
    }

    /** The transaction-result shape of /recharge and /rechargeeko. */
    private static Map<String, String> txn(Request r, String status, String remark, State.User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("reqid", r.get("reqid"));
        m.put("status", status);
        m.put("remark", remark);
        m.put("balance", u == null ? "0" : money(u.balance));
        m.put("mn", r.get("mn"));
        m.put("field1", r.get("field1"));
        m.put("ec", "SUCCESS".equals(status) ? "0" : "1");
        return m;
    }

    /** Penny-drop check of a recipient account (field1 IFSC or bank code, field2 account) for a fee. */
    private static Object validate(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return txn(r, "FAILED", "{\"message\":\"Session expired\"}", null);
        }
        if (wallet(u).compareTo(VALIDATION_FEE) < 0) {
            return txn(r, "FAILED", "{\"message\":\"Insufficient balance\"}", u);
        }
        for (JsonElement e : State.eko().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            String key = r.get("field1").toUpperCase();
            if (a.get("account").getAsString().equals(r.get("field2"))
                    && (a.get("ifsc").getAsString().equals(key) || a.get("bank_code").getAsString().equals(key))) {
                setWallet(u, wallet(u).subtract(VALIDATION_FEE));
                State.addMove(u, dmrWallet(u) ? "dmr" : "main", "SURCHARGE", VALIDATION_FEE.negate(), "Eko account validation " + r.get("field2"));
                JsonObject data = new JsonObject();
                data.addProperty("recipient_name", a.get("name").getAsString());
                data.addProperty("account", a.get("account").getAsString());
                data.addProperty("ifsc", a.get("ifsc").getAsString());
                JsonObject bank = bankByCode(a.get("bank_code").getAsString());
                data.addProperty("bank", bank == null ? "" : bank.get("bank_name").getAsString());
                JsonObject remark = new JsonObject();
                remark.add("data", data);
                return txn(r, "SUCCESS", remark.toString(), u);
            }
        }
        return txn(r, "FAILED", "{\"message\":\"Account not found\"}", u);
    }

    private static JsonObject bankByCode(String code) {
        for (JsonElement b : State.ekoBanks()) {
            if (b.getAsJsonObject().get("bank_code").getAsString().equals(code)) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    /** A transfer: mn customer, field1 recipient id, field2 <type 2 IMPS/1 NEFT>_<scheduled>_<lat,long,accuracy>, [pin]. */
    private static Object transfer(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return txn(r, "FAILED", "Session expired", null);
        }
        // With the PIN on (the user's own switch, else the settings') the app sends it along.
        String pinOn = u.profile.has("enablepin") ? u.get("enablepin") : State.settings().get("enablepin").getAsString();
        if (pinOn.equals("true") && !r.get("pin").equals(u.get("pin"))) {
            return txn(r, "FAILED", "Invalid PIN", u);
        }
        JsonObject c = verified(r.get("mn"));
        if (c == null) {
            return txn(r, "FAILED", "Customer not verified", u);
        }
        JsonObject to = find("recipients", "recipient_id", r.get("field1"));
        if (to == null || !to.get("customer").getAsString().equals(c.get("mobile").getAsString())) {
            return txn(r, "FAILED", "Recipient not found", u);
        }
        String[] f2 = r.get("field2").split("_", 3);
        if (f2.length < 3 || f2[2].split(",").length != 3 || !(f2[0].equals("1") || f2[0].equals("2"))) {
            return txn(r, "FAILED", "Location and transfer mode are required", u);
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("amt"));
        } catch (NumberFormatException e) {
            return txn(r, "FAILED", "Invalid amount", u);
        }
        if (amt.signum() <= 0) {
            return txn(r, "FAILED", "Invalid amount", u);
        }
        BigDecimal remaining = new BigDecimal(c.get("remaining").getAsString());
        if (amt.compareTo(remaining) > 0) {
            return txn(r, "FAILED", "Amount exceeds the customer's monthly limit", u);
        }
        if (amt.compareTo(wallet(u)) > 0) {
            return txn(r, "FAILED", "Insufficient balance", u);
        }
        setWallet(u, wallet(u).subtract(amt));
        c.addProperty("remaining", money(remaining.subtract(amt)));
        JsonArray transfers = State.eko().getAsJsonArray("transfers");
        String tid = String.valueOf(70001 + transfers.size());
        JsonObject t = new JsonObject();
        t.addProperty("t_id", tid);
        t.addProperty("customer", c.get("mobile").getAsString());
        t.addProperty("retailer", u.mobile);
        t.addProperty("recipient_id", r.get("field1"));
        t.addProperty("acno", to.get("account").getAsString());
        t.addProperty("ifsc", to.get("ifsc").getAsString());
        t.addProperty("bank", to.get("bank").getAsString());
        t.addProperty("optxn", "EKO" + tid);
        // Every transfer is stored as SUCCESS at once, so refundable never matches a transfer made
        // here; the real service can report a transfer as failed, which is the case the refund
        // flow handles.
        t.addProperty("status", "SUCCESS");
        t.addProperty("amount", money(amt));
        t.addProperty("timestamp", LocalDateTime.now().format(TIME));
        t.addProperty("otp", "");
        transfers.add(t);
        JsonObject x = new JsonObject();
        x.addProperty("serviceproviderid", r.get("op"));
        for (String[] k : new String[][] {{"opname", "bank"}, {"mn", "acno"}, {"ifsc", "ifsc"}, {"bank", "bank"}, {"cust_id", "customer"}, {"optranid", "optxn"}}) {
            x.add(k[0], t.get(k[1]));
        }
        x.addProperty("bene_name", to.get("recipient_name").getAsString());
        x.addProperty("type", f2[0].equals("2") ? "IMPS" : "NEFT");
        x.addProperty("summary", "Eko transfer to " + to.get("recipient_name").getAsString());
        State.addTransfer(u, dmrWallet(u) ? "dmr" : "main", x, amt);
        String acno = to.get("account").getAsString();
        return txn(r, "SUCCESS", "Rs. " + money(amt) + " sent by " + x.get("type").getAsString() + " to "
                + to.get("recipient_name").getAsString() + " A/c XX" + acno.substring(acno.length() - 4), u);
    }

    private static Object history(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return "[]";
        }
        JsonArray out = new JsonArray();
        JsonArray transfers = State.eko().getAsJsonArray("transfers");
        for (int i = transfers.size() - 1; i >= 0; i--) {
            JsonObject t = transfers.get(i).getAsJsonObject();
            if (t.get("customer").getAsString().equals(r.get("cust_id"))) {
                JsonObject o = new JsonObject();
                for (String k : new String[] {"acno", "ifsc", "bank", "optxn", "status", "amount", "timestamp", "t_id"}) {
                    o.add(k, t.get(k));
                }
                out.add(o);
            }
        }
        return out.size() == 0 ? "[]" : out;
    }

    /** A failed transfer of the token's retailer, refundable, or null. */
    private static JsonObject refundable(State.User u, String tid) {
        JsonObject t = find("transfers", "t_id", tid);
        return t != null && "FAILED".equals(t.get("status").getAsString())
                && t.get("retailer").getAsString().equals(u.mobile) ? t : null;
    }

    private static Object resendRefundOtp(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return reply("1", "Session expired");
        }
        JsonObject t = refundable(u, r.get("t_id"));
        if (t == null) {
            return reply("1", "Transaction not refundable");
        }
        t.addProperty("otp", otp());
        Map<String, Object> m = reply("0", "Refund OTP sent to the customer");
        m.put("response_type_id", "169");
        return m;
    }

    private static Object refund(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return reply("1", "Session expired");
        }
        JsonObject t = refundable(u, r.get("t_id"));
        if (t == null) {
            return reply("1", "Transaction not refundable");
        }
        if (t.get("otp").getAsString().isEmpty() || !t.get("otp").getAsString().equals(r.get("otp"))) {
            return reply("302", "Wrong OTP");
        }
        BigDecimal amt = new BigDecimal(t.get("amount").getAsString());
        setWallet(u, wallet(u).add(amt));
        State.addMove(u, dmrWallet(u) ? "dmr" : "main", "REFUND", amt, "Refund of Eko transfer " + t.get("t_id").getAsString());
        t.addProperty("status", "REFUNDED");
        t.addProperty("otp", "");
        return reply("0", "Rs. " + money(amt) + " refunded to the wallet");
    }
}
