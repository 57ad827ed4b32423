/*
 * Filled from the album call's JSON; getIndices turns the list into a lookup from photo id to
 * position, for finding a photo within getPhotos.
 */
package com.sydato.android.model;

import com.sydato.android.appguidedatabase.GuidePhoto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The photo API's answer for an album: its photos, newest first.
 */
public class GetAlbumResponse {

    private List<GuidePhoto> photos;

    public List<GuidePhoto> getPhotos() {
        return photos;
    }

    /**
     * @return each photo's position in getPhotos(), by photo id
     */
    public Map<Long, Integer> getIndices() {
        // Built anew on each call; if two photos share an id, the later position wins.
        final Map<Long, Integer> indices = new HashMap<>();
        for (int i = 0; i < photos.size(); i++) {
            indices.put(photos.get(i).getId(), i);
        }
        return indices;
    }
}
