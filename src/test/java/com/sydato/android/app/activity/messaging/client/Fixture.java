/*
 * Puts the app into a known starting state for messaging tests and creates the other users' Layer
 * clients. start must run first: it starts the server and writes the seeded guide. It then resets
 * process-wide statics by reflection, clears the stored notification lines, creates the client
 * manager, and optionally signs u1 in. user, withAna and send act from another user's own client,
 * while appClient reads the app's client from the manager that start created.
 */
package com.sydato.android.app.activity.messaging.client;

import com.sydato.android.TestUtil;
import com.sydato.android.app.activity.messaging.MessagingNotificationBuilder;
import com.sydato.android.app.activity.messaging.MessagingPushReceiver;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import de.greenrobot.event.EventBus;

import static com.sydato.android.TestUtil.app;

/**
 * The app as a new process: the server stand-in seeded, the chat guide 101 downloaded, Ana (u1)
 * signed in or not; and other users (Ben u2, Cleo u3) on their own clients of the Layer stand-in.
 */
public class Fixture {

    public static void start(boolean signedIn) throws Exception {
        TestUtil.startServer();
        TestUtil.writeSeedGuide();
        // Statics of an earlier test's process: its event bus, manager, suppressed push and notification lines.
        for (Field field : new Field[]{EventBus.class.getDeclaredField("defaultInstance"),
                LayerClientManager.class.getDeclaredField("ourInstance"), MessagingPushReceiver.class.getDeclaredField("disabled")}) {
            field.setAccessible(true);
            // Boolean fields get false and all others null, because setting a primitive boolean
            // field to null throws IllegalArgumentException. The next getInstance on the reset
            // classes then builds new objects.
            field.set(null, field.getType() == boolean.class ? false : null);
        }
        MessagingNotificationBuilder.clearStoredNotifications();
        // The manager is created right after the reset, so appClient has a client before any
        // sign-in writes the session.
        LayerClientManager.getInstance(app());
        if (signedIn) {
            signIn();
        }
    }

    /** Ana signs in, as LoginActivity leaves it. */
    public static void signIn() {
        // Logs in against the server, then writes the returned user and token into the same
        // persisted states the login screen leaves.
        final AccountApi.Session session = TestUtil.login("ana@example.com", "secret1");
        CurrentUserState.getInstance(app()).setData(session.user);
        SessionState.getInstance(app()).setData(session.token);
    }

    /** Another user, authenticated on a client of their own with a token from the server. */
    public static LayerClient user(String email, String password) throws Exception {
        final String session = TestUtil.login(email, password).token;
        // Each user gets a separate LayerClient, so messages from it carry that user's
        // authenticated id.
        final LayerClient client = LayerClient.newInstance(app(), "app", new LayerClient.Options());
        client.registerAuthenticationListener(new EmptyLayerAuthenticationListener() {
            @Override
            public void onAuthenticationChallenge(LayerClient client, String nonce) {
                // Each challenge is answered with an identity token the server issues for this
                // nonce, authorised by the session token from the login above.
                final LayerAuthenticationRequest request = new LayerAuthenticationRequest(app(), client, nonce);
                client.answerAuthenticationChallenge(ApiUtil.newApi(app()).getLayerAuthToken(session,
                        request.new LayerAuthRequestBody(null, nonce)).identityToken);
            }
        });
        client.connect();
        client.authenticate();
        // authenticate only starts the challenge, so the call blocks until the listener has
        // answered it and the client reports authenticated.
        TestUtil.waitFor(client::isAuthenticated);
        return client;
    }

    /** A conversation of this user with Ana, holding both names, as the app makes one. */
    public static Conversation withAna(LayerClient client, String firstName, String lastName) {
        // The conversation is created with u1 as the only listed participant.
        final Conversation conversation = client.newConversation(Collections.singletonList("u1"));
        // The sender's own names are stored as participant metadata, keyed by its authenticated
        // id, so the conversation carries the sender's display name.
        new MetadataMediator(app(), conversation).storeParticipantData(Collections.singletonMap(client.getAuthenticatedUserId(),
                new Attendee(client.getAuthenticatedUserId(), firstName, lastName, null, null, null, null)));
        return conversation;
    }

    public static void send(LayerClient client, Conversation conversation, String sender, String text) {
        final Message message = client.newMessage(Arrays.asList(client.newMessagePart(text)));
        // For sender "X" and text "Hi", the "layer-push-message" metadata is "X: Hi"; the body is
        // sent separately as the single message part.
        message.setMetadata(Collections.singletonMap("layer-push-message", sender + ": " + text));
        conversation.send(message);
    }

    public static LayerClient appClient() {
        return LayerClientManager.getInstance(app()).getLayerClient();
    }
}
