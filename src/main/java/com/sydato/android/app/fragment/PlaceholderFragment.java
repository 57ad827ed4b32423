/*
 * Fills a module's slot with a single TextView made in code, without a layout, that shows the
 * MODULE_NOT_AVAILABLE string. It needs no guide and no arguments.
 */
package com.sydato.android.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * Stands where a module's screen is not available: it says so.
 */
public class PlaceholderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView text = new TextView(getActivity());
        text.setText(R.string.MODULE_NOT_AVAILABLE);
        return text;
    }
}
