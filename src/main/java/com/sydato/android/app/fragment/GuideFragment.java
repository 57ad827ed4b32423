/*
 * Subclasses get one call to init for each onActivityCreated, carrying the guide that
 * ModuleFragment looks up from the arguments. They must also say, through getShareable, what they
 * offer for sharing.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;

import com.sydato.android.controller.Sharer;
import com.sydato.android.util.Guide;

/**
 * A guide module's screen that sets itself up in init, once its view and activity exist, and
 * offers what it shows for sharing.
 */
public abstract class GuideFragment extends ModuleFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init(getGuide());
    }

    protected abstract void init(Guide guide);

    protected abstract Sharer.Shareable getShareable();
}
