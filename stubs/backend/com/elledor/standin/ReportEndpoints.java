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
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/** Reports and history: all computed from State.transactions and State.ledger of the caller. */
public final class ReportEndpoints {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final Comparator<JsonObject> NEWEST_FIRST = Comparator.comparing((JsonObject t) -> str(t, "timestamp")).reversed();
    private static final String[] HISTORY_KEYS = {"summary", "deduction", "amt", "balance", "status", "timestamp",
        "isrefundrequest", "isrefundprocessed", "opname", "mn", "tranid", "optranid", "enablecomplaint",
        "serviceproviderid", "providertype"};

    private ReportEndpoints() { }

    static void register() {
        route(V5 + "todaysreport", r -> report(r, "main"));
        route(V5 + "todaysreportdmr", r -> report(r, "dmr"));
        route(V5 + "transactions", r -> history(r, "RECHARGE", HISTORY_KEYS.length));
        route(V5 + "transactionsdmr", r -> history(r, "DMR", 12));
        route(V5 + "complaint", ReportEndpoints::complaint);
        route(V5 + "fundtransferstatement", r -> funds(r, "main", "TRANSFER"));
        route(V5 + "fundtransferstatementdmr", r -> funds(r, "dmr", "TRANSFER"));
        route(V5 + "fundreceivedstatement", r -> funds(r, "main", "RECEIVED"));
        route(V5 + "fundreceivedstatementdmr", r -> funds(r, "dmr", "RECEIVED"));
        route(V5 + "mystatementnew", r -> statement(r, "main"));
        route(V5 + "mystatementnewdmr", r -> statement(r, "dmr"));
        route(V5 + "getipaydmrhistory", ReportEndpoints::dmrHistory);
        route(V5 + "tranSearch", ReportEndpoints::search);
        route(V5 + "commission", ReportEndpoints::commission);
        route(V5 + "getaeptxns", r -> micro(r, "AEPS", "aadhaar"));
        route(V5 + "fingpay_getmatmtxns", r -> micro(r, "MATM", "cardno"));
        route("/Public/Invoice/*", ReportEndpoints::invoice);
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    /** A transaction's service; one recorded without it is a recharge. */
    private static String service(JsonObject t) {
        return str(t, "service").isEmpty() ? "RECHARGE" : str(t, "service");
    }

    private static BigDecimal num(JsonObject o, String key) {
        String v = str(o, key);
        return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    /** The rows of the list owned by the user, dated within dt1..dt2, newest first (by time, then the later added). */
    private static List<JsonObject> mine(List<JsonObject> all, State.User u, Request r, Predicate<JsonObject> keep) {
        LocalDate from = LocalDate.parse(r.get("dt1"), DAY);
        LocalDate to = LocalDate.parse(r.get("dt2"), DAY);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : all) {
            LocalDate day = LocalDate.parse(str(t, "timestamp").substring(0, 10));
            if (str(t, "mobile").equals(u.mobile) && !day.isBefore(from) && !day.isAfter(to) && keep.test(t)) {
                out.add(0, t);
            }
        }
        out.sort(NEWEST_FIRST);
        return out;
    }

    /** One page (offset, rows) of the rows, each with the given keys; all rows if rows is absent. */
    private static JsonArray page(List<JsonObject> rows, Request r, String... keys) {
        int offset = r.get("offset").isEmpty() ? 0 : Integer.parseInt(r.get("offset"));
        int count = r.get("rows").isEmpty() ? rows.size() : Integer.parseInt(r.get("rows"));
        JsonArray out = new JsonArray();
        for (int i = offset; i < Math.min(rows.size(), offset + count); i++) {
            JsonObject o = new JsonObject();
            for (String k : keys) {
                String[] as = k.split("=");
                o.addProperty(as[0], str(rows.get(i), as[as.length - 1]));
            }
            out.add(o);
        }
        return out;
    }

    /** Runs a handler for a live token and valid dd-MM-yyyy dates, else answers the refusal. */
    private interface UserHandler {
        Object handle(State.User u) throws Exception;
    }

    private static Object withUser(Request r, UserHandler h) throws Exception {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        try {
            return h.handle(u);
        } catch (DateTimeParseException e) {
            return status("FAILED", "Invalid date");
        }
    }

    private static Object report(Request r, String wallet) throws Exception {
        return withUser(r, u -> {
            List<JsonObject> moves = mine(State.ledger, u, r, t -> str(t, "wallet").equals(wallet));
            // The balance now, less the moves after the range (closing) and within it (opening).
            BigDecimal closing = (wallet.equals("dmr") ? u.dmrBalance : u.balance).setScale(2, RoundingMode.HALF_UP);
            LocalDate to = LocalDate.parse(r.get("dt2"), DAY);
            for (JsonObject m : State.ledger) {
                if (str(m, "mobile").equals(u.mobile) && str(m, "wallet").equals(wallet)
                        && LocalDate.parse(str(m, "timestamp").substring(0, 10)).isAfter(to)) {
                    closing = closing.subtract(num(m, "credit")).add(num(m, "debit"));
                }
            }
            BigDecimal opening = closing;
            for (JsonObject m : moves) {
                opening = opening.subtract(num(m, "credit")).add(num(m, "debit"));
            }
            BigDecimal spent = BigDecimal.ZERO;
            String service = wallet.equals("dmr") ? "DMR" : "RECHARGE";
            for (JsonObject t : mine(State.transactions, u, r, t -> service(t).equals(service))) {
                spent = str(t, "status").equals("SUCCESS") ? spent.add(num(t, "amt")) : spent;
            }
            JsonObject o = new JsonObject();
            o.addProperty("user", u.get("outletname"));
            o.addProperty("openingbal", opening.toPlainString());
            o.addProperty("closingbalance", closing.toPlainString());
            o.addProperty("addbalance", sum(moves, "RECEIVED", "credit"));
            o.addProperty("baltransfer", sum(moves, "TRANSFER", "debit"));
            o.addProperty("totalrecharge", spent.toPlainString());
            o.addProperty("addoldrefund", sum(moves, "REFUND", "credit"));
            o.addProperty("commission", sum(moves, "COMMISSION", "credit"));
            o.addProperty("surcharge", sum(moves, "SURCHARGE", "debit"));
            return o;
        });
    }

    /** The reports hub's figures (verifytoken keys): the user's transactions by status, sales against the profile's target. */
    static void figures(State.User u, JsonObject o) {
        List<String> statuses = List.of("SUCCESS", "FAILED", "PENDING", "REFUNDED");
        int[] count = new int[statuses.size()];
        BigDecimal sales = BigDecimal.ZERO;
        for (JsonObject t : State.transactions) {
            int i = statuses.indexOf(str(t, "status"));
            if (str(t, "mobile").equals(u.mobile) && i >= 0) {
                count[i]++;
                sales = i == 0 ? sales.add(num(t, "amt")) : sales;
            }
        }
        String[] keys = {"totalsuccess", "totalfailed", "totalpending", "totalrefund"};
        for (int i = 0; i < keys.length; i++) {
            o.addProperty(keys[i], String.valueOf(count[i]));
        }
        o.addProperty("totalsales", sales.toPlainString());
        String target = u.get("saletarget");
        o.addProperty("remainingtarget", (target.isEmpty() ? BigDecimal.ZERO : new BigDecimal(target))
                .subtract(sales).max(BigDecimal.ZERO).toPlainString());
    }

    private static String sum(List<JsonObject> moves, String kind, String key) {
        BigDecimal s = new BigDecimal("0.00");
        for (JsonObject m : moves) {
            s = str(m, "kind").equals(kind) ? s.add(num(m, key)) : s;
        }
        return s.toPlainString();
    }

    private static Object history(Request r, String service, int keyCount) throws Exception {
        return withUser(r, u -> page(mine(State.transactions, u, r, t -> service(t).equals(service)
                && (r.get("status").isEmpty() || str(t, "status").equals(r.get("status")))
                && str(t, "mn").contains(r.get("mn"))), r, java.util.Arrays.copyOf(HISTORY_KEYS, keyCount)));
    }

    private static Object complaint(Request r) throws Exception {
        return withUser(r, u -> {
            for (JsonObject t : State.transactions) {
                if (str(t, "mobile").equals(u.mobile) && str(t, "tranid").equals(r.get("reqid"))) {
                    if (str(t, "isrefundrequest").equals("true")) {
                        return status("FAILED", "A complaint is already open for this transaction");
                    }
                    t.addProperty("isrefundrequest", "true");
                    t.addProperty("isrefundprocessed", "Complaint raised");
                    t.addProperty("complaint", r.get("reason"));
                    return status("SUCCESS", "Complaint registered for transaction " + r.get("reqid"));
                }
            }
            return status("FAILED", "Transaction not found");
        });
    }

    private static Object funds(Request r, String wallet, String kind) throws Exception {
        return withUser(r, u -> {
            List<JsonObject> rows = mine(State.ledger, u, r, t -> str(t, "wallet").equals(wallet) && str(t, "kind").equals(kind));
            rows.replaceAll(JsonObject::deepCopy);
            for (JsonObject m : rows) {
                State.User p = State.user(str(m, "party"));
                m.addProperty("partyname", p == null ? "" : p.get("outletname"));
                m.addProperty("partyfirst", p == null ? "" : p.get("firstname"));
            }
            String party = kind.equals("TRANSFER") ? "UserName=partyname" : "paymentby=partyname";
            return page(rows, r, "CREDIT=credit", "DEBIT=debit", "UserId=party", "Balance=balance", "paymentinfo",
                    "tranid", "timestamp", "PaymentMode=paymentmode", party, "FirstName=partyfirst");
        });
    }

    private static Object statement(Request r, String wallet) throws Exception {
        return withUser(r, u -> page(mine(State.ledger, u, r, t -> str(t, "wallet").equals(wallet)), r,
                "id", "credit", "debit", "balance", "summary", "timestamp"));
    }

    private static Object dmrHistory(Request r) throws Exception {
        return withUser(r, u -> page(mine(State.transactions, u, r, t -> service(t).equals("DMR")), r,
                "acno=mn", "ifsc", "bank", "optxn=optranid", "status", "amount=amt", "timestamp", "tranid",
                "ipay_id=optranid", "cust_id", "type", "bene_name", "opcode", "source", "dmttxnid=tranid", "groupid",
                "uniquetxnid=tranid", "allowrefund"));
    }

    private static Object search(Request r) throws Exception {
        return withUser(r, u -> {
            String q = r.get("mn");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject t : State.transactions) {
                if (str(t, "mobile").equals(u.mobile) && !q.isEmpty()
                        && (str(t, "mn").equals(q) || str(t, "tranid").equals(q) || str(t, "optranid").equals(q))) {
                    found.add(0, t);
                }
            }
            found.sort(NEWEST_FIRST);
            return page(found, r, "providername=opname", "mn", "amt", "optranid", "status", "timestamp",
                    "isrefundrequest", "isrefundprocessed", "reqid=tranid", "tranid");
        });
    }

