/*
 * Builds one confirm dialog from a layout shared by every type. The constructors only store the
 * type, the title and the one callback that fits it, and setViews, run from onCreate on first
 * show, picks the visible views and what confirm calls. The button listeners are attached only
 * after a posted delay, and a feed ad is requested under the tag "custom" into the dialog's own
 * container. Each button that closes the dialog dismisses it and then cancels that tag, so the ad
 * is removed and destroyed with it.
 */
package com.yl.vlibrary.ad.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yl.vlibrary.R;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.SpManager;

import java.io.File;
import java.util.Arrays;

/**
 * Confirm dialog whose content and buttons depend on type: "delete", "isRespond", "noRemind",
 * "respond" (a yes/no question), "file_manager_rename" and "device_update" (an input), or a default.
 */
public class CustomCancelDialog extends Dialog {

    private String title = "";
    /**
     * For "file_manager_rename" the path of the file to rename.
     */
    private String content = "";
    private String type = "";
    //输入框的初始内容
    private String s_content_hint = "";
    private boolean showCancel = true;
    private Context mContext;
    private Listener listener;
    private Listener_Input listener_input;
    private ListenerRespond listenerRespond;
    private LayoutInflater inflater;
    private FrameLayout mFeedContainer;//信息流广告容器
    /**
     * Delay before the buttons react while the feed ad shows; without the ad they react at once.
     */
    int delayMillis = LConstant.delayMillis;

    /**
     * For the default, "delete", "isRespond" and "noRemind" types: setViews has no branch for
     * "delete" or "isRespond", so confirm and 不再提醒 just call listener.callBack().
     */
    public CustomCancelDialog(Context context, String type, String title, Listener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        init(context, type, title);
    }

    /**
     * showCancel false leaves confirm (and for "noRemind" 不再提醒) as the only ways to close.
     */
    public CustomCancelDialog(Context context, String type, String title, boolean showCancel, Listener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.showCancel = showCancel;
        init(context, type, title);
    }

    /**
     * "file_manager_rename": content is the file's path; the callback gets the new name with the
     * file's extension.
     */
    public CustomCancelDialog(Context context, String type, String title, String content, Listener_Input listener_input) {
        super(context, R.style.CustomDialog);
        this.listener_input = listener_input;
        this.content = content;
        init(context, type, title);
    }

    /**
     * "device_update": hint is the current name, filled into the input.
     */
    public CustomCancelDialog(Context context, String type, String title, Listener_Input listener_input, String hint) {
        super(context, R.style.CustomDialog);
        this.listener_input = listener_input;
        this.s_content_hint = hint;
        init(context, type, title);
    }

    /**
     * For "respond": cancel answers success(false) and confirm success(true).
     */
    public CustomCancelDialog(Context context, String type, String title, ListenerRespond listenerRespond) {
        super(context, R.style.CustomDialog);
        this.listenerRespond = listenerRespond;
        init(context, type, title);
    }

    /**
     * Only stores the arguments; the views are built in onCreate, when the dialog is first shown,
     * so these fields must be set before show().
     */
    private void init(Context context, String type, String title) {
        this.mContext = context;
        this.type = type;
        this.title = title;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViews();
    }

