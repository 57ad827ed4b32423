/*
 * Base presentation for the empty conversations placeholder, resolving every text and color from
 * the context's resources on each call; subclasses override single getters and reuse the rest
 * through the protected context.
 */
package com.sydato.android.app.activity.messaging.placeholder;

import android.content.Context;

import com.sydato.android.R;

public class DefaultViewModel extends ViewModel {

    protected final Context context;

    public DefaultViewModel(Context context) {
        this.context = context;
    }

    @Override
    public String getMainText() {
        return context.getResources().getString(R.string.NO_MESSAGES_YET);
    }

    @Override
    public String getSubText() {
        return context.getResources().getString(R.string.NO_MESSAGES_SUBTEXT);
    }

    @Override
    public String getActionText() {
        // The attendee word is lowercased and passed as the format argument of the button string.
        return context.getResources().getString(R.string.VIEW_ATTENDEE_LIST,
                context.getResources().getString(R.string.ATTENDEES).toLowerCase());
    }

    @Override
    public int getMainTextColor() {
        return context.getResources().getColor(R.color.text_main);
    }

    @Override
    public int getSubTextColor() {
        return context.getResources().getColor(R.color.text_sub1);
    }

    @Override
    public int getActionTextColor() {
        return context.getResources().getColor(R.color.white);
    }

    @Override
    public int getActionBackgroundResource() {
        return R.drawable.primary_button_bgd_xml;
    }

    /**
     * Full opacity; ConversationsPlaceholderView applies this value to both the main and the sub
     * text.
     */
    @Override
    public float getAlphaText() {
        return 1.0f;
    }

    @Override
    public Action getAction() {
        // Does nothing by default, so the button stays inert unless a subclass supplies its own
        // action.
        return new Action() {
            @Override
            public void run() {
            }
        };
    }

}
