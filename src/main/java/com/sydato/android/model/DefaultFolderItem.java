/*
 * Immutable holder for one drawer row's display values, generic in the icon's view type V and the
 * row id type ID.
 */
package com.sydato.android.model;

import android.widget.ImageView;

import com.sydato.android.ui.view.ImageSource;

/**
 * What one drawer row shows: text, an icon set on a view of type V, the indicators, the
 * background and a count for the badge. Resources of 0 mean none.
 */
public class DefaultFolderItem<V, ID> {

    private final ID id;
    private final String text;
    /**
     * Generic in V, so the same item can set its icon on whatever view type the row uses.
     */
    private final ImageSource<V> iconSource;
    private final int leftIndicatorResource;
    /**
     * Fixed to ImageView, unlike the icon.
     */
    private final ImageSource<ImageView> rightIndicator;
    private final int backgroundResource;
    /**
     * Read only to build the badge text.
     */
    private final long count;

    public DefaultFolderItem(ID id, String text, ImageSource<V> iconSource, int leftIndicatorResource,
            ImageSource<ImageView> rightIndicator, int backgroundResource, long count) {
        this.id = id;
        this.text = text;
        this.iconSource = iconSource;
        this.leftIndicatorResource = leftIndicatorResource;
        this.rightIndicator = rightIndicator;
        this.backgroundResource = backgroundResource;
        this.count = count;
    }

    public ID getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public ImageSource<V> getIconSource() {
        return iconSource;
    }

    public int getLeftIndicatorResource() {
        return leftIndicatorResource;
    }

    public ImageSource<ImageView> getRightIndicator() {
        return rightIndicator;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    /**
     * The count, or null when there is none to show.
     */
    public String getBadgeText() {
        // Positive counts show as digits, so 12 gives "12"; zero and negative counts give null.
        return count > 0 ? String.valueOf(count) : null;
    }
}
