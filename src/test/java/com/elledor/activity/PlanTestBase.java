/*
 * Adds the plan lookups to the recharge setup. Before each test it hands the plan, DTH and Jio OTP
 * request classes to forget, then copies the plan URL, circle and operator values from State's
 * remote config into the session. Subclasses build screen intents with rechargeIntent and fill
 * forms and answer FancyAlertDialog popups with type, press and button.
 */
package com.elledor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;
import com.elledor.dthconnrequestmanager.GetPlansRequest;
import com.elledor.plan.requestplan.DthCustInfoTariffsListRequest;
import com.elledor.plan.requestplan.DthHeavyRequest;
import com.elledor.plan.requestplan.DthMobileNumberRequest;
import com.elledor.requestmanager.JioOTPRequest;
import com.elledor.requestmanager.JioValidateOTPRequest;
import com.elledor.standin.State;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Recharge II screens: the plan service values LoginActivity stores from the remote config. */
public abstract class PlanTestBase extends RechargeTestBase {

    @Before
    public void freshPlans() throws Exception {
        forget(DthCustInfoTariffsListRequest.class, DthHeavyRequest.class, DthMobileNumberRequest.class,
                GetPlansRequest.class, JioOTPRequest.class, JioValidateOTPRequest.class);
        JsonObject rc = State.remoteConfig();
        SessionManager session = new SessionManager(context);
        // Each key must be in the remote config: a missing one makes get return null and
        // getAsString fails the setup.
        session.setTariffsMPLAN_URL(rc.get(AppConfig.MPLAN_URL).getAsString());
        session.setTariffsMPLAN_CIRCLE(rc.get(AppConfig.MPLAN_CIRCLE).getAsString());
        session.setTariffsMOBILE_OP(rc.get(AppConfig.MPLAN_OP).getAsString());
        session.setTariffsDTH_OP(rc.get(AppConfig.MPLAN_DTH_OP).getAsString());
    }

    /** The intent OperatorsActivity sends for a tapped Prepaid or DTH operator. */
    Intent rechargeIntent(Class<?> screen, String type, String code, String name, String providerTypeId) {
        // Number and amount go as empty strings, so the test types them itself; provider type is
        // given per screen.
        return new Intent(context, screen).putExtra(AppConfig.SELECTTYPE, type).putExtra(AppConfig.OPCODE, code)
                .putExtra(AppConfig.OPICON, "").putExtra(AppConfig.OPNAME, name).putExtra(AppConfig.NUMBER, "")
                .putExtra(AppConfig.AMOUNT, "").putExtra(AppConfig.PROVIDERTYPE, providerTypeId);
    }

    /**
     * setText replaces the whole text, and the field's text watchers run as it changes, as when a
     * user types.
     */
    static void type(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Presses the button of the latest dialog that shows this text (FancyAlertDialog). */
    static void press(String label) {
        button(label).performClick();
    }

    /**
     * Null when no dialog has been shown or none of its buttons has exactly this text; press then
     * fails with a NullPointerException.
     */
    static Button button(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : find(d.getWindow().getDecorView(), label);
    }

    /**
     * Depth-first from the dialog's decor view: a Button whose text equals the label is returned,
     * otherwise each child of a ViewGroup is searched in order and the first hit wins.
     * contentEquals compares characters, so styled text with the same characters matches too.
     */
    private static Button find(View v, String label) {
        if (v instanceof Button && label.contentEquals(((Button) v).getText())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
