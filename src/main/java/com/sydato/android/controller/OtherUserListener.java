/*
 * Runs the connect flow for another attendee in two steps, split by an activity result.
 * onUserClick checks sign-in and loads the user's cards. With no card it opens card management;
 * otherwise the fragment starts the confirmation screen for the first card. onActivityResult later
 * picks up that result by its request code, queues the share request and, once the share succeeds,
 * a connections refresh. The fragment must forward its results to onActivityResult, or the second
 * step never runs.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.sydato.android.Card;
import com.sydato.android.Connection;
import com.sydato.android.R;
import com.sydato.android.app.activity.ConfirmCardActivity;
import com.sydato.android.app.activity.ManageCardsActivity;
import com.sydato.android.app.dialog.LoginPrompt;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.CardRequest;
import com.sydato.android.network.RefreshConnections;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.persistence.SessionState;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The connect action of another attendee's row: the signed-in user confirms their first card
 * (ConfirmCardActivity, for a result) and it is shared with the attendee with the greeting, as a
 * connection request. A user with no card is sent to make one; signed out, a sign-in is asked for.
 */
public class OtherUserListener implements UserListener<Attendee> {

    /**
     * Tags the confirmation launch so that onActivityResult can tell its result from the
     * fragment's other requests.
     */
    private static final int REQUEST_CODE = 11;

    private final int guideId;
    private final Fragment fragment;

    public OtherUserListener(int guideId, Fragment fragment) {
        this.guideId = guideId;
        this.fragment = fragment;
    }

    @Override
    public void onUserClick(final Attendee attendee) {
        final Activity activity = fragment.getActivity();
        // When signed out, only a sign-in prompt is posted, with its message and button texts, and
        // no cards are loaded.
        if (!SessionState.getInstance(activity).isUserLoggedIn()) {
            EventBus.getDefault().post(new LoginPrompt.LoginPromptRequestEvent(R.string.CONNECT_LOGIN_PROMPT, R.string.LOG_IN));
            return;
        }
        // The cards as the server keeps them now.
        RequestQueue.getInstance().queue(new CardRequest.Load(activity.getApplicationContext()) {
            @Override
            public void onSuccess(List<Card> cards) {
                // Keeps the base request's own handling of the loaded cards before the next screen
                // is chosen.
                super.onSuccess(cards);
                if (cards.isEmpty()) {
                    ManageCardsActivity.start(activity);
                } else {
                    // Started from the fragment rather than the activity, so the result comes back
                    // to the fragment that forwards it here.
                    fragment.startActivityForResult(ConfirmCardActivity.getIntent(activity, attendee, guideId, cards.get(0)), REQUEST_CODE);
                }
            }
        });
    }

    /**
     * @return true for the result of the card confirmation; a confirmed card is shared
     */
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Returning false leaves results of other requests to the caller.
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The application context is kept so that the queued request does not hold on to the
            // activity.
            final Context context = fragment.getActivity().getApplicationContext();
            final String cardId = new Gson().fromJson(data.getStringExtra("card"), Card.class).getId();
            RequestQueue.getInstance().queue(new Request<Connection>() {
                @Override
                protected Connection execute() {
                    return ApiUtil.newApi(context).shareCard(SessionState.getInstance(context).getData(),
                            new AccountApi.ShareCard(data.getStringExtra("attendeeId"), cardId, data.getStringExtra("greeting")));
                }

                @Override
                public void onSuccess(Connection connection) {
                    RefreshConnections.queue(context);
                }
            });
        }
        return true;
    }
}
