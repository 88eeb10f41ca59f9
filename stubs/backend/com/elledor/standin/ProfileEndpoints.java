package com.elledor.standin;

import static com.elledor.standin.AuthEndpoints.status;
import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

/**
 * Profile, KYC (update and the ten verify calls, Eko KYC OTP), password, feedback and PIN. The
 * user record keeps "password", "pin", "enablepin" and the "kyc" block verifytoken returns; the
 * KYC and profile images are kept in State.uploads and served at their paths.
 */
public final class ProfileEndpoints {
    private static final String[] FILES = {"aadhaarcopyfront", "aadhaarfilepath", "aadhaarcopyback", "aadhaarfile2path",
            "pancopy", "pancardfilepath", "profileimage", "profilepicturepath", "shopimage", "shoppicturepath",
            "gstfile", "gstfilepath", "bankpassbook", "bankpassbookfilepath", "passportphoto", "passportphotofilepath"};

    private ProfileEndpoints() { }

    static void register() {
        // Replaces AuthEndpoints' getsettings: the PIN flags are the signed-in user's where set.
        route(V5 + "getsettings", ProfileEndpoints::settings);
        route(V5 + "change", ProfileEndpoints::changePassword);
        route(V5 + "feedback", ProfileEndpoints::feedback);
        route(V5 + "verifypin", ProfileEndpoints::verifyPin);
        route(V5 + "resetpin", ProfileEndpoints::sendPinOtp);
        route(V5 + "enablepin", ProfileEndpoints::sendPinOtp);
        route(V5 + "disablepin", ProfileEndpoints::sendPinOtp);
        route(V5 + "resetpinverify", r -> verifyPinOtp(r, "reset"));
        route(V5 + "enablepinverify", r -> verifyPinOtp(r, "true"));
        route(V5 + "disablepinverify", r -> verifyPinOtp(r, "false"));
        route(V5 + "updateprofile", ProfileEndpoints::updateProfile);
        route(V5 + "updatekyc", ProfileEndpoints::updateKyc);
        route(V5 + "kycverifymobilenumbersendotp", r -> sendKycOtp(r, "Mobileverify", ""));
        route(V5 + "kycverifymobilenumberverifyotp", r -> verifyKycOtp(r, "Mobileverify"));
        route(V5 + "kycverifyemailsendotp", r -> sendKycOtp(r, "Emailidverify", r.get("email")));
        route(V5 + "kycverifyemailverifyotp", r -> verifyKycOtp(r, "Emailidverify"));
        route(V5 + "kycverifyaadhaarsendotp", r -> sendKycOtp(r, "Aadhaarverify", r.get("aadhaarnumber")));
        route(V5 + "kycverifyaadhaarverifyotp", r -> verifyKycOtp(r, "Aadhaarverify"));
        route(V5 + "kycverifypan", r -> verifyNumber(r, "Pancardverify", r.get("pancard"), "[A-Z]{5}\\d{4}[A-Z]"));
        route(V5 + "kycverifygst", r -> verifyNumber(r, "Gstinverify", r.get("gstin"), "\\d{2}[A-Z]{5}\\d{4}[A-Z][1-9A-Z]Z[0-9A-Z]"));
        route(V5 + "kycverifybankac", ProfileEndpoints::verifyBank);
        route(V5 + "kycverifyvoterid", r -> verifyNumber(r, "Voteridverify", r.get("voteridnumber"), "[A-Z]{3}\\d{7}"));
        route("/ws/ekokyc/RequestOTP", ProfileEndpoints::ekoRequestOtp);
        route("/ws/ekokyc/VerifyUser", ProfileEndpoints::ekoVerifyUser);
        route("/uploads/*", r -> State.uploads.containsKey(r.path()) ? new StandInServer.Binary("image/jpeg", State.uploads.get(r.path())) : null);
    }

    private static Object settings(Request r) {
        JsonObject s = State.settings();
        State.User u = State.userByToken(r.get("apiToken"));
        for (String k : new String[] {"enablepin", "enablepinforlogin"}) {
            if (u != null && u.profile.has(k)) {
                s.addProperty(k, u.get(k));
            }
        }
        return s;
    }

    private static Object changePassword(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        if (!r.get("oldpassword").equals(u.get("password"))) {
            return status("FAILED", "Old password is incorrect");
        }
        if (r.get("newpassword").length() < 4) {
            return status("FAILED", "New password is too short");
        }
        u.profile.addProperty("password", r.get("newpassword"));
        State.dropTokens(u.mobile);
        return status("SUCCESS", "Password changed. Please login again");
    }

