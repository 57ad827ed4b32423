package com.sydato.android.app.activity.guide.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.ConnectionsActivity;
import com.sydato.android.app.activity.ManageCardsActivity;
import com.sydato.android.app.activity.SettingsActivity;
import com.sydato.android.app.activity.messaging.MessagingActivity;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.app.activity.messaging.client.MessagesManager;
import com.sydato.android.app.activity.messaging.client.MessagingModule;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.ConnectionState;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.persistence.UserPersistence;
import com.sydato.android.ui.view.TranslateDrawable;
import com.sydato.android.util.AccountUtil;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

/**
 * Header showing the current user's name, avatar, cover, connection count and messaging row. The
 * Layer listener, the EventBus registration and the data observers are added in onAttachedToWindow,
 * once the rows exist, and removed in onDetachedFromWindow.
 */
public class UserAdminView extends RelativeLayout implements LayerChangeEventListener{
    private ObservableActivity activity;
    private static final float PARALLAX_FACTOR = 0.4F;
    private final UserPersistence userPersistence;
    private int parallaxValue = 0;
    private boolean pendingCover = false;
    private View innerContainer;
    private ItemView connectionsView;
    private ItemView accountView;
    private ItemView messagingView;
    private View messagingContainerView;
    private MessagingModule messagingModule;
    private MessagesManager messagesManager;

