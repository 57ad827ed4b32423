package com.sydato.android.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sydato.android.R;

/**
 * The card confirmation form: a greeting and a share button, which tells the listener.
 */
public class ConfirmCardFragmentView {

    public interface Listener {
        void onShare();
    }

    private final EditText greeting;
    private Listener listener;

    public ConfirmCardFragmentView(View view, Activity activity) {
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
