/*
 * Starts a chat with the clicked connection through ChatRoomActivity. When the fragment is a
 * ModuleFragment, the guide id is taken from that fragment's guide.
 */
package com.sydato.android.controller;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sydato.android.Connection;
import com.sydato.android.app.activity.messaging.ChatRoomActivity;
import com.sydato.android.app.fragment.ModuleFragment;

/**
 * The message action of a connection's row: a chat with them, in the fragment's guide if it is a
 * guide module.
 */
public class ConnectedUserListener implements UserListener<Connection> {

    private final Fragment fragment;

    public ConnectedUserListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUserClick(Connection connection) {
        // Any other fragment passes a guide id of 0.
        final long guideId = fragment instanceof ModuleFragment ? ((ModuleFragment) fragment).getGuide().getGuideId() : 0;
        ChatRoomActivity.start(fragment.getActivity(), connection, guideId);
    }

    /**
     * @return false: this listener starts nothing for a result
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Since nothing is launched for a result, no result reaching here belongs to this
        // listener.
        return false;
    }
}
