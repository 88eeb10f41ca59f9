/*
 * Fetches the app's settings from the server through the shared Volley queue and spreads the JSON
 * reply across the session store and static holders. One instance, made by getInstance, sends each
 * request through serverRequest and receives both Volley callbacks itself. Each serverRequest call
 * replaces the listener that will hear the result. onResponse first reads seventeen fixed
 * top-level keys, then up to six optional provider sections, each into its own model. It then
 * saves everything through SessionManager, publishes the models to constant fields, and only after
 * that reports "SET". A network or parse failure reaches the listener as "ERROR" and is recorded
 * in Crashlytics with the URL and parameter names.
 */
package com.elledor.requestmanager;

import android.content.Context;
import android.util.Log;

import com.elledor.appsession.SessionManager;
import com.elledor.clare.claremodel.ClareModel;
import com.elledor.config.AppConfig;
import com.elledor.ipaydmr.model.IPayModel;
import com.elledor.ipaydmr.model.SixModel;
import com.elledor.ipaydmr.utils.IPayConstant;
import com.elledor.listener.RequestListener;
import com.elledor.model.EkoModel;
import com.elledor.network.CustomStringVolleyRequest;
import com.elledor.network.CustomVolleyRequestQueue;
import com.elledor.rbldmr.model.RBLModel;
import com.elledor.rbldmr.utils.RBLConstant;
import com.elledor.spdmr.transfermodel.SPaisaModel;
import com.elledor.spdmr.utils.SPConstant;
import com.elledor.utils.Constant;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

import org.json.JSONObject;

