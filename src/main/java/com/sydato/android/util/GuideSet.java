package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.messaging.event.GuideSetUpdated;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The downloaded guides: one folder each under the app's files dir, read anew on each call.
 */
public class GuideSet implements Iterable<Guide> {

    private static final GuideSet INSTANCE = new GuideSet();

    public static GuideSet get() {
        return INSTANCE;
    }

    public static File getGuidesDir(Context context) {
        return new File(context.getFilesDir(), "guides");
    }

    public Guide getDownloadedWithId(int guideId) {
        for (Guide guide : this) {
            if (guide.getGuideId() == guideId) {
                return guide;
            }
        }
        return null;
    }

    @Override
    public Iterator<Guide> iterator() {
        final List<Guide> guides = new ArrayList<>();
        final File[] folders = getGuidesDir(GuidebookApplication.INSTANCE).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                final Guide guide = Guide.fromFolder(folder);
                if (guide != null) {
                    guides.add(guide);
                }
            }
        }
        return guides.iterator();
    }

    /**
     * Tells everyone that follows GuideSetUpdated that a guide was added or removed.
     */
    public void notifyUpdated() {
        new GuideSetUpdated().post();
    }
}
