/*
 * Binds one connection's profile screen. The constructor looks up the connection by id in
 * ConnectionState and fills the name, note, card grid, cover and avatar. It then wires the click
 * handlers, a one-shot height fix and a scroll-driven parallax on the cover. The note and message
 * buttons forward to a Listener supplied later through setNoteListener, but only while the state
 * captured at construction equals "active". editNote writes a new note back to the Connection and
 * keeps the cached note text in step.
 */
package com.sydato.android.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.Connection;
import com.sydato.android.R;
import com.sydato.android.app.activity.AvatarViewActivity;
import com.sydato.android.app.activity.messaging.client.MessagingModule;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.ui.adapter.ConnectionProfileCardAdapter;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.ApiLevel;
import com.nineoldandroids.animation.ObjectAnimator;

public class ConnectionProfileFragmentView {

    /**
     * Callbacks for the note and message buttons; neither fires until setNoteListener has been
     * called.
     */
    public interface Listener {
        void onNoteClick(String note);

        void onSendMessageClick();
    }

    private Button sendMessageButton;

    private Listener listener;

    private Context context;
    private ConnectionProfileCardAdapter adapter;
    private ImageView cover;
    private ImageView avatar;
    private TextView name;
    private TextView note;
    /**
     * Cached copy of the shown note, so the note button can hand the current text to the listener
     * without reading the TextView.
     */
    private String noteText;
    private Button editNoteButton;
    private GBScrollView scrollView;
    private GridView gridView;
    private final String connectionId;
    private final MessagingModule messagingModule;
    /**
     * Read once in fillInViews and never refreshed, so button gating reflects the connection's
     * state when the view was built.
     */
    private String state;

    /**
     * The layout must contain every id looked up here, including a GBScrollView for scroll_view.
     * connectionId must resolve in ConnectionState, because fillInViews uses the result without a
     * null check.
     */
    public ConnectionProfileFragmentView(Context context, View view, String connectionId) {
        this.context = context;
        adapter = new ConnectionProfileCardAdapter(context);
        cover = (ImageView) view.findViewById(R.id.cover);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        name = (TextView) view.findViewById(R.id.name);
        note = (TextView) view.findViewById(R.id.note);
        editNoteButton = (Button) view.findViewById(R.id.notes_button);
        sendMessageButton = (Button) view.findViewById(R.id.message_button);
        scrollView = (GBScrollView) view.findViewById(R.id.scroll_view);
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);

        this.connectionId = connectionId;
        this.messagingModule = new MessagingModule(context);

        fillInViews(connectionId);
        setOnClickListeners();
        adjustViewHeights();
        enableParallax(view);
    }

    /**
     * Edits the Connection object that ConnectionState returns, then updates the cache and the
     * TextView, so the next note click passes the edited text.
     */
    public void editNote(String note) {
        Connection user = ConnectionState.getInstance(context).getConnection(connectionId);
        this.noteText = note;
        user.setNote(noteText);
        this.note.setText(note);
    }

    public void setMessagingAction(boolean messagingAllowed) {
        sendMessageButton.setVisibility(messagingAllowed ? View.VISIBLE : View.GONE);
    }

    private void fillInViews(String connectionId) {
        Connection user = ConnectionState.getInstance(context).getConnection(connectionId);
        name.setText(user.getName());

        noteText = user.getNote();
        note.setText(noteText);

        adapter.refresh(user.getCardList());

        state = user.getState();

        // The avatar click handler captures the URL and names as they are now; a later change to
        // the connection does not reach it.
        avatar.setOnClickListener(new AvatarViewActivity.AvatarClickListener(context, user.getAvatarUrl(), user.getName(), user.getFirstName()));
        AccountUtil.setCover(context, cover, user.getCoverUrl());
        AccountUtil.setAvatar(context, avatar, user.getAvatarUrl(), user.getFirstName());
    }

    private void enableParallax(View view) {
        scrollView.setScrollViewListener(new ScrollListener());
    }

    private void setOnClickListeners() {
        editNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The literal is compared first, so a null state simply counts as not active and
                // the click is ignored.
                if (listener != null && "active".equals(state)) {
                    listener.onNoteClick(noteText);
                }
            }
        });

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null && "active".equals(state)) {
                    listener.onSendMessageClick();
                }
            }
        });
    }

    /**
     * Waits for a global layout so cover and name have measured heights, then makes the name as
     * tall as the cover. The listener removes itself after its first run, so each call adjusts
     * once.
     */
    public void adjustViewHeights() {
        ViewTreeObserver vto = cover.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams nameParam = name.getLayoutParams();
                int coverHeight = cover.getHeight();
                int nameHeight = name.getHeight();

                // Layout params are reassigned only when the heights differ, which avoids
                // requesting another layout pass for nothing.
                if (coverHeight != nameHeight) {
                    nameParam.height = coverHeight;
                    name.setLayoutParams(nameParam);
                }

                ViewTreeObserver obs = cover.getViewTreeObserver();

                // removeOnGlobalLayoutListener exists only from Jelly Bean on; older releases
                // offer only removeGlobalOnLayoutListener, so the removal is split by API level.
                if (ApiLevel.aboveEq(Build.VERSION_CODES.JELLY_BEAN)) {
                    removeListenerJellyBean(obs, this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Kept in its own annotated method so the newer API call stays confined to the branch that
     * checked the level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void removeListenerJellyBean(ViewTreeObserver obs, ViewTreeObserver.OnGlobalLayoutListener listener) {
        obs.removeOnGlobalLayoutListener(listener);
    }

    public void setNoteListener(Listener listener) {
        this.listener = listener;
    }

    private class ScrollListener implements GBScrollView.ScrollViewListener {
        @Override
        public void onScrollChanged(GBScrollView scrollView,
                                    int x, int y, int oldx, int oldy) {
            // The cover moves up by half the scroll offset, so it trails the content at half
            // speed; for example, y = 200 gives translationY -100. A zero duration applies it
            // immediately.
            float parallaxedAmount = y * -1 * 0.5f;
            ObjectAnimator.ofFloat(cover, "translationY", parallaxedAmount).setDuration(0).start();
        }
    }
}
