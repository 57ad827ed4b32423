/*
 * Stand-in for the Layer SDK's query Predicate (not served anywhere). IN: any of the property's
 * values is in the given list. EQUAL_TO on the participants: they are exactly the given users, in
 * any order, the signed-in user aside (Conversation.get leaves them out).
 */
package com.layer.sdk.query;

import com.layer.sdk.messaging.Conversation;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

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
        if (operator == Operator.IN) {
            final Collection<?> actuals = actual instanceof Collection ? (Collection<?>) actual : Collections.singleton(actual);
            return !Collections.disjoint(actuals, (Collection<?>) value);
        }
        if (value instanceof Collection) {
            return new HashSet<>((Collection<?>) actual).equals(new HashSet<>((Collection<?>) value));
        }
        return value.equals(actual);
    }
}
