/*
 * Wraps three sibling views, of which show makes exactly one visible, and feeds the grid from
 * tiles through an inner BaseAdapter. tiles holds categories first and then guides, and both the
 * click handler and getView tell the kind of a tile by instanceof. Calls must go loading first,
 * then list or error: showLoading empties the tiles and showList only appends. A listener must be
 * set before a tile or refresh can be clicked.
 */
package com.sydato.android.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The browse screen's views: a grid of category and guide tiles, a loading indicator, and an
 * error with a refresh control.
 */
public class BrowseGrid {

    public interface Listener {
        void onCategoryClicked(CategoryItem item);

        void onGuideClicked(GuideItem item);

        void onRefreshClicked();
    }

    private final View loading;
    private final TextView error;
    private final GridView grid;
    private final List<Object> tiles = new ArrayList<>();
    private Listener listener;

    public BrowseGrid(View root) {
        loading = root.findViewById(R.id.browse_loading);
        error = (TextView) root.findViewById(R.id.browse_error);
        grid = (GridView) root.findViewById(R.id.browse_grid);
        // The adapter field is initialized along with the other instance fields before the
        // constructor body runs, so it is not null here even though it is declared below.
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Object tile = tiles.get(position);
                if (tile instanceof CategoryItem) {
                    listener.onCategoryClicked((CategoryItem) tile);
                } else {
                    listener.onGuideClicked((GuideItem) tile);
                }
            }
        });
        root.findViewById(R.id.browse_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshClicked();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void showLoading() {
        show(loading);
        tiles.clear();
        adapter.notifyDataSetChanged();
    }

    void showList(BrowseList list) {
        show(grid);
        // This appends. showLoading must have cleared tiles first, or the new tiles would follow
        // the old ones.
        tiles.addAll(list.categories);
        tiles.addAll(list.guides);
        adapter.notifyDataSetChanged();
    }

    void showError(String message) {
        show(error);
        error.setText(message);
    }

    void scrollTo(String url) {
        for (int i = 0; i < tiles.size(); i++) {
            if (tiles.get(i) instanceof GuideItem && url.equals(((GuideItem) tiles.get(i)).url)) {
                // There is no break, so with duplicate urls the last matching tile is selected;
                // with no match, the selection stays as it was.
                grid.setSelection(i);
            }
        }
    }

    private void show(View view) {
        loading.setVisibility(view == loading ? View.VISIBLE : View.GONE);
        error.setVisibility(view == error ? View.VISIBLE : View.GONE);
        grid.setVisibility(view == grid ? View.VISIBLE : View.GONE);
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return tiles.size();
        }

        @Override
        public Object getItem(int position) {
            return tiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are, because every tile uses the same layout,
            // whose root must be a TextView.
            final TextView view = (TextView) (convertView != null ? convertView
                    : View.inflate(parent.getContext(), R.layout.view_browse_tile, null));
            final Object tile = tiles.get(position);
            view.setText(tile instanceof CategoryItem ? ((CategoryItem) tile).name : ((GuideItem) tile).name);
            return view;
        }
    };
}
