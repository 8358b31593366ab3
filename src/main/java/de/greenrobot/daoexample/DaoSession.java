/*
 * Receives the DAO config map from DaoMaster, gives this session its own copy of each config with
 * the chosen identity scope, builds one DAO per table from those copies, and registers each under
 * its entity class. The getters return the same DAO objects for the whole life of the session.
 */
package de.greenrobot.daoexample;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds one DAO per entity for the session, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig collectDaoConfig;
    private final DaoConfig fileDaoConfig;
    private final DaoConfig fileUploadDaoConfig;
    private final DaoConfig updateDaoConfig;

    private final CollectDao collectDao;
    private final FileDao fileDao;
    private final FileUploadDao fileUploadDao;
    private final UpdateDao updateDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that setting up this session's identity scope leaves DaoMaster's
        // shared config, and other sessions built from it, untouched; a class missing from the map
        // gives null here and the call fails.
        collectDaoConfig = daoConfigMap.get(CollectDao.class).clone();
        collectDaoConfig.initIdentityScope(type);

        fileDaoConfig = daoConfigMap.get(FileDao.class).clone();
        fileDaoConfig.initIdentityScope(type);

        fileUploadDaoConfig = daoConfigMap.get(FileUploadDao.class).clone();
        fileUploadDaoConfig.initIdentityScope(type);

        updateDaoConfig = daoConfigMap.get(UpdateDao.class).clone();
        updateDaoConfig.initIdentityScope(type);

        // Each DAO is given this session, so all four share its database and scope.
        collectDao = new CollectDao(collectDaoConfig, this);
        fileDao = new FileDao(fileDaoConfig, this);
        fileUploadDao = new FileUploadDao(fileUploadDaoConfig, this);
        updateDao = new UpdateDao(updateDaoConfig, this);

        // Registering by entity class lets the session's generic insert, update and delete find
        // the right DAO from the entity alone.
        registerDao(Collect.class, collectDao);
        registerDao(File.class, fileDao);
        registerDao(FileUpload.class, fileUploadDao);
        registerDao(Update.class, updateDao);
    }

    public CollectDao getCollectDao() {
        return collectDao;
    }

    public FileDao getFileDao() {
        return fileDao;
    }

    public FileUploadDao getFileUploadDao() {
        return fileUploadDao;
    }

    public UpdateDao getUpdateDao() {
        return updateDao;
    }

}
