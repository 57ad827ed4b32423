/*
 * Defines Request subclasses that a request queue runs: execute makes the blocking CardApi call,
 * then onSuccess or onError handles the outcome. The shared base builds the api, reads the session
 * token from SessionState and finds the signed-in user's CurrentUserCardsState. Load hands over
 * the whole list, Create and Update put the returned card, and Delete removes the returned card's
 * id.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.Card;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.persistence.CurrentUserCardsState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.ToastUtil;

import java.util.List;

/**
 * The requests on the signed-in user's cards. What the server answers goes into
 * CurrentUserCardsState; a failure is shown as a toast.
 */
public class CardRequest {

    /**
     * Each helper builds or looks up anew when called, so a token or user that changes between
     * building and running the request is picked up.
     */
    private abstract static class CardsRequest<T> extends Request<T> {
        final Context context;

        CardsRequest(Context context) {
            // Stored as given, where other requests in this package keep the application context;
            // onError uses it for the toast.
            this.context = context;
        }

        CardApi api() {
            return ApiUtil.newAdapter(context).create(CardApi.class);
        }

        String token() {
            return SessionState.getInstance(context).getData();
        }

        CurrentUserCardsState cards() {
            // Keyed by the current user's id, so the cards land in that user's state.
            return CurrentUserCardsState.getInstance(CurrentUserState.getUserId(context), context);
        }

        @Override
        public void onError(ErrorResponse error) {
            ToastUtil.showToastCenter(context, error.message);
        }
    }

    public static class Load extends CardsRequest<List<Card>> {

        public Load(Context context) {
            super(context);
        }

        @Override
        protected List<Card> execute() {
            return api().getCards(token());
        }

        @Override
        public void onSuccess(List<Card> data) {
            // The server's list is handed to setData whole.
            cards().setData(data);
        }
    }

    /**
     * Create and Update differ only in the call; both store the card the server returns, not the
     * one that was sent.
     */
    public abstract static class Save extends CardsRequest<Card> {
        final Card card;

        Save(Context context, Card card) {
            super(context);
            this.card = card;
        }

        @Override
        public void onSuccess(Card data) {
            cards().put(data);
        }
    }

    public static class Create extends Save {

        public Create(Context context, Card card) {
            super(context, card);
        }

        @Override
        protected Card execute() {
            return api().createCard(token(), card);
        }
    }

    public static class Update extends Save {

        public Update(Context context, Card card) {
            super(context, card);
        }

        @Override
        protected Card execute() {
            // The path id comes from the card itself, so the card must already have one.
            return api().updateCard(token(), card.getId(), card);
        }
    }

    public static class Delete extends CardsRequest<Card> {
        private final Card card;

        public Delete(Context context, Card card) {
            super(context);
            this.card = card;
        }

        @Override
        protected Card execute() {
            return api().deleteCard(token(), card.getId());
        }

        @Override
        public void onSuccess(Card data) {
            // Uses the id of the card the server returns, not the local card's.
            cards().remove(data.getId());
        }
    }
}
