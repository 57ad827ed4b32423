/*
 * Shows a searchable list of users, assembled from pieces that a subclass supplies. onCreate
 * connects the filter to this fragment, makes the adapter and the list, and starts an empty
 * search. onCreateView builds a ListView over the adapter and subscribes to the list, and
 * onDestroyView unsubscribes again. Text typed into the filter goes to list.search, and each
 * result the list publishes reaches update, which refills the adapter.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sydato.android.controller.ActionBarFilter;
import com.sydato.android.controller.UserListener;
import com.sydato.android.model.PublicUser;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.FullUserList;
import com.sydato.android.ui.adapter.PublicUserAdapter;

import java.util.List;

/**
 * A guide module listing users, searched through the action bar's filter; a tap on a user goes to
 * the user listener. The adapter and the list are made in onCreate.
 */
public abstract class FullListFragment<T extends PublicUser> extends ModuleFragment
        implements ActionBarFilter.Listener, SmartObserver<List<T>> {

    private ActionBarFilter filter;
    private FullUserList<T> list;
    private PublicUserAdapter<T> adapter;

    protected abstract ActionBarFilter getActionBarFilter();

    protected abstract int getTitle();

    protected abstract FullUserList<T> makeList();

    protected abstract PublicUserAdapter<T> makeAdapter();

    protected abstract UserListener<T> getUserListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        filter = getActionBarFilter();
        filter.setListener(this);
        adapter = makeAdapter();
        list = makeList();
        // Starts from the empty search, which is the same value ActionBarFilter sends when its
        // field is closed.
        list.search("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(getTitle());
        final ListView view = new ListView(getActivity());
        view.setAdapter(adapter);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The row position indexes the adapter directly, because the ListView is built
                // with no header rows.
                getUserListener().onUserClick(adapter.getItem(position));
            }
        });
        // Paired with deleteObserver in onDestroyView, so each new view adds this observer once
        // and a destroyed view removes it again.
        list.addObserver(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        list.deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        filter.onCreateOptionsMenu(menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void filter(String text) {
        list.search(text);
    }

    @Override
    public void update(List<T> users) {
        // A null result is ignored, and the adapter keeps showing the users it had before.
        if (users != null) {
            adapter.update(users);
        }
    }
}
