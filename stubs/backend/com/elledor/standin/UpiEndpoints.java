package com.elledor.standin;

import static com.elledor.standin.AuthEndpoints.status;
import static com.elledor.standin.StandInServer.V5;
import static com.elledor.standin.StandInServer.route;

import com.elledor.standin.StandInServer.Request;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * UPI: add money through the dalvanex UPI client (order, payment report), the dynamic QR of a
 * gateway order, my payment QR, and paying wallet money to a UPI handle.
 */
public final class UpiEndpoints {
    static final String CONFIRM = "https://" + StandInServer.HOST + "/api/upi/confirm/";

    private UpiEndpoints() { }

    static void register() {
        route("/api/upi/order", UpiEndpoints::sdkOrder);
        route("/api/upi/confirm", UpiEndpoints::sdkConfirm);
        route("/upi/qrimage", UpiEndpoints::qrImage);
        route(V5 + "generatemyqr_icici", r -> myQr(r, ""));
        route(V5 + "generatemyqr_cashfree", r -> myQr(r, "cf."));
        route(V5 + "vpatransfer", UpiEndpoints::vpaTransfer);
        // The gateway order (RechargeEndpoints) also gets the QR of its UPI link, for QRCodeGenActivity.
        StandInServer.Handler order = StandInServer.routed(V5 + "generatororderupinative_v3");
        route(V5 + "generatororderupinative_v3", r -> {
            Object o = order.handle(r);
            if (o instanceof JsonObject j && j.has("deeplink")) {
                j.addProperty("qrcodelink", qrLink(j.get("deeplink").getAsString()));
            }
            return o;
        });
    }

