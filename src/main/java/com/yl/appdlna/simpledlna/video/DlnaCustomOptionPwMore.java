/*
 * Builds a popup menu from an inflated layout with three text entries. Each tap goes through
 * onViewClicked, which turns the view id into an option code, hands it to the Success listener and
 * then dismisses the menu. The focusable and outside-touchable settings let a tap outside the
 * menu, or Back, close it without any choice.
 */
package com.yl.appdlna.simpledlna.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yl.appdlna.R;

/**
 * Menu of a video row. The chosen entry is reported to the listener as 1 (cast), 3 (rename) or
 * 4 (delete), and the menu then dismisses itself.
 */
public class DlnaCustomOptionPwMore extends PopupWindow {
    Context mContext;
    /**
     * Must be non-null, because onViewClicked calls it without a check.
     */
    Success listener;
    TextView tvCast, tvRename, tvDelete;

    public DlnaCustomOptionPwMore(Context mContext, Success listener) {
        super(mContext);
        this.mContext = mContext;
        this.listener = listener;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dlna_custom_option_pw_more, null);
        setContentView(view);

        tvCast = view.findViewById(R.id.tv_cast);
        tvCast.setOnClickListener(this::onViewClicked);
        tvRename = view.findViewById(R.id.tv_rename);
        tvRename.setOnClickListener(this::onViewClicked);
        tvDelete = view.findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(this::onViewClicked);
        // 135 dp at density 2.0 gives 270 px.
        setWidth(Dp2Px(135));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background lets outside touches dismiss the popup; colour 0 is transparent.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public int Dp2Px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5, where plain truncation would give 4.
        return (int) (dp * scale + 0.5f);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_cast) {
            listener.Success(1);
        } else if (id == R.id.tv_rename) {
            listener.Success(3);
        } else if (id == R.id.tv_delete) {
            listener.Success(4);
        }
        // Runs after the listener, and also for an id that matches none of the three entries, so
        // every tap closes the menu.
        this.dismiss();
    }

    public interface Success {
        void Success(int option);
    }
}
