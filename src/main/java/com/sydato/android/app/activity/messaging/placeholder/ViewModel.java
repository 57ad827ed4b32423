/*
 * Lists everything a messaging placeholder needs to draw itself: main, sub and action texts with
 * their colors, the text alpha, the action's background resource, and the Action to run.
 */
package com.sydato.android.app.activity.messaging.placeholder;

public abstract class ViewModel {

    public abstract float getAlphaText();

    public abstract String getMainText();

    public abstract int getMainTextColor();

    public abstract String getSubText();

    public abstract int getSubTextColor();

    public abstract String getActionText();

    public abstract int getActionTextColor();

    public abstract int getActionBackgroundResource();

    public abstract Action getAction();
}
