/*
 * Shows one Layer chat conversation: a message list, a composer, a typing indicator and, when
 * opened for a guide without a conversation, a picker of guide attendees. The static inflate
 * factories build the view from the layout and then either resolve a conversation (from a user or
 * a conversation id) or prepare an attendee provider. On attach it creates the participant
 * provider, wires the message list and typing indicator to the current conversation and registers
 * for Layer change, authentication and typing events; detach unregisters them. The conversation
 * field is the shared state: picker selections, inserted conversations and sends to a deleted
 * conversation all swap it through updateCurrentConversation, and refresh recomputes the title,
 * read state and list visibility.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.app.activity.messaging.client.ConversationParticipant;
import com.sydato.android.app.activity.messaging.client.ConversationsManager;
import com.sydato.android.app.activity.messaging.client.EmptyLayerAuthenticationListener;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.app.activity.messaging.client.MessagesManager;
import com.sydato.android.app.activity.messaging.client.ParticipantProvider;
import com.sydato.android.model.GuideParams;
import com.sydato.android.model.PublicUser;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;
import com.sydato.android.util.LocaleUtil;
import com.layer.atlas.Atlas;
import com.layer.atlas.AtlasMessagesList;
import com.layer.atlas.AtlasParticipantPicker;
import com.layer.atlas.AtlasTypingIndicator;
import com.layer.sdk.LayerClient;
import com.layer.sdk.changes.LayerChange;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.exceptions.LayerException;
import com.layer.sdk.listeners.LayerChangeEventListener;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.LayerObject;
import com.layer.sdk.messaging.Message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View responsible for displaying individual chat room view between given participant or conversation.
 */
