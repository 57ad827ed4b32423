/*
 * Maps a file name to a file URI inside the guide's folder. Whether the file exists is never
 * checked.
 */
package com.sydato.android.persistence;

import android.net.Uri;

import java.io.File;

/**
 * The files of one downloaded guide, in its folder.
 */
public class GuideBundle {

    private final File folder;

    GuideBundle(File folder) {
        this.folder = folder;
    }

    public Uri getFileUri(String fileName) {
        return Uri.fromFile(new File(folder, fileName));
    }
}
