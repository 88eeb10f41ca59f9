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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downline users (create, list, search), credit and debit of their balances, payment requests
 * up the chain, the company's bank accounts, and wallet-to-wallet transfers by username.
 */
public final class DownlineEndpoints {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Which role may create which: the creator's profile flag for each role. */
    private static final Map<String, String> CREATE_FLAG = Map.of("Vendor", "allowcreatevendor",
            "Dealer", "allowcreatedealer", "MDealer", "allowcreatemdealer", "SDealer", "allowcreatesdealer");

    private DownlineEndpoints() { }

    static void register() {
        route(V5 + "packages", r -> withUser(r, u -> State.downline().get("packages")));
        route(V5 + "paymentmodes", r -> withUser(r, u -> State.downline().get("paymentmodes")));
        route(V5 + "banks", r -> withUser(r, u -> State.downline().get("banks")));
        route(V5 + "createuser", r -> withUser(r, u -> create(u, r)));
        route(V5 + "users", r -> withUser(r, u -> users(u, r.get("role"), "")));
        route(V5 + "searchuser", r -> withUser(r, u -> users(u, "", r.get("input").toLowerCase())));
        route(V5 + "getdownlineusers", r -> withUser(r, u -> users(u, "", "")));
        route(V5 + "getdownlinetransactions", r -> withUser(r, u -> transactions(u, r)));
        route(V5 + "addbalance", r -> withUser(r, u -> move(u, r, true)));
        route(V5 + "reversebalance", r -> withUser(r, u -> move(u, r, false)));
        route(V5 + "paymentrequests", r -> withUser(r, DownlineEndpoints::requestsToMe));
        route(V5 + "updatepaymentrequeststatus", r -> withUser(r, u -> updateRequest(u, r)));
        route(V5 + "paymentrequest", r -> withUser(r, u -> askUpline(u, r)));
        route(V5 + "mypaymentrequests", r -> withUser(r, DownlineEndpoints::myRequests));
        route(V5 + "getnamebyusername", r -> withUser(r, u -> nameOf(r.get("uid"))));
        route(V5 + "addbalanceqrcode", r -> withUser(r, u -> walletToWallet(u, r)));
    }

    private interface UserHandler {
        Object handle(State.User u) throws Exception;
    }

    private static Object withUser(Request r, UserHandler h) throws Exception {
        State.User u = State.userByToken(r.get("apiToken"));
        return u == null ? status("FAILED", "Session expired") : h.handle(u);
    }

    /** True if other sits anywhere below me in the parent chain. */
    static boolean below(State.User me, State.User other) {
        for (State.User p = other; p != null && !p.get("parent").isEmpty(); p = State.user(p.get("parent"))) {
            if (p.get("parent").equals(me.mobile)) {
                return true;
            }
        }
        return false;
    }

