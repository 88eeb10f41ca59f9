package com.elledor.standin;

import static com.elledor.standin.AuthEndpoints.status;
import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The plan service (MPLAN_URL, /ws/plansv2), new DTH connection packages and Jio phone booking OTPs. */
public final class PlanEndpoints {
    private static final String PLANS = "/ws/plansv2/";

    private PlanEndpoints() { }

    static void register() {
        route(PLANS + "mobileplans", r -> plans(r, "mobileplans"));
        route(PLANS + "roffer", r -> plans(r, "roffers"));
        route(PLANS + "dthplans", r -> plans(r, "dthplans"));
        route(PLANS + "dthcustomerinfo", r -> dthInfo(r, false));
        route(PLANS + "dthheavyrefresh", r -> dthInfo(r, true));
        route(PLANS + "dthcustomerinfowithmobile", PlanEndpoints::dthByMobile);
        route("/ws/dthcon/getplans", PlanEndpoints::dthPackages);
        route(V5 + "jiophonerequestotp", PlanEndpoints::jioOtp);
        route(V5 + "jiophonevalidateotp", PlanEndpoints::jioValidate);
    }

    private static JsonObject answer(Request r, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("tel", r.get("tel"));
        o.addProperty("operator", r.get("operator"));
        o.addProperty("status", status);
        return o;
    }

    /** The operator code of a mobile number by its number series, or "". */
    private static String seriesOperator(String mn) {
        for (JsonElement e : State.seedList("numberseries")) {
            JsonObject s = e.getAsJsonObject();
            if (mn.startsWith(s.get("prefix").getAsString())) {
                return s.get("opid").getAsString();
            }
        }
        return "";
    }

    /** Plans of the operator: of a circle (mobile), of the number's operator (R-offers) or all (DTH). */
    private static Object plans(Request r, String list) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("FAILED", "Session expired");
        }
        if (list.equals("roffers") && !seriesOperator(r.get("tel")).equals(r.get("operator"))) {
            JsonObject o = answer(r, 0);
            o.addProperty("message", "No offers for " + r.get("tel"));
            return o;
        }
        JsonArray records = new JsonArray();
        for (JsonElement e : State.seedList(list)) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("operator").getAsString().equals(r.get("operator"))
                    && (!p.has("circle") || p.get("circle").getAsString().equals(r.get("circle")))) {
                records.add(p);
            }
        }
        JsonObject o = answer(r, records.size() > 0 ? 1 : 0);
        o.add("records", records);
        o.addProperty("message", records.size() > 0 ? "Plans found" : "No plans for this operator and circle");
        return o;
    }

    /** The DTH operator code of a plan-service operator name (MPLAN_DTH_OP custinfo) or code. */
    private static String dthCode(String operator) {
        for (JsonElement e : JsonParser.parseString(State.remoteConfig().get("MPLAN_DTH_OP").getAsString()).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("custinfo").getAsString().equals(operator) || o.get("code").getAsString().equals(operator)) {
                return o.get("code").getAsString();
            }
        }
        return "";
    }

    private static JsonObject dthCustomer(String op, String key, String value) {
        for (JsonElement e : State.seedList("dthcustomers")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("op").getAsString().equals(op) && c.get(key).getAsString().equals(value)) {
                return c;
            }
        }
        return null;
    }

    /** A subscriber's account details, or (heavy) the refresh signal sent to the box. */
    private static Object dthInfo(Request r, boolean heavy) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("FAILED", "Session expired");
        }
        JsonObject c = dthCustomer(dthCode(r.get("operator")), "tel", r.get("tel"));
        if (c == null) {
            return status("FAILED", "No customer found for " + r.get("tel"));
        }
        JsonObject o = answer(r, 1);
        if (heavy) {
            JsonObject d = new JsonObject();
            d.addProperty("desc", "Heavy refresh sent to " + r.get("tel") + ", keep the box on for 30 minutes");
            o.add("records", d);
        } else {
            JsonArray records = new JsonArray();
            c.remove("op");
            c.remove("mobile");
            records.add(c);
            o.add("records", records);
        }
        return o;
    }

    /** The subscriber id registered to a mobile number; no "records" when there is none. */
    private static Object dthByMobile(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("FAILED", "Session expired");
        }
        JsonObject c = dthCustomer(dthCode(r.get("operator")), "mobile", r.get("tel"));
        if (c == null) {
            return answer(r, 0);
        }
        JsonObject o = answer(r, 1);
        JsonObject rec = new JsonObject();
        rec.addProperty("Custmerid", c.get("tel").getAsString());
        rec.addProperty("customerName", c.get("customerName").getAsString());
        JsonArray records = new JsonArray();
        records.add(rec);
        o.add("records", records);
        return o;
    }

    /** The packages (set-top box and plan) of a new DTH connection operator. */
    private static Object dthPackages(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("FAILED", "Session expired");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : State.seedList("dthpackages")) {
            JsonObject p = e.getAsJsonObject();
            if (p.remove("op").getAsString().equals(r.get("op"))) {
                out.add(p);
            }
        }
        return out.size() > 0 ? out : status("FAILED", "No packages for this operator");
    }

    private static Object jioOtp(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("FAILED", "Session expired");
        }
        if (!r.get("mn").matches("[6-9]\\d{9}")) {
            return status("FAILED", "Invalid mobile number");
        }
        State.issueOtp(r.get("mn"));
        System.out.println("[stand-in] Jio booking OTP for " + r.get("mn") + ": " + State.lastOtp(r.get("mn")));
        return status("SUCCESS", "OTP sent to " + r.get("mn"));
    }

    private static Object jioValidate(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("FAILED", "Session expired");
        }
        String mn = r.get("mn");
        return State.consumeOtp(mn, r.get("otp"), State.lastHash(mn)) ? status("SUCCESS", "OTP verified")
                : status("FAILED", "Invalid OTP");
    }
}
