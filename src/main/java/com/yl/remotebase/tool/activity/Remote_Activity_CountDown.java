/*
 * Keeps a named list of dates: the user types a name, picks a date in a dialog, and adds the
 * entry. initData loads the saved list and gives it to the adapter. Each add appends to that same
 * list, announces the new row, rewrites the whole list as JSON, then tries to create a calendar
 * event for the day. The pending date lives in one Calendar field that the picker changes and
 * showDate displays.
 */
package com.yl.remotebase.tool.activity;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yl.remotebase.R;
import com.yl.remotebase.tool.adapter.CountDownAdapter;
import com.yl.remotebase.tool.bean.CountDownEntity;
import com.yl.remotebase.util.RemoteDateUtils;
import com.yl.vlibrary.base.VBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 倒数日
 * The list is kept as JSON in SharedPreferences; each added date is also written as an all-day
 * event to the first calendar of the system calendar, when there is one (READ/WRITE_CALENDAR are
 * granted before this screen opens).
 */
public class Remote_Activity_CountDown extends VBaseActivity {
    /**
     * Preference file and key shared by the load in initData and the save on each add.
     */
    private static final String SP_COUNT_DOWN = "remote_count_down";
    private static final String KEY_LIST = "count_down_list";

    ImageView ivBack;
    TextView tvTitle;
    RecyclerView recyclerView;
    EditText etName;
    TextView tvChooseDate;
    TextView tvAdd;

    private CountDownAdapter mAdapter;
    private List<CountDownEntity> entities;
    // The date to add, today until another is picked.
    private Calendar date = Calendar.getInstance();

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_count_down;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recycler_view);
        etName = findViewById(R.id.et_name);
        tvChooseDate = findViewById(R.id.tv_choose_date);
        tvChooseDate.setOnClickListener(this::onClick);
        tvAdd = findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        tvTitle.setText("倒数日");
        // The default "[]" makes a first launch yield an empty list instead of null, so later adds
        // work.
        String json = getSharedPreferences(SP_COUNT_DOWN, MODE_PRIVATE).getString(KEY_LIST, "[]");
        entities = new Gson().fromJson(json, new TypeToken<List<CountDownEntity>>() {
        }.getType());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CountDownAdapter(R.layout.remote_item_count_down);
        // The adapter must read this same list object, because an add only calls
        // notifyItemInserted and never resets the data.
        mAdapter.setNewData(entities);
        recyclerView.setAdapter(mAdapter);
        showDate();
    }

    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_back) {
            finish();
        } else if (vid == R.id.tv_choose_date) {
            new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // month arrives zero-based, as Calendar expects; set keeps the time of day,
                    // which only the calendar event step discards.
                    date.set(year, month, dayOfMonth);
                    showDate();
                }
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
        } else if (vid == R.id.tv_add) {
            // An empty name is accepted and stored as empty.
            String name = etName.getText().toString().trim();
            String data = new SimpleDateFormat(RemoteDateUtils.DATE_FORMAT, Locale.CHINA).format(date.getTime());
            entities.add(new CountDownEntity(name, data, RemoteDateUtils.getWeek(date)));
            // The new row is the last one, at index size - 1.
            mAdapter.notifyItemInserted(entities.size() - 1);
            // The whole list is serialized on every add, and apply writes it in the background.
            getSharedPreferences(SP_COUNT_DOWN, MODE_PRIVATE).edit()
                    .putString(KEY_LIST, new Gson().toJson(entities)).apply();
            // The event carries the name the list shows.
            addCalendarEvent(TextUtils.isEmpty(name) ? "事件" : name);
            etName.setText("");
            Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDate() {
        tvChooseDate.setText(new SimpleDateFormat(RemoteDateUtils.DATE_FORMAT, Locale.CHINA).format(date.getTime())
                + " " + RemoteDateUtils.getWeek(date));
    }

    /**
     * Writes an all-day event on the picked date to the first calendar; does nothing when the
     * system has no calendar.
     */
    private void addCalendarEvent(String title) {
        long calendarId;
        // Only calendar ids are read, with no sort order, so which calendar comes first is up to
        // the provider.
        Cursor cursor = getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        // A null cursor means the provider could not be queried, and no event is written.
        if (cursor == null) {
            return;
        }
        try {
            // An empty cursor means the device has no calendar.
            if (!cursor.moveToFirst()) {
                return;
            }
            calendarId = cursor.getLong(0);
        } finally {
            // Runs on the early return too, so the cursor is closed on both paths.
            cursor.close();
        }
        // All-day events start at midnight UTC.
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes every field, so the start is exactly midnight UTC rather than carrying
        // the current time.
        start.clear();
        // Reuses the picked local day's fields, so the event falls on that calendar day whatever
        // the device time zone.
        start.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, start.getTimeInMillis());
        // One day later: 24 × 60 × 60 × 1000 = 86,400,000 ms, computed as a long.
        values.put(CalendarContract.Events.DTEND, start.getTimeInMillis() + 24 * 60 * 60 * 1000L);
        values.put(CalendarContract.Events.ALL_DAY, 1);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, "UTC");
        getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }
}
