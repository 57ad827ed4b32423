/*
 * A plain holder. BrowseGrid.showList adds the categories before the guides and needs both lists
 * to be non-null.
 */
package com.sydato.android.ui.view;

import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;

import java.util.List;

/**
 * What the server lists in one category: its subcategories and its guides.
 */
public class BrowseList {

    public List<CategoryItem> categories;

    public List<GuideItem> guides;
}
