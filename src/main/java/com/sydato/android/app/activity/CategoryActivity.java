package com.sydato.android.app.activity;

import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.onboarding.OnboardingActivity;
import com.sydato.android.persistence.SessionState;

/**
 * The launcher: the root of discovery.
 */
public class CategoryActivity extends ObservableActivity {

    public static final int REQUEST_ONBOARDING = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        // Onboarding shows once per launch while nobody is signed in, not again on a restore.
        if (savedInstanceState == null && !SessionState.getInstance(this).isUserLoggedIn()) {
            OnboardingActivity.startForResult(this, REQUEST_ONBOARDING);
        }
    }
}
