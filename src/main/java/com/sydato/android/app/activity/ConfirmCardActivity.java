package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.sydato.android.Card;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.fragment.ConfirmCardFragment;
import com.sydato.android.appguidedatabase.Attendee;

/**
 * Hosts a ConfirmCardFragment, started for a result. The extras name the attendee, the guide and
 * the signed-in user's card to share (as JSON); the result adds the "greeting".
 */
public class ConfirmCardActivity extends ObservableActivity {

    public static Intent getIntent(Context context, Attendee attendee, int guideId, Card card) {
        return new Intent(context, ConfirmCardActivity.class)
                .putExtra("attendeeId", attendee.getId())
                .putExtra("guideId", guideId)
                .putExtra("card", new Gson().toJson(card));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ConfirmCardFragment()).commit();
        }
    }
}
