/*
 * Holds the last query so that refresh can rerun it. Each run starts an attendee search at page 0
 * and publishes the whole SearchResult when the latest search ends.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.model.SearchResult;
import com.sydato.android.model.SmartObservable;
import com.sydato.android.util.Guide;

/**
 * A guide's attendees as the attendees module shows them: those the user is connected with and
 * the others, matching the current search. A failed search keeps the last result.
 */
public class Preview extends SmartObservable<SearchResult> implements SearchAttendeesAsync.Listener {

    private final Guide guide;
    private final Context context;
    /**
     * Kept so that refresh repeats the last search.
     */
    private String query = "";
    private SearchAttendeesAsync currentSearch;

    public Preview(Guide guide, Context context) {
        this.guide = guide;
        this.context = context;
    }

    public void search(String query) {
        this.query = query;
        refresh();
    }

    public void refresh() {
        // Replacing currentSearch makes any search still running stale, so onPostExecute drops its
        // result.
        currentSearch = new SearchAttendeesAsync(query, 0, guide, context);
        currentSearch.setListener(this);
        currentSearch.queue();
    }

    @Override
    public void onPostExecute(SearchResult result, SearchAttendeesAsync instance) {
        // Only the latest search counts.
        if (instance == currentSearch && result != null) {
            setData(result);
        }
    }
}
