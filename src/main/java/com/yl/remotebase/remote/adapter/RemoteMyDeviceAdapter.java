/*
 * Binds saved MyDevice rows into list items for the device screen. Each row gets a category label
 * from its type code and a display name built from its model and bn. Its edit and close icons are
 * registered as child clicks, so the activity's OnItemChildClickListener receives them. The three
 * icons are tinted with the theme's divider icon colour.
 */
package com.yl.remotebase.remote.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yl.remotebase.R;
import com.yl.remotebase.app.RemoteApp;
import com.yl.remotebase.remote.activity.MyDevice;
import com.yl.vlibrary.utils.AppUtil;
import com.yl.vlibrary.utils.ThemeUtils;

public class RemoteMyDeviceAdapter extends BaseQuickAdapter<MyDevice, BaseViewHolder> {

    Activity mActivity;

    public RemoteMyDeviceAdapter(int layoutResId) {
        super(layoutResId);
    }

    public RemoteMyDeviceAdapter(int layoutResId, Activity mActivity) {
        super(layoutResId);

        this.mActivity = mActivity;
    }

    public RemoteMyDeviceAdapter(int layoutResId, Activity mActivity, final Listener listener) {
        super(layoutResId);

        this.mActivity = mActivity;
        this.listener = listener;
    }


    @Override
    protected void convert(BaseViewHolder helper, MyDevice item) {
        // When the type is empty, neither the category nor the name is set, so a reused view keeps
        // the text it showed for an earlier row.
        if (!TextUtils.isEmpty(item.getRemote_device_type())) {
            // Codes "1" to "13" each map to a Chinese category label, and "14" clears the label.
            // Any other code leaves tv_category unchanged.
            if (item.getRemote_device_type().equals("14")) {
                helper.setText(R.id.tv_category, "");
            } else if (item.getRemote_device_type().equals("13")) {
                helper.setText(R.id.tv_category, "扫地机器人");
            } else if (item.getRemote_device_type().equals("12")) {
                helper.setText(R.id.tv_category, "插排");
            } else if (item.getRemote_device_type().equals("11")) {
                helper.setText(R.id.tv_category, "电灯");
            } else if (item.getRemote_device_type().equals("10")) {
                helper.setText(R.id.tv_category, "热水器");
            } else if (item.getRemote_device_type().equals("9")) {
                helper.setText(R.id.tv_category, "功放");
            } else if (item.getRemote_device_type().equals("8")) {
                helper.setText(R.id.tv_category, "投影仪");
            } else if (item.getRemote_device_type().equals("7")) {
                helper.setText(R.id.tv_category, "盒子");
            } else if (item.getRemote_device_type().equals("6")) {
                helper.setText(R.id.tv_category, "空气净化器");
            } else if (item.getRemote_device_type().equals("5")) {
                helper.setText(R.id.tv_category, "风扇");
            } else if (item.getRemote_device_type().equals("4")) {
                helper.setText(R.id.tv_category, "DVD");
            } else if (item.getRemote_device_type().equals("3")) {
                helper.setText(R.id.tv_category, "机顶盒");
            } else if (item.getRemote_device_type().equals("2")) {
                helper.setText(R.id.tv_category, "电视");
            } else if (item.getRemote_device_type().equals("1")) {
                helper.setText(R.id.tv_category, "空调");
            }

            String bn = item.getRemote_device_bn();
            String model = item.getRemote_device_model();
            // A model starting with the package name marks a name the user typed in the rename
            // dialog, so it is shown with that prefix removed.
            if (model != null && model.startsWith(AppUtil.getPackageName(RemoteApp.getContext()))) {
                helper.setText(R.id.tv_name, model.replace(AppUtil.getPackageName(RemoteApp.getContext()), ""));
            } else if (bn != null) {
                // When the model already contains the brand, the model is shown alone so the brand
                // is not repeated, as in "X-X 100"; with no model the brand is shown alone.
                if (model == null || model.contains(bn)) {
                    helper.setText(R.id.tv_name, model == null ? bn : model);
                } else {
                    helper.setText(R.id.tv_name, bn + "-" + model);
                }
            } else {
                // This branch is reached when the model does not carry the package prefix and bn
                // is null; it shows the literal "其他" as the name.
                helper.setText(R.id.tv_name, "其他");
            }
        }

        // Registering these ids is what routes taps on the edit and close icons to the activity's
        // child-click handler instead of the row click.
        helper.addOnClickListener(R.id.iv_update);
        helper.addOnClickListener(R.id.iv_close);
        ImageView iv_device = helper.getView(R.id.iv_device);
        ImageView iv_update = helper.getView(R.id.iv_update);
        ImageView iv_close = helper.getView(R.id.iv_close);
        // mContext is the context held by BaseQuickAdapter. It is used here because mActivity is
        // null when the one-argument constructor is used.
        ThemeUtils.RenderIcon(iv_device, mContext.getResources().getColor(R.color.ylContentDivIconColor));
        ThemeUtils.RenderIcon(iv_update, mContext.getResources().getColor(R.color.ylContentDivIconColor));
        ThemeUtils.RenderIcon(iv_close, mContext.getResources().getColor(R.color.ylContentDivIconColor));
    }

    /**
     * Filled only by the three-argument constructor.
     */
    private Listener listener;

    // 增加接口回调
    public interface Listener {
        public void success();
    }




}
