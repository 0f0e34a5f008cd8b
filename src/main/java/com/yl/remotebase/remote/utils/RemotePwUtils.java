/*
 * Drives the "more" menu of a remote-control screen for one device id. toRight checks the local
 * MyDevice table for a row with that id and opens CustomOptionPwRemoteMore with a matching save
 * label. Choice 1 wraps the model list in an Intent and hands it to the caller's Listener. Choice
 * 2 either deletes the saved rows after a confirmation, or saves the device, possibly behind a
 * confirmation dialog and a reward ad. Each database step runs in its own try block, so a failure
 * only prints a stack trace.
 */
package com.yl.remotebase.remote.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.bean.BrandBean;
import com.yl.remotebase.db.DaoSession;
import com.yl.remotebase.db.MyDeviceDao;
import com.yl.remotebase.remote.activity.MyDevice;
import com.yl.remotebase.remote.activity.Remote_Activity_ModelList;
import com.yl.remotebase.remote.custom.CustomOptionPwRemoteMore;
import com.yl.vlibrary.ad.Ad_Reward_Utils;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.ad.view.CustomCancelDialog;
import com.yl.vlibrary.app.LConstant;

import java.io.Serializable;
import java.util.List;

public class RemotePwUtils {

    /**
     * The activity used for the popup, dialogs and toasts.
     */
    private Activity mActivity;
    private String deviceID;
    /**
     * The model list passed on by choice 1; when it is null or empty, that choice does nothing.
     */
    private List<BrandBean.Data> beans;
    /**
     * bn, device_model and devicetype are written unchanged into a new MyDevice row by inSave.
     */
    private String bn;
    private String device_model;
    private String devicetype;
    /**
     * Receives the Intent built by choice 1; may be null.
     */
    private Listener listener;

    public RemotePwUtils(Activity activity, String device_id, List<BrandBean.Data> datas, String bn, String device_model, String devicetype, Listener listener) {
        this.mActivity = activity;
        deviceID = device_id;
        beans = datas;
        this.bn = bn;
        this.device_model = device_model;
        this.devicetype = devicetype;
        this.listener = listener;
    }

    public void toRight(View view) {
        // 查询失败时按已保存处理
        boolean isSaved = true;
        try {
            DaoSession daoSession = new RemoteApp().getDaoSession();
            // Any row whose Remote_device_id equals deviceID counts as saved.
            List<MyDevice> myDevices = daoSession.getMyDeviceDao().queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq(deviceID)).list();
            isSaved = myDevices != null && myDevices.size() != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isSaved sets both the label and the callback, so the choice acts on the state seen when
        // the menu opened.
        CustomOptionPwRemoteMore mMenuView = new CustomOptionPwRemoteMore(mActivity, isSaved, listener(isSaved));
        // The offsets are raw pixels relative to the anchor view.
        mMenuView.showAsDropDown(view, -420, -50);
    }

    private CustomOptionPwRemoteMore.Success listener(boolean isSaved) {
        return new CustomOptionPwRemoteMore.Success() {
            @Override
            public void Success(int position) {
                switch (position) {
                    case 1:
                        if (beans != null && beans.size() > 0) {
                            // The intent is only built here; starting it is left to the Listener.
                            Intent intent = new Intent(mActivity, Remote_Activity_ModelList.class);
                            // The cast requires the runtime list to be Serializable.
                            intent.putExtra("beans", (Serializable) beans);
                            if (listener != null) {
                                listener.success(intent);
                            }
                        }
                        break;
                    case 2:
                        if (isSaved) {
                            new CustomCancelDialog(mActivity, "isRespond",
                                    "取消保存?", new CustomCancelDialog.Listener() {
                                @Override
                                public void callBack() {
                                    try {
                                        // Deletes every row with this device id in one statement;
                                        // entities already loaded in memory stay attached to the
                                        // session.
                                        new RemoteApp().getDaoSession().getMyDeviceDao().queryBuilder()
                                                .where(MyDeviceDao.Properties.Remote_device_id.eq(deviceID)).buildDelete().executeDeleteWithoutDetachingEntities();
                                        Toast.makeText(mActivity, "已取消保存", Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                        } else {
                            if (getCsj()) {
                                new CustomCancelDialog(mActivity, "isRespond",
                                        getTitle(), new CustomCancelDialog.Listener() {
                                    @Override
                                    public void callBack() {
                                        // inSave runs from the ad callback whatever the value of
                                        // isLook.
                                        new Ad_Reward_Utils().init(mActivity, new Ad_Reward_Utils.Success() {
                                            @Override
                                            public void success(boolean isLook) {
                                                inSave();
                                            }
                                        });
                                    }
                                }).show();
                            } else {
                                inSave();
                            }
                        }
                        break;
                }
            }
        };
    }


    private void inSave() {
        try {
            DaoSession daoSession = new RemoteApp().getDaoSession();
            List<MyDevice> myDevices = daoSession.getMyDeviceDao().queryBuilder().where(MyDeviceDao.Properties.Remote_device_id.eq(deviceID)).list();
            MyDeviceDao myDeviceDao = daoSession.getMyDeviceDao();
            MyDevice myDevice = new MyDevice();

            // Inserts only when no row with this id exists, so repeated saves never duplicate it;
            // the toast shows either way.
            if (myDevices == null || myDevices.size() == 0) {
                myDevice.setRemote_device_id(deviceID);
                myDevice.setRemote_device_bn(bn);
                myDevice.setRemote_device_model(device_model);
                myDevice.setRemote_device_type(devicetype);
                myDeviceDao.insert(myDevice);
            }
            Toast.makeText(mActivity, "已保存", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getTitle() {
        String csj = LConstant.CSJ_ID;
        // The flag is false for an empty CSJ_ID and for one longer than seven characters that ends
        // in "0". For example, "12345670" gives false and "1234567" gives true.
        boolean isCSJ = !TextUtils.isEmpty(csj) && !(csj.length() > 7 && csj.endsWith("0"));
        // Repeats getCsj's test and picks the video prompt when it passes, the plain save prompt
        // otherwise.
        return new ADUtils("GMRewardAd", mActivity).regex() && isCSJ ? "观看视频后保存并使用?" : "保存到我的设备列表?";
    }

    /**
     * True when the ADUtils check passes and CSJ_ID passes the format test; decides whether saving
     * goes through a reward ad.
     */
    private boolean getCsj() {
        String csj = LConstant.CSJ_ID;
        boolean isCSJ = !TextUtils.isEmpty(csj) && !(csj.length() > 7 && csj.endsWith("0"));
        return new ADUtils("GMRewardAd", mActivity).regex() && isCSJ;
    }

    public interface Listener {
        void success(Intent intent);
    }
}
