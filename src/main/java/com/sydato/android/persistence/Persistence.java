/*
 * Static factories that build a new persistence object on every get, using the application
 * context. Per-guide factories take a long id and resolve it through GuideSet's downloaded guides
 * after casting it to int. GUIDE_PERSISTENCE and BUNDLE_PERSISTENCE ignore the id at get time;
 * GuidePersistence resolves an id only when getProductIdentifier is called.
 */
package com.sydato.android.persistence;

import com.sydato.android.app.GuidebookApplication;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * Where the persistences are got: those of a downloaded guide read its guide.json (a guide that
 * is not downloaded makes them throw a NullPointerException), and the inboxes'.
 */
public class Persistence {

    public interface ForGuide<T> {
        T get(long guideId);
    }

    public interface Single<T> {
        T get();
    }

    public static final ForGuide<GuidePersistence> GUIDE_PERSISTENCE = new ForGuide<GuidePersistence>() {
        @Override
        public GuidePersistence get(long guideId) {
            return new GuidePersistence();
        }
    };

    public static final ForGuide<GuideOptionPersistence> GUIDE_OPTION_PERSISTENCE = new ForGuide<GuideOptionPersistence>() {
        @Override
        public GuideOptionPersistence get(long guideId) {
            return guide(guideId).getOptions();
        }
    };

    public static final ForGuide<MenuItemsPersistence> MENU_ITEMS_PERSISTENCE = new ForGuide<MenuItemsPersistence>() {
        @Override
        public MenuItemsPersistence get(long guideId) {
            return new MenuItemsPersistence(GuidebookApplication.INSTANCE, guide(guideId));
        }
    };

    public static final ForGuide<BundlePersistence> BUNDLE_PERSISTENCE = new ForGuide<BundlePersistence>() {
        @Override
        public BundlePersistence get(long guideId) {
            // The guide id is unused, so every id gives an instance reading the same guides dir.
            return new BundlePersistence(GuidebookApplication.INSTANCE);
        }
    };

    public static final ForGuide<AlbumPersistence> ALBUM_PERSISTENCE = new ForGuide<AlbumPersistence>() {
        @Override
        public AlbumPersistence get(long guideId) {
            return new AlbumPersistence(GuidebookApplication.INSTANCE, guide(guideId));
        }
    };

    /**
     * A new instance on every get. All instances read the same "inboxes" preferences, so they
     * share their counts.
     */
    public static final Single<InboxPersistence> INBOX_PERSISTENCE = new Single<InboxPersistence>() {
        @Override
        public InboxPersistence get() {
            return new InboxPersistence(GuidebookApplication.INSTANCE);
        }
    };

    public static final Single<UserPersistence> USER_PERSISTENCE = new Single<UserPersistence>() {
        @Override
        public UserPersistence get() {
            return new UserPersistence(GuidebookApplication.INSTANCE);
        }
    };

    /**
     * Takes the guide id on each call instead of holding one, so a single instance serves every
     * guide.
     */
    public static class GuidePersistence {

        public String getProductIdentifier(long guideId) {
            return guide(guideId).getProductIdentifier();
        }
    }

    private static Guide guide(long guideId) {
        return GuideSet.get().getDownloadedWithId((int) guideId);
    }
}
