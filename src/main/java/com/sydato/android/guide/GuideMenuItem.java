/*
 * Gson model of one guide menu row. JSON fields map by name, except parent_id, and the guide id is
 * set separately.
 */
package com.sydato.android.guide;

import com.google.gson.annotations.SerializedName;

/**
 * One row of a guide's menu, as guide.json lists it. A row with purpose "Folder" holds the rows
 * whose parent id is its id; the others open the module of their url.
 */
public class GuideMenuItem {

    /**
     * Boxed, so a row without an id reads as null.
     */
    private Long id;

    @SerializedName("parent_id")
    private Integer parentId;

    private String name;

    private String image;

    private String purpose;

    private String url;

    /**
     * Transient, so Gson neither reads nor writes it; unless setGuideId is called after parsing,
     * it stays 0.
     */
    private transient int guideId;

    public Long getId() {
        return id;
    }

    public Integer getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getUrl() {
        return url;
    }

    public int getGuideId() {
        return guideId;
    }

    public void setGuideId(int guideId) {
        this.guideId = guideId;
    }
}