    /**
     * This single target is reused for every cover load, and it is kept in a field because Picasso
     * holds targets only weakly.
     */
    private final Target coverTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The bitmap is wrapped so refreshParallax can shift it. The current offset is applied
            // at once because scrolling may have moved on before the bitmap arrived.
            TranslateDrawable drawable = new TranslateDrawable(getResources(), bitmap);
            setBackgroundDrawable(drawable);
            refreshParallax();
        }

        // On failure the existing background stays, either black or the previous cover.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private final View.OnClickListener accountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SettingsActivity.start(v.getContext());
        }
    };

    private final View.OnClickListener connectionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ConnectionsActivity.start(v.getContext());
        }
    };

    private final View.OnClickListener cardsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ManageCardsActivity.start(v.getContext());
        }
    };

    private final View.OnClickListener messagingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessagingActivity.start(v.getContext());
        }
    };

    private final SmartObserver<CurrentUser> currentUserObserver = new SmartObserver<CurrentUser>() {
        @Override
        public void update(CurrentUser data) {
            refresh();
        }
    };

    private final SmartObserver<Object> connectionStateObserver = new SmartObserver<Object>() {
        @Override
        public void update(Object data) {
            setConnectionCount();
        }
    };

    /**
     * The context must be an ObservableActivity, or the cast fails. In edit mode (layout preview)
     * every service lookup is skipped and userPersistence stays null.
     */
    public UserAdminView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            activity = (ObservableActivity) context;
            userPersistence = Persistence.USER_PERSISTENCE.get();
            messagingModule = new MessagingModule(getContext());
            LayerClientManager layerClientManager = LayerClientManager.getInstance(getContext());
            messagesManager = new MessagesManager(getContext(), layerClientManager.getLayerClient());
        } else {
            userPersistence = null;
        }
    }

    /**
     * The cover moves by 0.4 of this value; for example, 100 shifts it by 40 pixels.
     */
    public void setParallaxValue(int parallaxValue) {
        this.parallaxValue = parallaxValue;
        refreshParallax();
    }

    /**
     * This runs on the main thread, so the badge views can be updated directly.
     */
    public void onEventMainThread(LayerChangeEvent event){
        setUnreadMessageCount();
    }

    /**
     * A guide set change can turn messaging on or off, so the messaging row is re-evaluated.
     */
    public void onEventMainThread(GuideSetUpdated event){
        setMessaging();
    }

    /**
     * The rows are looked up here, after inflation, and refresh comes last because it writes into
     * every row built above.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            innerContainer = findViewById(R.id.inner_container);

            connectionsView = new ItemView(findViewById(R.id.connections), connectionsListener);
            connectionsView.text.setText(R.string.CONNECTIONS);
            connectionsView.icon.setImageResource(R.drawable.ic_account_connections);

            accountView = new ItemView(findViewById(R.id.account), accountListener);
            // The account row keeps its layout icon and text here; refresh fills in the name and
            // avatar.
            accountView.badge.setVisibility(GONE);

            ItemView cardsView = new ItemView(findViewById(R.id.cards), cardsListener);
            cardsView.text.setText(R.string.CARDS);
            cardsView.icon.setImageResource(R.drawable.ic_account_cards);
            cardsView.badge.setVisibility(GONE);

            messagingContainerView = findViewById(R.id.messaging);
            messagingView = new ItemView(messagingContainerView, messagingListener);
            messagingView.text.setText(R.string.MESSAGES);
            messagingView.icon.setImageResource(R.drawable.ic_account_messaging);
            messagingView.badge.setVisibility(GONE);

            CurrentUserState.getInstance(getContext()).addObserver(currentUserObserver);
            ConnectionState.getInstance(getContext()).addObserver(connectionStateObserver);
            LayerClientManager.getInstance(getContext()).registerEventListener(this);
            EventBus.getDefault().register(this);

            refresh();
        }
    }

    /**
     * Undoes the observers and listeners from onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        ConnectionState.getInstance(getContext()).deleteObserver(connectionStateObserver);
        CurrentUserState.getInstance(getContext()).deleteObserver(currentUserObserver);
        EventBus.getDefault().unregister(this);
        LayerClientManager.getInstance(getContext()).unregisterEventListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The flag is cleared before calling setCover, so a size that is still zero makes setCover
        // set it again.
        if (pendingCover) {
            pendingCover = false;

            setCover(userPersistence.getCurrentUser());
        }
    }

    /**
     * With no user, the contents are hidden over a black background. setMessaging runs before
     * setUnreadMessageCount so the row's visibility is settled before its badge.
     */
    private void refresh() {
        CurrentUser currentUser = userPersistence.getCurrentUser();

        if (currentUser == null) {
            innerContainer.setVisibility(GONE);
            setBackgroundColor(Color.BLACK);
        } else {
            innerContainer.setVisibility(VISIBLE);
            setName(currentUser);
            setAvatar(currentUser);
            setCover(currentUser);
            setConnectionCount();
            setMessaging();
            setUnreadMessageCount();
        }
    }

    private void setName(CurrentUser currentUser) {
        String name = currentUser.getName();

        if (TextUtils.isEmpty(name)) {
            accountView.text.setText("");
        } else {
            accountView.text.setText(name);
        }
    }

    private void setAvatar(CurrentUser currentUser) {
        AccountUtil.setAvatar(getContext(), accountView.icon, currentUser.getAvatarUrl(), currentUser.getFirstName());
    }

    /**
     * An empty URL gives a black background. The image is resized to this view's measured size and
     * center-cropped. Before the first measure the size is zero, so the load waits for onMeasure.
     */
    private void setCover(CurrentUser currentUser) {
        String coverUrl = currentUser.getCoverUrl();

        if (TextUtils.isEmpty(coverUrl)) {
            setBackgroundColor(Color.BLACK);
        } else {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();

            coverUrl = AccountUtil.addHttpToUrl(coverUrl);

            if (width > 0 && height > 0) {
                Picasso.with(getContext()).load(coverUrl).resize(width, height).centerCrop().into(coverTarget);
            } else {
                pendingCover = true;
            }
        }
    }

    /**
     * The badge appears only for a positive count; zero or less hides it.
     */
    private void setConnectionCount() {
        long connectionCount = userPersistence.getCurrentConnectionCount();

        if (connectionCount > 0) {
            connectionsView.badge.setText(String.valueOf(connectionCount));
            connectionsView.badge.setVisibility(VISIBLE);
        } else {
            connectionsView.badge.setVisibility(GONE);
        }
    }

    /**
     * When messaging is disabled this returns without touching the badge, so it keeps its last
     * state, which is hidden after attach.
     */
    private void setUnreadMessageCount() {
        boolean messagingEnabled = messagingModule.isMessagingEnabled();
        if (!messagingEnabled) return;
        long messagesUnreadCount = messagesManager.getUnreadMessageCount();
        if (messagesUnreadCount > 0) {
            messagingView.badge.setText(String.valueOf(messagesUnreadCount));
            messagingView.badge.setVisibility(VISIBLE);
        } else {
            messagingView.badge.setVisibility(GONE);
        }
    }

    /**
     * The row is shown only when messaging is enabled, a user exists and the host is not a
     * ContainerActivity. Inside a ContainerActivity its visibility is left unchanged. Otherwise
     * the row is hidden and the inner container is re-shown when a user exists.
     */
    private void setMessaging() {
        boolean messagingEnabled = messagingModule.isMessagingEnabled();
        CurrentUser currentUser = userPersistence.getCurrentUser();
        boolean isGuideContext = activity instanceof ContainerActivity;

        if (messagingEnabled && currentUser != null) {
            if (!isGuideContext) {
                messagingContainerView.setVisibility(VISIBLE);
            }
        } else {
            messagingContainerView.setVisibility(GONE);

            if (currentUser != null) {
                innerContainer.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Only a TranslateDrawable background moves; a plain color background ignores parallax.
     */
    private void refreshParallax() {
        Drawable drawable = getBackground();

        if (drawable instanceof TranslateDrawable) {
            TranslateDrawable translateDrawable = (TranslateDrawable) drawable;
            translateDrawable.setTranslateY((int) (parallaxValue * PARALLAX_FACTOR));
        }
    }

    /**
     * Holds one row's icon, text and badge and sets the row's click listener. The row layout must
     * contain those ids.
     */
    private static class ItemView {
        final ImageView icon;
        final TextView text;
        final TextView badge;

        private ItemView(View view, OnClickListener clickListener) {
            icon = (ImageView) view.findViewById(R.id.icon);
            text = (TextView) view.findViewById(R.id.text);
            badge = (TextView) view.findViewById(R.id.badge);

            view.setOnClickListener(clickListener);
        }
    }
}
