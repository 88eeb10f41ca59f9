package com.elledor.standin;

import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Clare DMT (/ws/dmt): a customer's beneficiaries, account and UPI checks, IMPS/UPI transfers
 * (each also in State.transactions and State.ledger).
 */
public final class ClareEndpoints {
    private static final String DMT = "/ws/dmt/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final SecureRandom RND = new SecureRandom();
    private static int nextId = 2000;

    private ClareEndpoints() { }

    static void register() {
        route(DMT + "getbeneficiaries", ClareEndpoints::beneficiaries);
        route(DMT + "addbeneficiary", ClareEndpoints::add);
        route(DMT + "deletebeneficiary", ClareEndpoints::delete);
        route(DMT + "verifybankaccount", ClareEndpoints::verifyBank);
        route(DMT + "verifyupi", ClareEndpoints::verifyUpi);
        route(DMT + "initiateimps", ClareEndpoints::transfer);
        route(DMT + "gettransactions", ClareEndpoints::transactions);
    }

    /** The answer the Clare requests parse: {status, remark}. */
    static Map<String, String> remark(String status, String remark) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("remark", remark);
        return m;
    }

    private static Object beneficiaries(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return AuthEndpoints.status("FAILED", "Session expired");
        }
        JsonArray out = new JsonArray();
        for (JsonObject b : State.clareBeneficiaries) {
            if (mine(b, u, r.get("transferer"))) {
                out.add(row(b, "id", "acname", "acno", "ifsc", "mobile", "bankname", "isactive", "upihandle"));
            }
        }
        return out;
    }

    private static Object add(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return remark("FAILED", "Session expired");
        }
        String acno = r.get("acno"), ifsc = r.get("ifsc").toUpperCase(), upi = r.get("upihandle");
        if (!r.get("transferer").matches("\\d{10}") || !r.get("benemobile").matches("\\d{10}") || r.get("acname").isEmpty()) {
            return remark("FAILED", "Customer, beneficiary name and mobile are required");
        }
        if (upi.isEmpty() && (acno.isEmpty() || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}"))) {
            return remark("FAILED", "Invalid account number or IFSC");
        }
        if (!upi.isEmpty() && !upi.matches("[\\w.\\-]+@[\\w]+")) {
            return remark("FAILED", "Invalid UPI handle");
        }
        for (JsonObject b : State.clareBeneficiaries) {
            if (mine(b, u, r.get("transferer")) && (upi.isEmpty() ? acno.equals(s(b, "acno")) : upi.equals(s(b, "upihandle")))) {
                return remark("FAILED", "Beneficiary already exists");
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", "CB" + (++nextId));
        b.addProperty("owner", u.mobile);
        b.addProperty("transferer", r.get("transferer"));
        b.addProperty("acname", r.get("acname"));
        b.addProperty("acno", upi.isEmpty() ? acno : "");
        b.addProperty("ifsc", upi.isEmpty() ? ifsc : "");
        b.addProperty("mobile", r.get("benemobile"));
        b.addProperty("bankname", upi.isEmpty() ? bankName(ifsc) : "");
        b.addProperty("isactive", "true");
        b.addProperty("upihandle", upi);
        State.clareBeneficiaries.add(b);
        return remark("SUCCESS", "Beneficiary added");
    }

    private static Object delete(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return remark("FAILED", "Session expired");
        }
        JsonObject b = find(u, r.get("bid"));
        if (b == null) {
            return remark("FAILED", "Beneficiary not found");
        }
        State.clareBeneficiaries.remove(b);
        return remark("SUCCESS", "Beneficiary deleted");
    }

    /** Names the holder of a known account; the screen shows status and remark and fills acname. */
    private static Object verifyBank(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return remark("FAILED", "Session expired");
        }
        for (JsonElement e : State.clare().getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "acno").equals(r.get("acno")) && s(a, "ifsc").equalsIgnoreCase(r.get("ifsc"))) {
                return verified(s(a, "acname"));
            }
        }
        return verifyFailed("Account not found at this IFSC");
    }

    private static Object verifyUpi(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return remark("FAILED", "Session expired");
        }
        for (JsonElement e : State.clare().getAsJsonArray("upihandles")) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "upihandle").equalsIgnoreCase(r.get("upihandle"))) {
                return verified(s(a, "acname"));
            }
        }
        return verifyFailed("UPI handle not found");
    }

    private static Map<String, String> verified(String acname) {
        Map<String, String> m = remark("SUCCESS", "Verified: " + acname);
        m.put("acname", acname);
        return m;
    }

    private static Map<String, String> verifyFailed(String why) {
        Map<String, String> m = remark("FAILED", why);
        m.put("acname", "");
        return m;
    }

    /** Debits the DMR wallet (or the main one when it is not separate) and records the transfer. */
    private static Object transfer(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return remark("FAILED", "Session expired");
        }
        // With the PIN on (the user's own switch, else the settings') the app sends it along.
        String pinOn = u.profile.has("enablepin") ? u.get("enablepin") : State.settings().get("enablepin").getAsString();
        if (pinOn.equals("true") && !r.get("pin").equals(u.get("pin"))) {
            return remark("FAILED", "Invalid PIN");
        }
        JsonObject b = find(u, r.get("bid"));
        if (b == null || !s(b, "transferer").equals(r.get("transferer"))) {
            return remark("FAILED", "Beneficiary not found");
        }
        String type = r.get("type");
        if (type.equals("UPI") == s(b, "upihandle").isEmpty()) {
            return remark("FAILED", type + " is not available for this beneficiary");
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("amount"));
        } catch (NumberFormatException e) {
            return remark("FAILED", "Invalid amount");
        }
        JsonObject limits = State.settings().getAsJsonObject("claredmr");
        if (amt.compareTo(new BigDecimal(s(limits, "minamt"))) < 0 || amt.compareTo(new BigDecimal(s(limits, "maxamt"))) > 0) {
            return remark("FAILED", s(limits, "validationmessage"));
        }
        boolean dmrWallet = u.get("separatedmrbalance").equals("true");
        BigDecimal bal = dmrWallet ? u.dmrBalance : u.balance;
        if (bal.compareTo(amt) < 0) {
            return remark("FAILED", "Insufficient balance");
        }
        if (dmrWallet) {
            u.dmrBalance = bal.subtract(amt);
        } else {
            u.balance = bal.subtract(amt);
        }
        JsonObject t = row(b, "owner", "transferer", "acname", "acno", "ifsc");
        if (type.equals("UPI")) {
            t.addProperty("acno", s(b, "upihandle"));
        }
        String money = amt.setScale(2, RoundingMode.HALF_UP).toPlainString();
        t.addProperty("amt", money);
        t.addProperty("yourcost", money);
        t.addProperty("status", "SUCCESS");
        t.addProperty("rrn", String.format("%012d", Math.abs(RND.nextLong()) % 1_000_000_000_000L));
        t.addProperty("timestamp", LocalDateTime.now().format(TIME));
        t.addProperty("reqid", r.get("reqid"));
        State.clareTransfers.add(t);
        JsonObject x = row(b, "ifsc");
        x.addProperty("serviceproviderid", "CLARE");
        x.addProperty("opname", type.equals("UPI") ? "UPI" : s(b, "bankname"));
        x.addProperty("mn", s(t, "acno"));
        x.addProperty("bank", s(b, "bankname"));
        x.addProperty("bene_name", s(b, "acname"));
        x.addProperty("cust_id", s(b, "transferer"));
        x.addProperty("type", type);
        x.addProperty("optranid", s(t, "rrn"));
        x.addProperty("summary", "Clare " + type + " transfer to " + s(b, "acname"));
        State.addTransfer(u, dmrWallet ? "dmr" : "main", x, amt);
        return remark("SUCCESS", type + " transfer of Rs " + money + " to " + s(b, "acname") + " done, RRN " + s(t, "rrn"));
    }

    private static Object transactions(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return AuthEndpoints.status("FAILED", "Session expired");
        }
        JsonArray out = new JsonArray();
        for (int i = State.clareTransfers.size() - 1; i >= 0; i--) {
            JsonObject t = State.clareTransfers.get(i);
            if (mine(t, u, r.get("transferer"))) {
                out.add(row(t, "acname", "acno", "ifsc", "amt", "yourcost", "status", "rrn", "timestamp"));
            }
        }
        return out;
    }

    private static boolean mine(JsonObject o, State.User u, String transferer) {
        return s(o, "owner").equals(u.mobile) && s(o, "transferer").equals(transferer);
    }

    private static JsonObject find(State.User u, String bid) {
        for (JsonObject b : State.clareBeneficiaries) {
            if (s(b, "owner").equals(u.mobile) && s(b, "id").equals(bid)) {
                return b;
            }
        }
        return null;
    }

    private static String bankName(String ifsc) {
        JsonObject banks = State.clare().getAsJsonObject("banks");
        String code = ifsc.substring(0, 4);
        return banks.has(code) ? banks.get(code).getAsString() : code + " Bank";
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
