/*
 * A small dropdown popup menu with two text items. Tapping either item reports 1 or 2 through the
 * Success callback and then dismisses the popup. The constructor inflates the layout, wires both
 * items to onViewClicked, sets the size and touch behaviour, and labels the second item from
 * isSaved.
 */
package com.yl.remotebase.remote.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yl.remotebase.R;

public class CustomOptionPwRemoteMore extends PopupWindow {
    Context mContext;
    String type;
    Success listener;
    TextView iv1, iv2;

    public CustomOptionPwRemoteMore(Context mContext, boolean isSaved, Success listener) {
        super(mContext);
        this.mContext = mContext;
        this.listener = listener;
        View view = LayoutInflater.from(mContext).inflate(R.layout.remote_custom_option_pw_more, null);
        setContentView(view);

        iv1 = view.findViewById(R.id.iv1);
        iv1.setOnClickListener(this::onViewClicked);
        iv2 = view.findViewById(R.id.iv2);
        iv2.setOnClickListener(this::onViewClicked);
        // The width is fixed at 135 dp converted to pixels; the height follows the content.
        setWidth(Dp2Px(135));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        // A colour of 0 gives a fully transparent background.
        setBackgroundDrawable(new ColorDrawable(0));
        // Consumes ACTION_OUTSIDE events so the popup's own handling of them does not run; all
        // other events fall through.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        if (isSaved) {
            iv2.setText("取消保存");
        } else {
            iv2.setText("保存");
        }
    }

    public int Dp2Px(float dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 135 dp at density 2.0 gives
        // 270.5, which is stored as 270.
        return (int) (dp * scale + 0.5f);
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv1) {
            // Reports 1 for the first item and 2 for the second, so listener must not be null.
            listener.Success(1);
        } else if (id == R.id.iv2) {
            listener.Success(2);
        }
        // The popup is dismissed after any click, even one on a view with another id.
        this.dismiss();
    }

    public interface Success {
        void Success(int position);
    }
}
