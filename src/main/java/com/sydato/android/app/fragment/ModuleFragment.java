/*
 * Gives every module screen access to its guide, looked up by the "guideId" argument only when
 * first asked for.
 */
package com.sydato.android.app.fragment;

import android.support.v4.app.Fragment;

import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * A guide module's screen. Its arguments (from FragmentResolver) hold the int "guideId", so the
 * guide is known from onAttach on.
 */
public abstract class ModuleFragment extends Fragment {

    private Guide guide;

    public Guide getGuide() {
        // The lookup result is cached. A null result is looked up again on the next call, and an
        // absent "guideId" reads as 0.
        if (guide == null) {
            guide = GuideSet.get().getDownloadedWithId(getArguments().getInt("guideId"));
        }
        return guide;
    }
}
