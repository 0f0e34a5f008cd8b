package com.yl.remotebase.app;

import android.app.Application;
import android.content.Context;

import com.yl.remotebase.db.DaoMaster;
import com.yl.remotebase.db.DaoSession;
import com.yl.vlibrary.app.IComponentApplication;

/**
 * The remote component. Callers build a new instance for every use, so the context and the one
 * database session are kept in static fields.
 */
public class RemoteApp implements IComponentApplication {

    private static Context context;

    private static DaoSession daoSession;

    @Override
    public void onCreate(Application application) {
        context = application;
        // A new application starts with a new session, made on first use.
        daoSession = null;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 设备数据库
     */
    public DaoSession getDaoSession() {
        // Opened lazily on the first call, so onCreate must have set the context before then, or
        // the helper gets a null context.
        if (daoSession == null) {
            // DevOpenHelper drops and recreates every table when SCHEMA_VERSION rises, so stored
            // devices are lost on a schema change.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "remote_device.db");
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
