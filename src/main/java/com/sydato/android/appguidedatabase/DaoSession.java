/*
 * Gives each session its own AttendeeDao and GuidePhotoDao, created from per-session copies of the
 * configs that DaoMaster registered. Each DAO is registered under its entity class, so the session
 * can route calls on that entity to it.
 */
package com.sydato.android.appguidedatabase;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final AttendeeDao attendeeDao;
    private final GuidePhotoDao guidePhotoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that each session sets its own identity scope without changing the master's
        // config, which later sessions also clone from.
        DaoConfig attendeeDaoConfig = daoConfigMap.get(AttendeeDao.class).clone();
        attendeeDaoConfig.initIdentityScope(type);

        DaoConfig guidePhotoDaoConfig = daoConfigMap.get(GuidePhotoDao.class).clone();
        guidePhotoDaoConfig.initIdentityScope(type);

        attendeeDao = new AttendeeDao(attendeeDaoConfig, this);
        guidePhotoDao = new GuidePhotoDao(guidePhotoDaoConfig, this);

        registerDao(Attendee.class, attendeeDao);
        registerDao(GuidePhoto.class, guidePhotoDao);
    }

    public AttendeeDao getAttendeeDao() {
        return attendeeDao;
    }

    public GuidePhotoDao getGuidePhotoDao() {
        return guidePhotoDao;
    }

}
