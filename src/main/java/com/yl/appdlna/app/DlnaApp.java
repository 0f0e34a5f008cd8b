/*
 * Keeps the host Application and this component in static fields when onCreate runs, and starts
 * DLNAManager through initDlna. onCreate must run before initDlna, because init is handed the
 * stored Application. A caller's ResultCallBack is invoked at once after a connection has been
 * reported, and otherwise from the onConnected callback.
 */
package com.yl.appdlna.app;

import android.app.Application;

import com.lornerel.lib.screening.DLNAManager;
import com.lornerel.lib.screening.listener.DLNAStateCallback;
import com.yl.vlibrary.app.IComponentApplication;
import com.yl.vlibrary.utils.LogK;
import com.yl.vlibrary.utils.ResultCallBack;

public class DlnaApp implements IComponentApplication {

    private static Application instances;

    private  static  DlnaApp app;

    /**
     * Set only in onConnected, so each call made before the first connection starts
     * DLNAManager.init again.
     */
    private boolean initDlna = false;

    @Override
    public void onCreate(Application application) {
        instances = application;
        app = this;
    }

    public static Application getInstances() {
        return instances;
    }

    public static void setInstances(Application instances) {
        DlnaApp.instances = instances;
    }

    public static DlnaApp getApp() {
        return app;
    }

    public static void setApp(DlnaApp app) {
        DlnaApp.app = app;
    }

    public void initDlna(ResultCallBack resultCallBack){
        if (initDlna){
            resultCallBack.next();
            return;
        }

        DLNAManager.getInstance().init(instances, new DLNAStateCallback() {
            @Override
            public void onConnected() {
                try {
                    // The flag is set before next(), so a failure inside the caller's callback,
                    // caught below, still leaves the manager marked as initialised.
                    initDlna = true;
                    resultCallBack.next();
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }

            @Override
            public void onDisconnected() {
                LogK.e("DLNAManager ,onDisconnected");
            }
        });
    }


}
