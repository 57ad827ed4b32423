/*
 * Shows the actions on one messaging conversation as a list dialog and runs the one picked. create
 * puts only the conversation's id in the arguments, which survive the fragment being recreated.
 * onCreateDialog rebuilds the conversation from that id through the shared Layer client. It then
 * hands the conversation and the client to ConversationActions, which supplies both the labels and
 * the handler.
 */
package com.sydato.android.app.activity.messaging;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;

import com.sydato.android.app.activity.messaging.client.ConversationActions;
import com.sydato.android.app.activity.messaging.client.ConversationsManager;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.layer.sdk.LayerClient;
import com.layer.sdk.messaging.Conversation;

import java.util.List;

/**
 * The actions on one conversation (ConversationActions), as a list; a choice runs its action.
 */
public class ConversationActionsDialogFragment extends DialogFragment {

    private static final String CONVERSATION_ID = "layer-conversation-id";

    public static ConversationActionsDialogFragment create(Conversation conversation) {
        final Bundle arguments = new Bundle();
        // The id is a Uri, which is Parcelable, so it fits in the arguments bundle.
        arguments.putParcelable(CONVERSATION_ID, conversation.getId());
        final ConversationActionsDialogFragment fragment = new ConversationActionsDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayerClient layerClient = LayerClientManager.getInstance(getActivity()).getLayerClient();
        final Uri conversationId = getArguments().getParcelable(CONVERSATION_ID);
        final ConversationActions actions = new ConversationActions(getActivity(),
                new ConversationsManager(getActivity(), layerClient).getConversationFrom(conversationId), layerClient);
        // The index of the tapped label is passed straight to performAction, so the labels and the
        // actions must keep the same order.
        final List<String> labels = actions.getActions();
        return new AlertDialog.Builder(getActivity())
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        actions.performAction(which);
                    }
                })
                .create();
    }
}
