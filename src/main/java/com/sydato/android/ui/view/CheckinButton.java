/*
 * Keeps the guide id and the current attendance, and a click asks the listener to toggle to the
 * opposite state. The button stays disabled until the owner calls setAttending, the only call here
 * that enables it again. setListener must be called before the first click.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sydato.android.R;

/**
 * Checks the user in to a guide, or out once in. It waits, disabled, from a click that the
 * listener takes on until the attendance is set again.
 */
public class CheckinButton extends Button implements View.OnClickListener {

    public interface Listener {
        /**
         * @return false when the check-in waits for something else first
         */
        boolean onCheckinButtonClicked(int guideId, boolean attending);
    }

    private int guideId;
    private boolean attending;
    private Listener listener;

    public CheckinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setListener(int guideId, Listener listener) {
        this.guideId = guideId;
        this.listener = listener;
    }

    public void setAttending(boolean attending) {
        this.attending = attending;
        setText(attending ? R.string.CHECK_OUT : R.string.CHECK_IN_HEADER);
        setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // For example, attending true sends false, which is a check-out. If the listener returns
        // false, the button stays enabled and the attendance is unchanged.
        if (listener.onCheckinButtonClicked(guideId, !attending)) {
            setEnabled(false);
        }
    }
}
