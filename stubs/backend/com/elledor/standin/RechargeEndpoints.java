/*
 * Serves the recharge and UPI routes from in-memory State. recharge checks the operator, PIN,
 * number length, amount range and operator fields before it debits the wallet and records a
 * transaction and a ledger row. order stores a PENDING UPI order; bankPay credits that order's
 * wallet once and marks the order SUCCESS, and callback reports the order's state.
 */
package com.elledor.standin;

import static com.elledor.standin.AuthEndpoints.status;
import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Operators, recharge and bill payment from the wallet, view bill, last ten, UPI gateway orders. */
public final class RechargeEndpoints {
    static final String CALLBACK = "https://" + StandInServer.HOST + V5 + "upicallback";

    private RechargeEndpoints() { }

    static void register() {
        route(V5 + "operators", RechargeEndpoints::operators);
        route(V5 + "getoperator", RechargeEndpoints::getOperator);
        route(V5 + "recharge", RechargeEndpoints::recharge);
        route(V5 + "getlasttentxns", RechargeEndpoints::lastTen);
        route("/ws/viewbill", RechargeEndpoints::viewBill);
        route(V5 + "generatororderupinative_v3", RechargeEndpoints::order);
        route(V5 + "generatororderupinative_mg", RechargeEndpoints::order);
        route("/upi/qr", RechargeEndpoints::qrPage);
        route(V5 + "upicallback", RechargeEndpoints::callback);
        route("/standin/bankpay", RechargeEndpoints::bankPay);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject operator(String code) {
        for (JsonElement e : State.seedList("operators")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("providercode").getAsString().equals(code) && o.get("isenabled").getAsString().equals("true")) {
                return o;
            }
        }
        return null;
    }

