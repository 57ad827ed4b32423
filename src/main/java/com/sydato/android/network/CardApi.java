/*
 * Declares blocking card calls that all send the session token header; CardRequest builds it with
 * ApiUtil.newAdapter and runs them. createCard posts without an id in the path, while updateCard
 * and deleteCard name the card in the path, so id abc goes to /api/cards/abc.
 */
package com.sydato.android.network;

import com.sydato.android.Card;

import java.util.List;

import support_retrofit.http.Body;
import support_retrofit.http.DELETE;
import support_retrofit.http.GET;
import support_retrofit.http.Header;
import support_retrofit.http.POST;
import support_retrofit.http.PUT;
import support_retrofit.http.Path;

/**
 * The server's calls on the signed-in user's cards. Each answers with the card as the server keeps
 * it.
 */
public interface CardApi {

    @GET("/api/cards")
    List<Card> getCards(@Header(AccountApi.SESSION_HEADER) String sessionToken);

    @POST("/api/cards")
    Card createCard(@Header(AccountApi.SESSION_HEADER) String sessionToken, @Body Card card);

    @PUT("/api/cards/{id}")
    Card updateCard(@Header(AccountApi.SESSION_HEADER) String sessionToken, @Path("id") String id, @Body Card card);

    /**
     * CardRequest.Delete uses the card this returns to know which id to drop locally.
     */
    @DELETE("/api/cards/{id}")
    Card deleteCard(@Header(AccountApi.SESSION_HEADER) String sessionToken, @Path("id") String id);
}
