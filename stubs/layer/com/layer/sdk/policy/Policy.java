/*
 * Stand-in for the Layer SDK's Policy (not served anywhere): a block of one sender.
 */
package com.layer.sdk.policy;

public class Policy {

    public enum PolicyType { BLOCK }

    private final String sentByUserId;

    private Policy(String sentByUserId) {
        this.sentByUserId = sentByUserId;
    }

    public String getSentByUserId() {
        return sentByUserId;
    }

    public static class Builder {
        private String sentByUserId;

        public Builder(PolicyType type) {
        }

        public Builder sentByUserId(String userId) {
            sentByUserId = userId;
            return this;
        }

        public Policy build() {
            return new Policy(sentByUserId);
        }
    }
}