    private static Object operators(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return "[]";
        }
        return State.seedList("operators");
    }

    /** The operator of a mobile number, by its number series; DTH numbers only with providertype=dth. */
    private static Object getOperator(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("FAILED", "Session expired");
        }
        for (JsonElement e : State.seedList("numberseries")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject op = operator(s.get("opid").getAsString());
            boolean dth = op != null && op.get("providertype").getAsString().equals("DTH");
            if (r.get("mn").startsWith(s.get("prefix").getAsString()) && dth == r.get("providertype").equals("dth")) {
                s.remove("prefix");
                return s;
            }
        }
        return status("FAILED", "Operator not found for this number");
    }

    private static JsonObject result(Request r, String status, String remark, BigDecimal balance, String ec) {
        JsonObject o = new JsonObject();
        o.addProperty("reqid", r.get("reqid"));
        o.addProperty("status", status);
        o.addProperty("remark", remark);
        o.addProperty("balance", money(balance));
        o.addProperty("mn", r.get("mn"));
        o.addProperty("field1", r.get("field1"));
        o.addProperty("ec", ec);
        return o;
    }

    /** Checks the number, amount, PIN (when sent) and the operator's mandatory fields, then debits the wallet. */
    private static Object recharge(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        JsonObject op = operator(r.get("op"));
        if (op == null) {
            return result(r, "FAILED", "Unknown operator", u.balance, "1");
        }
        if (r.params().containsKey("pin") && !r.get("pin").equals(u.get("pin"))) {
            return result(r, "FAILED", "Invalid Pin!", u.balance, "1");
        }
        String mn = r.get("mn");
        if (mn.length() < op.get("mnlengthmin").getAsInt() || mn.length() > op.get("mnlengthmax").getAsInt()) {
            return result(r, "FAILED", "Invalid " + op.get("mnlabel").getAsString(), u.balance, "1");
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("amt"));
        } catch (NumberFormatException e) {
            return result(r, "FAILED", "Invalid amount", u.balance, "1");
        }
        if (amt.compareTo(op.get("minamt").getAsBigDecimal()) < 0 || amt.compareTo(op.get("maxamt").getAsBigDecimal()) > 0) {
            return result(r, "FAILED", "Amount must be between " + op.get("minamt").getAsString() + " and "
                    + op.get("maxamt").getAsString(), u.balance, "1");
        }
        for (int n = 1; n <= 10; n++) {
            String v = r.get("field" + n);
            if (op.get("field" + n + "ismandatory").getAsBoolean() && (v.isEmpty() || v.equals("null"))) {
                return result(r, "FAILED", op.get("field" + n + "label").getAsString() + " is required", u.balance, "1");
            }
            JsonArray options = op.has("field" + n + "options") ? op.getAsJsonArray("field" + n + "options") : null;
            if (options != null && !v.isEmpty() && !options.toString().contains("\"value\":\"" + v + "\"")) {
                return result(r, "FAILED", "Invalid " + op.get("field" + n + "label").getAsString(), u.balance, "1");
            }
        }
        if (amt.compareTo(u.balance) > 0) {
            return result(r, "FAILED", "Insufficient balance", u.balance, "1");
        }
        u.balance = u.balance.subtract(amt);
        JsonObject t = new JsonObject();
        t.addProperty("service", "RECHARGE");
        t.addProperty("providertype", op.get("providertype").getAsString());
        t.addProperty("serviceproviderid", op.get("id").getAsString());
        t.addProperty("opname", op.get("providername").getAsString());
        t.addProperty("mn", mn);
        t.addProperty("amt", amt.toPlainString());
        t.addProperty("deduction", money(amt));
        t.addProperty("balance", money(u.balance));
        t.addProperty("status", "SUCCESS");
        t.addProperty("summary", op.get("providername").getAsString() + " payment of " + amt.toPlainString() + " for " + mn);
        t.addProperty("isrefundrequest", "false");
        t.addProperty("isrefundprocessed", "");
        t.addProperty("enablecomplaint", "true");
        t.addProperty("reqid", r.get("reqid"));
        t.addProperty("field2", r.get("field2"));
        t = State.addTransaction(u.mobile, t);
        String optranid = op.get("providercode").getAsString() + t.get("tranid").getAsString();
        t.addProperty("optranid", optranid);
        JsonObject move = new JsonObject();
        move.addProperty("mobile", u.mobile);
        move.addProperty("wallet", "main");
        move.addProperty("id", "R" + t.get("tranid").getAsString());
        move.addProperty("kind", "RECHARGE");
        move.addProperty("credit", "0.00");
        move.addProperty("debit", money(amt));
        move.addProperty("balance", money(u.balance));
        move.addProperty("summary", "Recharge " + mn + " " + op.get("providername").getAsString());
        move.addProperty("timestamp", t.get("timestamp").getAsString());
        State.ledger.add(move);
        return result(r, "SUCCESS", op.get("providername").getAsString() + " payment of Rs " + money(amt)
                + " successful, Ref " + optranid, u.balance, "0");
    }

    /** The user's latest ten recharges and bill payments, optionally of one service provider type. */
    private static Object lastTen(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return "[]";
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : State.transactions) {
            if (t.get("mobile").getAsString().equals(u.mobile) && "RECHARGE".equals(str(t, "service"))
                    && (r.get("serviceproviderid").isEmpty() || r.get("serviceproviderid").equals(str(t, "serviceproviderid")))) {
                rows.add(t);
            }
        }
        rows.sort(Comparator.comparing((JsonObject t) -> str(t, "timestamp")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject t : rows.subList(0, Math.min(10, rows.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("providername", str(t, "opname"));
            for (String k : new String[] {"mn", "amt", "deduction", "balance", "optranid", "status", "timestamp",
                    "isrefundrequest", "isrefundprocessed", "reqid", "tranid"}) {
                o.addProperty(k, str(t, k));
            }
            out.add(o);
        }
        return out;
    }

    /** The bill of a known customer number (and billing unit) of a fetch-bill operator. */
    private static Object viewBill(Request r) {
        JsonObject o = new JsonObject();
        if (State.userByToken(r.get("apiToken")) == null) {
            o.addProperty("status", "false");
            o.addProperty("statusMessage", "Session expired");
            return o;
        }
        for (JsonElement e : State.seedList("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("op").getAsString().equals(r.get("op")) && b.get("mn").getAsString().equals(r.get("mn"))
                    && b.get("field1").getAsString().equals(r.get("field1"))) {
                b.addProperty("status", "true");
                b.addProperty("statusMessage", "Bill fetched");
                return b;
            }
        }
        o.addProperty("status", "false");
        o.addProperty("statusMessage", "No bill found for this customer number");
        return o;
    }

    /** A UPI order adding amt to the wallet (type main or dmr), within the user's gateway limits. */
    private static Object order(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("amt"));
        } catch (NumberFormatException e) {
            return status("FAILED", "Invalid amount");
        }
        String min = u.get("pgupinativeminamt"), max = u.get("pgupinativemaxamt");
        if (amt.compareTo(new BigDecimal(min)) < 0 || amt.compareTo(new BigDecimal(max)) > 0) {
            return status("FAILED", "Amount must be between " + min + " and " + max);
        }
        String id = "UPI" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss")) + State.upiOrders().size();
        JsonObject order = new JsonObject();
        order.addProperty("mobile", u.mobile);
        order.addProperty("amt", money(amt));
        order.addProperty("wallet", r.get("type").equals("dmr") ? "dmr" : "main");
        order.addProperty("status", "PENDING");
        State.upiOrders().put(id, order);
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", "Order created");
        o.addProperty("orderid", id);
        String upi = "upi://pay?pa=payportal@upibank&pn=PayPortal&tr=" + id + "&am=" + money(amt) + "&cu=INR";
        // The _mg gateway answers with its QR page instead of the bare UPI link.
        o.addProperty("deeplink", r.path().endsWith("_mg") ? "https://" + StandInServer.HOST + "/upi/qr?orderid=" + id : upi);
        o.addProperty("callback", CALLBACK + "?orderId=" + id);
        return o;
    }

    /** The QR page of an order (a UPI link the page shows). */
    private static Object qrPage(Request r) {
        JsonObject order = State.upiOrders().get(r.get("orderid"));
        return order == null ? "<html><body>Order not found</body></html>"
                : "<html><body><a href=\"upi://pay?pa=payportal@upibank&amp;tr=" + r.get("orderid") + "&amp;am="
                + order.get("amt").getAsString() + "\">Pay Rs " + order.get("amt").getAsString() + "</a></body></html>";
    }

    /** The payer's bank (played by the tests, or by hand with curl): records a payment of an order's amount and credits its wallet. */
    private static Object bankPay(Request r) {
        JsonObject order = State.upiOrders().get(r.get("orderid"));
        if (order == null) {
            return status("FAILED", "Order not found");
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("amount"));
        } catch (NumberFormatException e) {
            return status("FAILED", "Invalid amount");
        }
        if (amt.compareTo(order.get("amt").getAsBigDecimal()) != 0) {
            return status("FAILED", "Amount does not match the order's Rs " + order.get("amt").getAsString());
        }
        if (order.has("paid") || !order.get("status").getAsString().equals("PENDING")) {
            return status("FAILED", "Order already " + (order.has("paid") ? "paid" : order.get("status").getAsString()));
        }
        order.addProperty("paid", money(amt));
        State.User u = State.user(order.get("mobile").getAsString());
        if (order.get("wallet").getAsString().equals("dmr")) {
            u.dmrBalance = u.dmrBalance.add(amt);
        } else {
            u.balance = u.balance.add(amt);
        }
        State.addMove(u, order.get("wallet").getAsString(), "UPI", amt, "Added by UPI, order " + r.get("orderid"));
        order.addProperty("status", "SUCCESS");
        return status("SUCCESS", "Rs " + money(amt) + " paid for order " + r.get("orderid"));
    }

    /** The status check of an order (named in the callback URL, else in a JSON body): answers its state. */
    private static Object callback(Request r) {
        String id = r.get("orderId");
        try {
            if (id.isEmpty()) {
                id = JsonParser.parseString(r.body()).getAsJsonObject().get("orderId").getAsString();
            }
        } catch (RuntimeException e) {
            return status("FAILED", "Invalid request");
        }
        JsonObject order = State.upiOrders().get(id);
        if (order == null) {
            return status("FAILED", "Order not found");
        }
        switch (order.get("status").getAsString()) {
            case "SUCCESS":
                return status("SUCCESS", "Rs " + order.get("amt").getAsString() + " received by UPI, order " + id);
            case "PENDING":
                return status("PENDING", "No payment of Rs " + order.get("amt").getAsString() + " received yet, order " + id);
            default:
                return status("FAILED", "Payment not completed, order " + id);
        }
    }
}
