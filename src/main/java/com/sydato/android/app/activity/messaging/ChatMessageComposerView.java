/*
 * Provides the message input bar of a chat screen: a text field plus a send button, both found in
 * onFinishInflate, so the inflated layout must contain messageField and actionSend. Each edit
 * enables or disables send and reports typing started or finished to the Listener. Pressing Enter
 * or tapping send builds a Layer message from the text, attaches a push-notification alert naming
 * the sender, passes it to Listener.onMessageSend and clears the field. The view only builds the
 * message and leaves sending it to the listener.
 */
package com.sydato.android.app.activity.messaging;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.CurrentUser;
import com.sydato.android.R;
import com.sydato.android.app.activity.messaging.client.LayerClientManager;
import com.sydato.android.persistence.CurrentUserState;
import com.layer.sdk.LayerClient;
import com.layer.sdk.listeners.LayerTypingIndicatorListener;
import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ChatMessageComposerView extends RelativeLayout implements TextWatcher {

    private EditText messageFieldView;
    private View actionSend;
    /**
     * While this is null, edits neither toggle the send button nor report typing, and built
     * messages are discarded.
     */
    private Listener listener;

    public ChatMessageComposerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs after every edit, including the clear after sending, so a send leaves the button
     * disabled and reports FINISHED. Any non-empty text reports STARTED again on each keystroke.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (listener!=null) {
            if (s.length() > 0) {
                actionSend.setEnabled(true);
                listener.onTyping(LayerTypingIndicatorListener.TypingIndicator.STARTED);
            } else {
                actionSend.setEnabled(false);
                listener.onTyping(LayerTypingIndicatorListener.TypingIndicator.FINISHED);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageFieldView = (EditText) findViewById(R.id.messageField);
        messageFieldView.addTextChangedListener(this);
        messageFieldView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                // Only the key-down of Enter is handled. Editor actions that arrive without a
                // KeyEvent return false and get default handling. Enter on an empty field still
                // clears it and consumes the event, though sendMessage builds nothing.
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String text = messageFieldView.getText().toString();
                    sendMessage(text);
                    clearInput();
                    result = true;
                }
                return result;
            }
        });
        messageFieldView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Opens the soft keyboard on each tap of the field.
                imm.showSoftInput(messageFieldView, InputMethodManager.SHOW_FORCED);
            }
        });
        actionSend = findViewById(R.id.actionSend);
        // Matches any text already present at inflation, because the watcher reacts only to later
        // edits.
        actionSend.setEnabled(!TextUtils.isEmpty(messageFieldView.getText().toString()));
        actionSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(messageFieldView.getText().toString());
                clearInput();
            }
        });
    }

    /**
     * Blank text returns early, so no message part or metadata is created. Otherwise a single text
     * part is wrapped in a message, and the push alert text is built from the sender name and the
     * message body.
     */
    private void sendMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        LayerClient layerClient = LayerClientManager.getInstance(getContext()).getLayerClient();
        MessagePart messagePart = layerClient.newMessagePart(text);
        Message message = layerClient.newMessage(Arrays.asList(messagePart));

        Map<String, String> map = new HashMap<>();
        map.put(Message.ReservedMetadataKeys.PushNotificationAlertMessageKey.getKey(),
                MessagingNotificationBuilder.getFormattedNotificationMessage(getAuthenticatedUserName(getContext()), text));
        message.setMetadata(map);

        if (listener!=null) {
            listener.onMessageSend(message);
        }
    }

    private String getAuthenticatedUserName(Context context) {
        CurrentUser currentUser = CurrentUserState.getInstance(context).getData();
        // With no stored current user, the alert names the sender with the UNKNOWN string
        // resource.
        return currentUser != null ? currentUser.getName() : context.getString(R.string.UNKNOWN);
    }

    private void clearInput() {
        messageFieldView.getEditableText().clear();
    }

    public interface Listener {
        void onMessageSend(Message message);
        void onTyping(LayerTypingIndicatorListener.TypingIndicator typingIndicator);
    }
}
