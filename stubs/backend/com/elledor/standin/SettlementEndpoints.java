package com.elledor.standin;

import static com.elledor.standin.AuthEndpoints.status;
import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Set;

/** Settlement of the AEPS balance to the retailer's bank accounts, main and Eko, plus the Eko bank list. */
public final class SettlementEndpoints {
    private static final Set<String> MODES = Set.of("IMPS", "NEFT", "RTGS", "UPI");

    private SettlementEndpoints() { }

    static void register() {
        route("/ws/ekodmr/GetBankList", SettlementEndpoints::bankList);
        route(V5 + "getsettlementaccounts", r -> list(r, false));
        route(V5 + "eko_getsettlementaccounts", r -> list(r, true));
        route(V5 + "addsettlementaccount", r -> add(r, false));
        route(V5 + "eko_addsettlementaccount", r -> add(r, true));
        route(V5 + "deletesettlementaccount", SettlementEndpoints::delete);
        route(V5 + "dosettlement", r -> settle(r, false));
        route(V5 + "eko_dosettlement", r -> settle(r, true));
    }

    private static Object bankList(Request r) {
        return State.userByToken(r.get("apiToken")) == null ? "[]" : State.ekoBanks();
    }

    private static List<JsonObject> accounts(State.User u, boolean eko) {
        return eko ? u.ekoSettlementAccounts : u.settlementAccounts;
    }

    private static JsonObject account(State.User u, boolean eko, String id) {
        for (JsonObject a : accounts(u, eko)) {
            if (a.get("id").getAsString().equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static Object list(Request r, boolean eko) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        String bal = (eko ? u.ekoAepsBalance : u.aepsBalance).setScale(2, RoundingMode.HALF_UP).toPlainString();
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", accounts(u, eko).size() + " account(s)");
        o.addProperty("unsettledamount", bal);
        o.addProperty("unsettledamountstr", "Rs. " + bal);
        JsonArray data = new JsonArray();
        accounts(u, eko).forEach(a -> data.add(a.deepCopy()));
        o.add("data", data);
        return o;
    }

    private static Object add(Request r, boolean eko) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        String acno = r.get("accountno");
        String ifsc = r.get("ifsc").toUpperCase();
        if (!acno.matches("\\d{9,18}")) {
            return status("FAILED", "Invalid account number");
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return status("FAILED", "Invalid IFSC");
        }
        String bank = null;
        for (JsonElement b : State.ekoBanks()) {
            if (b.getAsJsonObject().get("bank_id").getAsString().equals(r.get("bankid"))) {
                bank = b.getAsJsonObject().get("bank_name").getAsString();
            }
        }
        if (bank == null) {
            return status("FAILED", "Select a bank");
        }
        int next = 1;
        for (JsonObject a : accounts(u, eko)) {
            if (a.get("accountno").getAsString().equals(acno) && a.get("ifsc").getAsString().equals(ifsc)) {
                return status("FAILED", "Account already added");
            }
            next = Math.max(next, a.get("id").getAsInt() + 1);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(next));
        a.addProperty("accountno", acno);
        a.addProperty("bank", bank);
        a.addProperty("ifsc", ifsc);
        accounts(u, eko).add(a);
        return status("SUCCESS", "Settlement account added");
    }

    private static Object delete(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        JsonObject a = account(u, false, r.get("id"));
        if (a == null) {
            return status("FAILED", "Account not found");
        }
        u.settlementAccounts.remove(a);
        return status("SUCCESS", "Settlement account deleted");
    }

    private static Object settle(Request r, boolean eko) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        JsonObject a = account(u, eko, r.get("beneid"));
        if (a == null) {
            return status("FAILED", "Account not found");
        }
        if (!MODES.contains(r.get("mode"))) {
            return status("FAILED", "Invalid mode");
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("amt"));
        } catch (NumberFormatException e) {
            return status("FAILED", "Invalid amount");
        }
        BigDecimal bal = eko ? u.ekoAepsBalance : u.aepsBalance;
        if (amt.signum() <= 0) {
            return status("FAILED", "Invalid amount");
        }
        if (amt.compareTo(bal) > 0) {
            return status("FAILED", "Insufficient settlement balance");
        }
        if (eko) {
            u.ekoAepsBalance = bal.subtract(amt);
        } else {
            u.aepsBalance = bal.subtract(amt);
        }
        String acno = a.get("accountno").getAsString();
        return status("SUCCESS", "Rs. " + amt.setScale(2, RoundingMode.HALF_UP).toPlainString()
                + " settled by " + r.get("mode") + " to " + a.get("bank").getAsString()
                + " A/c XX" + acno.substring(acno.length() - 4));
    }
}
