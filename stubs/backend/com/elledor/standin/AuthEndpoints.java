package com.elledor.standin;

import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

/** Settings, remote config, OTP login/registration, verifytoken and logout. */
public final class AuthEndpoints {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");

    private AuthEndpoints() { }

    static void register() {
        route(V5 + "getsettings", r -> State.settings());
        route("/remoteconfig", r -> State.remoteConfig());
        route(V5 + "getloginotpnoauth1", AuthEndpoints::sendOtp);
        route(V5 + "loginotpnoauth", AuthEndpoints::verifyOtp);
        route(V5 + "verifytoken", AuthEndpoints::verifyToken);
        route(V5 + "logout", r -> logout(r, false));
        route(V5 + "logoutalldevices", r -> logout(r, true));
    }

    static Map<String, String> status(String code, String text) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("statuscode", code);
        m.put("status", text);
        return m;
    }

    private static Object sendOtp(Request r) {
        String mobile = r.get("mobile");
        if (!mobile.matches("\\d{10,13}")) {
            return status("FAILED", "Invalid mobile number");
        }
        Map<String, String> m = status("LOGINOTP", "OTP sent to XXXXXX" + mobile.substring(mobile.length() - 4));
        m.put("isreg", String.valueOf(State.user(mobile) != null));
        m.put("hash", State.issueOtp(mobile));
        System.out.println("[stand-in] OTP for " + mobile + ": " + State.lastOtp(mobile));
        return m;
    }

    private static Object verifyOtp(Request r) {
        String mobile = r.get("mobile");
        State.User u = State.user(mobile);
        boolean registering = u == null;
        if (registering && (r.get("name").isEmpty() || r.get("outletname").isEmpty())) {
            return status("FAILED", "Mobile number is not registered");
        }
        if (!State.consumeOtp(mobile, r.get("otp"), r.get("hash"))) {
            return status("FAILED", "Invalid OTP");
        }
        if (registering) {
            u = State.register(mobile, newProfile(r));
        }
        u.lastLogin = LocalDateTime.now().format(TIME);
        Map<String, String> m = status("SUCCESS", registering ? "Registration successful" : "Login successful");
        m.put("apiToken", State.issueToken(mobile));
        return m;
    }

    private static JsonObject newProfile(Request r) {
        JsonObject p = new JsonObject();
        String[] name = r.get("name").split("\\s+", 2);
        p.addProperty("firstname", name[0]);
        p.addProperty("lastname", name.length > 1 ? name[1] : "");
        for (String k : new String[] {"outletname", "email", "address", "pincode", "aadhaarnumber", "pancard"}) {
            p.addProperty(k, r.get(k));
        }
        p.addProperty("kycstatus", "REQUIRED");
        p.addProperty("role", "Vendor");
        p.addProperty("referredby", r.get("referralcode"));
        return p;
    }

    private static Object verifyToken(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", "Token verified");
        o.addProperty("balance", u.balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("dmrbalance", u.dmrBalance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("lastlogin", u.lastLogin);
        o.addProperty("lastactivity", LocalDateTime.now().format(TIME));
        for (Map.Entry<String, JsonElement> e : State.profileDefaults().entrySet()) {
            o.addProperty(e.getKey(), u.get(e.getKey()));
        }
        ReportEndpoints.figures(u, o); // the reports hub's counts and sales
        o.addProperty("otpstatus", "false");
        o.addProperty("apiToken", r.get("apiToken"));
        o.add("notices", State.notices());
        o.add("lastrecharge", u.lastRecharge == null ? JsonNull.INSTANCE : u.lastRecharge.deepCopy());
        o.add("kyc", u.profile.has("kyc") ? u.profile.get("kyc").deepCopy() : JsonNull.INSTANCE); // the KYC blocks (ProfileEndpoints)
        return o;
    }

    private static Object logout(Request r, boolean allDevices) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        if (allDevices) {
            State.dropTokens(u.mobile);
            return status("SUCCESS", "Logged out from all devices");
        }
        State.dropToken(r.get("apiToken"));
        return status("SUCCESS", "Logged out");
    }
}
