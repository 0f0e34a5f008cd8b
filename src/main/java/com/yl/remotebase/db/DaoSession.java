/*
 * Gives access to the MyDevice table through one DAO built from the master's config map. The
 * constructor must find MyDeviceDao in that map, and DaoMaster registers it there.
 */
package com.yl.remotebase.db;

import com.yl.remotebase.remote.activity.MyDevice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the device database; holds the one DAO, {@link MyDeviceDao}.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig myDeviceDaoConfig;

    private final MyDeviceDao myDeviceDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so this session's identity scope stays separate from other sessions built from
        // the same master.
        myDeviceDaoConfig = daoConfigMap.get(MyDeviceDao.class).clone();
        myDeviceDaoConfig.initIdentityScope(type);

        myDeviceDao = new MyDeviceDao(myDeviceDaoConfig, this);

        // Registered by entity class so the session's generic calls can route MyDevice objects to
        // this DAO.
        registerDao(MyDevice.class, myDeviceDao);
    }

    public MyDeviceDao getMyDeviceDao() {
        return myDeviceDao;
    }
}
