package com.elledor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** In-memory state of the stand-in, loaded from seed.json. All access locks State.class. */
public final class State {
    /** A user: profile strings (overriding the seed's "profile" defaults) plus balances. */
    public static final class User {
        public final String mobile;
        public final JsonObject profile;
        public BigDecimal balance;
        public BigDecimal dmrBalance;
        public JsonObject lastRecharge;
        public String lastLogin = "";
        /** AEPS balances not yet settled to a bank (main, Eko) and the accounts they settle to. */
        public BigDecimal aepsBalance = BigDecimal.ZERO;
        public BigDecimal ekoAepsBalance = BigDecimal.ZERO;
        public final List<JsonObject> settlementAccounts = new ArrayList<>();
        public final List<JsonObject> ekoSettlementAccounts = new ArrayList<>();

        User(String mobile, JsonObject profile, BigDecimal balance, BigDecimal dmrBalance) {
            this.mobile = mobile;
            this.profile = profile;
            this.balance = balance;
            this.dmrBalance = dmrBalance;
        }

        public String get(String key) {
            JsonElement v = profile.has(key) ? profile.get(key) : defaults.get(key);
            return v == null || v.isJsonNull() ? "" : v.getAsString();
        }
    }

    private record Otp(String code, String hash) { }

    private static final SecureRandom RND = new SecureRandom();
    private static JsonObject seed;
    private static JsonObject defaults;
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Otp> otps = new HashMap<>();
    /** Clare DMT: beneficiaries and transfers of all retailers, refilled from the seed's "clare". */
    public static final List<JsonObject> clareBeneficiaries = new ArrayList<>();
    public static final List<JsonObject> clareTransfers = new ArrayList<>();
    /** Each user's notifications (id, message, timestamp, opname, read), seeded from "notifications". */
    private static final Map<String, List<JsonObject>> notifications = new HashMap<>();

    private State() { }

    /** Loads the seed named by -Dstandin.seed (default stubs/backend/seed.json) once. */
    public static synchronized void ensureLoaded() {
        if (seed == null) {
            load(Path.of(System.getProperty("standin.seed", "stubs/backend/seed.json")));
        }
    }

    /** Replaces all state (users, tokens, OTPs) with the contents of a seed file. */
    public static synchronized void load(Path seedFile) {
        try {
            seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        defaults = seed.getAsJsonObject("profile");
        users.clear();
        tokens.clear();
        otps.clear();
        loadClare();
        notifications.clear();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            BigDecimal bal = new BigDecimal(p.remove("balance").getAsString());
            BigDecimal dmr = new BigDecimal(p.remove("dmrbalance").getAsString());
            User u = new User(p.get("mobile").getAsString(), p, bal, dmr);
            JsonElement last = p.remove("lastrecharge");
            u.lastRecharge = last == null || last.isJsonNull() ? null : last.getAsJsonObject();
            JsonElement aeps = p.remove("aepsbalance");
            u.aepsBalance = aeps == null ? BigDecimal.ZERO : new BigDecimal(aeps.getAsString());
            JsonElement ekoAeps = p.remove("ekoaepsbalance");
            u.ekoAepsBalance = ekoAeps == null ? BigDecimal.ZERO : new BigDecimal(ekoAeps.getAsString());
            users.put(u.mobile, u);
        }
    }

    private static void loadClare() {
        clareBeneficiaries.clear();
        clareTransfers.clear();
        JsonObject c = seed.getAsJsonObject("clare");
        for (JsonElement e : c.getAsJsonArray("beneficiaries")) {
            clareBeneficiaries.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : c.getAsJsonArray("transactions")) {
            clareTransfers.add(e.getAsJsonObject().deepCopy());
        }
    }

    /** The seed's "clare" section (bank accounts and UPI handles the verify calls know). */
    public static synchronized JsonObject clare() {
        ensureLoaded();
        return seed.getAsJsonObject("clare").deepCopy();
    }

