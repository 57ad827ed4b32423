/*
 * Declares the server calls for sign-in, sign-up, the Layer identity, attendance, attendees and
 * connections; those that return a value block until the server answers. Login and sign-up return
 * a Session whose token the caller passes back as sessionToken on the other calls. The nested
 * classes are the JSON bodies Gson writes, with SerializedName giving the server's snake_case
 * keys. ApiUtil.newApi builds the implementation.
 */
package com.sydato.android.network;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.Connection;
import com.sydato.android.CurrentUser;
import com.sydato.android.app.activity.messaging.client.LayerAuthenticationRequest;
import com.sydato.android.appguidedatabase.Attendee;
import com.sydato.android.model.EditConnectionData;
import com.sydato.android.model.ServerResponseImpl;

import java.util.List;

import support_retrofit.http.Body;
import support_retrofit.http.GET;
import support_retrofit.http.Header;
import support_retrofit.http.POST;
import support_retrofit.http.PUT;
import support_retrofit.http.Path;

/**
 * The server's account calls. The session token goes in the SESSION_HEADER.
 */
public interface AccountApi {

    /**
     * CardApi and PhotoApi use this constant too, so every call that needs a session sends the
     * token under this one header name.
     */
    String SESSION_HEADER = "X-GB-Session";

    @POST("/api/login")
    Session login(@Body Credentials credentials);

    @POST("/api/users")
    Session signUp(@Body Credentials credentials);

    /**
     * Gson leaves null fields out by default, so Credentials built with null names sends only
     * email and password.
     */
    class Credentials {
        final String email;
        final String password;
        @SerializedName("first_name")
        final String firstName;
        @SerializedName("last_name")
        final String lastName;

        public Credentials(String email, String password, String firstName, String lastName) {
            this.email = email;
            this.password = password;
            this.firstName = firstName;
            this.lastName = lastName;
        }
    }

    /**
     * Filled from the login or sign-up answer; token is what later calls pass as sessionToken.
     */
    class Session {
        public String token;
        public CurrentUser user;
    }

    /**
     * A Layer identity token for the nonce, issued to the session's user.
     */
    @POST("/api/layer/identity")
    LayerAuthenticationRequest.LayerAuthResponse getLayerAuthToken(@Header(SESSION_HEADER) String sessionToken,
                                                                   @Body LayerAuthenticationRequest.LayerAuthRequestBody body);

    /**
     * guideId fills the path, so guide 42 posts to /api/attendance/42 with a body holding
     * attending as true or false.
     */
    @POST("/api/attendance/{guideId}")
    ServerResponseImpl setAttendance(@Header(SESSION_HEADER) String sessionToken, @Path("guideId") int guideId,
                                     @Body Attendance attendance);

    @GET("/api/attendees/{guideId}")
    List<Attendee> getAttendees(@Header(SESSION_HEADER) String sessionToken, @Path("guideId") int guideId);

    @GET("/api/connections")
    List<Connection> getConnections(@Header(SESSION_HEADER) String sessionToken);

    class Attendance {
        final boolean attending;

        public Attendance(boolean attending) {
            this.attending = attending;
        }
    }

    /**
     * The id goes in the path and the body is EditConnectionData, whose transient connection Gson
     * skips, so only the note is sent.
     */
    @PUT("/api/connections/{id}")
    ServerResponseImpl editConnection(@Header(SESSION_HEADER) String sessionToken, @Path("id") String connectionId,
                                      @Body EditConnectionData data);

    /**
     * Shares the card with the user, with a greeting: a pending connection with them.
     */
    @POST("/api/connections")
    Connection shareCard(@Header(SESSION_HEADER) String sessionToken, @Body ShareCard body);

    /**
     * SerializedName sends userId and cardId as user_id and card_id; greeting keeps its own name.
     */
    class ShareCard {
        @SerializedName("user_id")
        final String userId;
        @SerializedName("card_id")
        final String cardId;
        final String greeting;

        public ShareCard(String userId, String cardId, String greeting) {
            this.userId = userId;
            this.cardId = cardId;
            this.greeting = greeting;
        }
    }
}
