/*
 * Drives the OTP send, OTP verify, token check and settings requests directly through their
 * singletons, collecting each callback's type and body into answer. sendOtp and verifyOtp build
 * the request parameters. sendOtp parses the LOGINOTP body as JSON so tests can read isreg and
 * hash. Results are compared with State: the OTP and hash it last issued, the tokens it holds, and
 * the user's balance and record.
 */
package com.elledor.requestmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elledor.StandInTest;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.standin.State;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The start and login request paths, through the app's own request classes. */
public class LoginRequestsTest extends StandInTest {
    private static final String MOBILE = "9000000001";
    /**
     * answer[0] is the response type and answer[1] the body; a null answer[0] means no reply yet,
     * which every wait relies on.
     */
    private final String[] answer = new String[2];

    @Before
    public void fresh() throws ReflectiveOperationException {
        // All four request classes are passed to forget before each test.
        forget(MobileOtpSendRequest.class, MobileOtpVerifyRequest.class, LoginRequest.class, AutoSettingsRequest.class);
    }

    private void onStatus(String type, String body) {
        answer[0] = type;
        answer[1] = body;
    }

    private JSONObject sendOtp(String mobile) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.MOBILE, mobile);
        params.put(AppConfig.IP, "device-1");
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        MobileOtpSendRequest.getInstance(context).serverRequest(this::onStatus, AppConfig.GET_LOGIN_OTPNOAUTH1_URL, params);
        // sendOtp does not clear answer[0] itself, so a caller making a second request must reset
        // it first.
        await(() -> answer[0] != null);
        assertEquals("LOGINOTP", answer[0]);
        return new JSONObject(answer[1]);
    }

    private void verifyOtp(String otp, String hash) throws InterruptedException {
        // Cleared because sendOtp left answer[0] as LOGINOTP, and the wait would otherwise pass at
        // once.
        answer[0] = null;
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.MOBILE, MOBILE);
        params.put(AppConfig.OTP, otp);
        params.put(AppConfig.HASH, hash);
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        MobileOtpVerifyRequest.getInstance(context).serverRequest(this::onStatus, AppConfig.LOGIN_OTP_NO_AUTH_URL, params);
        await(() -> answer[0] != null);
    }

    @Test
    public void sendingTheLoginOtpTellsARegisteredNumberFromANewOne() throws Exception {
        JSONObject known = sendOtp(MOBILE);
        assertEquals("true", known.getString("isreg"));
        // The hash in the reply must be the one State last recorded for the number.
        assertEquals(State.lastHash(MOBILE), known.getString("hash"));
        // Without this reset the next sendOtp would see the old LOGINOTP reply straight away.
        answer[0] = null;
        assertEquals("false", sendOtp("9876543210").getString("isreg"));
    }

    @Test
    public void theRightOtpGivesTheSessionItsToken() throws Exception {
        String hash = sendOtp(MOBILE).getString("hash");
        verifyOtp(State.lastOtp(MOBILE), hash);
        assertEquals("OTP", answer[0]);
        String token = new SessionManager(context).getUSER_API_TOKEN();
        // The token stored in the session must be one of those State issued for the number.
        assertTrue(State.tokens(MOBILE).contains(token));
    }

    @Test
    public void aWrongOtpIsRefused() throws Exception {
        String hash = sendOtp(MOBILE).getString("hash");
        // Picks a code that always differs from the real OTP: 111111 if the real one is 000000,
        // otherwise 000000.
        String wrong = State.lastOtp(MOBILE).equals("000000") ? "111111" : "000000";
        verifyOtp(wrong, hash);
        assertEquals("FAILED", answer[0]);
        // A refused OTP leaves State with no token for the number.
        assertTrue(State.tokens(MOBILE).isEmpty());
    }

    @Test
    public void theTokenCheckFillsTheSessionWithBalanceAndFlags() throws Exception {
        SessionManager session = new SessionManager(context);
        // The token comes from State.issueToken, so the check is expected to accept it; the
        // one-argument setApiToken stores it without the login form.
        session.setApiToken(State.issueToken(MOBILE));
        // params is null here, whereas the hub test passes an empty map.
        LoginRequest.getInstance(context).serverRequest(this::onStatus, MOBILE, "1", true, AppConfig.VERIFYTOKE_URL, null);
        await(() -> answer[0] != null);
        assertEquals("SUCCESS", answer[0]);
        assertEquals(State.balance(MOBILE).toPlainString(), session.getUSER_BALANCE());
        assertEquals(State.user(MOBILE).get("outletname"), session.getUSER_OUTLETNAME());
        assertEquals("APPROVED", session.getKycStatus());
        assertEquals(State.user(MOBILE).get("enabledth"), session.getEnableDth());
    }

    @Test
    public void anUnknownTokenIsTurnedAway() throws Exception {
        new SessionManager(context).setApiToken("not-a-token");
        LoginRequest.getInstance(context).serverRequest(this::onStatus, MOBILE, "1", true, AppConfig.VERIFYTOKE_URL, null);
        await(() -> answer[0] != null);
        assertEquals("FAILED", answer[0]);
    }

    @Test
    public void settingsAreStoredInTheSession() throws Exception {
        SessionManager session = new SessionManager(context);
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.FORMAT, AppConfig.JSON);
        AutoSettingsRequest.getInstance(context).serverRequest(this::onStatus, AppConfig.SETTINGS_URL, params);
        String whatsapp = State.settings().get("whatsappnumber").getAsString();
        // The settings arrive asynchronously, so the wait is on the stored WhatsApp number
        // matching State; enablepin is read only after that.
        await(() -> whatsapp.equals(session.getPrefSettingsWhatsappNo()));
        assertEquals(State.settings().get("enablepin").getAsString(), session.enablepin());
    }
}
