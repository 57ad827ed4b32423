/*
 * Stand-in for Atlas's typing indicator (not served anywhere): a TextView that follows who is
 * typing in its conversation and lets the callback say so.
 */
package com.layer.atlas;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.layer.sdk.LayerClient;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;
import com.layer.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AtlasTypingIndicator extends TextView implements LayerTypingIndicatorListener {

    public interface Callback {
        void onTypingUpdate(AtlasTypingIndicator indicator, Set<String> typingUserIds);
    }

    /** Shows "Ana Lopez is typing…", or nothing when nobody is. */
    public static class DefaultTypingIndicatorCallback implements Callback {
        private final Atlas.ParticipantProvider provider;

        public DefaultTypingIndicatorCallback(Atlas.ParticipantProvider provider) {
            this.provider = provider;
        }

        @Override
        public void onTypingUpdate(AtlasTypingIndicator indicator, Set<String> typingUserIds) {
            final List<String> names = new ArrayList<>();
            for (String userId : typingUserIds) {
                names.add(Atlas.name(provider, userId));
            }
            indicator.setText(names.isEmpty() ? "" : TextUtils.join(", ", names) + " is typing…");
        }
    }

    private final Set<String> typing = new LinkedHashSet<>();
    private Conversation conversation;
    private Callback callback;

    public AtlasTypingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Conversation conversation, Callback callback) {
        this.conversation = conversation;
        this.callback = callback;
    }

    public AtlasTypingIndicator clear() {
        typing.clear();
        setText("");
        return this;
    }

    @Override
    public void onTypingIndicator(LayerClient client, Conversation conversation, String userId, TypingIndicator indicator) {
        if (conversation.equals(this.conversation)) {
            if (indicator == TypingIndicator.STARTED) {
                typing.add(userId);
            } else {
                typing.remove(userId);
            }
            callback.onTypingUpdate(this, typing);
        }
    }
}