    /** The stand-in's URL of a QR image of text. */
    static String qrLink(String text) {
        return "https://" + StandInServer.HOST + "/upi/qrimage?data=" + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** A PNG of the QR code of the data parameter. */
    private static Object qrImage(Request r) throws Exception {
        int size = 300;
        BitMatrix m = new QRCodeWriter().encode(r.get("data"), BarcodeFormat.QR_CODE, size, size);
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StandInServer.Binary("image/png", out.toByteArray());
    }

    /** The user's static UPI QR for the main or DMR wallet (its own VPA per wallet and gateway). */
    private static Object myQr(Request r, String gateway) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return status("FAILED", "Session expired");
        }
        String wallet = r.get("type").equals("dmr") ? "dmr" : "main";
        String vpa = gateway + u.mobile + "." + wallet + "@payportal";
        Map<String, String> m = status("SUCCESS", "QR code generated");
        m.put("qrcodelink", qrLink("upi://pay?pa=" + vpa + "&pn=" + (u.get("firstname") + " " + u.get("lastname")).replace(" ", "%20") + "&cu=INR"));
        return m;
    }

    /** Pays amount from the main wallet to the UPI handle of upidata (a handle or a upi://pay link). */
    private static Object vpaTransfer(Request r) {
        State.User u = State.userByToken(r.get("apiToken"));
        if (u == null) {
            return ClareEndpoints.remark("FAILED", "Session expired");
        }
        String vpa = r.get("upidata");
        if (vpa.startsWith("upi://pay?")) {
            vpa = "";
            for (String pair : r.get("upidata").substring("upi://pay?".length()).split("&")) {
                if (pair.startsWith("pa=")) {
                    vpa = pair.substring(3);
                }
            }
        }
        if (!vpa.matches("[A-Za-z0-9._-]+@[A-Za-z0-9]+")) {
            return ClareEndpoints.remark("FAILED", "Invalid UPI ID");
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("amount"));
        } catch (NumberFormatException e) {
            return ClareEndpoints.remark("FAILED", "Invalid amount");
        }
        if (amt.signum() <= 0) {
            return ClareEndpoints.remark("FAILED", "Invalid amount");
        }
        if (amt.compareTo(u.balance) > 0) {
            return ClareEndpoints.remark("FAILED", "Insufficient balance");
        }
        u.balance = u.balance.subtract(amt);
        String money = amt.setScale(2, RoundingMode.HALF_UP).toPlainString();
        State.addMove(u, "main", "VPA", amt.negate(), "UPI payment to " + vpa + " " + r.get("paymentinfo"));
        return ClareEndpoints.remark("SUCCESS", "Rs " + money + " paid to " + vpa);
    }

    /** SHA-512 hex as the client computes it (leading zeros dropped, padded to 32 only). */
    static String sha(String s) throws Exception {
        String hex = new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8))).toString(16);
        while (hex.length() < 32) {
            hex = "0" + hex;
        }
        return hex;
    }

    private static Map<String, String> sdkStatus(String code, String text) {
        Map<String, String> m = status(code, text);
        m.put("statusCode", m.remove("statuscode"));
        return m;
    }

    /** An order for the client, within the user's gateway limits, hashed with the caller's token. */
    private static Object sdkOrder(Request r) throws Exception {
        String token = r.get("ApiToken");
        State.User u = State.userByToken(token);
        if (u == null) {
            return sdkStatus("FAILED", "Session expired");
        }
        BigDecimal amt;
        try {
            amt = new BigDecimal(r.get("Amt"));
        } catch (NumberFormatException e) {
            return sdkStatus("FAILED", "Invalid amount");
        }
        String min = u.get("pgminamt"), max = u.get("pgmaxamt");
        if (amt.compareTo(new BigDecimal(min)) < 0 || amt.compareTo(new BigDecimal(max)) > 0) {
            return sdkStatus("FAILED", "Amount must be between " + min + " and " + max);
        }
        String id = "SDK" + System.currentTimeMillis() % 1_000_000_000L + State.upiOrders().size();
        JsonObject order = new JsonObject();
        order.addProperty("mobile", u.mobile);
        order.addProperty("amt", amt.setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.addProperty("wallet", r.get("Type").equals("dmr") ? "dmr" : "main");
        order.addProperty("status", "PENDING");
        order.addProperty("token", token);
        order.addProperty("amtsent", r.get("Amt"));
        State.upiOrders().put(id, order);
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", "SUCCESS");
        o.addProperty("status", "Order created");
        o.addProperty("orderId", id);
        o.addProperty("hash", sha(token + "|" + id));
        o.addProperty("callback", CONFIRM);
        JsonObject params = new JsonObject();
        params.add("pa", State.seedList("upivpas"));
        params.addProperty("pn", "PayPortal");
        params.addProperty("tn", "Add money " + id);
        o.add("intentParams", params);
        return o;
    }

    /**
     * The client's payment report: the hash must match; SUCCESS (or an order no longer pending)
     * goes to the gateway's status check, which answers the order's state, SUBMITTED stays pending,
     * anything else fails the order.
     */
    private static Object sdkConfirm(Request r) throws Exception {
        JsonObject report;
        try {
            report = JsonParser.parseString(r.body()).getAsJsonObject();
        } catch (RuntimeException e) {
            return status("FAILED", "Invalid request");
        }
        String id = report.has("orderId") ? report.get("orderId").getAsString() : "";
        String st = report.has("status") ? report.get("status").getAsString() : "";
        JsonObject order = State.upiOrders().get(id);
        if (order == null) {
            return status("FAILED", "Order not found");
        }
        String expected = sha(id + "|" + order.get("token").getAsString() + "|" + order.get("amtsent").getAsString()
                + "|null|" + st);
        if (!expected.equals(r.get("hash"))) {
            return status("FAILED", "Hash mismatch");
        }
        if (st.equals("SUCCESS") || !order.get("status").getAsString().equals("PENDING")) { // the status check answers the order's state
            JsonObject check = new JsonObject();
            check.addProperty("orderId", id);
            return StandInServer.routed(V5 + "upicallback").handle(new Request("POST", V5 + "upicallback", Map.of(), check.toString()));
        }
        if (st.equals("SUBMITTED") || st.equals("PENDING")) {
            return status("PENDING", "Payment of Rs " + order.get("amt").getAsString() + " is pending, order " + id);
        }
        order.addProperty("status", "FAILED");
        return status("FAILED", "Payment not completed (" + st + "), order " + id);
    }
}
