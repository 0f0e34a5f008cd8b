/*
 * Confirm dialog whose layout and button behaviour depend on a type string. "cancel" stretches to
 * full screen width, "file_manager_rename" shows an input prefilled from the file's name,
 * "playUrl" and "this_wifi" hide the cancel button and skip the ad, and other types show only the
 * title. The views are built in onCreate, so type, text and callbacks must come through a
 * constructor before the dialog is shown. Button listeners are attached only after delayMillis,
 * and most button paths cancel the feed tagged "custom" that setViews shows.
 */
package com.yl.appdlna.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.appdlna.R;
import com.yl.appdlna.utils.DlnaFileUtil;
import com.yl.vlibrary.ad.Ad_Feed_Utils;
import com.yl.vlibrary.ad.util.ADUtils;
import com.yl.vlibrary.app.LConstant;

import java.io.File;
import java.util.List;

public class VDlnaCustomCancelDialog extends Dialog {

    private String title = "";
    private String content = "";
    private String type = "";
    private String path = "";
    private Context mContext;
    private Listener listener;
    private Listener_Input listener_input;
    private LayoutInflater inflater;
    private FrameLayout mFeedContainer;//信息流广告容器
    /**
     * Cleared for "playUrl" and "this_wifi", which then skip the feed ad at the end of setViews.
     */
    private boolean showAd = true;//是否显示广告
    /**
     * Delay before the buttons respond. It starts from LConstant and is forced to 0 for playUrl
     * and this_wifi, and whenever the native-ad check fails.
     */
    int delayMillis = LConstant.delayMillis;

    /**
     * The rename type takes the file's path and the input listener through the Listener_Input
     * constructor below.
     */
    public VDlnaCustomCancelDialog(Context context, String type,String title, Listener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.mContext = context;
        this.type = type;
        this.title = title;
        inflater = LayoutInflater.from(context);
    }

