/*
 * Hosts the chat room screen and picks its content from how it was launched. Three static start
 * methods build the intent: one for a given user, one for an existing conversation Uri, one for a
 * guide's messages. Each stores an origin tag under CONTEXT_ORIGIN and, when positive, the guide
 * id as the int extra "guideId". onCreate reads these back and inflates ChatRoomView from the
 * conversation Uri, else the user, else the guide id. Messaging push notifications are disabled
 * while the screen is resumed.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.sydato.android.R;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.model.GuideParams;
import com.sydato.android.model.PublicUser;

import de.greenrobot.event.EventBus;

public class ChatRoomActivity extends ObservableActivity {

    /**
     * Intent extra holding the conversation Uri; only the Uri variant of start writes it.
     */
    private static final String CONVERSATION_ID = "layer-conversation-id";

    /**
     * Origin values written by start are "attendance", "messages" and "global".
     */
    public static final String CONTEXT_ORIGIN = "context-origin";

    public static void start(
            Context context,
            PublicUser user,
            long guideId) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        if (user != null) {
            // The user travels as a sticky EventBus event, not as an intent extra; onCreate
            // removes it, and it stays posted until then.
            EventBus.getDefault().postSticky(new PublicUserDataContainer(user));
        }
        if (guideId > 0) {
            // A zero or negative id is left out. Ids beyond int range keep only their low 32 bits
            // after the cast.
            intent.putExtra("guideId", (int) guideId);
        }
        intent.putExtra(CONTEXT_ORIGIN, "attendance");
        context.startActivity(intent);
    }

    public static void start(
            Context context,
            Uri conversationUri,
            long guideId) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        if (conversationUri != null) {
            intent.putExtra(CONVERSATION_ID, conversationUri);
        }
        if (guideId > 0) {
            intent.putExtra("guideId", (int) guideId);
        }
        // A guide gives origin "messages", otherwise "global"; for example guideId 0 gives
        // "global".
        intent.putExtra(CONTEXT_ORIGIN,
                guideId > 0 ? "messages" : "global"
        );
        context.startActivity(intent);
    }

    public static void start(
            Context context,
            long guideId) {
        Intent intent = new Intent(context, ChatRoomActivity.class);
        if (guideId > 0) {
            intent.putExtra("guideId", (int) guideId);
        }
        intent.putExtra(CONTEXT_ORIGIN, "messages");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays 0 when the extras carry no guide. A RuntimeException from GuideParams is printed
        // and the screen still opens.
        long guideId = 0;
        try {
            GuideParams guideParams = new GuideParams(getIntent().getExtras());
            if(guideParams.getGuide()!=null) {
                guideId = guideParams.getGuide().getGuideId();
            }
        } catch(RuntimeException ex) {
            // handle gracefully
            ex.printStackTrace();
        }

        Uri conversationId = getIntent().getParcelableExtra(CONVERSATION_ID);

        // See if we got data about the user we're chatting with
        PublicUserDataContainer publicUserData = EventBus.getDefault().removeStickyEvent(PublicUserDataContainer.class);

        // Give the view what we know...
        View view;
        // A conversation Uri wins over a user, and a user over the guide id. The sticky user was
        // removed above even if the Uri wins, so it cannot leak into a later launch.
        if (conversationId != null) {
            view = ChatRoomView.inflate(this, conversationId);
        } else if (publicUserData != null) {
            view = ChatRoomView.inflate(this, publicUserData);
        } else {
            view = ChatRoomView.inflate(this, guideId);
        }
        setContentView(view);
        setActionBar();
    }

    @Override protected void onResume() {
        super.onResume();
        // Paired with onPause: the push receiver is off only while this chat screen is in the
        // foreground.
        MessagingPushReceiver.disable(getApplicationContext());
    }

    @Override protected void onPause() {
        MessagingPushReceiver.enable(getApplicationContext());
        super.onPause();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Up in the action bar just finishes this activity instead of navigating to a parent
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void setActionBar() {
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.MESSAGES);
    }

    /**
     * A private wrapper type makes the sticky event specific to this activity, so
     * removeStickyEvent with this class only receives users posted by start. Every getter
     * delegates to the wrapped user.
     */
    private static class PublicUserDataContainer implements PublicUser {
        private final PublicUser publicUser;

        private PublicUserDataContainer(PublicUser publicUser) {
            this.publicUser = publicUser;
        }

        @Override
        public String getId() {
            return publicUser.getId();
        }

        @Override
        public String getFirstName() {
            return publicUser.getFirstName();
        }

        @Override
        public String getLastName() {
            return publicUser.getLastName();
        }

        @Override
        public String getName() {
            return publicUser.getName();
        }

        @Override
        public String getGender() {
            return publicUser.getGender();
        }

        @Override
        public String getStatus() {
            return publicUser.getStatus();
        }

        @Override
        public String getAvatarUrl() {
            return publicUser.getAvatarUrl();
        }

        @Override
        public String getCoverUrl() {
            return publicUser.getCoverUrl();
        }
    }
}
