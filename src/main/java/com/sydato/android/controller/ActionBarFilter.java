/*
 * Adds a collapsible search item to a menu and forwards the field's text to one listener.
 * setListener must come first, and onCreateOptionsMenu must run each time the menu is built,
 * because every text change calls the listener at once. Collapsing the item empties the field, and
 * that change sends an empty filter.
 */
package com.sydato.android.controller;

import android.support.v4.view.MenuItemCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.sydato.android.R;

/**
 * A search field in the action bar, opened from its icon; each change of its text goes to the
 * listener.
 */
public class ActionBarFilter implements TextWatcher {

    public interface Listener {
        void filter(String filter);
    }

    /**
     * A string resource that serves both as the item's title and as the field's hint.
     */
    private final int hint;
    private Listener listener;

    public ActionBarFilter(int hint) {
        this.hint = hint;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final MenuItem item = menu.add(Menu.NONE, R.id.filter, 0, hint);
        MenuItemCompat.setActionView(item, R.layout.actionbar_filter);
        // Folded into its icon until tapped, so the field leaves room for the title.
        item.setIcon(android.R.drawable.ic_menu_search);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The action view is the EditText inflated from actionbar_filter, and the cast fails if
        // that layout's root is anything else.
        final EditText text = (EditText) MenuItemCompat.getActionView(item);
        text.setHint(hint);
        text.addTextChangedListener(this);
        // A closed field filters nothing: its text goes, and the listener hears the empty filter.
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Returning true lets the item expand as normal.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                text.setText("");
                return true;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit and passes the whole current text, not just the change.
        listener.filter(s.toString());
    }
}
