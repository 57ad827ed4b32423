/*
 * Holds one user's cards in memory only, starting empty. put and remove build a new list and pass
 * it to setData, so observers always get a fresh list, never one changed in place. Changing the
 * user or the application drops the old list.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.Card;
import com.sydato.android.model.SmartObservable;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's cards as the server last gave them. Observers hear of each change.
 */
public class CurrentUserCardsState extends SmartObservable<List<Card>> {

    private static CurrentUserCardsState instance;

    private final String userId;
    private final Context context;

    private CurrentUserCardsState(String userId, Context context) {
        this.userId = userId;
        this.context = context.getApplicationContext();
        // Starts empty rather than null, so getCard and put can iterate right away.
        setData(new ArrayList<Card>());
    }

    /**
     * Another user, or a new application (a new process, or a test), starts with no cards.
     */
    public static synchronized CurrentUserCardsState getInstance(String userId, Context context) {
        if (instance == null || !instance.userId.equals(userId) || instance.context != context.getApplicationContext()) {
            instance = new CurrentUserCardsState(userId, context);
        }
        return instance;
    }

    /**
     * Null when the user has no card with this id.
     */
    public Card getCard(String id) {
        for (Card card : getData()) {
            if (card.getId().equals(id)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Adds the card, or replaces the one with its id.
     */
    public void put(Card card) {
        List<Card> cards = new ArrayList<Card>(getData());
        Card old = getCard(card.getId());
        if (old != null) {
            // old comes from getData, whose elements the copy shares, so indexOf finds its place:
            // [a, b] with b's id put as b2 gives [a, b2].
            cards.set(cards.indexOf(old), card);
        } else {
            cards.add(card);
        }
        setData(cards);
    }

    public void remove(String id) {
        List<Card> cards = new ArrayList<Card>(getData());
        // An unknown id gives getCard null. remove(null) then changes nothing unless the list
        // holds a null, yet observers are still notified.
        cards.remove(getCard(id));
        setData(cards);
    }
}
