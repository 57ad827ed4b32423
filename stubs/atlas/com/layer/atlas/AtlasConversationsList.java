/*
 * Stand-in for Atlas's conversation list (not served anywhere): a ListView of the client's
 * conversations, each row the other participants' names over the last message.
 */
package com.layer.atlas;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.layer.sdk.LayerClient;
import com.layer.sdk.changes.LayerChangeEvent;
import com.layer.sdk.messaging.Conversation;
import com.layer.sdk.messaging.Message;

import java.util.ArrayList;
import java.util.List;

public class AtlasConversationsList extends FrameLayout {

    public interface ConversationClickListener {
        void onItemClick(Conversation conversation);
    }

    public interface ConversationLongClickListener {
        void onItemLongClick(Conversation conversation);
    }

    private final ArrayAdapter<Conversation> adapter;
    private LayerClient client;
    private Atlas.ParticipantProvider provider;
    private ConversationClickListener clickListener;
    private ConversationLongClickListener longClickListener;

    public AtlasConversationsList(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<Conversation>(context, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final View row = super.getView(position, convertView, parent);
                final Conversation conversation = getItem(position);
                final List<String> names = new ArrayList<>();
                for (String userId : conversation.getParticipants()) {
                    if (!userId.equals(client.getAuthenticatedUserId())) {
                        names.add(Atlas.name(provider, userId));
                    }
                }
                final List<Message> messages = client.getMessages(conversation);
                ((TextView) row.findViewById(android.R.id.text1)).setText(TextUtils.join(", ", names));
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        messages.isEmpty() ? "" : Atlas.text(messages.get(messages.size() - 1)));
                return row;
            }
        };
        final ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> clickListener.onItemClick(adapter.getItem(position)));
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            longClickListener.onItemLongClick(adapter.getItem(position));
            return true;
        });
        addView(list);
    }

    public void init(LayerClient client, Atlas.ParticipantProvider provider) {
        this.client = client;
        this.provider = provider;
    }

    public void setClickListener(ConversationClickListener listener) {
        clickListener = listener;
    }

    public void setLongClickListener(ConversationLongClickListener listener) {
        longClickListener = listener;
    }

    public void updateValues() {
        adapter.clear();
        adapter.addAll(client.getConversations());
    }

    public void onEventMainThread(LayerChangeEvent event) {
        updateValues();
    }
}