    /**
     * The seed's commission table, shaped as CommissionRequest and ExpandableSocialListViewActivity
     * read it: each type's "data" and each slab provider's "slab" carry the running list from the
     * first entry on, since the screen indexes them with offsets that continue across entries.
     */
    private static Object commission(Request r) throws Exception {
        return withUser(r, u -> {
            JsonArray out = new JsonArray();
            JsonArray providers = new JsonArray();
            JsonArray slabs = new JsonArray();
            for (JsonElement e : State.commission()) {
                JsonObject type = e.getAsJsonObject();
                JsonArray own = type.getAsJsonArray("data");
                for (JsonElement p : own) {
                    JsonObject provider = p.getAsJsonObject();
                    boolean isslab = provider.has("slab");
                    provider.addProperty("isslab", isslab);
                    provider.addProperty("slabcount", isslab ? provider.getAsJsonArray("slab").size() : 0);
                    if (isslab) {
                        slabs.addAll(provider.getAsJsonArray("slab"));
                        provider.add("slab", slabs.deepCopy());
                    }
                    providers.add(provider);
                }
                type.addProperty("providerscount", own.size());
                type.add("data", providers.deepCopy());
                out.add(type);
            }
            return out;
        });
    }

    /** The printable invoice of a transaction, opened in the browser without a session; 404 for an unknown id. */
    private static Object invoice(Request r) {
        String id = r.path().substring("/Public/Invoice/".length());
        for (JsonObject t : State.transactions) {
            if (str(t, "tranid").equals(id)) {
                State.User u = State.user(str(t, "mobile"));
                StringBuilder html = new StringBuilder("<html><body><h2>Invoice</h2><p>" + (u == null ? "" : u.get("outletname")) + "</p><table>");
                String[][] rows = {{"Transaction ID", "tranid"}, {"Date", "timestamp"}, {"Service", "service"}, {"Operator", "opname"},
                    {"Number", "mn"}, {"Amount", "amt"}, {"Status", "status"}, {"Operator ref", "optranid"}};
                for (String[] k : rows) {
                    html.append("<tr><th>").append(k[0]).append("</th><td>").append(str(t, k[1]).replace("&", "&amp;").replace("<", "&lt;"))
                            .append("</td></tr>");
                }
                html.append("</table></body></html>");
                return new StandInServer.Binary("text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    private static Object micro(Request r, String service, String idKey) throws Exception {
        return withUser(r, u -> page(mine(State.transactions, u, r, t -> service(t).equals(service)), r,
                "tranid", "timestamp", "txntype", "bankname", idKey, "mn", "amt", "balance", "rrn", "status"));
    }
}