    private static String name(State.User u) {
        return (u.get("firstname") + " " + u.get("lastname")).trim();
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JsonObject byKey(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Object create(State.User me, Request r) {
        String role = r.get("role");
        if (!CREATE_FLAG.containsKey(role) || !me.get(CREATE_FLAG.get(role)).equals("true")) {
            return status("FAILED", "You may not create a " + role);
        }
        String mobile = r.get("mobile");
        if (!mobile.matches("\\d{10}")) {
            return status("FAILED", "Invalid mobile number");
        }
        if (State.user(mobile) != null) {
            return status("FAILED", "Mobile number already registered");
        }
        if (byKey(State.downline().getAsJsonArray("packages"), "id", r.get("packageid")) == null) {
            return status("FAILED", "Invalid package");
        }
        JsonObject p = new JsonObject();
        String[] n = r.get("name").split("\\s+", 2);
        p.addProperty("firstname", n[0]);
        p.addProperty("lastname", n.length > 1 ? n[1] : "");
        p.addProperty("email", r.get("email"));
        p.addProperty("address", r.get("Address"));
        p.addProperty("district", r.get("district"));
        p.addProperty("pincode", r.get("pin"));
        p.addProperty("aadhaarnumber", r.get("aadhaarnumber"));
        p.addProperty("pancard", r.get("pancard"));
        p.addProperty("role", role);
        p.addProperty("package", r.get("packageid"));
        p.addProperty("parent", me.mobile);
        p.addProperty("kycstatus", "REQUIRED");
        State.register(mobile, p);
        return status("SUCCESS", role + " " + mobile + " created");
    }

    /** My downline, optionally only one role or only those whose username or name holds the text. */
    private static Object users(State.User me, String role, String text) {
        JsonArray out = new JsonArray();
        for (State.User u : State.users()) {
            if (below(me, u) && (role.isEmpty() || u.get("role").equals(role))
                    && (u.mobile.contains(text) || name(u).toLowerCase().contains(text))) {
                JsonObject o = new JsonObject();
                o.addProperty("username", u.mobile);
                o.addProperty("name", name(u));
                o.addProperty("balance", money(u.balance));
                o.addProperty("dmrbalance", money(u.dmrBalance));
                o.addProperty("userid", u.mobile);
                o.addProperty("outletname", u.get("outletname"));
                o.addProperty("createdby", name(State.user(u.get("parent"))));
                o.addProperty("balanced", money(u.balance));
                o.addProperty("dmrbalanced", money(u.dmrBalance));
                out.add(o);
            }
        }
        return out;
    }

    private static Object transactions(State.User me, Request r) {
        State.User u = State.user(r.get("username"));
        if (u == null || !below(me, u)) {
            return "[]";
        }
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(r.get("dt1"), DAY);
            to = LocalDate.parse(r.get("dt2"), DAY);
        } catch (DateTimeParseException e) {
            return status("FAILED", "Invalid date");
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : State.transactions) {
            LocalDate day = LocalDate.parse(t.get("timestamp").getAsString().substring(0, 10));
            if (t.get("mobile").getAsString().equals(u.mobile) && !day.isBefore(from) && !day.isAfter(to)) {
                JsonObject o = new JsonObject();
                for (String k : new String[] {"tranid", "mn", "opname", "amt", "deduction", "balance", "status", "summary", "timestamp"}) {
                    o.addProperty(k, t.has(k) ? t.get(k).getAsString() : "");
                }
                out.add(o);
            }
        }
        return out;
    }

    /** With PINs on (the user's flag, else the settings'; fund moves also need enablepinforfundtransfer), a wrong PIN is refused. */
    private static boolean badPin(State.User me, Request r, boolean fundTransfer) {
        JsonObject s = State.settings();
        String on = me.profile.has("enablepin") ? me.get("enablepin") : s.get("enablepin").getAsString();
        boolean asked = on.equals("true") && (!fundTransfer || s.get("enablepinforfundtransfer").getAsString().equals("true"));
        return asked && !r.get("pin").equals(me.get("pin"));
    }

    private static BigDecimal amount(Request r) {
        try {
            BigDecimal a = new BigDecimal(r.get("amt"));
            return a.signum() > 0 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Credit (add) or debit (reverse) a downline user's main or DMR balance against mine. */
    private static Object move(State.User me, Request r, boolean credit) {
        if (!me.get(credit ? "allowaddbalance" : "allowreversebalance").equals("true")) {
            return status("FAILED", "Not allowed");
        }
        State.User u = State.user(r.get("uid"));
        if (u == null || !below(me, u)) {
            return status("FAILED", "User not found in your downline");
        }
        JsonObject mode = byKey(State.downline().getAsJsonArray("paymentmodes"), "id", r.get("paymentmodeid"));
        BigDecimal amt = amount(r);
        if (mode == null || amt == null) {
            return status("FAILED", mode == null ? "Invalid payment mode" : "Invalid amount");
        }
        if (badPin(me, r, true)) {
            return status("FAILED", "Invalid PIN");
        }
        boolean dmr = r.get("type").equals("dmr");
        State.User from = credit ? me : u;
        State.User to = credit ? u : me;
        if ((dmr ? from.dmrBalance : from.balance).compareTo(amt) < 0) {
            return status("FAILED", credit ? "Insufficient balance" : "Insufficient balance in the user's wallet");
        }
        transfer(from, to, amt, dmr, mode.get("paymentmode").getAsString(), r.get("paymentinfo"));
        return status("SUCCESS", "Rs. " + money(amt) + (credit ? " credited to " : " debited from ") + u.mobile);
    }

    /** Moves money and writes both users' ledger rows (TRANSFER and RECEIVED). */
    static void transfer(State.User from, State.User to, BigDecimal amt, boolean dmr, String mode, String info) {
        if (dmr) {
            from.dmrBalance = from.dmrBalance.subtract(amt);
            to.dmrBalance = to.dmrBalance.add(amt);
        } else {
            from.balance = from.balance.subtract(amt);
            to.balance = to.balance.add(amt);
        }
        String tranid = "F" + (State.ledger.size() + 1);
        ledger(from, to, "TRANSFER", BigDecimal.ZERO, amt, dmr, mode, info, tranid, "Fund transfer to " + to.get("outletname"));
        ledger(to, from, "RECEIVED", amt, BigDecimal.ZERO, dmr, mode, info, tranid, "Fund received from " + from.get("outletname"));
    }

    private static void ledger(State.User u, State.User party, String kind, BigDecimal credit, BigDecimal debit,
                               boolean dmr, String mode, String info, String tranid, String summary) {
        JsonObject o = new JsonObject();
        o.addProperty("mobile", u.mobile);
        o.addProperty("wallet", dmr ? "dmr" : "main");
        o.addProperty("id", "L" + (State.ledger.size() + 1));
        o.addProperty("kind", kind);
        o.addProperty("party", party.mobile);
        o.addProperty("credit", money(credit));
        o.addProperty("debit", money(debit));
        o.addProperty("balance", money(dmr ? u.dmrBalance : u.balance));
        o.addProperty("summary", summary);
        o.addProperty("paymentmode", mode);
        o.addProperty("paymentinfo", info);
        o.addProperty("tranid", tranid);
        o.addProperty("timestamp", LocalDateTime.now().format(ISO));
        State.ledger.add(o);
    }

    private static Object requestsToMe(State.User me) {
        JsonArray out = new JsonArray();
        JsonObject d = State.downline();
        for (JsonObject p : State.paymentRequests) {
            State.User from = State.user(p.get("mobile").getAsString());
            if (p.get("status").getAsString().equals("0") && from.get("parent").equals(me.mobile)) {
                JsonObject bank = byKey(d.getAsJsonArray("banks"), "id", p.get("bankid").getAsString());
                JsonObject o = new JsonObject();
                o.addProperty("prid", p.get("prid").getAsString());
                o.addProperty("username", from.mobile);
                o.addProperty("name", name(from));
                o.addProperty("amt", p.get("amt").getAsString());
                o.addProperty("type", p.get("type").getAsString());
                o.addProperty("paymentmode", byKey(d.getAsJsonArray("paymentmodes"), "id", p.get("paymentmodeid").getAsString()).get("paymentmode").getAsString());
                o.addProperty("paymentmodeid", p.get("paymentmodeid").getAsString());
                o.addProperty("bank", bank.get("bankname").getAsString());
                o.addProperty("accountnumber", bank.get("accountnumber").getAsString());
                o.addProperty("timestamp", p.get("timestamp").getAsString());
                out.add(o);
            }
        }
        return out;
    }

    private static Object updateRequest(State.User me, Request r) {
        if (!me.get("allowupdatepaymentrequests").equals("true")) {
            return status("FAILED", "Not allowed");
        }
        for (JsonObject p : State.paymentRequests) {
            if (p.get("prid").getAsString().equals(r.get("prid"))
                    && State.user(p.get("mobile").getAsString()).get("parent").equals(me.mobile)) {
                if (!p.get("status").getAsString().equals("0")) {
                    return status("FAILED", "Request already processed");
                }
                if (!r.get("status").equals("1") && !r.get("status").equals("2")) {
                    return status("FAILED", "Invalid status");
                }
                p.addProperty("status", r.get("status"));
                return status("SUCCESS", r.get("status").equals("1") ? "Payment request accepted" : "Payment request rejected");
            }
        }
        return status("FAILED", "Payment request not found");
    }

    private static Object askUpline(State.User me, Request r) {
        JsonObject d = State.downline();
        JsonObject bank = byKey(d.getAsJsonArray("banks"), "id", r.get("bankid"));
        BigDecimal amt = amount(r);
        if (me.get("parent").isEmpty()) {
            return status("FAILED", "No upline to ask");
        }
        if (amt == null) {
            return status("FAILED", "Invalid amount");
        }
        if (byKey(d.getAsJsonArray("paymentmodes"), "id", r.get("paymentmodeid")) == null
                || bank == null || !bank.get("allowpaymentrequest").getAsString().equals("true")) {
            return status("FAILED", "Invalid payment mode or bank");
        }
        int prid = 701;
        for (JsonObject p : State.paymentRequests) {
            prid = Math.max(prid, p.get("prid").getAsInt() + 1);
        }
        JsonObject p = new JsonObject();
        p.addProperty("prid", String.valueOf(prid));
        p.addProperty("mobile", me.mobile);
        p.addProperty("amt", amt.toPlainString());
        p.addProperty("paymentmodeid", r.get("paymentmodeid"));
        p.addProperty("bankid", r.get("bankid"));
        p.addProperty("paymentinfo", r.get("paymentinfo"));
        p.addProperty("type", r.get("type").equals("dmr") ? "dmr" : "main");
        p.addProperty("status", "0");
        p.addProperty("timestamp", LocalDateTime.now().format(ISO));
        State.paymentRequests.add(p);
        return status("SUCCESS", "Payment request of Rs. " + money(amt) + " sent");
    }

    private static Object myRequests(State.User me) {
        JsonArray out = new JsonArray();
        JsonArray modes = State.downline().getAsJsonArray("paymentmodes");
        for (JsonObject p : State.paymentRequests) {
            if (p.get("mobile").getAsString().equals(me.mobile)) {
                JsonObject o = new JsonObject();
                for (String k : new String[] {"prid", "amt", "paymentmodeid", "paymentinfo", "timestamp", "type"}) {
                    o.addProperty(k, p.get(k).getAsString());
                }
                o.addProperty("paymentmode", byKey(modes, "id", p.get("paymentmodeid").getAsString()).get("paymentmode").getAsString());
                o.addProperty("status", new String[] {"Pending", "Approved", "Rejected"}[p.get("status").getAsInt()]);
                out.add(o);
            }
        }
        return out;
    }

    private static Object nameOf(String username) {
        State.User u = State.user(username);
        if (u == null) {
            return status("FAILED", "User not found");
        }
        Map<String, Object> m = new LinkedHashMap<>(status("SUCCESS", "User found"));
        JsonObject data = new JsonObject();
        data.addProperty("username", u.mobile);
        data.addProperty("firstname", u.get("firstname"));
        data.addProperty("lastname", u.get("lastname"));
        data.addProperty("outletname", u.get("outletname"));
        m.put("data", data);
        return m;
    }

    /** Main wallet to main wallet, to any user but myself. */
    private static Object walletToWallet(State.User me, Request r) {
        State.User to = State.user(r.get("uid"));
        BigDecimal amt = amount(r);
        if (to == null || to == me) {
            return status("FAILED", "User not found");
        }
        if (amt == null) {
            return status("FAILED", "Invalid amount");
        }
        if (badPin(me, r, false)) {
            return status("FAILED", "Invalid PIN");
        }
        if (me.balance.compareTo(amt) < 0) {
            return status("FAILED", "Insufficient balance");
        }
        transfer(me, to, amt, false, "WALLET", r.get("paymentinfo"));
        return status("SUCCESS", "Rs. " + money(amt) + " sent to " + to.get("outletname"));
    }
}
