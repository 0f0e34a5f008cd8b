package com.yl.frame.app;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yl.appdlna.app.DlnaApp;
import com.yl.appdlna.view.DeviceAssemblyView;
import com.yl.appdlna.view.DlnaVideoAssemblyView;
import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.view.RemoteDevicesAssemblyView;
import com.yl.vlibrary.app.IAssemblyView;
import com.yl.vlibrary.app.LApp;

/**
 * The app's Application: starts the components and keeps the home page's assembly views.
 */
public class MyApplication extends LApp {

    /** The home page's assembly views; the first that builds a module type wins. */
    public static final IAssemblyView[] assemblyViews = {new RemoteDevicesAssemblyView(), new DeviceAssemblyView(), new DlnaVideoAssemblyView()};

    @Override
    public void onCreate() {
        super.onCreate();
        // Components start in this order, after LApp's own setup in super.onCreate.
        new DlnaApp().onCreate(this);
        new RemoteApp().onCreate(this);
    }

    /**
     * 加载网络图片
     */
    public static void setImage(Context context, String url, ImageView imageView) {
        // Glide ties the load to the lifecycle of the given context.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads a picture from the app's assets, by its path inside them.
     */
    public static void setAssetImage(Context context, String pic, ImageView imageView) {
        Glide.with(context).load("file:///android_asset/" + pic).into(imageView);
    }
}