    /**
     * content is displayed only by the "this_wifi" type; every other type hides tv_content or
     * leaves it unset.
     */
    public VDlnaCustomCancelDialog(Context context, String type,String title,String content, Listener listener) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.mContext = context;
        this.title = title;
        this.type = type;
        this.content = content;
        inflater = LayoutInflater.from(context);

    }

    /**
     * "file_manager_rename": path is the file to rename; the callback gets the new name with the
     * file's suffix.
     */
    public VDlnaCustomCancelDialog(Context context, String type,String title,String path, Listener_Input listener_input) {
        super(context, R.style.CustomDialog);
        this.listener_input = listener_input;
        this.mContext = context;
        this.title = title;
        this.type = type;
        this.path = path;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViews();
    }

    private void setViews() {
        View v = inflater.inflate(R.layout.app_layout_dialog_custom, null);
        setContentView(v);

        TextView tv_title = v.findViewById(R.id.tv_title);
        TextView tv_content = v.findViewById(R.id.tv_content);
        ImageView iv_cancel = v.findViewById(R.id.iv_left);
        ImageView iv_confirm = v.findViewById(R.id.iv_right);
        mFeedContainer = v.findViewById(R.id.feed_container);
        EditText et_input = v.findViewById(R.id.et_input);

        // type must be non-null, because a null type would throw here when equals is called on it.
        if (type.equals("cancel")) {
            tv_title.setText(title);
            tv_content.setVisibility(View.GONE);

            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            // Multiplying by 1.00 sets the window width to the full display width in pixels, for
            // example 1080 on a display 1080 pixels wide.
            lp.width = (int) (d.widthPixels * 1.00);
            dialogWindow.setAttributes(lp);
        }else if (type.equals("file_manager_rename")){
            tv_title.setText(title);
            tv_content.setVisibility(View.GONE);
            et_input.setVisibility(View.VISIBLE);
            // The prefill comes from getSimpleName, and confirm appends getSuffix, so the user
            // edits only the part before the suffix.
            et_input.setText(DlnaFileUtil.getSimpleName(new File(path)));
            // Places the cursor at the end of the prefilled text.
            et_input.setSelection(et_input.getText().toString().length());
            et_input.requestFocus();
        }else if (type.equals("playUrl")){
            tv_title.setText(title);
            tv_content.setVisibility(View.GONE);
            iv_cancel.setVisibility(View.GONE);
            showAd = false;
            // With no ad shown, the buttons respond immediately.
            delayMillis = 0 ;
        }else if (type.equals("this_wifi")) {
            tv_title.setText(title);
            tv_content.setText(content);
            iv_cancel.setVisibility(View.GONE);
            showAd = false;//是否显示广告
            delayMillis = 0 ;
            // The cancel button is hidden and back and outside taps are disabled, so only the
            // confirm button can close this type.
            setCanceledOnTouchOutside(false);
            setCancelable(false);
        } else {
            tv_title.setText(title);
            tv_content.setVisibility(View.GONE);
        }

        // If the GMNativeAd check fails, the delay is dropped even for types that show an ad. If
        // it passes, the dialog becomes non-cancelable, so nothing can close it until the delayed
        // listeners are attached.
        if(!new ADUtils("GMNativeAd",mContext).regex()){
            delayMillis = 0;
        }else{

            setCanceledOnTouchOutside(false);
            setCancelable(false);
        }



        // 按钮点击在延迟后才生效
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            // Taps before this runs do nothing, since no listeners exist yet; Looper.myLooper()
            // posts to the thread that is building the dialog.
            @Override
            public void run() {
                iv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes the dialog without calling either listener.
                        dismiss();
                        Ad_Feed_Utils.cancelTag("custom");
                    }
                });
                iv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (type.equals("file_manager_rename")) {
                            // Blank or whitespace-only input shakes the field instead of
                            // confirming.
                            if (!TextUtils.isEmpty(et_input.getText().toString().trim())){
                                List<String> nameList = DlnaFileUtil.getFileNames(new File(path).getParent());
                                // Duplicate check: the trimmed input plus the original suffix is
                                // looked up among the names in the file's parent directory, so
                                // input "b" is checked as "b" followed by that suffix. A null or
                                // empty list counts as no clash.
                                if(nameList == null || nameList.size() == 0 || !nameList.contains(et_input.getText().toString().trim()+DlnaFileUtil.getSuffix(new File(path)))){
                                    // Without listener_input (a dialog made with a Listener), the
                                    // dialog closes without reporting the name.
                                    if (listener_input != null) listener_input.callBack(et_input.getText().toString().trim()+DlnaFileUtil.getSuffix(new File(path)));
                                    dismiss();
                                }else{
                                    Animation animation_shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                                    et_input.startAnimation(animation_shake);
                                }
                                // Runs after either outcome of the duplicate check, including the
                                // one that leaves the dialog open.
                                Ad_Feed_Utils.cancelTag("custom");
                            }else {
                                // 摇晃的动画
                                Animation animation_shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                                et_input.startAnimation(animation_shake);
                            }
                        }else if (type.equals("this_wifi")) {
                            // this_wifi closes without cancelling the feed tag, because no feed
                            // was shown for this type.
                            if (listener != null) listener.callBack();
                            dismiss();
                        }else {
                            // Every remaining type, including cancel and playUrl, calls the
                            // optional Listener, closes, and cancels the feed.
                            if (listener != null) listener.callBack();
                            dismiss();
                            Ad_Feed_Utils.cancelTag("custom");
                        }
                    }
                });
            }
        }, delayMillis);

        //显示信息流
        if (showAd) new Ad_Feed_Utils().show_ad(mContext,mFeedContainer,"custom");
    }

    /**
     * No-argument confirm callback used by the constructors that take a Listener.
     */
    public interface Listener {
        void callBack();
    }

    /**
     * Confirm callback for renaming; it receives the trimmed new name with the original suffix
     * appended.
     */
    public interface Listener_Input {
        void callBack(String s);
    }
}
