/*
 * Binds each user to a view_user_row through ResourceAdapter, and subclasses choose the status
 * line through getStatusText. The button shows only while a listener is set and either messaging
 * is allowed or an action text was given. setListener and setMessagingAllowed redraw at once, so
 * visible rows follow the change. messagingAllowed starts from MessagingModule at construction and
 * can be changed later by the owner.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.app.activity.messaging.client.MessagingModule;
import com.sydato.android.controller.UserListener;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.AccountUtil;

import java.util.List;

/**
 * Rows of users: avatar, name, a status line when getStatusText gives one, and a message button
 * for the listener while messaging is allowed (at first: when any guide has chat), or a button for
 * the listener's own action, which rows always show.
 */
public class PublicUserAdapter<T extends PublicUser> extends ResourceAdapter<T> {

    private final Context context;
    private final int actionText;
    private UserListener<T> listener;
    private boolean messagingAllowed;

    public PublicUserAdapter(Context context) {
        this(context, 0);
    }

    /**
     * @param actionText the string resource of the listener's action, or 0 for the message button
     */
    public PublicUserAdapter(Context context, int actionText) {
        super(R.layout.view_user_row);
        this.context = context;
        this.actionText = actionText;
        messagingAllowed = new MessagingModule(context).isMessagingEnabled();
    }

    public void setListener(UserListener<T> listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void setMessagingAllowed(boolean messagingAllowed) {
        this.messagingAllowed = messagingAllowed;
        notifyDataSetChanged();
    }

    public void update(List<T> users) {
        setItems(users);
        notifyDataSetChanged();
    }

    /**
     * @return the string resource of the user's status line, or 0 for none
     */
    protected int getStatusText(T user) {
        return 0;
    }

    @Override
    protected Object createRow(View view) {
        return view;
    }

    @Override
    protected void bindView(Object tag, final T user) {
        final View row = (View) tag;
        AccountUtil.setAvatar(context, (ImageView) row.findViewById(R.id.avatar), user.getAvatarUrl(), user.getFirstName());
        ((TextView) row.findViewById(R.id.name)).setText(user.getName());
        final TextView status = (TextView) row.findViewById(R.id.status);
        final int statusText = getStatusText(user);
        // GONE takes no space, so a row without a status shrinks. The text is set only when the
        // line shows.
        status.setVisibility(statusText != 0 ? View.VISIBLE : View.GONE);
        if (statusText != 0) {
            status.setText(statusText);
        }
        final TextView message = (TextView) row.findViewById(R.id.message_button);
        // With no action text, the layout's own button label is kept. Recycled rows stay
        // consistent because one adapter always has the same actionText.
        if (actionText != 0) {
            message.setText(actionText);
        }
        message.setVisibility((messagingAllowed || actionText != 0) && listener != null ? View.VISIBLE : View.GONE);
        // The click listener is set on every bind, so a recycled row's button always acts for the
        // user now bound to it.
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUserClick(user);
            }
        });
    }
}
