/*
 * Answers the home-screen calls from the in-memory State. Each JSON endpoint first looks the
 * caller up by apiToken and gives an empty list or a FAILED status when no user matches. It then
 * returns seeded home data, provider types built from the operator seed plus Banking, or referral
 * counts and rows. The wallet-move endpoints shift an amount between the main and DMR balances and
 * write one ledger move for each side. Policy pages are fixed HTML built from the settings, and
 * every image path gets the same 8x8 grey PNG.
 */
package com.elledor.standin;

import static com.elledor.standin.AuthEndpoints.status;
import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

/**
 * Main screen: banners, offer, provider types, cashback winners, referral insights, call me, wallet
 * moves; the menu's policy pages and a placeholder image for the banner, operator and AEPS bank logo paths.
 */
public final class HomeEndpoints {
    private HomeEndpoints() { }

    static void register() {
        route(V5 + "getsliderimages", r -> banners(r, "banners"));
        route(V5 + "getsliderimages2", r -> banners(r, "banners2"));
        route(V5 + "getofferdata", HomeEndpoints::offer);
        route(V5 + "providertypes", HomeEndpoints::providerTypes);
        route(V5 + "getwinnersdata2", HomeEndpoints::winners);
        route(V5 + "referralinsights", HomeEndpoints::insights);
        route(V5 + "referralinsightsclicks", HomeEndpoints::clicks);
        route(V5 + "referralinsightsusers", HomeEndpoints::referredUsers);
        route(V5 + "callme", HomeEndpoints::callMe);
        route(V5 + "movewallet", r -> move(r, false));
        route(V5 + "movewallet_main_dmr", r -> move(r, true));
        String[][] pages = {{"terms-conditions", "Terms and conditions"}, {"privacy-policy", "Privacy policy"},
            {"refund-policy", "Refund policy"}, {"deletemyaccount", "Delete my account"}};
        for (String[] p : pages) {
            route("/" + p[0], r -> page(p[1]));
        }
        route("/images/*", HomeEndpoints::image);
        route("/uploads/banks/*", HomeEndpoints::image);
    }

    /** A plain policy page (PolicyActivity opens filesdomain + "/" + its slug), naming the support contacts. */
    private static Object page(String title) {
        JsonObject s = State.settings();
        String html = "<html><body><h2>" + title + "</h2><p>" + s.get("websitename").getAsString() + " support: "
                + s.get("supportemail").getAsString() + ", " + s.get("supportcontact").getAsString() + "</p></body></html>";
        return new StandInServer.Binary("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain grey placeholder PNG for any banner, operator or AEPS bank logo path. */
    private static Object image(Request r) throws IOException {
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            img.setRGB(i % 8, i / 8, 0xCCCCCC);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StandInServer.Binary("image/png", out.toByteArray());
    }

    private static JsonObject home() {
        return State.home();
    }

    /** [{position, bannerurl}]; the app puts filesdomain in front of bannerurl. */
    private static Object banners(Request r, String key) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return "[]";
        }
        return home().getAsJsonArray(key);
    }

