/*
 * Reads the signed-in user and the connection count from the shared CurrentUserState and
 * ConnectionState instances. It keeps no state of its own and can be constructed only inside its
 * package.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.CurrentUser;

/**
 * The signed-in user and the count of their connections.
 */
public class UserPersistence {

    private final Context context;

    UserPersistence(Context context) {
        this.context = context;
    }

    /**
     * Null while nobody is signed in.
     */
    public CurrentUser getCurrentUser() {
        return CurrentUserState.getInstance(context).getData();
    }

    public long getCurrentConnectionCount() {
        return ConnectionState.getInstance(context).getConnections().size();
    }
}
