package com.sydato.android.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydato.android.Card;
import com.sydato.android.R;

/**
 * The card confirmation form: the titles of the activity's "card" (as JSON), a greeting and a share
 * button, which tells the listener.
 */
public class ConfirmCardFragmentView {

    public interface Listener {
        void onShare();
    }

    private final EditText greeting;
    private Listener listener;

    public ConfirmCardFragmentView(View view, Activity activity) {
        // The card is parsed with Gson once, here, and its two titles are shown joined by a space;
        // for example, "Speaker" and "Main Hall" show as "Speaker Main Hall". The greeting is read
        // on demand, so getGreeting returns whatever is typed at that moment, and setListener must
        // be called before a share click.
        final Card card = new Gson().fromJson(activity.getIntent().getStringExtra("card"), Card.class);
        ((TextView) view.findViewById(R.id.card)).setText(card.getTitlePrimary() + " " + card.getTitleSecondary());
        greeting = (EditText) view.findViewById(R.id.greeting);
        view.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShare();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getGreeting() {
        return greeting.getText().toString();
    }
}
