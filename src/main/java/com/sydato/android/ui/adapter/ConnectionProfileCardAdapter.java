/*
 * Lists cards in Android's two-line list item, with text1 for the primary title and text2 for the
 * secondary. refresh swaps in the new list and redraws.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sydato.android.Card;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards a connection shares: each card's two titles. No cards shows none.
 */
public class ConnectionProfileCardAdapter extends ResourceAdapter<Card> {

    public ConnectionProfileCardAdapter(Context context) {
        super(android.R.layout.simple_list_item_2);
    }

    public void refresh(List<Card> cards) {
        // A null list becomes an empty one, so getCount never reads null.
        setItems(cards != null ? cards : new ArrayList<Card>());
        notifyDataSetChanged();
    }

    @Override
    protected Object createRow(View view) {
        // The row view itself serves as the tag, so bindView looks up both texts on every bind.
        return view;
    }

    @Override
    protected void bindView(Object tag, Card card) {
        ((TextView) ((View) tag).findViewById(android.R.id.text1)).setText(card.getTitlePrimary());
        ((TextView) ((View) tag).findViewById(android.R.id.text2)).setText(card.getTitleSecondary());
    }
}
