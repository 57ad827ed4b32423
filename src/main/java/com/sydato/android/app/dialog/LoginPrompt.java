/*
 * Holds only an event type, a pair of string resource ids that a screen receives so it can build a
 * sign-in prompt with that message and that button label.
 */
package com.sydato.android.app.dialog;

/**
 * Asking the user to sign in.
 */
public class LoginPrompt {

    /**
     * Asks a screen to show a sign-in prompt: the message and the positive button's text, as
     * string resources.
     */
    public static class LoginPromptRequestEvent {

        public final int message;
        public final int positiveActionText;

        public LoginPromptRequestEvent(int message, int positiveActionText) {
            this.message = message;
            this.positiveActionText = positiveActionText;
        }
    }
}
