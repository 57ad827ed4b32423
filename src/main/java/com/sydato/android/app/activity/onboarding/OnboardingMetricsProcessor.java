/*
 * Sends analytics for onboarding: screen views, how the user left the flow, and Facebook signup or
 * login. It follows the host activity's lifecycle through an observer that registerListeners adds
 * and unregisterListeners removes, and it reads the current page from OnboardingViewState. Events
 * can be parked in AnalyticsTrackerUtil's queue by name and taken back later. A pause queues a
 * bare exit event, which trackOnboardFlowExit removes before sending its own. A queued Facebook
 * signup marks a later Facebook result as a signup rather than a login.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.registration.CompleteCreateUserActivity;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.SignUpActivity;
import com.sydato.android.controller.abtesting.ABTestUtil;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.util.AnalyticsTrackerUtil;

public class OnboardingMetricsProcessor {

    /**
     * Keeps the bundle from onPostCreate so onResume can tell a fresh start, where the bundle is
     * null, from a recreated activity.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        private Bundle savedInstance;

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            savedInstance = savedInstanceState;
        }

        @Override
        public void onResume() {
            super.onResume();

            // The bundle is kept for the activity's whole life. On a fresh start every resume logs
            // a view, including the return from login, while a recreated activity logs none here.
            if (savedInstance == null) {
                trackScreenViewed();
            }
        }

        @Override
        public void onPause() {
            enqueueTrackScreenIndex();
            super.onPause();
        }

        @Override
        public boolean onBackPressed() {
            // Pressing back counts as leaving onboarding, with mode "back".
            trackOnboardFlowExit("back");
            return super.onBackPressed();
        }
    };

    private final OnboardingViewState viewState;

    private final ObservableActivity activity;

    public OnboardingMetricsProcessor(OnboardingViewState viewState, ObservableActivity activity) {
        this.viewState = viewState;
        this.activity = activity;
    }

    public void registerListeners() {
        activity.activityObservable.register(activityObserver);
    }

    public void unregisterListeners() {
        activity.activityObservable.unregister(activityObserver);
    }

    public void trackOnboardFlowExit(String mode) {
        // Removes the exit event queued on pause, since this call sends the full one with mode,
        // experiment and experience.
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuidebookOnboardFlowExit");
        final String experience = ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "OnboardingWithExplore");
        // The pager index starts at 0 but analytics count from 1, so the first page reports 1.
        // With no pager the index is 0, which also reports 1.
        final int index = viewState.getCurrentScreenIndex() + 1;

        // fire tracking event
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("GuidebookOnboardFlowExit")
                .addProperty("context", index)
                .addProperty("mode", mode)
                .addProperty("experiment", "onboarding_experiment_2")
                .addProperty("experience", experience)
                .build());
    }

    public void trackScreenViewed() {
        final int index = viewState.getCurrentScreenIndex() + 1;
        final String experience = ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "OnboardingWithExplore");

        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("OnboardScreenViewed")
                .addProperty("screen_index", index)
                .addProperty("experiment", "onboarding_experiment_2")
                .addProperty("experience", experience)
                .build()
        );
    }

    public void processActivityResult(Intent data) {
        if (data != null) {

            String mode = "";

            // The class the result intent resolves to decides the mode. The login screen gives
            // "login", and the sign-up or complete-user screen gives "signup". Any other target,
            // or none, sends nothing.
            ComponentName component = data.resolveActivity(activity.getApplicationContext().getPackageManager());

            if (component != null) {
                if (component.getClassName().equals(LoginActivity.class.getName())) {
                    mode = "login";
                } else if (component.getClassName().equals(SignUpActivity.class.getName()) ||
                        component.getClassName().equals(CompleteCreateUserActivity.class.getName())) {
                    mode = "signup";
                }
            }

            if (!TextUtils.isEmpty(mode)) {
                trackOnboardFlowExit(mode);
            }
        }
    }

    public void trackDirectFacebookRegistration() {
        // A queued GuideUserSignup means enqueueTrackDirectFacebookSignUp ran, so this result is a
        // signup. With nothing queued, the result is tracked as a login and also closes the
        // onboarding flow with mode "login".
        TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
        if (event == null) {
            event = new TrackerEventBuilder()
                    .setEvent("GuideUserLogin")
                    .build();

            // track onboard exit event if this is a login event
            trackOnboardFlowExit("login");
        }

        if (event != null) {
            event.addProperty("service_provider", "facebook");
            event.addProperty("context", "direct_onboarding");

            // add experiment parameters
            final String context = event.getProperty("context");
            if ("direct_onboarding".equals(context)) {
                final String experience = ABTestUtil.getExperienceFromSavedVariation("ExperienceChosen", "OnboardingWithExplore");
                event.addProperty("experiment", "onboarding_experiment_2")
                        .addProperty("experience", experience);
            }

            AnalyticsTrackerUtil.trackEvent(event);
        }
    }

    public void enqueueTrackDirectFacebookSignUp() {
        final TrackerEvent event = new TrackerEventBuilder()
                .setEvent("GuideUserSignup")
                .addProperty("context", "direct_onboarding")
                .addProperty("service_provider", "facebook")
                .build();

        AnalyticsTrackerUtil.enqueueTrackingEvent(event);
    }

    /**
     * Drops a queued Facebook signup so that a later Facebook result is counted as a login.
     */
    public void clear() {
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
    }

    /**
     * The queued exit event carries only screen_index, for example 2 when paused on the second
     * page, and has no mode or experiment.
     */
    private void enqueueTrackScreenIndex() {
        int index = viewState.getCurrentScreenIndex() + 1;

        final TrackerEvent event = new TrackerEventBuilder()
                .setEvent("GuidebookOnboardFlowExit")
                .addProperty("screen_index", Integer.valueOf(index))
                .build();

        AnalyticsTrackerUtil.enqueueTrackingEvent(event);
    }
}
