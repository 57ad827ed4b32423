/*
 * Holds no state or logic; a Modifier must return the RequestCreator that Into then uses, either
 * the one it got or another.
 */
package com.sydato.android.ui.picasso;

import com.squareup.picasso.RequestCreator;

/**
 * The two steps of an image source loaded by Picasso: Modifier adjusts the request, then Into
 * starts it into a view of type V.
 */
public class PicassoImageSourceFactory {

    public interface Into<V> {
        void into(RequestCreator requestCreator, V view);
    }

    public interface Modifier {
        RequestCreator modify(RequestCreator requestCreator);
    }
}