public class ChatRoomView extends RelativeLayout implements
    ChatMessageComposerView.Listener,
    LayerChangeEventListener {

    private final ObservableActivity activity;
    private final LayerClient layerClient;
    private final ConversationsManager conversationsManager;
    private final MessagesManager messagesManager;
    /**
     * Built with the guide id read from the intent extras, so the constructor must fill guideId
     * before creating it.
     */
    private MetricsProcessor metricsProcessor;

    /**
     * Created anew on each attach and null before the first one, so updateCurrentConversation and
     * onEventMainThread rely on the view being attached.
     */
    private ParticipantProvider participantProvider;
    private AtlasMessagesList messagesView;
    private ChatMessageComposerView messageComposerView;
    private AtlasTypingIndicator typingIndicatorView;
    /**
     * Null until a conversation is chosen; while null the header shows the generic title and send
     * and typing calls are ignored.
     */
    private Conversation conversation;
    /**
     * The list inside messagesView, looked up on attach; null before that, which is why the picker
     * listener checks it.
     */
    private ListView messagesListView;
    private AtlasParticipantPicker addParticipantView;

    /**
     * Stays 0 when the extras carry no guide or parsing them fails.
     */
    private long guideId = 0;
    /**
     * Replaced by the "context-origin" extra, or by "messages" when extras exist without that key;
     * passed to metrics with every sent message.
     */
    private String contextOrigin = "";

    /**
     * The picker needs the authenticated user id, and refresh only marks messages read once
     * authenticated, so both are redone when authentication completes.
     */
    private EmptyLayerAuthenticationListener layerAuthenticationListener = new EmptyLayerAuthenticationListener() {

        @Override
        public void onAuthenticated(LayerClient client, String userId) {
            initParticipantPicker();
            refresh();
        }
    };

    /**
     * Bridges the attendee provider and the participant picker: provider updates rebuild the
     * picker, and picker selections choose the current conversation.
     */
    private AttendeeParticipantProvider.AttendeeProviderListener attendeeProviderListener =
        new AttendeeParticipantProvider.AttendeeProviderListener() {

            @Override
            public void onUpdate() {
                initParticipantPicker();
            }

            @Override
            public List<String> getSelectedUserIds() {
                return Arrays.asList(addParticipantView.getSelectedUserIds());
            }

            @Override
            public void onSelectedParticipantsChanged() {

                // Only the first selected id is used, so selecting [u1, u2] resolves the
                // one-to-one conversation with u1.
                List<String> selectedUsers = getSelectedUserIds();

                if (!selectedUsers.isEmpty()) {
                    ConversationParticipant participant =
                        (ConversationParticipant) attendeesProvider.getParticipant(selectedUsers.get
                                (0));
                    Map<String, PublicUser> participants = new HashMap<>();
                    participants.put(participant.getId(), participant);

                    Conversation conv = conversationsManager.getConversationFrom(participants);

                    // Reselecting the attendee of the current conversation leaves the list
                    // untouched.
                    if (!conv.equals(conversation)) {
                        boolean hasMessages = messagesManager.hasMessages(conv);

                        // For a conversation with no messages the adapter is notified before the
                        // switch, and the list is then hidden by toggleMessagesList(false).
                        if (!hasMessages && messagesListView != null) {
                            BaseAdapter adapter = (BaseAdapter) messagesListView.getAdapter();
                            adapter.notifyDataSetChanged();
                        }
                        updateCurrentConversation(conv);
                        toggleMessagesList(hasMessages);
                    }
                } else {
                    // Clearing all selections drops the conversation, hides the list, and the
                    // header falls back to the generic title.
                    updateCurrentConversation(null);
                    toggleMessagesList(false);
                }

                setHeaderTitle();
            }
        };

    /**
     * Set only by the guide-id factory and only when that guide is downloaded; while null the
     * picker flow is skipped on attach.
     */
    private AttendeeParticipantProvider attendeesProvider;

    public ChatRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must be inflated with an ObservableActivity context, otherwise this cast
        // throws.
        activity = (ObservableActivity) context;

        LayerClientManager layerClientManager = LayerClientManager.getInstance(getContext());

        // Connect before taking the client so the listeners registered on attach are on the
        // managed client instance.
        layerClientManager.connect();

        layerClient = layerClientManager.getLayerClient();
        // Runs before the managers and MetricsProcessor are built, because it sets the guideId
        // passed to MetricsProcessor.
        extractExtras();

        conversationsManager = new ConversationsManager(getContext(), layerClient);
        messagesManager = new MessagesManager(getContext(), layerClient);
        metricsProcessor = new MetricsProcessor(getContext(), layerClient, guideId);
    }

    /**
     * Creates view between current user and the given participant.
     *
     * @param context context is required for UI initialisation
     * @param participant the participant who current user want to chat
     * @return ChatRoomView instance
     */
    public static ChatRoomView inflate(Context context, PublicUser participant) {

        // Inflating with no parent runs the constructor and onFinishInflate, but the view is not
        // attached yet, so setConversation only stores the conversation and onAttachedToWindow
        // wires it in.
        ChatRoomView view = (ChatRoomView) ((LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_chat_room, null);

        // A null participant gives an empty participant map; see getConversation(PublicUser).
        Conversation conversation = view.getConversation(participant);
        view.setConversation(conversation);
        return view;
    }

    /**
     * Creates view between current user and conversation.
     *
     * @param context current context
     * @param conversationId conversation id
     * @return {@link ChatRoomView} instance
     */
    public static ChatRoomView inflate(Context context, Uri conversationId) {

        ChatRoomView view = (ChatRoomView) ((LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_chat_room, null);

        Conversation conversation = view.getConversation(conversationId);
        view.setConversation(conversation);
        return view;
    }

    /**
     * Sets no conversation, so on attach the attendee picker flow starts if the guide was found.
     */
    public static ChatRoomView inflate(Context context, long guideId) {
        ChatRoomView view = (ChatRoomView) ((LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_chat_room, null);
        view.initAttendeesProvider(guideId);
        return view;
    }

    @Override
    public void onMessageSend(Message message) {
        // Without a conversation the message is dropped.
        if (conversation != null) {

            try {
                // For a deleted conversation, the one with the same participant becomes current
                // before sending; if no participant is found, the send goes to the existing
                // object.
                if (conversation.isDeleted()) {

                    ConversationParticipant participant = conversationsManager.getParticipant
                        (conversation, participantProvider);

                    if (participant != null) {
                        updateCurrentConversation(getConversation(participant));
                    }
                }

                // Tracked before the send, with the conversation that receives the message.
                metricsProcessor.trackChatSent(conversation, message, contextOrigin);

                // Hide the participant picker once a message is sent.
                addParticipantView.setVisibility(View.GONE);
                conversation.send(message);
            } catch (LayerException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onTyping(LayerTypingIndicatorListener.TypingIndicator typingIndicator) {
        if (conversation != null) {
            conversation.send(typingIndicator);
        }
    }

    /**
     * For each conversation change, the current conversation's participants are refreshed and, for
     * inserts, another conversation may take over. The event then goes to the message list, and
     * list visibility is recomputed for the possibly new conversation.
     */
    public void onEventMainThread(LayerChangeEvent event) {
        for (LayerChange change : event.getChanges()) {
            if (change.getObjectType() == LayerObject.Type.CONVERSATION) {

                Conversation conversation = (Conversation) change.getObject();

                // equals is called on the changed object, so a null current conversation never
                // matches.
                if (conversation.equals(this.conversation)) {
                    participantProvider.refresh(conversation);
                } else if (change.getChangeType() == LayerChange.Type.INSERT) {

                    // Switch to a newly inserted conversation with the same participants
                    // while the current one shows no messages
                    if (!isMessagesListVisible()) {

                        if (conversationsManager.sameParticipants(this.conversation, conversation)) {
                            updateCurrentConversation(conversation);
                        }
                    }
                }
            }
        }
        // Forwarded after any switch, so the list handles the event with its updated conversation.
        messagesView.onEventMainThread(event);
        toggleMessagesList(messagesManager.hasMessages(conversation));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs during inflation, before any factory sets a conversation, so only child lookups and
        // the composer listener are set up here.
        messagesView = (AtlasMessagesList) findViewById(R.id.messagesView);

        messageComposerView = (ChatMessageComposerView) findViewById(R.id.textBarView);
        messageComposerView.setListener(this);

        typingIndicatorView = (AtlasTypingIndicator) findViewById(R.id.typingIndicator);

        addParticipantView = (AtlasParticipantPicker) findViewById(R.id.addParticipantView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The message list and typing indicator receive this same provider, so names resolve from
        // one instance.
        participantProvider = new ParticipantProvider(getContext());
        participantProvider.refresh(conversation);

        messagesView.init(layerClient, participantProvider);
        messagesView.setConversation(conversation);
        messagesListView = (ListView) messagesView.findViewById(R.id.atlas_messages_list);
        layerClient.registerEventListener(this);
        layerClient.registerAuthenticationListener(layerAuthenticationListener);

        typingIndicatorView.init(conversation, new AtlasTypingIndicator.DefaultTypingIndicatorCallback(participantProvider));
        layerClient.registerTypingIndicator(typingIndicatorView.clear());

        // The attendee flow runs only when no conversation was given; refresh loads attendees, and
        // the listener's onUpdate then builds the picker.
        if (conversation == null && attendeesProvider != null) {
            attendeesProvider.refresh();
            attendeesProvider.setListener(attendeeProviderListener);
        }

        // Runs last, after messagesView has its conversation.
        refresh();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops the listeners and the typing indicator registered on attach.
        layerClient.unregisterAuthenticationListener(layerAuthenticationListener);
        layerClient.unregisterTypingIndicator(typingIndicatorView.clear());
        layerClient.unregisterEventListener(this);
    }

    /**
     * Redraws the message list and title, marks the conversation's messages read only when a
     * conversation exists and the client is authenticated, and shows the list only if messages
     * exist.
     */
    private void refresh() {
        if (messagesView != null) {
            messagesView.updateValues();
        }
        setHeaderTitle();

        List<Message> messages = messagesManager.getConversationMessages(conversation);
        if (conversation != null && layerClient.isAuthenticated()) {
            messagesManager.markMessagesAsRead(messages);
        }

        toggleMessagesList(!messages.isEmpty());
    }

    /**
     * Swaps the conversation and pushes it to the provider and message list; setConversation below
     * only stores it and is used by the factories before attachment.
     */
    private void updateCurrentConversation(Conversation conversation) {

        this.conversation = conversation;
        participantProvider.refresh(conversation);
        messagesView.setConversation(conversation);
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * Builds a one-entry map keyed by user id; a null user yields an empty map.
     */
    private Conversation getConversation(PublicUser user) {

        Map<String, PublicUser> participants = new HashMap<>();

        if (user != null) {
            participants.put(user.getId(), user);
        }
        return conversationsManager.getConversationFrom(participants);
    }

    private Conversation getConversation(Uri conversationId) {

        return conversationsManager.getConversationFrom(conversationId);
    }

    private void initAttendeesProvider(long guideId) {

        // The guide id is narrowed to int for the lookup; a guide that is not downloaded leaves
        // attendeesProvider null.
        Guide guide = GuideSet.get().getDownloadedWithId((int) guideId);

        if (guide != null) {
            attendeesProvider = new AttendeeParticipantProvider(guide, getContext());
        }
    }

    private void setHeaderTitle() {

        String title = conversation == null ? getContext().getString(R.string.MESSAGES) : getParticipantName();
        activity.getSupportActionBar().setTitle(title);
    }

    /**
     * Combines first and last name through LocaleUtil; with no participant or an empty result it
     * falls back to the UNKNOWN string.
     */
    private String getParticipantName() {

        Atlas.Participant participantData = conversationsManager.getParticipant(conversation, participantProvider);

        String name = "";

        if (participantData != null) {
            name = LocaleUtil.getName(participantData.getFirstName(), participantData.getLastName());
        }

        if (TextUtils.isEmpty(name)) {
            name = getContext().getString(R.string.UNKNOWN);
        }
        return name;
    }

    /**
     * Hidden means GONE; isMessagesListVisible reads this flag back, and onEventMainThread uses it
     * to decide whether an inserted conversation may replace the current one.
     */
    private void toggleMessagesList(boolean show) {
        messagesView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean isMessagesListVisible() {
        return messagesView.getVisibility() == View.VISIBLE;
    }

    private void initParticipantPicker() {

        // Without authentication nothing happens; onAuthenticated calls this again once
        // authentication completes.
        if (layerClient.isAuthenticated()) {

            addParticipantView.init(new String[] {layerClient.getAuthenticatedUserId()},
                attendeesProvider);
            // The plus sign is hidden only if the picker layout contains it.
            View plusSign = addParticipantView.findViewById(R.id.atlas_participants_picker_plus);
            if (plusSign != null) {
                plusSign.setVisibility(View.GONE);
            }
            addParticipantView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the origin and the guide id from the intent extras; a RuntimeException from
     * GuideParams is printed and guideId stays 0.
     */
    private void extractExtras() {
        if (activity.getIntent() != null) {
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                contextOrigin = extras.getString("context-origin", "messages");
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
}
