/*
 * Holds one photo row: a nullable Long id that the table assigns on insert when it is unset, the
 * album it belongs to, and its URL. GuidePhotoDao reads and writes it only through these
 * accessors.
 */
package com.sydato.android.appguidedatabase;

/**
 * Entity mapped to table "GUIDE_PHOTO": a photo of one of the guide's albums, as the server's
 * album call returns them.
 */
public class GuidePhoto {

    private Long id;
    private Long albumId;
    private String url;

    public GuidePhoto() {
    }

    public GuidePhoto(Long id, Long albumId, String url) {
        this.id = id;
        this.albumId = albumId;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
