package com.elledor.requestmanager;

import android.content.Context;

import com.elledor.appsession.SessionManager;

/**
 * Singleton for sending feedback: the same post as ChangePasswordRequest, whose server statuscode
 * is passed through as the listener's code.
 */
public class FeedbackRequest extends ChangePasswordRequest {
    public static FeedbackRequest mInstance;

    public FeedbackRequest(Context context) {
        super(context);
    }

    public static FeedbackRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FeedbackRequest(context);
            session = new SessionManager(context);
        }
        return mInstance;
    }
}
