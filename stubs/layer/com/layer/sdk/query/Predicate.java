/*
 * Stand-in for the Layer SDK's query Predicate (not served anywhere). IN on a list property: any
 * of its values is in the given list.
 */
package com.layer.sdk.query;

import com.layer.sdk.messaging.Conversation;

import java.util.Collection;
import java.util.Collections;

public class Predicate {

    public enum Operator { EQUAL_TO, IN }

    private final Conversation.Property property;
    private final Operator operator;
    private final Object value;

    public Predicate(Conversation.Property property, Operator operator, Object value) {
        this.property = property;
        this.operator = operator;
        this.value = value;
    }

    boolean matches(Conversation conversation) {
        final Object actual = conversation.get(property);
        if (operator == Operator.EQUAL_TO) {
            return value.equals(actual);
        }
        final Collection<?> actuals = actual instanceof Collection ? (Collection<?>) actual : Collections.singleton(actual);
        return !Collections.disjoint(actuals, (Collection<?>) value);
    }
}
