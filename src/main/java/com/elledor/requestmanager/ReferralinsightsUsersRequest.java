package com.elledor.requestmanager;

import android.content.Context;

import com.elledor.appsession.SessionManager;

/**
 * The users who signed up with the referral code into Constant.REFER_CLICK (rows as
 * ReferralinsightsClickRequest reads them), then "REF_USERS".
 */
public class ReferralinsightsUsersRequest extends ReferralinsightsClickRequest {
    public static ReferralinsightsUsersRequest mInstance;

    public ReferralinsightsUsersRequest(Context context) {
        super(context, "REF_USERS");
    }

    public static ReferralinsightsUsersRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ReferralinsightsUsersRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
}
