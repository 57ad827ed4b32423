package com.sydato.android.model;

/**
 * The server's reply to a call that returns no data.
 */
public class ServerResponseImpl {
}
