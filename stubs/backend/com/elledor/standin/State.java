package com.elledor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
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
        /** Feedback the user sent (title, message). */
        public final List<JsonObject> feedback = new ArrayList<>();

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
    /**
     * All retailers' transactions, oldest first, seeded from "transactions". Keys: mobile (the
     * retailer), tranid, service (RECHARGE, DMR, AEPS, MATM), providertype, serviceproviderid,
     * opname, mn, amt, deduction, balance, status, optranid, summary, timestamp
     * (yyyy-MM-dd'T'HH:mm:ss), isrefundrequest, isrefundprocessed, plus bankname, aadhaar/cardno,
     * rrn and txntype for AEPS and micro-ATM. A seed entry gives "daysago" instead of a date.
     */
    public static final List<JsonObject> transactions = new ArrayList<>();
    /**
     * All wallet movements, oldest first, seeded from "ledger". Keys: mobile, wallet (main, dmr),
     * id, timestamp, credit, debit, balance, summary; fund moves also have kind (TRANSFER,
     * RECEIVED), party (the other user's mobile), paymentmode, paymentinfo and tranid.
     */
    public static final List<JsonObject> ledger = new ArrayList<>();
    private static int nextTranid;
    /** AEPS: customers' bank accounts (aadhaar, iin, balance, statement), refilled from the seed's "aeps". */
    public static final List<JsonObject> aepsAccounts = new ArrayList<>();
    /** AEPS: the ids the SDK server issued (agent ids, 2FA ids), each to its retailer's mobile. */
    public static final Map<String, String> aepsIds = new HashMap<>();
    /** AEPS: per retailer mobile, "ekycotp" (done) and "last2fa" (yyyy-MM-dd). */
    public static final Map<String, JsonObject> aepsAgents = new HashMap<>();
    /** Each user's notifications (id, message, timestamp, opname, read), seeded from "notifications". */
    private static final Map<String, List<JsonObject>> notifications = new HashMap<>();
    /** Uploaded files (KYC and profile images) by the path they are served at, emptied on each load. */
    public static final Map<String, byte[]> uploads = new HashMap<>();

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
        loadDownline();
        loadAeps();
        loadTransactions();
        notifications.clear();
        uploads.clear();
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

    private static void loadTransactions() {
        transactions.clear();
        ledger.clear();
        nextTranid = 1000;
        for (String key : new String[] {"transactions", "ledger"}) {
            JsonArray seeded = seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
            for (JsonElement e : seeded) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                JsonElement days = t.remove("daysago");
                if (days != null) {
                    t.addProperty("timestamp", LocalDate.now().minusDays(days.getAsLong()) + "T"
                            + t.remove("time").getAsString());
                }
                (key.equals("ledger") ? ledger : transactions).add(t);
            }
        }
    }

    /** Appends a transaction of the user, giving it a fresh tranid and the current time. */
    public static synchronized JsonObject addTransaction(String mobile, JsonObject t) {
        ensureLoaded();
        t.addProperty("mobile", mobile);
        t.addProperty("tranid", String.valueOf(nextTranid++));
        t.addProperty("timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        transactions.add(t);
        return t;
    }

    /** Appends a move of the user's wallet (main or dmr) at the current time: a credit (amt above 0) or a debit, with the balance after it. */
    public static synchronized JsonObject addMove(User u, String wallet, String kind, BigDecimal amt, String summary) {
        JsonObject m = new JsonObject();
        m.addProperty("mobile", u.mobile);
        m.addProperty("wallet", wallet);
        m.addProperty("id", "M" + (ledger.size() + 1));
        m.addProperty("kind", kind);
        m.addProperty("credit", amt.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString());
        m.addProperty("debit", amt.negate().max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString());
        m.addProperty("balance", (wallet.equals("dmr") ? u.dmrBalance : u.balance).setScale(2, RoundingMode.HALF_UP).toPlainString());
        m.addProperty("summary", summary);
        m.addProperty("timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        ledger.add(m);
        return m;
    }

    /**
     * Records a successful money transfer of amt already taken from the user's wallet: t (with its
     * family's opname, mn, ifsc, bene_name, cust_id, type, optranid, summary) as a DMR transaction,
     * and the wallet's debit.
     */
    public static synchronized JsonObject addTransfer(User u, String wallet, JsonObject t, BigDecimal amt) {
        String money = amt.setScale(2, RoundingMode.HALF_UP).toPlainString();
        t.addProperty("service", "DMR");
        t.addProperty("providertype", "Money Transfer");
        t.addProperty("amt", money);
        t.addProperty("deduction", money);
        t.addProperty("balance", (wallet.equals("dmr") ? u.dmrBalance : u.balance).setScale(2, RoundingMode.HALF_UP).toPlainString());
        t.addProperty("status", "SUCCESS");
        t.addProperty("isrefundrequest", "false");
        t.addProperty("isrefundprocessed", "");
        t.addProperty("allowrefund", "false");
        addTransaction(u.mobile, t);
        addMove(u, wallet, "DMR", amt.negate(), t.get("summary").getAsString());
        return t;
    }

    private static void loadAeps() {
        aepsAccounts.clear();
        aepsIds.clear();
        aepsAgents.clear();
        if (seed.has("aeps")) {
            for (JsonElement e : seed.getAsJsonObject("aeps").getAsJsonArray("accounts")) {
                aepsAccounts.add(e.getAsJsonObject().deepCopy());
            }
        }
    }

    /** The seed's "aeps" section: the SDK's settings, the host's flags, banks and accounts. */
    public static synchronized JsonObject aeps() {
        ensureLoaded();
        return seed.getAsJsonObject("aeps").deepCopy();
    }

    /** The retailer's AEPS state (ekycotp, last2fa), created empty on first use. */
    public static synchronized JsonObject aepsAgent(String mobile) {
        ensureLoaded();
        return aepsAgents.computeIfAbsent(mobile, m -> new JsonObject());
    }

    /** The seed's "clare" section (bank accounts and UPI handles the verify calls know). */
    public static synchronized JsonObject clare() {
        ensureLoaded();
        return seed.getAsJsonObject("clare").deepCopy();
    }

    /** The seed's "commission": provider types, each with its providers' rates and slabs. */
    public static synchronized JsonArray commission() {
        ensureLoaded();
        return seed.getAsJsonArray("commission").deepCopy();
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

    /** Issues a fresh 6-digit OTP for the key and returns the hash that must come back with it. */
    public static synchronized String issueOtp(String key) {
        Otp otp = new Otp(String.format("%06d", RND.nextInt(1_000_000)), randomHex(16));
        otps.put(key, otp);
        return otp.hash;
    }

    public static synchronized String lastOtp(String key) {
        Otp o = otps.get(key);
        return o == null ? null : o.code;
    }

    public static synchronized String lastHash(String key) {
        Otp o = otps.get(key);
        return o == null ? null : o.hash;
    }

    /** True if otp and hash match the key's last issued pair; a match is used up. */
    public static synchronized boolean consumeOtp(String key, String otp, String hash) {
        Otp o = otps.get(key);
        if (o == null || !o.code.equals(otp) || !o.hash.equals(hash)) {
            return false;
        }
        otps.remove(key);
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

    /** Eko DMR (customers, recipients, transfers, OTPs): a live copy of the seed's "ekodmr", renewed on each load. */
    private static JsonObject ekoSeed;
    private static JsonObject eko;

    public static synchronized JsonObject eko() {
        ensureLoaded();
        if (ekoSeed != seed) {
            ekoSeed = seed;
            eko = seed.getAsJsonObject("ekodmr").deepCopy();
        }
        return eko;
    }

    /** RBL DMR (senders, beneficiaries, transfers, sessions, OTPs): a live copy of the seed's "rbldmr", renewed on each load. */
    private static JsonObject rblSeed;
    private static JsonObject rbl;

    public static synchronized JsonObject rbl() {
        ensureLoaded();
        if (rblSeed != seed) {
            rblSeed = seed;
            rbl = seed.getAsJsonObject("rbldmr").deepCopy();
            rbl.add("sessions", new JsonObject());
        }
        return rbl;
    }

    /** Downline: payment requests to the upline (prid, mobile, amt, paymentmodeid, bankid, paymentinfo, type, status 0/1/2, timestamp), from the seed's "downline". */
    public static final List<JsonObject> paymentRequests = new ArrayList<>();

    private static void loadDownline() {
        paymentRequests.clear();
        for (JsonElement e : seed.getAsJsonObject("downline").getAsJsonArray("paymentrequests")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            t.addProperty("timestamp", LocalDate.now().minusDays(t.remove("daysago").getAsLong()) + "T" + t.remove("time").getAsString());
            paymentRequests.add(t);
        }
    }

    /** The seed's "downline": packages, payment modes and the company's bank accounts. */
    public static synchronized JsonObject downline() {
        ensureLoaded();
        return seed.getAsJsonObject("downline").deepCopy();
    }

    /** Every user, in seed then registration order. */
    public static synchronized List<User> users() {
        ensureLoaded();
        return new ArrayList<>(users.values());
    }

    /** Recharge: the seed's operator catalogue, number series (getoperator) and fetchable bills. */
    public static synchronized JsonArray seedList(String key) {
        ensureLoaded();
        return seed.has(key) ? seed.getAsJsonArray(key).deepCopy() : new JsonArray();
    }

    /** UPI gateway orders by orderid (mobile, amt, wallet, status), emptied on each load. */
    private static JsonObject upiSeed;
    private static final Map<String, JsonObject> upiOrders = new LinkedHashMap<>();

    public static synchronized Map<String, JsonObject> upiOrders() {
        ensureLoaded();
        if (upiSeed != seed) {
            upiSeed = seed;
            upiOrders.clear();
        }
        return upiOrders;
    }

    /** SPaisa DMR (customers, beneficiaries, transfers, pending OTCs): a live copy of the seed's "spaisa", renewed on each load. */
    private static JsonObject spaisaSeed;
    private static JsonObject spaisa;

    public static synchronized JsonObject spaisa() {
        ensureLoaded();
        if (spaisaSeed != seed) {
            spaisaSeed = seed;
            spaisa = seed.getAsJsonObject("spaisa").deepCopy();
            spaisa.add("otcs", new JsonArray());
        }
        return spaisa;
    }

    /** IPay and DMR6 (remitters, beneficiaries, banks, accounts, OTPs): a live copy of the seed's "ipay" per family (ipaydmrv2, dmr6), renewed on each load. */
    private static JsonObject ipaySeed;
    private static final Map<String, JsonObject> ipay = new HashMap<>();

    public static synchronized JsonObject ipay(String family) {
        ensureLoaded();
        if (ipaySeed != seed) {
            ipaySeed = seed;
            ipay.clear();
        }
        return ipay.computeIfAbsent(family, f -> seed.getAsJsonObject("ipay").deepCopy());
    }

    /** The seed's "home": banners (top, bottom), offer, cashback winners, referral clicks and referred users. */
    public static synchronized JsonObject home() {
        ensureLoaded();
        return seed.getAsJsonObject("home").deepCopy();
    }
}
