/*
 * Builds its whole layout in code: a vertical, centred, full-width container padded 24 dp on each
 * side, holding one grey 14 sp TextView with a default text. A click on the container goes to the
 * listener set last, if any, and setEmptyText replaces the text.
 */
package com.yl.vlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown by a list while it has no data; a tap calls the listener, e.g. to search again.
 */
public class EmptyView extends LinearLayout {

    private TextView tvEmpty;
    private OnEmptyViewClickListener listener;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels for this screen, e.g. 72 px at density 3.0, and the cast
        // truncates any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvEmpty = new TextView(context);
        tvEmpty.setGravity(Gravity.CENTER);
        tvEmpty.setTextColor(Color.parseColor("#666666"));
        tvEmpty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvEmpty.setText("暂无数据");
        addView(tvEmpty, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setListener, or after setting null, is ignored.
                if (listener != null) listener.onClick();
            }
        });
    }

    public void setEmptyText(String text) {
        tvEmpty.setText(text);
    }

    public void setListener(OnEmptyViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnEmptyViewClickListener {
        void onClick();
    }
}
