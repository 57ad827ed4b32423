/*
 * Declares the read-only profile values shown to other users; each implementation decides where
 * they come from.
 */
package com.sydato.android.model;

/**
 * A user as other users see them.
 */
public interface PublicUser {

    String getId();

    String getFirstName();

    String getLastName();

    String getName();

    String getGender();

    String getStatus();

    String getAvatarUrl();

    String getCoverUrl();
}
