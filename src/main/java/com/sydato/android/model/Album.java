/*
 * Reads an album's ids from fragment arguments into public fields.
 */
package com.sydato.android.model;

import android.os.Bundle;

/**
 * An album of a guide, as the album module's arguments name it: the String "id", the int
 * "guideId" and, optionally, the String "photo_id" of a photo to open (-1 when none).
 */
public class Album {

    public long id;

    public int guideId;

    public long selectedPhotoId;

    public static Album fromBundle(Bundle arguments) {
        final Album album = new Album();
        album.id = Long.parseLong(arguments.getString("id"));
        album.guideId = arguments.getInt("guideId");
        // Without photo_id, the default "-1" parses to -1. A non-numeric value throws
        // NumberFormatException, as does a missing or non-numeric id.
        album.selectedPhotoId = Long.parseLong(arguments.getString("photo_id", "-1"));
        return album;
    }
}
