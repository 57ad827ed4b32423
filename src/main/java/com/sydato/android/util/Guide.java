package com.sydato.android.util;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideMenuItem;
import com.sydato.android.model.GuideSummary;
import com.sydato.android.persistence.GuideOptionPersistence;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * A downloaded guide: a folder holding guide.json and the guide's images.
 */
public class Guide {

    public static final String GUIDE_FILE = "guide.json";

    private transient File folder;

    private int id;

    @SerializedName("product_identifier")
    private String productIdentifier;

    private GuideSummary summary;

    private GuideOptionPersistence options;

    @SerializedName("menu_items")
    private List<GuideMenuItem> menuItems;

    private List<GuideEvent> events;

    /**
     * @return the guide in this folder, or null when it holds no readable guide.json
     */
    public static Guide fromFolder(File folder) {
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(folder, GUIDE_FILE)), "UTF-8")) {
            final Guide guide = new Gson().fromJson(reader, Guide.class);
            if (guide != null) {
                guide.folder = folder;
            }
            return guide;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public int getGuideId() {
        return id;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public GuideSummary getSummary() {
        return summary;
    }

    /**
     * The guide's own app database, kept in its folder.
     */
    public String getAppDatabasePath() {
        return new File(folder, "app.db").getAbsolutePath();
    }

    public String getName() {
        return summary != null ? summary.name : null;
    }

    public GuideOptionPersistence getOptions() {
        return options;
    }

    public List<GuideMenuItem> getMenuItems() {
        return menuItems;
    }

    public List<GuideEvent> getEvents() {
        return events;
    }
}
