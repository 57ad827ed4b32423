/*
 * Wraps one section's list of items; the list is stored as given, not copied.
 */
package com.sydato.android.model;

import java.util.List;

/**
 * One section of a search result.
 */
public class SectionResult<T> {

    private final List<T> items;

    public SectionResult(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
