/*
 * Pairs a provider with a username; Serializable so it can travel inside EditCardViewState.
 */
package com.sydato.android.model;

import java.io.Serializable;

/**
 * A social network account of the signed-in user, which a card may show.
 */
public class ProviderAccount implements Serializable {

    public String provider;

    public String username;

    @Override
    public String toString() {
        // The provider name, one space, then the username.
        return provider + " " + username;
    }
}