    private static Object offer(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("FAILED", "Session expired");
        }
        return home().getAsJsonObject("offer");
    }

    /**
     * One entry per provider type of the operator catalogue, then Banking (the money transfers, paid
     * from the DMR wallet); the PIN is asked as the user's own switch says, else the settings'.
     */
    private static Object providerTypes(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return "[]";
        }
        Set<String> types = new LinkedHashSet<>();
        for (JsonElement e : State.seedList("operators")) {
            types.add(e.getAsJsonObject().get("providertype").getAsString());
        }
        types.add("Banking");
        String pin = u.profile.has("enablepin") ? u.get("enablepin") : State.settings().get("enablepin").getAsString();
        JsonArray out = new JsonArray();
        for (String t : types) {
            JsonObject o = new JsonObject();
            o.addProperty("providertype", t);
            o.addProperty("usemainwallet", String.valueOf(!t.equals("Banking")));
            o.addProperty("enablepin", pin);
            out.add(o);
        }
        return out;
    }

    private static Object winners(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("FAILED", "Session expired");
        }
        JsonArray data = home().getAsJsonArray("winners");
        if (data.isEmpty()) {
            return status("FAILED", "No winners yet");
        }
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", "Winners");
        o.add("data", data);
        return o;
    }

    /** Clicks on the user's referral link (seeded). */
    private static JsonArray clickRows(State.User u) {
        JsonArray out = new JsonArray();
        for (JsonElement e : home().getAsJsonArray("referralclicks")) {
            JsonObject c = e.getAsJsonObject();
            if (!u.get("referralcode").isEmpty() && c.remove("code").getAsString().equals(u.get("referralcode"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Users who signed up with the code: seeded ones plus those registered here with it. */
    private static JsonArray userRows(State.User u) {
        String code = u.get("referralcode");
        String reward = home().getAsJsonObject("referral").get("reward").getAsString();
        JsonArray out = new JsonArray();
        if (code.isEmpty()) {
            return out;
        }
        for (JsonElement e : home().getAsJsonArray("referredusers")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("code").getAsString().equals(code)) {
                out.add(row(s.get("outletname").getAsString(), s.get("createdat").getAsString(), reward));
            }
        }
        for (State.User other : State.users()) {
            if (code.equals(other.get("referredby"))) {
                out.add(row(other.get("outletname"), other.lastLogin, reward));
            }
        }
        return out;
    }

    private static JsonObject row(String location, String at, String reward) {
        JsonObject o = new JsonObject();
        o.addProperty("location", location);
        o.addProperty("clickedat", at);
        o.addProperty("rewardvalue", reward);
        return o;
    }

    private static Object insights(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        JsonArray users = userRows(u);
        BigDecimal reward = home().getAsJsonObject("referral").get("reward").getAsBigDecimal();
        Map<String, String> m = status("SUCCESS", "Referral insights");
        m.put("clicks", String.valueOf(clickRows(u).size()));
        m.put("userscreated", String.valueOf(users.size()));
        m.put("rewards", reward.multiply(BigDecimal.valueOf(users.size())).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return m;
    }

    private static Object list(State.User u, JsonArray rows, String what) {
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", what);
        o.add("data", rows);
        return o;
    }

    private static Object clicks(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        return list(u, u == null ? null : clickRows(u), "Referral clicks");
    }

    private static Object referredUsers(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        return list(u, u == null ? null : userRows(u), "Referred users");
    }

    private static Object callMe(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        return status("SUCCESS", "Our executive will call you on " + u.mobile + " shortly");
    }

    /** movewallet: DMR to main wallet; movewallet_main_dmr: main to DMR wallet (both sides in the ledger). */
    private static Object move(Request r, boolean mainToDmr) {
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
        if (amt.signum() <= 0) {
            return status("FAILED", "Invalid amount");
        }
        if ((mainToDmr ? u.balance : u.dmrBalance).compareTo(amt) < 0) {
            return status("FAILED", "Insufficient balance");
        }
        if (mainToDmr) {
            u.balance = u.balance.subtract(amt);
            u.dmrBalance = u.dmrBalance.add(amt);
        } else {
            u.dmrBalance = u.dmrBalance.subtract(amt);
            u.balance = u.balance.add(amt);
        }
        State.addMove(u, "main", "MOVE", mainToDmr ? amt.negate() : amt, mainToDmr ? "Moved to the DMR wallet" : "Moved from the DMR wallet");
        State.addMove(u, "dmr", "MOVE", mainToDmr ? amt : amt.negate(), mainToDmr ? "Moved from the main wallet" : "Moved to the main wallet");
        return status("SUCCESS", "Rs " + amt.setScale(2, RoundingMode.HALF_UP).toPlainString()
                + (mainToDmr ? " moved to the DMR wallet" : " moved to the main wallet"));
    }
}
