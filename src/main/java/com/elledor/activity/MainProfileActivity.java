/*
 * Shows two entries that open the profile screen or the feedback screen, with a slide transition.
 * Both views share a single click handler, and the toolbar's back arrow finishes the activity.
 */
package com.elledor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elledor.R;
import com.elledor.appsession.SessionManager;
import com.elledor.config.AppConfig;

/**
 * The profile hub CustomActivity's photo opens: the profile editor and the feedback form.
 */
public class MainProfileActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainprofile);
        // Applies display-cutout handling to this window through the session helper.
        new SessionManager(this).ApplyDisplayCutouts(getWindow(), getWindow().getDecorView());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConfig.MORE_PROFILE);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(v -> finish());

        ((TextView) findViewById(R.id.profile)).setText(AppConfig.MORE_PROFILE);
        ((TextView) findViewById(R.id.feedback)).setText(AppConfig.MORE_SHARE);
        findViewById(R.id.profile).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only profile and feedback are wired to this handler, so any view other than profile
        // opens FeedbackActivity.
        Class<?> next = v.getId() == R.id.profile ? ProfileActivity.class : FeedbackActivity.class;
        startActivity(new Intent(this, next));
        // Runs the slide animation in place of the default transition.
        overridePendingTransition(R.anim.slide_right, R.anim.abc_anim);
    }
}
