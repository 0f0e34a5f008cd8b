/*
 * Shows a calendar and, under it, the selected date in Chinese year-month-day form with its
 * weekday. It starts on today and updates on every date change.
 */
package com.yl.remotebase.tool.activity;

import android.view.View;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.remotebase.R;
import com.yl.remotebase.util.RemoteDateUtils;
import com.yl.vlibrary.base.VBaseActivity;

import java.util.Calendar;

/**
 * 日历
 */
public class Remote_Activity_Calendar extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    CalendarView calendarView;
    TextView tvDate;

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_calendar;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        // Only the back icon is routed to onClick.
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        calendarView = findViewById(R.id.calendar_view);
        tvDate = findViewById(R.id.tv_date);
    }

    @Override
    protected void initData() {
        tvTitle.setText("日历");
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which is the form showDate expects.
        showDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                showDate(year, month, dayOfMonth);
            }
        });
    }

    /**
     * month counts from 0, as in Calendar.
     */
    private void showDate(int year, int month, int dayOfMonth) {
        // set changes only the date fields and keeps the current time of day; getWeek is then
        // given that date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        // Adds 1 for display, so month 0 shows as 1月 and month 11 as 12月.
        tvDate.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日 " + RemoteDateUtils.getWeek(calendar));
    }

    /**
     * Any other view id is ignored.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
