/*
 * Reads and writes one album's rows in the GuidePhoto table, which lives in the guide's own
 * database file. Each call builds a DAO session on GuidebookDatabase and runs its query inside
 * runWithAttachedDb, since that table can be reached only while the file is attached. setPhotos
 * replaces one album's rows without touching other albums; getPhotos reads them back.
 */
package com.sydato.android.persistence;

import android.content.Context;

import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.appguidedatabase.GuidePhotoDao;
import com.sydato.android.util.Guide;

import java.util.List;

/**
 * The photos of a guide's albums as last fetched, kept in the guide's app database, newest first.
 */
public class AlbumPersistence {

    private final GuidebookDatabase database;
    private final Guide guide;

    public AlbumPersistence(Context context, Guide guide) {
        database = new GuidebookDatabase(context);
        this.guide = guide;
    }

    /**
     * Replaces the album's stored photos with these.
     */
    public void setPhotos(final List<GuidePhoto> photos, final long albumId) {
        final GuidePhotoDao dao = database.newGuideSession().getGuidePhotoDao();
        database.runWithAttachedDb(new GuidebookDatabase.SqlRunnable<Void>() {
            @Override
            public Void run() {
                // Deletes by album id alone, so the photos of other albums stay.
                dao.queryBuilder().where(GuidePhotoDao.Properties.AlbumId.eq(albumId)).buildDelete()
                        .executeDeleteWithoutDetachingEntities();
                for (GuidePhoto photo : photos) {
                    // Stamps the album id so these rows match getPhotos's album filter.
                    photo.setAlbumId(albumId);
                }
                // insertOrReplace overwrites a row whose id is already stored, for example under
                // another album, instead of failing on the key.
                dao.insertOrReplaceInTx(photos);
                return null;
            }
        }, guide.getAppDatabasePath());
    }

    public List<GuidePhoto> getPhotos(final long albumId) {
        final GuidePhotoDao dao = database.newGuideSession().getGuidePhotoDao();
        return database.runWithAttachedDb(new GuidebookDatabase.SqlRunnable<List<GuidePhoto>>() {
            @Override
            public List<GuidePhoto> run() {
                // Descending id: ids 3, 7 and 5 come back as 7, 5, 3.
                return dao.queryBuilder().where(GuidePhotoDao.Properties.AlbumId.eq(albumId))
                        .orderDesc(GuidePhotoDao.Properties.Id).list();
            }
        }, guide.getAppDatabasePath());
    }
}
