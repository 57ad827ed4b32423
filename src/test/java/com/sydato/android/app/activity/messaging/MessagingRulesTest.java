/*
 * Calls messaging classes directly, outside their usual screens, after Fixture.start(true) sets up
 * the messaging client in each test. Most tests then create a second user and a conversation that
 * includes the signed-in account u1. The placeholder test changes the client's conversations and
 * the guide folder on disk between calls, so each setPlaceholderView call meets a different state.
 * The attendee provider loads asynchronously, and its listener's onUpdate tells the test when
 * filtering can begin.
 */
package com.sydato.android.app.activity.messaging;

import android.app.Notification;
import android.net.Uri;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.messaging.client.Fixture;
import com.sydato.android.app.activity.messaging.client.MetadataMediator;
import com.sydato.android.app.activity.messaging.client.ParticipantProvider;
import com.sydato.android.app.activity.messaging.placeholder.ConversationsPlaceholderView;
import com.sydato.android.util.GuideSet;
import com.layer.atlas.Atlas;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.sydato.android.TestUtil.app;
import static com.sydato.android.TestUtil.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the messaging code states: the placeholder's state choice, the participant filters,
 * the metadata fallbacks and the notification's title and text without a sender.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingRulesTest {

    @Test
    public void placeholderPicksItsStateInBranchOrder() throws Exception {
        Fixture.start(true);
        final LayerClient ben = Fixture.user("ben@example.com", "secret2");
        // Gives the signed-in account a conversation, so the check-in state below is chosen even
        // though a conversation exists.
        Fixture.send(ben, Fixture.withAna(ben, "Ben", "Okafor"), "Ben Okafor", "Hi Ana");
        final ContainerActivity chat = TestUtil.openGuide("gb://guide/101/chat");
        // The placeholder reads the app client, so that client must be authenticated before any
        // state is checked.
        TestUtil.waitFor(() -> Fixture.appClient().isAuthenticated());
        final ConversationsPlaceholderView placeholder = (ConversationsPlaceholderView) chat.findViewById(R.id.placeholderView);

        // A guide not checked into asks for the check-in even though a conversation exists.
        placeholder.setPlaceholderView(Fixture.appClient());
        assertEquals("Check in", text(chat, R.id.placeholder_maintext));
        // Conversations and no guide: the default state, its button held invisible.
        placeholder.setGuideId(0);
        placeholder.setPlaceholderView(Fixture.appClient());
        assertEquals("No messages yet", text(chat, R.id.placeholder_maintext));
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.placeholder_action).getVisibility());
        // No conversations and no guide with chat.
        Fixture.appClient().getConversations().get(0).delete(LayerClient.DeletionMode.LOCAL);
        for (File file : new File(GuideSet.getGuidesDir(app()), "devcon-2027").listFiles()) {
            Files.delete(file.toPath());
        }
        placeholder.setPlaceholderView(Fixture.appClient());
        assertEquals("None of your guides has chat.", text(chat, R.id.placeholder_subtext));
    }

    @Test
    public void participantProvidersFilterOnLowerCaseNames() throws Exception {
        Fixture.start(true);
        final ParticipantProvider provider = new ParticipantProvider(app());
        provider.refresh(Fixture.withAna(Fixture.user("ben@example.com", "secret2"), "Ben", "Okafor"));
        // "oka" matches only the second user's last name, and the result is keyed by user id.
        final Map<String, Atlas.Participant> result = provider.getParticipants("oka", null);
        assertEquals(Collections.singleton("u2"), result.keySet());
        // When a map is passed in, the result contains its extra key u9 alongside the new match
        // u1.
        result.put("u9", null);
        assertEquals(new TreeSet<>(List.of("u1", "u9")), new TreeSet<>(provider.getParticipants("lop", result).keySet()));
        // Names are compared in lower case, so a query with a capital letter matches nobody.
        assertTrue(provider.getParticipants("Ana", null).isEmpty());
        // A null filter returns every participant, here both users.
        assertEquals(2, provider.getParticipants(null, null).size());

        final List<String> selected = new ArrayList<>();
        final AtomicBoolean updated = new AtomicBoolean();
        // Attendees for guide 101 load asynchronously, and onUpdate signals that they are ready.
        final AttendeeParticipantProvider attendees = new AttendeeParticipantProvider(GuideSet.get().getDownloadedWithId(101), app());
        attendees.setListener(new AttendeeParticipantProvider.AttendeeProviderListener() {
            public void onUpdate() {
                updated.set(true);
            }

            public List<String> getSelectedUserIds() {
                return selected;
            }

            public void onSelectedParticipantsChanged() {
            }
        });
        attendees.refresh();
        TestUtil.waitFor(updated::get);
        assertEquals(Collections.singleton("u3"), attendees.getParticipants("mar", null).keySet());
        assertEquals(2, attendees.getParticipants(null, null).size());
        // After u3 is selected, the call returns nothing, and the map passed in keeps its earlier
        // contents.
        selected.add("u3");
        final Map<String, Atlas.Participant> earlier = new HashMap<>(result);
        assertTrue(attendees.getParticipants(null, earlier).isEmpty());
        assertEquals(result, earlier);
    }

    @Test
    public void metadataFallsBackToUnknownAndNoGuide() throws Exception {
        Fixture.start(true);
        final Conversation conversation = Fixture.user("ben@example.com", "secret2").newConversation(Collections.singletonList("u1"));
        final MetadataMediator metadata = new MetadataMediator(app(), conversation);
        // Without stored participant data, a user reads as Unknown with an empty last name, and
        // the conversation has guide 0.
        assertEquals("Unknown", metadata.retrieveParticipantData("u2").firstName);
        assertEquals("", metadata.retrieveParticipantData("u2").lastName);
        assertEquals(0, metadata.retrieveConversationData().guideId);

        metadata.storeConversationData(101);
        // Even an empty participant map lets u1's first name resolve after the store.
        metadata.storeParticipantData(Collections.emptyMap());
        assertEquals(101, metadata.retrieveConversationData().guideId);
        assertEquals("Ana", metadata.retrieveParticipantData("u1").firstName);
    }

    @Test
    public void notificationWithoutASenderIsTitledByItsTextOrUnknown() {
        // With no sender, the text doubles as the title; a null text falls back to Unknown.
        Notification notification = new MessagingNotificationBuilder(app(), Uri.parse("layer:///conversations/1"), "no sender").buildNotification();
        assertEquals("no sender", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("no sender", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notification = new MessagingNotificationBuilder(app(), Uri.parse("layer:///conversations/2"), null).buildNotification();
        assertEquals("Unknown", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
