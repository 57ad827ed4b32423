/*
 * Shows the user's Layer conversations, or a placeholder when there is nothing to list, with a
 * loading spinner on top. The constructor connects the shared Layer client and seeds a participant
 * provider with all conversations; attach registers for activity resume and Layer change,
 * authentication and sync callbacks, which all end in refresh or toggleLoading. toggleListView
 * chooses list or placeholder from login state, Layer authentication, the guide id from the intent
 * and whether the user attends that guide. It also posts a ToggleNewConversationMenuItemEvent so
 * the host can show or hide the new-conversation action. Taps open ChatRoomActivity and long
 * presses open an actions dialog.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sydato.android.R;
import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.messaging.client.ConversationsManager;
import com.sydato.android.app.activity.messaging.client.EmptyLayerAuthenticationListener;
import com.sydato.android.app.activity.messaging.client.EmptyLayerSyncListener;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.app.activity.messaging.client.ParticipantProvider;
import com.sydato.android.app.activity.messaging.placeholder.ConversationsPlaceholderView;
import com.sydato.android.messaging.event.Event;
import com.sydato.android.model.CurrentUserAttendingEvents;
import com.sydato.android.model.GuideParams;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.Guide;
import com.layer.atlas.AtlasConversationsList;
import com.layer.sdk.LayerClient;
import com.layer.sdk.changes.LayerChange;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.listeners.LayerSyncListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.LayerObject;
import com.layer.sdk.messaging.Message;

import java.util.List;

public class ConversationListScreenView extends FrameLayout implements
    LayerChangeEventListener,
    AtlasConversationsList.ConversationClickListener,
    AtlasConversationsList.ConversationLongClickListener {

    /**
     * The parent {@link ObservableActivity} for this {@link ConversationListScreenView} instance.
     */
    private ObservableActivity activity;

    private final LayerClient layerClient;
    private final ConversationsManager conversationsManager;
    /**
     * Created and seeded in the constructor, then handed to the list in onFinishInflate.
     */
    private ParticipantProvider participantProvider;

    private AtlasConversationsList conversationsList;
    private ConversationsPlaceholderView placeholderView;
    private View loadingView;
    /**
     * Stays 0 without a guide in the extras; a positive value enables the attendance check and the
     * new-conversation menu item.
     */
    private long guideId = 0;

    /**
     * Every authentication outcome refreshes; success also re-posts the menu event, while sign-out
     * and errors hide the spinner.
     */
    private EmptyLayerAuthenticationListener layerAuthenticationListener = new EmptyLayerAuthenticationListener() {

        @Override
        public void onAuthenticated(LayerClient layerClient, String userId) {
            refresh();
            refreshNewConversationMenuItem(true);
        }

        @Override
        public void onDeauthenticated(LayerClient layerClient) {
            refresh();
            toggleLoading(false);
        }

        @Override
        public void onAuthenticationError(LayerClient layerClient, LayerException e) {
            refresh();
            toggleLoading(false);
        }
    };

    /**
     * The end or failure of a sync hides the spinner.
     */
    private final LayerSyncListener layerSyncListener = new EmptyLayerSyncListener() {
        @Override
        public void onSyncError(LayerClient client, List<LayerException> e) {
            toggleLoading(false);
        }

        @Override
        public void onAfterSync(LayerClient client) {
            toggleLoading(false);
        }
    };

    /**
     * The placeholder drives the spinner with its own loading state and asks for a refresh when
     * its action succeeds.
     */
    private ConversationsPlaceholderView.PlaceholderListener placeholderListener = new ConversationsPlaceholderView.PlaceholderListener() {

        @Override
        public void onUpdate(boolean loading) {
            toggleLoading(loading);
        }

        @Override
        public void onSuccessful() {
            refresh();
        }
    };

    /**
     * Rebuilds the list each time the activity resumes.
     */
    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        @Override
        public void onResume() {
            super.onResume();
            refresh();
        }
    };

    public ConversationListScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);

        activity = (ObservableActivity) context;

        LayerClientManager layerClientManager = LayerClientManager.getInstance(getContext());
        layerClientManager.connect();
        layerClient = layerClientManager.getLayerClient();

        conversationsManager = new ConversationsManager(context, layerClient);
        participantProvider = new ParticipantProvider(context);
        // Seeded with all conversations so names are available before the first change event.
        participantProvider.refresh(conversationsManager.getAllConversations());

        // Runs in the constructor, before onFinishInflate hands guideId to the placeholder.
        extractExtras();
    }

    /**
     * After the participant refresh the event goes to the list, and visibility is recomputed with
     * the client that raised it.
     */
    public void onEventMainThread(LayerChangeEvent layerChangeEvent) {

        // Refresh participants of changed conversations and of conversations with changed messages
        for (LayerChange change : layerChangeEvent.getChanges()) {
            if (change.getObjectType() == LayerObject.Type.CONVERSATION) {
                Conversation conversation = (Conversation) change.getObject();
                participantProvider.refresh(conversation);
            } else if (change.getObjectType() == LayerObject.Type.MESSAGE) {
                Message message = (Message) change.getObject();
                participantProvider.refresh(message.getConversation());
            }
        }
        conversationsList.onEventMainThread(layerChangeEvent);
        toggleListView(layerChangeEvent.getClient());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        placeholderView = (ConversationsPlaceholderView) findViewById(R.id.placeholderView);
        placeholderView.setPlaceholderListener(placeholderListener);
        placeholderView.setGuideId(guideId);

        loadingView = findViewById(R.id.loadingView);

        conversationsList = (AtlasConversationsList) findViewById(R.id.conversation_list);
        conversationsList.init(layerClient, participantProvider);

        conversationsList.setClickListener(this);
        conversationsList.setLongClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        activity.activityObservable.register(activityObserver);
        layerClient.registerEventListener(this);
        layerClient.registerAuthenticationListener(layerAuthenticationListener);
        layerClient.registerSyncListener(layerSyncListener);

        // The spinner is cleared first, so refresh can show it while the client authenticates.
        toggleLoading(false);
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Undoes each registration made on attach.
        activity.activityObservable.unregister(activityObserver);
        layerClient.unregisterSyncListener(layerSyncListener);
        layerClient.unregisterAuthenticationListener(layerAuthenticationListener);
        layerClient.unregisterEventListener(this);
    }

    @Override
    public void onItemClick(Conversation conversation) {

        if (conversation != null) {

            // The guide id is passed on with the conversation id.
            ChatRoomActivity.start(getContext(), conversation.getId(), guideId);
        }
    }

    @Override
    public void onItemLongClick(Conversation conversation) {
        showActionsDialog(conversation);
    }

    /**
     * Reloads the list first, then picks list or placeholder.
     */
    private void refresh() {
        conversationsList.updateValues();
        toggleListView(layerClient);
    }

    private void toggleLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Logged in and authenticated: the list shows unless a guide is set that the user does not
     * attend, or no conversations exist. Logged in but not authenticated: placeholder and spinner.
     * Logged out: placeholder without spinner and the menu item hidden.
     */
    private void toggleListView(LayerClient client) {

        if (SessionState.getInstance(getContext()).isUserLoggedIn() && client.isAuthenticated()) {

            refreshNewConversationMenuItem(true);
            List<Conversation> convs = client.getConversations();
            // The fetched conversations go through the manager's cleanup before the emptiness
            // check below.
            conversationsManager.workaroundCleanupConversationsYourselfOnlyParticipant(convs);

            // A guideId of 0 short-circuits, so attendance is read only for a guide, with its id
            // narrowed to int.
            boolean attending = guideId > 0 && CurrentUserAttendingEvents.getInstance(getContext()).getAttendance((int) guideId);

            // && binds tighter than ||: e.g. guideId 12 and not attending shows the placeholder
            // even with 3 conversations, and guideId 0 with none shows it too.
            if (guideId > 0 && !attending || convs.isEmpty()) {
                placeholderView.setGuideId(guideId);
                placeholderView.setPlaceholderView(client);
                conversationsList.setVisibility(View.GONE);
            } else {
                placeholderView.hide();
                conversationsList.setVisibility(View.VISIBLE);
                toggleLoading(false);
            }
        } else {
            refreshNewConversationMenuItem(false);
            placeholderView.setPlaceholderView(client);
            conversationsList.setVisibility(View.GONE);

            if (SessionState.getInstance(getContext()).isUserLoggedIn() && !client.isAuthenticated()) {
                toggleLoading(true);
            }
        }
    }

    private void showActionsDialog(Conversation conversation) {
        ConversationActionsDialogFragment dialogFragment = ConversationActionsDialogFragment.create(conversation);
        dialogFragment.show(activity.getFragmentManager(), "ConversationActions");
    }

    /**
     * A RuntimeException from GuideParams is printed and guideId stays 0.
     */
    private void extractExtras() {

        if (activity.getIntent() != null) {

            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                try {
                    GuideParams params = new GuideParams(extras);
                    Guide guide = params.getGuide();
                    if (guide != null) {
                        guideId = guide.getGuideId();
                    }
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Each call posts an event; the item is shown only when a guide is set, the user is
     * authenticated and attends that guide.
     */
    private void refreshNewConversationMenuItem(boolean userAuthenticated) {

        if (guideId > 0 && userAuthenticated && CurrentUserAttendingEvents.getInstance(getContext()).getAttendance((int) guideId)) {
            new ToggleNewConversationMenuItemEvent(true).post();
        } else {
            new ToggleNewConversationMenuItemEvent(false).post();
        }
    }

    /**
     * Carries the show flag; MessagingFragment handles it in its onEventMainThread.
     */
    public static class ToggleNewConversationMenuItemEvent extends Event {
        public final boolean showMenuItem;

        public ToggleNewConversationMenuItemEvent(boolean showMenuItem) {
            this.showMenuItem = showMenuItem;
        }
    }
}
