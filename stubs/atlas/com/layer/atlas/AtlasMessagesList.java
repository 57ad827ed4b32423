/*
 * Stand-in for Atlas's message list (not served anywhere): a ListView (id atlas_messages_list) of
 * the conversation's messages, each row the sender's name over the text.
 */
package com.layer.atlas;

import android.content.Context;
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
import com.sydato.android.R;

public class AtlasMessagesList extends FrameLayout {

    private final ArrayAdapter<Message> adapter;
    private LayerClient client;
    private Atlas.ParticipantProvider provider;
    private Conversation conversation;

    public AtlasMessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<Message>(context, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final View row = super.getView(position, convertView, parent);
                final Message message = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(Atlas.name(provider, message.getSentByUserId()));
                ((TextView) row.findViewById(android.R.id.text2)).setText(Atlas.text(message));
                return row;
            }
        };
        final ListView list = new ListView(context);
        list.setId(R.id.atlas_messages_list);
        list.setAdapter(adapter);
        addView(list);
    }

    public void init(LayerClient client, Atlas.ParticipantProvider provider) {
        this.client = client;
        this.provider = provider;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        updateValues();
    }

    public void updateValues() {
        adapter.clear();
        if (client != null && conversation != null) {
            adapter.addAll(client.getMessages(conversation));
        }
    }

    public void onEventMainThread(LayerChangeEvent event) {
        updateValues();
    }
}