    /** The seed's "ekobanks": the Eko bank list (bank_id, bank_code, bank_name). */
    public static synchronized JsonArray ekoBanks() {
        ensureLoaded();
        return seed.getAsJsonArray("ekobanks").deepCopy();
    }

    /** Restores the seed's state, dropping tokens, OTPs and registered users. */
    public static synchronized void reset() {
        seed = null;
        ensureLoaded();
    }

    public static synchronized JsonObject settings() {
        ensureLoaded();
        return seed.getAsJsonObject("settings").deepCopy();
    }

    public static synchronized JsonObject remoteConfig() {
        ensureLoaded();
        return seed.getAsJsonObject("remoteconfig").deepCopy();
    }

    public static synchronized JsonArray notices() {
        ensureLoaded();
        return seed.getAsJsonArray("notices").deepCopy();
    }

    /** The seed's "profile" object: every verifytoken key with its default value. */
    public static synchronized JsonObject profileDefaults() {
        ensureLoaded();
        return defaults.deepCopy();
    }

    public static synchronized User user(String mobile) {
        ensureLoaded();
        return users.get(mobile);
    }

    public static synchronized BigDecimal balance(String mobile) {
        return user(mobile).balance;
    }

    public static synchronized BigDecimal dmrBalance(String mobile) {
        return user(mobile).dmrBalance;
    }

    public static synchronized User register(String mobile, JsonObject profile) {
        ensureLoaded();
        profile.addProperty("mobile", mobile);
        User u = new User(mobile, profile, BigDecimal.ZERO, BigDecimal.ZERO);
        users.put(mobile, u);
        return u;
    }

    /** Issues a fresh 6-digit OTP for the mobile and returns the hash that must come back with it. */
    public static synchronized String issueOtp(String mobile) {
        Otp otp = new Otp(String.format("%06d", RND.nextInt(1_000_000)), randomHex(16));
        otps.put(mobile, otp);
        return otp.hash;
    }

    public static synchronized String lastOtp(String mobile) {
        Otp o = otps.get(mobile);
        return o == null ? null : o.code;
    }

    public static synchronized String lastHash(String mobile) {
        Otp o = otps.get(mobile);
        return o == null ? null : o.hash;
    }

    /** True if otp and hash match the mobile's last issued pair; a match is used up. */
    public static synchronized boolean consumeOtp(String mobile, String otp, String hash) {
        Otp o = otps.get(mobile);
        if (o == null || !o.code.equals(otp) || !o.hash.equals(hash)) {
            return false;
        }
        otps.remove(mobile);
        return true;
    }

    public static synchronized String issueToken(String mobile) {
        String t = randomHex(20);
        tokens.put(t, mobile);
        return t;
    }

    /** The user owning a live token, or null. */
    public static synchronized User userByToken(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null ? null : user(mobile);
    }

    public static synchronized List<String> tokens(String mobile) {
        List<String> out = new ArrayList<>();
        tokens.forEach((t, m) -> {
            if (m.equals(mobile)) {
                out.add(t);
            }
        });
        return out;
    }

    public static synchronized boolean dropToken(String token) {
        return tokens.remove(token) != null;
    }

    public static synchronized void dropTokens(String mobile) {
        tokens.values().removeIf(mobile::equals);
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** The user's notifications, newest first (a live list; the seed's copy is taken on first use). */
    public static synchronized List<JsonObject> notifications(String mobile) {
        ensureLoaded();
        return notifications.computeIfAbsent(mobile, m -> {
            List<JsonObject> out = new ArrayList<>();
            JsonArray seeded = seed.has("notifications") ? seed.getAsJsonArray("notifications") : new JsonArray();
            for (JsonElement e : seeded) {
                if (e.getAsJsonObject().get("mobile").getAsString().equals(m)) {
                    JsonObject n = e.getAsJsonObject().deepCopy();
                    n.remove("mobile");
                    out.add(n);
                }
            }
            return out;
        });
    }
}
