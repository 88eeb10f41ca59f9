/*
 * Submits feedback through FeedbackActivity as ASHA: it picks a spinner position, types the text
 * and clicks submit. It then checks the dialog text, the input field and the feedback list that
 * State keeps for the user. A position of 0 counts as no category. Blank text sets an error on the
 * text's input layout. With no active network, the screen reports the connection error and keeps
 * the text.
 */
package com.elledor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Spinner;

import com.elledor.R;
import com.elledor.activity.FeedbackActivity;
import com.elledor.requestmanager.FeedbackRequest;
import com.elledor.standin.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Feedback, opened from the profile screen. */
public class FeedbackActivityTest extends ProfileTestBase {
    @Before
    public void fresh() throws ReflectiveOperationException {
        forget(FeedbackRequest.class);
    }

    /**
     * Clicks submit at once, so the checks run synchronously; only the success case needs to await
     * the request.
     */
    private FeedbackActivity fill(int category, String text) {
        FeedbackActivity a = open(ASHA, FeedbackActivity.class, null);
        ((Spinner) a.findViewById(R.id.feedback)).setSelection(category);
        // Runs the spinner's posted selection callback, so the category is set before submit reads
        // it.
        ShadowLooper.idleMainLooper();
        type(a, R.id.input_text, text);
        a.findViewById(R.id.btn_submit).performClick();
        return a;
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // Position 2 is stored with the title "Complaint".
        FeedbackActivity a = fill(2, "Recharges are slow in the evening");
        await(() -> "Thank you for your feedback".equals(sweetText()));
        // The field is cleared only after the request succeeds; the offline test shows the text
        // kept.
        assertEquals("", text(a, R.id.input_text));
        assertEquals("Complaint", State.user(ASHA).feedback.get(0).get("title").getAsString());
        assertEquals("Recharges are slow in the evening", State.user(ASHA).feedback.get(0).get("message").getAsString());
    }

    @Test
    public void offlineTheTextIsKept() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network info makes the screen's connectivity check fail before any
        // request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        FeedbackActivity a = fill(2, "Recharges are slow in the evening");
        assertEquals(a.getString(R.string.network_conn), sweetText());
        assertEquals("Recharges are slow in the evening", text(a, R.id.input_text));
    }

    @Test
    public void noCategoryIsRefused() {
        FeedbackActivity a = fill(0, "Hello");
        assertEquals(a.getString(R.string.select_feed), sweetText());
        assertTrue(State.user(ASHA).feedback.isEmpty());
    }

    @Test
    public void emptyTextIsFlagged() {
        // A single space is treated as empty, so the text is trimmed before the check.
        FeedbackActivity a = fill(1, " ");
        assertEquals(a.getString(R.string.err_msg_text), String.valueOf(a.inputLayouttext.getError()));
        assertTrue(State.user(ASHA).feedback.isEmpty());
    }
}
