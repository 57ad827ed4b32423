/*
 * Implements the view-holder pattern: getView inflates the layout only when no recycled view is
 * given, stores createRow's result as that view's tag, and binds on every call. Item ids are
 * positions, so they change whenever the list changes.
 */
package com.sydato.android.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows inflated from one layout: createRow makes each new row's tag, bindView binds an item to it.
 * setItems does not redraw; call notifyDataSetChanged after it.
 */
public abstract class ResourceAdapter<T> extends BaseAdapter {

    private final int layoutRes;

    private List<T> items = new ArrayList<>();

    public ResourceAdapter(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setItems(List<T> items) {
        // The list is held as given, not copied, so later changes by the caller show on the next
        // redraw.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The view is inflated with the parent's layout parameters but not attached, since the
            // list view adds rows itself.
            view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
            view.setTag(createRow(view));
        }
        bindView(view.getTag(), getItem(position));
        return view;
    }

    protected abstract Object createRow(View view);

    protected abstract void bindView(Object tag, T item);
}
