/*
 * A view that reports which onboarding page is on screen.
 */
package com.sydato.android.app.activity.onboarding;

public interface OnboardingViewState {

    /**
     * @return the 0-based index of the page on screen
     */
    int getCurrentScreenIndex();
}
