/*
 * Marks the album module as shareable; the constructor takes the fragment but keeps nothing from
 * it.
 */
package com.sydato.android.model;

import com.sydato.android.app.fragment.AlbumFragment;
import com.sydato.android.controller.Sharer;

/**
 * What the album module offers to share.
 */
public class AlbumShareable implements Sharer.Shareable {

    public AlbumShareable(AlbumFragment fragment) {
    }
}