public class SettingsRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = "SettingsRequest";

    /**
     * Shared by every caller. The session below is created together with the first instance and
     * reused afterwards.
     */
    public static SettingsRequest mInstance;
    public static SessionManager session;
    public RequestQueue mRequestQueue;
    public Context mContext;
    /**
     * Replaced on every serverRequest call, so whichever caller sent the latest request receives
     * the callbacks, including those of any earlier request still in flight.
     */
    public RequestListener requestListener;

    /**
     * Replaced with fresh, empty models at the start of each onResponse, then filled from
     * whichever provider sections the reply contains.
     */
    public SPaisaModel sPaisaModel;
    public RBLModel rblModel;
    public IPayModel ipayModel;
    public EkoModel ekoModel;
    public ClareModel clareModel;
    public SixModel sixModel;
    /**
     * Provider names passed to the session. They start as "IMPS" and are never reset between
     * replies, so a section missing from a reply keeps the name from an earlier reply on this
     * singleton, or "IMPS" if none came.
     */
    public String spaisa = "IMPS";
    public String eko = "IMPS";
    public String clare = "IMPS";
    public String rbl = "IMPS";
    public String ipay = "IMPS";
    public String six = "IMPS";

    public SettingsRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton. Only the context of the first call is kept, and later contexts are ignored.
     */
    public static SettingsRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SettingsRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Builds a string request whose success and error callbacks are both this object, stores the
     * listener for them, and adds the request to the shared queue. The result arrives later
     * through onResponse or onErrorResponse.
     */
    public void serverRequest(RequestListener requestListener, String urltype, Map<String, String> jsonparams) {
        this.requestListener = requestListener;
        Request<String> customRequest = new CustomStringVolleyRequest(urltype, jsonparams, this, this);
        if (AppConfig.LOG) {
            Log.e(TAG, urltype.toString() + jsonparams.toString());
        }

        // Only the URL and the parameter names are kept for Crashlytics reports, not the values.
        // For URL u with parameters mobile and pin, this holds something like "u[mobile, pin]",
        // with the key order following the map.
        paramsval = urltype.toString() + jsonparams.keySet().toString();
        // Volley's DefaultRetryPolicy with a 300000 ms timeout, one retry and multiplier 1.0. The
        // retry's timeout grows by 300000 × 1.0, so a request can wait 5 minutes and then 10 more
        // before onErrorResponse runs.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        mRequestQueue.add(customRequest);
    }

    /**
     * Holds "blank" until the first serverRequest call. Field initializers run at construction
     * wherever they appear in the class.
     */
    public String paramsval = "blank";

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            // Errors that carry a response body are mapped by status code. A timeout or a failed
            // connection has no networkResponse, so the listener gets the generic error status.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                final int responsecode = error.networkResponse.statusCode;
                if (responsecode == 404) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR404);
                } else if (responsecode == 500) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR500);
                } else if (responsecode == 503) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR503);
                } else if (responsecode == 504) {
                    requestListener.onStatus("ERROR", AppConfig.ERROR504);
                } else {
                    requestListener.onStatus("ERROR", AppConfig.ERROR);
                }

                if (AppConfig.LOG) {
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                requestListener.onStatus("ERROR", AppConfig.ERROR);
            }
        } catch (Exception error2) {
            error2.printStackTrace();
            requestListener.onStatus("ERROR", AppConfig.ERROR);
        }

        // Runs after the listener has been told, whichever branch was taken above, so the
        // Crashlytics text pairs the request's URL and parameter names with Volley's error.
        FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            // The fields get new empty models even when the reply is empty. The constants are only
            // assigned further down, so in that case they keep their earlier models.
            sPaisaModel = new SPaisaModel();
            rblModel = new RBLModel();
            ipayModel = new IPayModel();
            ekoModel = new EkoModel();
            clareModel = new ClareModel();
            sixModel = new SixModel();

            // Only these exact strings count as empty. A reply such as "{}" goes on to parsing and
            // fails at the first required key, reaching the listener as "ERROR" rather than
            // "ELSE".
            if (response.equals("null") || response.equals("") || response.equals("[]")) {
                requestListener.onStatus("ELSE", "Record not found!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // All seventeen top-level keys are required, and getString throws JSONException on
                // a missing one. Nothing is saved until the end, so such a reply leaves the
                // session and the constants unchanged. Numbers and booleans are turned into their
                // string form, for example true becomes "true".
                String websitename = jsonObject.getString("websitename");
                String supportcontact = jsonObject.getString("supportcontact");
                String supportemail = jsonObject.getString("supportemail");
                String supportaddress = jsonObject.getString("supportaddress");
                String supporthrs = jsonObject.getString("supporthrs");

                String showbackground = jsonObject.getString("showbackground");
                String backgroundimagepath = jsonObject.getString("backgroundimagepath");

                String usernamemobilenumber = jsonObject.getString("isusernamemobilenumber");
                String supportcallbuttonnumber = jsonObject.getString("supportcallbuttonnumber");

                String checkgstno = jsonObject.getString("checkgst");
                String forcegstent = jsonObject.getString("forcegst");
                String gstfieldsreadonly = jsonObject.getString("gstfieldsreadonly");
                String allowgstskip = jsonObject.getString("allowgstskip");
                String whatsappno = jsonObject.getString("whatsappnumber");

                String enablepin = jsonObject.getString("enablepin");
                String enablepinfund = jsonObject.getString("enablepinforfundtransfer");
                String enablepinlogin = jsonObject.getString("enablepinforlogin");

                // Provider sections are optional: a key that is absent or holds JSON null, which
                // getString renders as "null", is skipped and its model stays empty. A section
                // that is present must be an object with all five keys, or the whole reply fails.
                if (jsonObject.has("spaisadmr") && !jsonObject.getString("spaisadmr").equals("null")) {
                    JSONObject spaisamsg = jsonObject.getJSONObject("spaisadmr");
                    spaisa = spaisamsg.getString("name");
                    sPaisaModel.setName(spaisamsg.getString("name"));
                    sPaisaModel.setMinamt(spaisamsg.getString("minamt"));
                    sPaisaModel.setMaxamt(spaisamsg.getString("maxamt"));
                    sPaisaModel.setDisplaymessage(spaisamsg.getString("displaymessage"));
                    sPaisaModel.setValidationmessage(spaisamsg.getString("validationmessage"));
                }

                if (jsonObject.has("rbldmr") && !jsonObject.getString("rbldmr").equals("null")) {
                    JSONObject rblmsg = jsonObject.getJSONObject("rbldmr");
                    rbl = rblmsg.getString("name");
                    rblModel.setName(rblmsg.getString("name"));
                    rblModel.setMinamt(rblmsg.getString("minamt"));
                    rblModel.setMaxamt(rblmsg.getString("maxamt"));
                    rblModel.setDisplaymessage(rblmsg.getString("displaymessage"));
                    rblModel.setValidationmessage(rblmsg.getString("validationmessage"));
                }

                if (jsonObject.has("ipaydmr") && !jsonObject.getString("ipaydmr").equals("null")) {
                    JSONObject ipaymsg = jsonObject.getJSONObject("ipaydmr");
                    ipay = ipaymsg.getString("name");
                    ipayModel.setName(ipaymsg.getString("name"));
                    ipayModel.setMinamt(ipaymsg.getString("minamt"));
                    ipayModel.setMaxamt(ipaymsg.getString("maxamt"));
                    ipayModel.setDisplaymessage(ipaymsg.getString("displaymessage"));
                    ipayModel.setValidationmessage(ipaymsg.getString("validationmessage"));
                }

                if (jsonObject.has("ekodmr") && !jsonObject.getString("ekodmr").equals("null")) {
                    JSONObject ekomsg = jsonObject.getJSONObject("ekodmr");
                    eko = ekomsg.getString("name");
                    ekoModel.setName(ekomsg.getString("name"));
                    ekoModel.setMinamt(ekomsg.getString("minamt"));
                    ekoModel.setMaxamt(ekomsg.getString("maxamt"));
                    ekoModel.setDisplaymessage(ekomsg.getString("displaymessage"));
                    ekoModel.setValidationmessage(ekomsg.getString("validationmessage"));
                }

                if (jsonObject.has("claredmr") && !jsonObject.getString("claredmr").equals("null")) {
                    JSONObject caremsg = jsonObject.getJSONObject("claredmr");
                    clare = caremsg.getString("name");
                    clareModel.setName(caremsg.getString("name"));
                    clareModel.setMinamt(caremsg.getString("minamt"));
                    clareModel.setMaxamt(caremsg.getString("maxamt"));
                    clareModel.setDisplaymessage(caremsg.getString("displaymessage"));
                    clareModel.setValidationmessage(caremsg.getString("validationmessage"));
                    // The claredmr section needs one key more than the others, transfermodes, and
                    // fails the reply without it.
                    clareModel.setTransfermodes(caremsg.getString("transfermodes"));
                }

                if (jsonObject.has("dmr6") && !jsonObject.getString("dmr6").equals("null")) {
                    JSONObject dmrsixmsg = jsonObject.getJSONObject("dmr6");
                    six = dmrsixmsg.getString("name");
                    sixModel.setName(dmrsixmsg.getString("name"));
                    sixModel.setMinamt(dmrsixmsg.getString("minamt"));
                    sixModel.setMaxamt(dmrsixmsg.getString("maxamt"));
                    sixModel.setDisplaymessage(dmrsixmsg.getString("displaymessage"));
                    sixModel.setValidationmessage(dmrsixmsg.getString("validationmessage"));
                }

                // Arguments are matched by position. The order here must follow setSettings'
                // parameter list rather than the order the keys were read, for example
                // usernamemobilenumber after the GST flags and the provider names as spaisa, eko,
                // clare, ipay, six.
                session.setSettings(websitename,
                        supportcontact, supportemail,
                        supportaddress, supporthrs,
                        showbackground, backgroundimagepath,
                        checkgstno, forcegstent,
                        gstfieldsreadonly, allowgstskip,
                        usernamemobilenumber,
                        spaisa, eko, clare, ipay, six, supportcallbuttonnumber,
                        whatsappno, enablepin, enablepinfund, enablepinlogin);

                // Published even when a section was absent. In that case the holder gets a new
                // empty model, which replaces any model from an earlier reply.
                SPConstant.SPMSG = sPaisaModel;
                RBLConstant.RBLDMR = rblModel;
                IPayConstant.IPAYDMR = ipayModel;
                Constant.EKOMSG = ekoModel;
                Constant.CLAREMSG = clareModel;
                IPayConstant.DMRSIX = sixModel;

                // The raw reply is saved as well, after the parsed fields, so it only reaches the
                // session once parsing has fully succeeded.
                session.setSettings(response);

                // Called last so the listener can already read the saved settings and the
                // published models.
                requestListener.onStatus("SET", "Setting");
            }
        } catch (Exception e) {
            // The listener receives the exception text as its message. The reply itself, together
            // with the URL and parameter names, goes to Crashlytics.
            requestListener.onStatus("ERROR", e.toString() + "");

            FirebaseCrashlytics.getInstance().recordException(new Exception(paramsval + " " + response));
            if (AppConfig.LOG) {
                Log.e(TAG, e.toString());
            }
        }
        // Logged for every reply, whether it parsed or not, whenever logging is on.
        if (AppConfig.LOG) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
