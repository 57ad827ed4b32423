/*
 * Answers a Layer authentication challenge in the background. For a logged-in user with a
 * non-empty id, it posts the user id and the challenge nonce to the account API, then passes the
 * returned identity token to the LayerClient. The nested request and response types are mapped to
 * JSON by Gson.
 */
package com.sydato.android.app.activity.messaging.client;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.Task;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.layer.sdk.LayerClient;

import support_retrofit.RetrofitError;

public class LayerAuthenticationRequest extends Task<Void> {

    private final Context context;
    private final LayerClient client;
    private final String nonce;
    private final AccountApi api;

    public LayerAuthenticationRequest(Context context, LayerClient client, String nonce) {
        super();
        this.api = ApiUtil.newApi(context);
        this.context = context;
        this.client = client;
        this.nonce = nonce;
    }

    @Override
    protected Void execute() throws Cancelled {

        // When logged out or without a user id, nothing is sent and the challenge stays
        // unanswered.
        boolean isLoggedIn = SessionState.getInstance(context).isUserLoggedIn();
        String userId = CurrentUserState.getUserId(context);
        String identityToken = "";

        if (isLoggedIn && !TextUtils.isEmpty(userId)) {
            try {
                LayerAuthResponse authResponse = api.getLayerAuthToken(
                        SessionState.getInstance(context).getData(),
                        new LayerAuthRequestBody(userId, nonce)
                );

                // A null response still answers the challenge, with an empty token.
                if (authResponse != null) {
                    identityToken = authResponse.identityToken;
                }

                client.answerAuthenticationChallenge(identityToken);
            } catch (RetrofitError error) {
                error.printStackTrace();
            }
        }

        return null;
    }

    public class LayerAuthResponse {
        @SerializedName("identity_token")
        final String identityToken;

        public LayerAuthResponse(String identityToken) {
            this.identityToken = identityToken;
        }
    }

    public class LayerAuthRequestBody {

        @SerializedName("user_id")
        final String userId;
        /**
         * Without an annotation, Gson uses the field name "nonce" as the JSON key.
         */
        final String nonce;

        public LayerAuthRequestBody(String userId, String nonce) {
            this.userId = userId;
            this.nonce = nonce;
        }
    }
}
