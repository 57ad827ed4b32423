/*
 * Subclasses start a search in search and publish the matching users through setData when it ends.
 */
package com.sydato.android.persistence;

import com.sydato.android.model.SmartObservable;

import java.util.List;

/**
 * The users a full list shows: those matching the last search.
 */
public abstract class FullUserList<T> extends SmartObservable<List<T>> {

    public abstract void search(String query);
}
