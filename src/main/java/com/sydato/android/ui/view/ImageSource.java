/*
 * Generic over the view type, so one kind of source can target an ImageView, a TextView or another
 * view.
 */
package com.sydato.android.ui.view;

/**
 * An image that can be set on a view of type V.
 */
public interface ImageSource<V> {

    void set(V view);
}