    private static Object feedback(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        if (r.get("title").isEmpty() || r.get("message").isEmpty()) {
            return status("FAILED", "Title and message are required");
        }
        JsonObject f = new JsonObject();
        f.addProperty("title", r.get("title"));
        f.addProperty("message", r.get("message"));
        u.feedback.add(f);
        return status("SUCCESS", "Thank you for your feedback");
    }

    private static Object verifyPin(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        boolean valid = u != null && !u.get("pin").isEmpty() && u.get("pin").equals(r.get("pin"));
        return Map.of("valid", u == null ? "2" : valid ? "1" : "0");
    }

    private static Object sendPinOtp(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        if (r.path().endsWith("resetpin") && !r.get("pin").matches("\\d{4,6}")) {
            return status("FAILED", "PIN must be 4 to 6 digits");
        }
        State.issueOtp(u.mobile + "#pin");
        System.out.println("[stand-in] PIN OTP for " + u.mobile + ": " + State.lastOtp(u.mobile + "#pin"));
        return status("SUCCESS", "OTP sent to your registered mobile number");
    }

    /** "reset" sets the sent PIN; "true"/"false" turn the PIN on or off. */
    private static Object verifyPinOtp(Request r, String action) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        String key = u.mobile + "#pin";
        if (action.equals("reset") && !r.get("pin").matches("\\d{4,6}")) {
            return status("FAILED", "PIN must be 4 to 6 digits");
        }
        if (!State.consumeOtp(key, r.get("otp"), State.lastHash(key))) {
            return status("FAILED", "Invalid OTP");
        }
        if (action.equals("reset")) {
            u.profile.addProperty("pin", r.get("pin"));
            return status("SUCCESS", "PIN changed successfully");
        }
        u.profile.addProperty("enablepin", action);
        return status("SUCCESS", action.equals("true") ? "PIN enabled" : "PIN disabled");
    }

    private static Object updateProfile(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        if (r.get("fname").isEmpty() || r.get("lname").isEmpty()) {
            return status("FAILED", "Name is required");
        }
        u.profile.addProperty("firstname", r.get("fname"));
        u.profile.addProperty("lastname", r.get("lname"));
        for (String k : new String[] {"email", "dob", "aadhaarnumber", "pancard", "gstin"}) {
            u.profile.addProperty(k, r.get(k));
        }
        String dir = "/uploads/" + u.mobile + "/";
        // ProfileActivity wraps its Base64 with newlines, hence the MIME decoder.
        if (!r.get("aadhaarcopy").isEmpty()) {
            u.profile.addProperty("aadhaarfilepath", dir + "aadhaar.jpg");
            State.uploads.put(dir + "aadhaar.jpg", Base64.getMimeDecoder().decode(r.get("aadhaarcopy")));
        }
        if (!r.get("pancopy").isEmpty()) {
            u.profile.addProperty("pancardfilepath", dir + "pan.jpg");
            State.uploads.put(dir + "pan.jpg", Base64.getMimeDecoder().decode(r.get("pancopy")));
        }
        return status("SUCCESS", "Profile updated");
    }

    /** The user's "kyc" block; a new one has the keys LoginRequest requires, empty. */
    private static JsonObject kyc(State.User u) {
        if (!u.profile.has("kyc")) {
            JsonObject k = new JsonObject();
            k.addProperty("aadhaarnumber", "");
            k.addProperty("pancard", "");
            for (int i = 1; i < FILES.length; i += 2) {
                k.addProperty(FILES[i], "");
            }
            u.profile.add("kyc", k);
        }
        return u.profile.getAsJsonObject("kyc");
    }

    private static JsonObject block(State.User u, String name) {
        JsonObject k = kyc(u);
        if (!k.has(name)) {
            k.add(name, new JsonObject());
        }
        return k.getAsJsonObject(name);
    }

    private static Object updateKyc(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        if (u.get("kycstatus").equals("APPROVED")) {
            return status("FAILED", "KYC is already approved");
        }
        if (r.get("fname").isEmpty() || r.get("outletname").isEmpty() || r.get("aadhaarnumber").isEmpty()) {
            return status("FAILED", "Name, outlet and Aadhaar are required");
        }
        JsonObject k = kyc(u);
        String dir = "/uploads/" + u.mobile + "/";
        for (int i = 0; i < FILES.length; i += 2) {
            if (!r.get(FILES[i]).isEmpty()) {
                k.addProperty(FILES[i + 1], dir + FILES[i] + ".jpg");
                State.uploads.put(dir + FILES[i] + ".jpg", Base64.getDecoder().decode(r.get(FILES[i])));
            }
        }
        if (k.get("aadhaarfilepath").getAsString().isEmpty()) {
            return status("FAILED", "Upload the Aadhaar copy");
        }
        String[][] fields = {{"fname", "firstname"}, {"mname", "middlename"}, {"lname", "lastname"}, {"outletname", "outletname"},
                {"email", "email"}, {"dob", "dob"}, {"pincode", "pincode"}, {"address", "address"}, {"city", "city"},
                {"district", "district"}, {"state", "state"}, {"aadhaarnumber", "aadhaarnumber"}, {"pancard", "pancard"},
                {"gstin", "gstin"}};
        for (String[] f : fields) {
            u.profile.addProperty(f[1], r.get(f[0]));
        }
        k.addProperty("aadhaarnumber", r.get("aadhaarnumber"));
        k.addProperty("pancard", r.get("pancard"));
        block(u, "Voteridverify").addProperty("Value", r.get("voteridnumber"));
        u.profile.addProperty("kycstatus", "SCREENING");
        u.profile.addProperty("kycremark", "Documents under review");
        return status("SUCCESS", "KYC submitted for review");
    }

    private static JsonObject verifyReply(String code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", code);
        o.addProperty("status", text);
        return o;
    }

    private static Object sendKycOtp(Request r, String name, String value) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return verifyReply("FAILED", "Session expired");
        }
        if (name.equals("Emailidverify") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return verifyReply("FAILED", "Invalid email");
        }
        if (name.equals("Aadhaarverify") && !value.matches("\\d{12}")) {
            return verifyReply("FAILED", "Invalid Aadhaar number");
        }
        String key = u.mobile + "#" + name;
        String hash = State.issueOtp(key);
        System.out.println("[stand-in] KYC OTP " + key + ": " + State.lastOtp(key));
        block(u, name).addProperty("Value", name.equals("Mobileverify") ? u.mobile : value);
        JsonObject o = verifyReply("SUCCESS", "OTP sent");
        JsonObject data = new JsonObject();
        data.addProperty("otpreference", key);
        data.addProperty("hash", hash);
        o.add("data", data);
        return o;
    }

    /** Email OTPs come back without reference or hash: the last one issued is meant. */
    private static Object verifyKycOtp(Request r, String name) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return verifyReply("FAILED", "Session expired");
        }
        String key = u.mobile + "#" + name;
        String hash = r.get("hash").isEmpty() ? State.lastHash(key) : r.get("hash");
        if (!State.consumeOtp(key, r.get("otp"), hash)) {
            return verifyReply("FAILED", "Invalid OTP");
        }
        block(u, name).addProperty("Isverified", true);
        return verifyReply("SUCCESS", "Verified successfully");
    }

    private static Object verifyNumber(Request r, String name, String value, String pattern) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return verifyReply("FAILED", "Session expired");
        }
        if (!value.toUpperCase().matches(pattern)) {
            return verifyReply("FAILED", "Verification failed: invalid number");
        }
        JsonObject b = block(u, name);
        b.addProperty("Value", value.toUpperCase());
        b.addProperty("Isverified", true);
        return verifyReply("SUCCESS", "Verified successfully");
    }

    private static Object verifyBank(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return verifyReply("FAILED", "Session expired");
        }
        String ifsc = r.get("ifsc").toUpperCase();
        if (!r.get("acnumber").matches("\\d{9,18}") || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return verifyReply("FAILED", "Verification failed: invalid account or IFSC");
        }
        JsonObject b = block(u, "Bankacverify");
        b.addProperty("Number", r.get("acnumber"));
        b.addProperty("Ifsc", ifsc);
        b.addProperty("Isverified", true);
        return verifyReply("SUCCESS", "Bank account verified");
    }

    private static Map<String, String> eko(String status, String message, String type, String statusId) {
        return Map.of("status", status, "message", message, "response_type_id", type, "response_status_id", statusId);
    }

    private static Object ekoRequestOtp(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return eko("1", "Session expired", "-1", "1");
        }
        if (u.get("isekokycapproved").equals("true")) {
            return eko("0", "KYC already approved", "1317", "-1");
        }
        State.issueOtp(u.mobile + "#eko");
        System.out.println("[stand-in] Eko KYC OTP for " + u.mobile + ": " + State.lastOtp(u.mobile + "#eko"));
        return eko("0", "OTP sent to " + u.mobile, "1282", "-1");
    }

    private static Object ekoVerifyUser(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return eko("1", "Session expired", "-1", "1");
        }
        String key = u.mobile + "#eko";
        if (!State.consumeOtp(key, r.get("otp"), State.lastHash(key))) {
            return eko("302", "Wrong OTP, please try again", "-1", "1");
        }
        u.profile.addProperty("isekokycapproved", "true");
        return eko("876", "KYC verified", "0", "0");
    }
}
