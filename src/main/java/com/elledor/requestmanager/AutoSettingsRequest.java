/*
 * Fetches the app's remote settings and spreads them across the app. serverRequest queues a form
 * request, and Volley calls back onResponse or onErrorResponse on this same object. onResponse
 * reads the support, GST and PIN fields from one JSON object and fills a model for each transfer
 * provider block that is present. It then writes the flat values and the raw text to the session,
 * and the six models to static holders in other classes. A failure is only logged, and no listener
 * is called from this class.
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

import java.util.Map;

import org.json.JSONObject;

public class AutoSettingsRequest implements Response.Listener<String>, Response.ErrorListener {

    public static final String TAG = AutoSettingsRequest.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards, so every later caller gets the
     * object built with the first Context and session.
     */
    public static AutoSettingsRequest mInstance;
    public Context mContext;
    public RequestQueue mRequestQueue;
    public RequestListener requestListener;
    public static SessionManager session;
    /**
     * Provider names passed to the session. They start as "IMPS" and change only when a response
     * carries that provider's block. Because the instance is shared, a later response without the
     * block keeps the name from an earlier response.
     */
    public String spaisa="IMPS",eko="IMPS",clare="IMPS",rbl="IMPS",ipay="IMPS",six="IMPS";
    public SPaisaModel sPaisaModel;
    public RBLModel rblModel;
    public IPayModel ipayModel;
    public EkoModel ekoModel;
    public ClareModel clareModel;
    public SixModel sixModel;
    /**
     * Does not set the static session; only getInstance does. onResponse writes to that session,
     * so an object built directly here relies on an earlier getInstance call.
     */
    public AutoSettingsRequest(Context context) {
        mContext = context;
        mRequestQueue = CustomVolleyRequestQueue.getInstance(mContext)
                .getRequestQueue();
    }

    public static AutoSettingsRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AutoSettingsRequest(context);
            session=new SessionManager(context);
        }
        return mInstance;
    }

    /**
     * Replaces the stored listener on every call. Each request uses this object as both success
     * and error callback, so replies to overlapping calls all land in the same handlers.
     */
    public void serverRequest(RequestListener listener, String url, Map<String, String> param) {
        this.requestListener = listener;
        //Creating a string request
        Request<String> stringVolleyRequest = new CustomStringVolleyRequest(url, param, this, this);
        if (AppConfig.LOG) Log.e(TAG, url.toString() + param.toString());
        // Volley's backoff adds timeout times multiplier on each retry: the first attempt waits up
        // to 300000 ms and the single retry up to 600000 ms.
        stringVolleyRequest.setRetryPolicy(
                new DefaultRetryPolicy(300000, //socket timeout 5 minutes
                        1, //one retry
                        1f)); //time multiplier

        //Adding the request to the queue
        mRequestQueue.add(stringVolleyRequest);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Session values and the static provider models keep whatever they held before this call.
        if (AppConfig.LOG)
            Log.e(TAG, "onErrorResponse  :: " + volleyError.toString());
    }

    @Override
    public void onResponse(String response) {
        try {
            // Rebuilt on every response, so a provider block that is absent leaves an empty model
            // rather than the previous response's values.
            sPaisaModel=new SPaisaModel();
            rblModel=new RBLModel();
            ipayModel=new IPayModel();
            ekoModel=new EkoModel();
            clareModel=new ClareModel();
            sixModel=new SixModel();
            //Json Object and get the param string values there
            JSONObject jsonObject=new JSONObject(response);

            if(!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
               // Each getString throws if its key is missing, so the response is dropped unless
               // all seventeen top-level fields are present. Nothing has been stored yet when that
               // happens.
               String websitename=jsonObject.getString("websitename");
               String supportcontact=jsonObject.getString("supportcontact");
               String supportemail=jsonObject.getString("supportemail");
               String supportaddress=jsonObject.getString("supportaddress");
               String supporthrs=jsonObject.getString("supporthrs");
               String showbackground=jsonObject.getString("showbackground");
               String backgroundimagepath=jsonObject.getString("backgroundimagepath");
               String isusernamemobilenumber=jsonObject.getString("isusernamemobilenumber");
               String supportcallbuttonnumber=jsonObject.getString("supportcallbuttonnumber");
               String checkgst=jsonObject.getString("checkgst");
               String forcegst=jsonObject.getString("forcegst");
               String gstfieldsreadonly=jsonObject.getString("gstfieldsreadonly");
               String allowgstskip=jsonObject.getString("allowgstskip");
               String whatsappnumber=jsonObject.getString("whatsappnumber");
               String enablepin=jsonObject.getString("enablepin");
               String enablepinforfundtransfer=jsonObject.getString("enablepinforfundtransfer");
               String enablepinforlogin=jsonObject.getString("enablepinforlogin");

               // A block is read only when its key exists and is not JSON null: org.json returns
               // the text "null" for a null value, and an object value returns its JSON text,
               // which passes the check. A block missing any of its five fields throws and drops
               // the whole response.
               if(jsonObject.has("spaisadmr") && !jsonObject.getString("spaisadmr").equals("null")){
                   JSONObject bankResobject = jsonObject.getJSONObject("spaisadmr");
                   spaisa=bankResobject.getString("name");
                   sPaisaModel.setName(bankResobject.getString("name"));
                   sPaisaModel.setMinamt(bankResobject.getString("minamt"));
                   sPaisaModel.setMaxamt(bankResobject.getString("maxamt"));
                   sPaisaModel.setDisplaymessage(bankResobject.getString("displaymessage"));
                   sPaisaModel.setValidationmessage(bankResobject.getString("validationmessage"));
               }
                if(jsonObject.has("rbldmr") && !jsonObject.getString("rbldmr").equals("null")){
                    JSONObject bankResobject = jsonObject.getJSONObject("rbldmr");
                    rbl=bankResobject.getString("name");
                    rblModel.setName(bankResobject.getString("name"));
                    rblModel.setMinamt(bankResobject.getString("minamt"));
                    rblModel.setMaxamt(bankResobject.getString("maxamt"));
                    rblModel.setDisplaymessage(bankResobject.getString("displaymessage"));
                    rblModel.setValidationmessage(bankResobject.getString("validationmessage"));
                }
                if(jsonObject.has("ipaydmr") && !jsonObject.getString("ipaydmr").equals("null")){
                    JSONObject ipaybankResobject = jsonObject.getJSONObject("ipaydmr");
                    ipay=ipaybankResobject.getString("name");
                    ipayModel.setName(ipaybankResobject.getString("name"));
                    ipayModel.setMinamt(ipaybankResobject.getString("minamt"));
                    ipayModel.setMaxamt(ipaybankResobject.getString("maxamt"));
                    ipayModel.setDisplaymessage(ipaybankResobject.getString("displaymessage"));
                    ipayModel.setValidationmessage(ipaybankResobject.getString("validationmessage"));
                }
                if(jsonObject.has("ekodmr") && !jsonObject.getString("ekodmr").equals("null")){
                    JSONObject ekobankResobject = jsonObject.getJSONObject("ekodmr");
                    eko=ekobankResobject.getString("name");
                    ekoModel.setName(ekobankResobject.getString("name"));
                    ekoModel.setMinamt(ekobankResobject.getString("minamt"));
                    ekoModel.setMaxamt(ekobankResobject.getString("maxamt"));
                    ekoModel.setDisplaymessage(ekobankResobject.getString("displaymessage"));
                    ekoModel.setValidationmessage(ekobankResobject.getString("validationmessage"));
                }
                // Unlike the other provider blocks, this one also needs a transfermodes field.
                if(jsonObject.has("claredmr") && !jsonObject.getString("claredmr").equals("null")){
                    JSONObject clarebankResobject = jsonObject.getJSONObject("claredmr");
                    clare=clarebankResobject.getString("name");
                    clareModel.setName(clarebankResobject.getString("name"));
                    clareModel.setMinamt(clarebankResobject.getString("minamt"));
                    clareModel.setMaxamt(clarebankResobject.getString("maxamt"));
                    clareModel.setDisplaymessage(clarebankResobject.getString("displaymessage"));
                    clareModel.setValidationmessage(clarebankResobject.getString("validationmessage"));
                    clareModel.setTransfermodes(clarebankResobject.getString("transfermodes"));
                }

                if(jsonObject.has("dmr6") && !jsonObject.getString("dmr6").equals("null")){
                    JSONObject sixbankResobject = jsonObject.getJSONObject("dmr6");
                    six=sixbankResobject.getString("name");
                    sixModel.setName(sixbankResobject.getString("name"));
                    sixModel.setMinamt(sixbankResobject.getString("minamt"));
                    sixModel.setMaxamt(sixbankResobject.getString("maxamt"));
                    sixModel.setDisplaymessage(sixbankResobject.getString("displaymessage"));
                    sixModel.setValidationmessage(sixbankResobject.getString("validationmessage"));
                }

               // These writes run only after every field above has parsed, so a parse failure
               // leaves the session and the static models unchanged. The flat settings go in
               // first, then the models, then the raw response text through the one-argument
               // setSettings.
               session.setSettings(websitename,supportcontact,supportemail,supportaddress,supporthrs,showbackground,backgroundimagepath,checkgst,forcegst,gstfieldsreadonly,allowgstskip,isusernamemobilenumber,spaisa,eko,clare,ipay,six,supportcallbuttonnumber,whatsappnumber,enablepin,enablepinforfundtransfer,enablepinforlogin);
                SPConstant.SPMSG=sPaisaModel;
                RBLConstant.RBLDMR=rblModel;
                IPayConstant.IPAYDMR=ipayModel;
                Constant.EKOMSG=ekoModel;
                Constant.CLAREMSG=clareModel;
                IPayConstant.DMRSIX=sixModel;
               session.setSettings(response);


            }
        } catch (Exception e) {
            // Exceptions from parsing or from the session writes are only logged, and only when
            // AppConfig.LOG is set.
            if (AppConfig.LOG)
                Log.e(TAG, e.toString());
        }
        if (AppConfig.LOG)
            Log.e(TAG, "Response  :: " + response);
    }


}
