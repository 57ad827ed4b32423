/*
 * Exposes the chat flag, which stays false unless something outside the class sets the field.
 */
package com.sydato.android.persistence;

/**
 * A downloaded guide's options, the "options" object of its guide.json.
 */
public class GuideOptionPersistence {

    private boolean chat;

    public boolean chat() {
        return chat;
    }
}
