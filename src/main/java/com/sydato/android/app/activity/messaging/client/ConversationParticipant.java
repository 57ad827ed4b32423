/*
 * Presents a user as both an Atlas participant and a PublicUser. It is built either by copying a
 * PublicUser field by field or from a user id plus metadata stored on a conversation. The metadata
 * form takes only the names and avatar from that metadata and fills gender, status and cover with
 * fixed defaults.
 */
package com.sydato.android.app.activity.messaging.client;

import com.sydato.android.model.PublicUser;
import com.sydato.android.util.LocaleUtil;
import com.layer.atlas.Atlas;

public class ConversationParticipant implements Atlas.Participant, PublicUser {

    private String id;
    private String firstName;
    private String lastName;
    private String gender;
    private String status;
    private String avatarUrl;
    private String coverUrl;

    public ConversationParticipant(PublicUser user) {
        id = user.getId();
        firstName = user.getFirstName();
        lastName = user.getLastName();
        gender = user.getGender();
        status = user.getStatus();
        avatarUrl = user.getAvatarUrl();
        coverUrl = user.getCoverUrl();
    }

    public ConversationParticipant(String userId, MetadataMediator.UserMetadata metadata) {
        id = userId;
        firstName = metadata.firstName;
        lastName = metadata.lastName;
        // Fixed defaults, because only the names and avatar are read from the metadata here.
        gender = "not_specified";
        status = "";
        avatarUrl = metadata.avatar;
        coverUrl = "";
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    @Override
    public String getName() {
        // The display name is composed on each call by LocaleUtil from the first and last name.
        return LocaleUtil.getName(firstName, lastName);
    }

    @Override
    public String getGender() {
        return gender;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
        public String getCoverUrl() {
        return coverUrl;
    }
}
