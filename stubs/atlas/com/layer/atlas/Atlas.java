/*
 * Stand-in for the Layer Atlas UI library (com.layer.atlas, not served anywhere): its participant
 * types, and the name and text helpers its views share.
 */
package com.layer.atlas;

import com.layer.sdk.messaging.Message;
import com.layer.sdk.messaging.MessagePart;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Atlas {

    public interface Participant {
        String getFirstName();

        String getLastName();
    }

    public interface ParticipantProvider {
        Map<String, Participant> getParticipants(String filter, Map<String, Participant> result);

        Participant getParticipant(String userId);
    }

    /** The participant's full name, or the user id when the provider does not know the user. */
    static String name(ParticipantProvider provider, String userId) {
        final Participant participant = provider.getParticipant(userId);
        if (participant == null) {
            return userId;
        }
        return ((participant.getFirstName() != null ? participant.getFirstName() : "") + " "
                + (participant.getLastName() != null ? participant.getLastName() : "")).trim();
    }

    static String text(Message message) {
        final StringBuilder text = new StringBuilder();
        for (MessagePart part : message.getMessageParts()) {
            if ("text/plain".equals(part.getMimeType())) {
                text.append(new String(part.getData(), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }
}
