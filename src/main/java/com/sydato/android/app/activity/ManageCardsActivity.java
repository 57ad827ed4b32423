package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.Card;
import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.model.EditCardViewState;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.network.CardRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.CurrentUserCardsState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.ui.view.EditCardFragmentView;

import java.util.List;

/**
 * The signed-in user's cards, loaded from the server. A card, or the new-card button, opens the
 * card form (EditCardFragmentView) in place of the list; saving or deleting goes back to it.
 */
public class ManageCardsActivity extends ObservableActivity {

    private static final String STATE_CARD_ID = "cardId";
    private static final String STATE_FORM = "form";

    private CurrentUserCardsState cards;
    private EditCardFragmentView form;
    private String cardId;

    private final SmartObserver<List<Card>> cardsObserver = new SmartObserver<List<Card>>() {
        @Override
        public void update(List<Card> data) {
            if (form == null) {
                showList();
            }
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, ManageCardsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cards = CurrentUserCardsState.getInstance(CurrentUserState.getUserId(this), this);
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CARD_ID)) {
            showForm(savedInstanceState.getString(STATE_CARD_ID), (EditCardViewState) savedInstanceState.getSerializable(STATE_FORM));
        }
        cards.addObserver(cardsObserver);
        RequestQueue.getInstance().queue(new CardRequest.Load(getApplicationContext()));
    }

    @Override
    protected void onDestroy() {
        cards.deleteObserver(cardsObserver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (form != null) {
            outState.putString(STATE_CARD_ID, cardId);
            outState.putSerializable(STATE_FORM, form.getState());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && form != null) {
            form.addField(data.getStringExtra(ChooseFieldActivity.EXTRA_FIELD), null, View.NO_ID);
        }
    }

    @Override
    public void onBackPressed() {
        if (form != null) {
            showList();
        } else {
            super.onBackPressed();
        }
    }

    private void showList() {
        form = null;
        setContentView(R.layout.activity_manage_cards);
        ViewGroup list = (ViewGroup) findViewById(R.id.cards);
        for (final Card card : cards.getData()) {
            TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, list, false);
            row.setText(card.getTitlePrimary() + " " + card.getTitleSecondary());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showForm(card.getId(), null);
                }
            });
            list.addView(row);
        }
        findViewById(R.id.new_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForm(null, null);
            }
        });
    }

    /**
     * A null id gives a new card, which has no delete button.
     */
    private void showForm(String id, EditCardViewState state) {
        cardId = id;
        setContentView(R.layout.view_edit_card);
        // The form itself, inflated with this activity's theme; the content frame carries the action bar's dark one.
        form = new EditCardFragmentView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), this, id, state);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (form.save()) {
                    showList();
                }
            }
        });
        View delete = findViewById(R.id.delete);
        delete.setVisibility(TextUtils.isEmpty(id) ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                form.delete();
                showList();
            }
        });
    }
}
