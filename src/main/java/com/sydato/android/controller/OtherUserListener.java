package com.sydato.android.controller;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sydato.android.app.activity.messaging.ChatRoomActivity;
import com.sydato.android.appguidedatabase.Attendee;

/**
 * The message action of another attendee's row: a chat with them in the guide.
 */
public class OtherUserListener implements UserListener<Attendee> {

    private final int guideId;
    private final Fragment fragment;

    public OtherUserListener(int guideId, Fragment fragment) {
        this.guideId = guideId;
        this.fragment = fragment;
    }

    @Override
    public void onUserClick(Attendee attendee) {
        ChatRoomActivity.start(fragment.getActivity(), attendee, guideId);
    }

    /**
     * @return false: this listener starts nothing for a result
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
