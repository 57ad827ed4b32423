/*
 * Runs onboarding as the launcher starts it when nobody is signed in. The tests cover page swipes
 * and the dot indicator, the exit modes and their analytics, the layout a saved A/B variation
 * picks, and login and sign-up ending the flow. startFromLauncher builds CategoryActivity, takes
 * the intent it starts and builds OnboardingActivity from it, so every test depends on the
 * launcher choosing onboarding. lastEvent reads the newest analytics entry, so an assertion made
 * right after an action checks the event that action tracked.
 */
package com.sydato.android.app.activity.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.CategoryActivity;
import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.SignUpActivity;
import com.sydato.android.controller.analytics.AnalyticsTrackerFactory;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /** Onboarding as the launcher starts it while nobody is signed in. */
    private static ActivityController<OnboardingActivity> startFromLauncher() {
        // setup() runs the launcher through resume, and with no user signed in it starts
        // onboarding, whose intent is read next.
        final CategoryActivity launcher = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        final Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OnboardingActivity.class, intent).setup();
    }

    private static String lastEvent() {
        final List<String> events = TestUtil.analytics();
        // An empty log makes get(-1) throw IndexOutOfBoundsException, so this is only called after
        // an event has been tracked.
        return events.get(events.size() - 1);
    }

    @Test
    public void swipingToANewPageTracksItAndMovesTheDot() {
        final OnboardingActivity activity = startFromLauncher().get();
        // Start tracks the first page with one-based numbering, so page 0 is reported as
        // screen_index 1, together with the experiment and the chosen experience.
        assertEquals("OnboardScreenViewed {\"screen_index\":\"1\",\"experiment\":\"onboarding_experiment_2\",\"experience\":\"OnboardingWithExplore\"}", lastEvent());

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to page index 1 tracks screen_index 2, and only the current page's dot stays
        // visible: dot 0 is invisible and dot 1 visible.
        pager.setCurrentItem(1, true);

        assertTrue(lastEvent(), lastEvent().startsWith("OnboardScreenViewed") && lastEvent().contains("\"screen_index\":\"2\""));
        final ViewGroup dots = (ViewGroup) activity.findViewById(R.id.indicator);
        assertEquals(View.INVISIBLE, dots.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, dots.getChildAt(1).getVisibility());
    }

    @Test
    public void exploreAndBackEndTheFlowWithTheirMode() {
        OnboardingActivity activity = startFromLauncher().get();
        // In the default experience the bottom text is the explore action; clicking it finishes
        // onboarding and tracks mode explore with context 1.
        activity.findViewById(R.id.bottom_text).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(lastEvent(), lastEvent().startsWith("GuidebookOnboardFlowExit {") && lastEvent().contains("\"context\":\"1\",\"mode\":\"explore\""));

        // A fresh launcher run is needed because the first onboarding has already finished.
        activity = startFromLauncher().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(lastEvent(), lastEvent().contains("\"mode\":\"back\""));
    }

    @Test
    public void pauseQueuesTheFallbackExitAndSubmitsTheABEvents() {
        // Pausing without an exit queues the exit event instead of sending it, and sends
        // ExperienceShown for the chosen experience.
        startFromLauncher().pause();
        assertTrue(AnalyticsTrackerFactory.getInstance().getTracker().isTrackingEventQueued("GuidebookOnboardFlowExit"));
        assertTrue(lastEvent(), lastEvent().startsWith("ExperienceShown {") && lastEvent().contains("\"ExperienceChosen\":\"OnboardingWithExplore\""));
    }

    @Test
    public void theSavedVariationChoosesTheLayout() {
        // The variation is saved in the "abtesting" preferences before launch; commit writes
        // synchronously, so the value is there when onboarding reads it and shows the Skip layout.
        TestUtil.app().getSharedPreferences("abtesting", Context.MODE_PRIVATE)
                .edit().putString("ExperienceChosen", "OnboardingWithSkip").commit();
        final OnboardingActivity activity = startFromLauncher().get();
        assertEquals("Skip", TestUtil.text(activity, R.id.bottom_text));
    }

    @Test
    public void loginWithTheRightPasswordEndsOnboarding() throws Exception {
        // Both login attempts go to the server, so it must be running before the form is
        // submitted.
        TestUtil.startServer();
        final OnboardingActivity onboarding = startFromLauncher().get();
        onboarding.findViewById(R.id.intro_login).performClick();
        final ShadowActivity.IntentForResult started = shadowOf(onboarding).getNextStartedActivityForResult();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started.intent).setup().get();

        final TextView error = (TextView) login.findViewById(R.id.error);
        // A wrong password shows the error text and keeps the login screen open, so the second
        // attempt reuses the same activity.
        TestUtil.submit(login, "ana@example.com", "wrong");
        TestUtil.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong email or password", error.getText().toString());
        assertFalse(login.isFinishing());

        TestUtil.submit(login, "ana@example.com", "secret1");
        TestUtil.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(SessionState.getInstance(login).isUserLoggedIn());
        assertEquals("Ana Lopez", CurrentUserState.getInstance(login).getData().getName());

        // Handing the login's RESULT_OK back to onboarding finishes it and tracks mode login.
        shadowOf(onboarding).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertTrue(onboarding.isFinishing());
        assertTrue(lastEvent(), lastEvent().contains("\"mode\":\"login\""));
    }

    @Test
    public void signUpCreatesTheAccountAndEndsOnboarding() throws Exception {
        TestUtil.startServer();
        final OnboardingActivity onboarding = startFromLauncher().get();
        onboarding.findViewById(R.id.intro_sign_up).performClick();
        final ShadowActivity.IntentForResult started = shadowOf(onboarding).getNextStartedActivityForResult();
        final SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, started.intent).setup().get();

        ((EditText) signUp.findViewById(R.id.first_name)).setText("Dana");
        ((EditText) signUp.findViewById(R.id.last_name)).setText("Kim");
        // The first and last name are typed in first; submit then enters the email and password.
        TestUtil.submit(signUp, "dana@example.com", "pw");
        TestUtil.waitFor(signUp::isFinishing);
        assertEquals("Dana Kim", CurrentUserState.getInstance(signUp).getData().getName());

        // The sign-up result ends onboarding the same way, with mode signup.
        shadowOf(onboarding).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(signUp).getResultIntent());
        assertTrue(lastEvent(), lastEvent().contains("\"mode\":\"signup\""));
    }
}
