/*
 * Blocks or unblocks a user through the Layer client's policy list. find scans that list for a
 * policy whose sender is the given user. isBlocked reports whether one exists. toggleBlock removes
 * it if found and otherwise adds a new BLOCK policy, so it never adds a second one for the same
 * user.
 */
package com.sydato.android.app.activity.messaging.client;

import com.layer.sdk.LayerClient;
import com.layer.sdk.policy.Policy;

/**
 * Blocks or unblocks one Layer user through the client's block policies; a blocked user's
 * messages no longer reach the signed-in user.
 */
public class BlockingPolicy {

    private final LayerClient layerClient;

    public BlockingPolicy(LayerClient layerClient) {
        this.layerClient = layerClient;
    }

    public boolean isBlocked(String userId) {
        return find(userId) != null;
    }

    public void toggleBlock(String userId) {
        final Policy policy = find(userId);
        if (policy != null) {
            layerClient.removePolicy(policy);
        } else {
            layerClient.addPolicy(new Policy.Builder(Policy.PolicyType.BLOCK).sentByUserId(userId).build());
        }
    }

    private Policy find(String userId) {
        for (Policy policy : layerClient.getPolicies()) {
            // find matches any policy with this sender, not only BLOCK ones; userId must not be
            // null, while a policy with no sender simply fails to match.
            if (userId.equals(policy.getSentByUserId())) {
                return policy;
            }
        }
        return null;
    }
}
