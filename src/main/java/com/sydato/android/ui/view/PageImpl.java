/*
 * Inflates its layout into the pager's container without attaching it, making a fresh view on each
 * build. It keeps that view until destroy clears it, so getView is null before build and after
 * destroy.
 */
package com.sydato.android.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One pager page made from a layout. Its view exists only once the pager has built the page.
 */
public class PageImpl {

    private final int layoutId;

    private View view;

    public PageImpl(int layoutId) {
        this.layoutId = layoutId;
    }

    public View getView() {
        return view;
    }

    public View build(ViewGroup container) {
        view = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        return view;
    }

    public void destroy() {
        view = null;
    }
}