    private void setViews() {
        View v = inflater.inflate(R.layout.layout_dialog_custom_cancel, null);
        setContentView(v);

        TextView tv_title = v.findViewById(R.id.tv_title);
        TextView tv_cancel = v.findViewById(R.id.tv_cancel);
        TextView tv_confirm = v.findViewById(R.id.tv_confirm);
        TextView tv_no_remind = v.findViewById(R.id.tv_no_remind);
        EditText et_input = v.findViewById(R.id.et_input);
        mFeedContainer = v.findViewById(R.id.feed_container);

        tv_title.setText(title);
        // type must not be null, because every branch here and in the click handlers calls
        // type.equals on it.
        if (type.equals("file_manager_rename")) {
            et_input.setVisibility(View.VISIBLE);
            // The name without its extension; the extension is added back on confirm.
            et_input.setText(getSimpleName(new File(content).getName()));
            // Cursor at the end, so typing goes after the kept name.
            et_input.setSelection(et_input.getText().length());
            et_input.requestFocus();
        } else if (type.equals("device_update")) {
            et_input.setVisibility(View.VISIBLE);
            et_input.setText(s_content_hint);
            et_input.setSelection(et_input.getText().length());
            et_input.requestFocus();
        } else if (type.equals("respond")) {
            tv_cancel.setText("没反应");
            tv_confirm.setText("有反应");
            // The test waits for the answer, so only the two buttons close the dialog.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else if (type.equals("noRemind")) {
            tv_no_remind.setVisibility(View.VISIBLE);
        }
        // Runs after the type branches and only tightens them: with showCancel false even a type
        // left cancelable can't be closed by back or an outside touch.
        if (!showCancel) {
            tv_cancel.setVisibility(View.GONE);
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        // Without the ad the buttons react at once; with it the dialog closes only through them.
        if (!new ADUtils("GMNativeAd", mContext).regex()) {
            // With 0 the listeners are still posted, so they are attached just after onCreate
            // returns rather than inside it.
            delayMillis = 0;
        } else {
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }

        // 按钮点击在延迟后才生效
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listenerRespond is set only by the ListenerRespond constructor, hence
                        // the null check.
                        if (type.equals("respond") && listenerRespond != null) listenerRespond.success(false);
                        dismiss();
                        // Removes and destroys the ad this dialog requested, and drops a load
                        // still pending for the tag.
                        Ad_Feed_Utils.cancelTag("custom");
                    }
                });
                tv_no_remind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is written before callBack, so the callback already sees
                        // noRemind as true.
                        SpManager.startWrite(mContext, LConstant.SP_NAME).putBoolean("noRemind", true).commit();
                        if (listener != null) listener.callBack();
                        dismiss();
                        Ad_Feed_Utils.cancelTag("custom");
                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // trim turns an all-space input into "", which then shakes.
                        String input = et_input.getText().toString().trim();
                        if (type.equals("file_manager_rename")) {
                            File file = new File(content);
                            // For content /sdcard/a/photo.jpg and input cat, name is cat.jpg;
                            // typing photo again gives photo.jpg, which is already in the folder,
                            // so it shakes.
                            String name = input + getSuffix(file.getName());
                            // getParentFile is null for a bare name with no folder, and list()
                            // gives null for a folder it cannot read; then only the blank check
                            // applies.
                            String[] names = file.getParentFile() == null ? null : file.getParentFile().list();
                            // A blank name, or one already in the folder, shakes the input.
                            if (TextUtils.isEmpty(input) || (names != null && Arrays.asList(names).contains(name))) {
                                et_input.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake));
                                return;
                            }
                            // Only the new name is handed back; the rename itself is up to the
                            // callback.
                            if (listener_input != null) listener_input.callBack(name);
                        } else if (type.equals("device_update")) {
                            if (TextUtils.isEmpty(input)) {
                                et_input.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake));
                                return;
                            }
                            if (listener_input != null) listener_input.callBack(input);
                        } else if (type.equals("respond")) {
                            if (listenerRespond != null) listenerRespond.success(true);
                        } else {
                            // Every other type, "noRemind" included, ends here with the plain
                            // callback.
                            if (listener != null) listener.callBack();
                        }
                        dismiss();
                        Ad_Feed_Utils.cancelTag("custom");
                    }
                });
            }
        }, delayMillis);

        //显示信息流
        new Ad_Feed_Utils().show_ad(mContext, mFeedContainer, "custom");
    }

    /**
     * The file name without its extension.
     */
    private static String getSimpleName(String fileName) {
        // dot > 0 keeps a leading-dot name whole: photo.jpg gives photo, a.tar.gz gives a.tar,
        // .nomedia stays .nomedia.
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    /**
     * The extension with its dot, or "" when the name has none.
     */
    private static String getSuffix(String fileName) {
        // Splits at the same dot as getSimpleName, so the two joined give the name back: a.tar.gz
        // gives .gz, .nomedia gives "".
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(dot) : "";
    }

    public interface Listener {
        void callBack();
    }

    /**
     * Gets the name with its extension for "file_manager_rename", the trimmed text for
     * "device_update".
     */
    public interface Listener_Input {
        void callBack(String s);
    }

    /**
     * b is true for 有反应 (confirm) and false for 没反应 (cancel).
     */
    public interface ListenerRespond {
        void success(boolean b);
    }
}
