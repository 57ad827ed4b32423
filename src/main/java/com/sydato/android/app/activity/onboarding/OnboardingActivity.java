/*
 * Shows the onboarding flow, choosing between two layouts from the saved A/B variation. Callers
 * start it for a result through startForResult. Each time the activity pauses it submits the
 * pending A/B test events.
 */
package com.sydato.android.app.activity.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.controller.abtesting.ABTestUtil;

public class OnboardingActivity extends ObservableActivity {

    public static void startForResult(Activity activity, int requestCode) {
        final Intent intent = new Intent(activity, OnboardingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses "OnboardingWithExplore" when no variation is saved. Only the exact value
        // "OnboardingWithSkip" picks the alternate layout, and every other value gets the default
        // one.
        final String experience = ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "OnboardingWithExplore");
        if (experience.equals("OnboardingWithSkip")) {
            setContentView(R.layout.activity_onboarding_2);
        } else {
            setContentView(R.layout.activity_onboarding);
        }
    }

    @Override
    protected void onPause() {
        ABTestUtil.submitEvents();
        super.onPause();
    }
}
