/*
 * Stand-in for the Layer SDK's Query (not served anywhere): conversations filtered by a predicate,
 * sorted and limited.
 */
package com.layer.sdk.query;

import com.layer.sdk.messaging.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {

    public enum ResultType { OBJECTS }

    private Predicate predicate;
    private SortDescriptor sortDescriptor;
    private int limit;

    /**
     * The type is ignored and a query always covers conversations, while the Layer SDK's builder
     * takes the class to query, such as messages.
     */
    public static Builder builder(Class<?> type) {
        return new Builder();
    }

    /** The matching conversations of those given. */
    public List<Conversation> apply(List<Conversation> conversations) {
        final List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : conversations) {
            if (predicate == null || predicate.matches(conversation)) {
                result.add(conversation);
            }
        }
        if (sortDescriptor != null) {
            Collections.sort(result, sortDescriptor);
        }
        return limit > 0 && result.size() > limit ? result.subList(0, limit) : result;
    }

    public static class Builder {
        private final Query query = new Query();

        public Builder predicate(Predicate predicate) {
            query.predicate = predicate;
            return this;
        }

        public Builder sortDescriptor(SortDescriptor sortDescriptor) {
            query.sortDescriptor = sortDescriptor;
            return this;
        }

        public Builder limit(int limit) {
            query.limit = limit;
            return this;
        }

        public Query build() {
            return query;
        }
    }
}
