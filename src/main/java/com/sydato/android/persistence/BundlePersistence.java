/*
 * Turns a guide image name into something that paints a view. The name is tried first as a
 * drawable bundled with the app, then as a file in the product identifier's folder under
 * GuideSet's guides dir. ImageSource defers the painting to the caller's view, and setResource,
 * into and modifier make it work for any view type. getImageOptions reads only an image's size.
 */
package com.sydato.android.persistence;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.sydato.android.ui.picasso.PicassoImageSourceFactory;
import com.sydato.android.ui.view.ImageSource;
import com.sydato.android.util.GuideSet;

import java.io.File;

/**
 * The images of the downloaded guides, each in its guide's folder.
 */
public class BundlePersistence {

    public interface SetResource<V> {
        void setResource(V view, int resourceId);
    }

    private final Context context;

    BundlePersistence(Context context) {
        this.context = context;
    }

    /**
     * An image named like one of the app's drawables is set from that resource; any other is
     * loaded by Picasso from the guide's folder (a missing file leaves the placeholder). Null
     * without an image.
     */
    public <V> ImageSource<V> getImage(final Picasso picasso, final SetResource<V> setResource,
            final PicassoImageSourceFactory.Into<V> into, final PicassoImageSourceFactory.Modifier modifier,
            final String productIdentifier, final String image) {
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        // getIdentifier gives 0 when no drawable has that name. The lookup runs once per getImage,
        // not on every set.
        final int resourceId = context.getResources().getIdentifier(image, "drawable", context.getPackageName());
        return new ImageSource<V>() {
            @Override
            public void set(V view) {
                if (resourceId != 0) {
                    setResource.setResource(view, resourceId);
                } else {
                    into.into(modifier.modify(picasso.load(getImageAsFile(productIdentifier, image))), view);
                }
            }
        };
    }

    public File getImageAsFile(String productIdentifier, String image) {
        final File file = new File(new File(GuideSet.getGuidesDir(context), productIdentifier), image);
        // Null rather than a path to nothing when the file does not exist.
        return file.exists() ? file : null;
    }

    public BitmapFactory.Options getImageOptions(String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile only fills outWidth, outHeight and outMimeType
        // without allocating pixels, and the bitmap it returns is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
