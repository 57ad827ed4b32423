/*
 * Part of the backend stand-in (see ApiServer): the session tokens it has issued.
 */
package com.sydato.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class Sessions {

    private final Map<String, String> userIds = new HashMap<>();

    String open(String userId) {
        final String token = UUID.randomUUID().toString();
        userIds.put(token, userId);
        return token;
    }

    String userId(String token) {
        return token != null ? userIds.get(token) : null;
    }
}
