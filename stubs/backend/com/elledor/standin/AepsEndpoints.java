package com.elledor.standin;

import static com.elledor.standin.AuthEndpoints.status;
import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * AEPS: the host's AEPS settings, and the SDK server (settings, banks, initiate and process a
 * transaction, agent eKYC by OTP, agent 2FA). Customers' bank accounts live in State.aepsAccounts;
 * a withdrawal or Aadhaar Pay moves money from the customer's account to the retailer's AEPS
 * balance (Eko's for type=eko).
 */
public final class AepsEndpoints {
    private static final BigDecimal LIMIT = new BigDecimal("10000");

    private AepsEndpoints() { }

    static void register() {
        route(V5 + "getsettingsaeps", AepsEndpoints::settings);
        route(V5 + "getsettingsaepsxlite", AepsEndpoints::lite);
        route(V5 + "getaepssetting", AepsEndpoints::settings);
        route(V5 + "getaepsbanks", AepsEndpoints::banks);
        route(V5 + "initiateaeps", AepsEndpoints::initiate);
        route(V5 + "processaeps", AepsEndpoints::process);
        route(V5 + "aepsekycsendotp", AepsEndpoints::sendOtp);
        route(V5 + "aepsekycverifyotp", AepsEndpoints::verifyOtp);
        route(V5 + "aeps2fa", AepsEndpoints::twoFactor);
    }

    private static Object settings(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return status("FAILED", "Session expired");
        }
        JsonObject o = State.aeps().getAsJsonObject("settings");
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", "Settings loaded");
        return o;
    }

    /** The host's flags; eKYC by OTP stays asked for until the retailer has done it. */
    private static Object lite(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return "[]";
        }
        JsonObject o = State.aeps().getAsJsonObject("lite");
        o.addProperty("enableipayaepsekycotp", !State.aepsAgent(u.mobile).has("ekycotp"));
        return o;
    }

    private static Object banks(Request r) {
        if (State.userByToken(r.get("apiToken")) == null) {
            return Map.of("statuscode", "FAILED", "status", "Session expired", "message", "Session expired", "data", new JsonArray());
        }
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", "Banks");
        o.addProperty("message", "");
        o.add("data", State.aeps().getAsJsonArray("banks"));
        return o;
    }

    private static Object initiate(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        JsonObject o = new JsonObject();
        o.add("transactions", new JsonArray());
        if (u == null || amount(r.get("amt")) == null) {
            o.addProperty("statuscode", "FAILED");
            o.addProperty("status", u == null ? "Session expired" : "Invalid amount");
            o.addProperty("response_msg", o.get("status").getAsString());
            return o;
        }
        String id = "AG" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        State.aepsIds.put(id, u.mobile);
        JsonObject agent = new JsonObject();
        agent.addProperty("agent_id", id);
        o.getAsJsonArray("transactions").add(agent);
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", "Transaction initiated");
        o.addProperty("response_code", "TXN");
        o.addProperty("response_msg", "Transaction initiated");
        return o;
    }

    /** Body {apiToken, sp_key, request{amount, aadhaar_uid, bankiin, mobile, agent_id, raw, captureType, txnid2fa}}. */
    private static Object process(Request r) {
        JsonObject body = JsonParser.parseString(r.body()).getAsJsonObject();
        JsonObject in = body.getAsJsonObject("request");
        State.User u = State.userByToken(str(body, "apiToken"));
        if (u == null) {
            return failed("Session expired");
        }
        String agentId = str(in, "agent_id");
        if (!u.mobile.equals(State.aepsIds.remove(agentId))) {
            return failed("Transaction not initiated");
        }
        String txn2fa = str(in, "txnid2fa");
        if (!txn2fa.isEmpty() && !u.mobile.equals(State.aepsIds.remove(txn2fa))) {
            return failed("Agent authentication not valid");
        }
        if (!str(in, "mobile").matches("\\d{10}")) {
            return failed("Invalid customer mobile number");
        }
        if (!validCapture(str(in, "raw"), str(in, "captureType"))) {
            return failed("Biometric data not valid");
        }
        JsonObject account = null;
        for (JsonObject a : State.aepsAccounts) {
            if (a.get("aadhaar").getAsString().equals(str(in, "aadhaar_uid"))
                    && a.get("iin").getAsString().equals(str(in, "bankiin"))) {
                account = a;
            }
        }
        if (account == null) {
            return failed("Aadhaar number is not linked to an account at " + str(in, "bankname"));
        }
        String mode = str(body, "sp_key");
        BigDecimal balance = new BigDecimal(account.get("balance").getAsString());
        BigDecimal amt = BigDecimal.ZERO;
        if (mode.equals("WAP") || mode.equals("WAPY")) {
            amt = amount(str(in, "amount"));
            if (amt == null || amt.compareTo(LIMIT) > 0) {
                return failed("Amount must be between 1 and 10000");
            }
            if (amt.compareTo(balance) > 0) {
                return failed("Insufficient balance in the customer's account");
            }
            balance = balance.subtract(amt);
            account.addProperty("balance", money(balance));
            JsonObject line = new JsonObject();
            line.addProperty("date", LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
            line.addProperty("txnType", "Dr");
            line.addProperty("amount", money(amt));
            line.addProperty("narration", mode.equals("WAP") ? "AEPS CASH WDL" : "AADHAAR PAY");
            account.getAsJsonArray("statement").add(line);
            if (r.get("type").equals("eko")) {
                u.ekoAepsBalance = u.ekoAepsBalance.add(amt);
            } else {
                u.aepsBalance = u.aepsBalance.add(amt);
            }
        } else if (!mode.equals("BAP") && !mode.equals("SAP")) {
            return failed("Service not available");
        }
        JsonObject t = new JsonObject();
        t.addProperty("service", "AEPS");
        t.addProperty("txntype", mode);
        t.addProperty("opname", str(in, "bankname"));
        t.addProperty("bankname", str(in, "bankname"));
        String uid = str(in, "aadhaar_uid");
        t.addProperty("aadhaar", "XXXXXXXX" + uid.substring(Math.max(0, uid.length() - 4)));
        t.addProperty("mn", str(in, "mobile"));
        t.addProperty("amt", money(amt));
        t.addProperty("status", "SUCCESS");
        t.addProperty("rrn", String.valueOf(400000000000L + State.transactions.size()));
        String tranid = State.addTransaction(u.mobile, t).get("tranid").getAsString();

        JsonObject data = new JsonObject();
        data.addProperty("transactionValue", money(amt));
        data.addProperty("bankAccountBalance", money(balance));
        data.addProperty("walletIpayId", tranid);
        JsonArray mini = new JsonArray();
        if (mode.equals("SAP")) {
            JsonArray lines = account.getAsJsonArray("statement");
            for (int i = lines.size() - 1; i >= 0 && mini.size() < 10; i--) {
                mini.add(lines.get(i).deepCopy());
            }
        }
        data.add("miniStatement", mini);
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "SUCCESS");
        o.addProperty("status", "Transaction successful");
        o.addProperty("printurl", "/Public/InvoiceAEPS/?id=" + tranid);
        o.addProperty("pdfurl", "/Public/InvoiceAEPS/?format=pdf&id=" + tranid);
        o.add("data", data);
        return o;
    }

    private static Object sendOtp(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        Map<String, String> m = status("SUCCESS", "OTP sent to XXXXXX" + u.mobile.substring(6));
        m.put("hash", State.issueOtp("ekyc:" + u.mobile));
        return m;
    }

    private static Object verifyOtp(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        if (!State.consumeOtp("ekyc:" + u.mobile, r.get("otp"), r.get("hash"))) {
            return status("FAILED", "Invalid OTP");
        }
        State.aepsAgent(u.mobile).addProperty("ekycotp", "done");
        return status("SUCCESS", "eKYC OTP verified");
    }

    /** Query type, sp_key, 2fatype (DAILY, EKYC, TXN), bankiin; body {apiToken, request{raw, captureType}}. */
    private static Object twoFactor(Request r) {
        JsonObject body = JsonParser.parseString(r.body()).getAsJsonObject();
        JsonObject in = body.getAsJsonObject("request");
        State.User u = State.userByToken(str(body, "apiToken"));
        Map<String, String> m;
        String kind = r.get("2fatype");
        if (u == null) {
            m = status("FAILED", "Session expired");
        } else if (!validCapture(str(in, "raw"), str(in, "captureType"))) {
            m = status("FAILED", "Biometric data not valid");
        } else if (kind.equals("DAILY")) {
            State.aepsAgent(u.mobile).addProperty("last2fa", LocalDate.now().toString());
            m = status("SUCCESS", "Daily authentication successful");
        } else if (kind.equals("EKYC")) {
            State.aepsAgent(u.mobile).addProperty("ekyc", "done");
            m = status("SUCCESS", "eKYC successful");
        } else if (kind.equals("TXN")) {
            m = status("SUCCESS", "Agent authenticated");
            String id = "TF" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
            State.aepsIds.put(id, u.mobile);
            m.put("txnid2fa", id);
        } else {
            m = status("FAILED", "Invalid 2FA type");
        }
        m.putIfAbsent("txnid2fa", "");
        return m;
    }

    /** A face answer with errCode 0, or PID XML whose Resp errCode is 0 with Skey, Hmac and Data. */
    private static boolean validCapture(String raw, String type) {
        if (type.equals("FACE")) {
            return raw.contains("errCode=\"0\"");
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(raw))).getDocumentElement();
            Element resp = (Element) root.getElementsByTagName("Resp").item(0);
            return root.getTagName().equals("PidData") && resp != null && resp.getAttribute("errCode").equals("0")
                    && !text(root, "Skey").isEmpty() && !text(root, "Hmac").isEmpty() && !text(root, "Data").isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    private static String text(Element root, String tag) {
        return root.getElementsByTagName(tag).getLength() == 0 ? "" : root.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s);
            return a.signum() > 0 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static JsonObject failed(String why) {
        JsonObject o = new JsonObject();
        o.addProperty("statuscode", "FAILED");
        o.addProperty("status", why);
        o.addProperty("printurl", "");
        o.addProperty("pdfurl", "");
        JsonObject data = new JsonObject();
        data.add("miniStatement", new JsonArray());
        o.add("data", data);
        return o;
    }
}
