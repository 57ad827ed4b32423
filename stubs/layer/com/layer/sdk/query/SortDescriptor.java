/*
 * Stand-in for the Layer SDK's SortDescriptor (not served anywhere).
 */
package com.layer.sdk.query;

import com.layer.sdk.messaging.Conversation;

import java.util.Comparator;

public class SortDescriptor implements Comparator<Conversation> {

    public enum Order { ASCENDING, DESCENDING }

    private final Conversation.Property property;
    private final Order order;

    public SortDescriptor(Conversation.Property property, Order order) {
        this.property = property;
        this.order = order;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Conversation a, Conversation b) {
        final int result = ((Comparable<Object>) a.get(property)).compareTo(b.get(property));
        return order == Order.ASCENDING ? result : -result;
    }
}
