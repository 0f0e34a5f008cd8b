/*
 * Drives the tools page fragment inside a bare FragmentActivity under Robolectric and checks the
 * six tool screens its icons open. Each test taps an icon through open(), which reads the intent
 * the host was asked to start, builds that screen from it and keeps its controller so tearDown can
 * shut it down. Screens that do work off the main thread are polled with waitFor, which idles the
 * main looper between short sleeps. Inputs come from Robolectric shadows: an audio source, sensor
 * events, a content provider for the calendar authority, and IrCodeServer for the network check.
 */
package com.yl.remotebase.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.yl.remotebase.R;
import com.yl.remotebase.tool.activity.Remote_Activity_Calendar;
import com.yl.remotebase.tool.activity.Remote_Activity_Compass;
import com.yl.remotebase.tool.activity.Remote_Activity_CountDown;
import com.yl.remotebase.tool.activity.Remote_Activity_Random_Number;
import com.yl.remotebase.tool.activity.Remote_Activity_TestNetWork;
import com.yl.remotebase.tool.activity.Remote_Activity_TestNoise;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.servers.IrCodeServer;

/**
 * The tools page and the six screens its icons open.
 */
@RunWith(RobolectricTestRunner.class)
public class Remote_F_UtilsTest {
    /**
     * Controllers of every screen built by open, in order; tearDown walks this list, so a screen
     * started any other way is never paused or destroyed.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Plain FragmentActivity that hosts the fragment; its shadow records the intents that icon
     * taps ask it to start.
     */
    private FragmentActivity host;
    private Remote_F_Utils fragment;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the host is resumed before the fragment is
        // added.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Remote_F_Utils();
        // commitNow attaches the fragment at once into the content view, so its view exists before
        // any test calls getView().
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        // Ends the noise recorder's thread and the sensor listeners.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // ShadowAudioRecord.setSource is static, so the source installed by the noise test is
        // removed here rather than left for the next test.
        ShadowAudioRecord.clearSource();
    }

    /** Taps the tool's icon and starts the screen it asks for. */
    private <T extends Activity> T open(int iconId, Class<T> screen) {
        // The tap runs the icon's click handler right away, on the test thread.
        fragment.getView().findViewById(iconId).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue; it is null when the tap
        // started nothing, and the next line then throws.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent the fragment produced, so any extras it carries
        // reach the screen.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String text(Activity a, int id) {
        // Every id passed here must name a TextView on the given screen, or the cast fails.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the view shows text matching regex (work arrives from other threads). */
    private static void waitFor(Activity a, int id, String regex) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep plus a looper idle, about five seconds of sleep before
        // giving up; the idle runs callbacks that worker threads posted to the main looper.
        for (int i = 0; i < 250 && !text(a, id).matches(regex); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The text last shown is the assertion message, so a timeout reports what the view held
        // instead.
        assertTrue(text(a, id), text(a, id).matches(regex));
    }

    /**
     * Before any grant the noise and countdown taps start nothing; after all four grants each of
     * the six icons must start its own activity class.
     */
    @Test
    public void eachToolOpensFromItsIcon() {
        // Noise and countdown ask first: nothing opens without their permissions.
        fragment.getView().findViewById(R.id.iv_test_noise).performClick();
        fragment.getView().findViewById(R.id.iv_count_down).performClick();
        // One null check covers both taps: the queue holds no intent from either.
        assertNull(shadowOf(host).getNextStartedActivity());

        // Storage, audio and both calendar permissions are granted together, before any of the six
        // icons is tapped again.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        open(R.id.iv_test_noise, Remote_Activity_TestNoise.class);
        open(R.id.iv_count_down, Remote_Activity_CountDown.class);
        open(R.id.iv_test_network, Remote_Activity_TestNetWork.class);
        open(R.id.iv_compass, Remote_Activity_Compass.class);
        open(R.id.iv_random_number, Remote_Activity_Random_Number.class);
        // Only the calendar screen is kept, to read its date line.
        Activity calendar = open(R.id.iv_calendar, Remote_Activity_Calendar.class);
        // The month view starts on today, with its weekday.
        Calendar today = Calendar.getInstance();
        // Indexed by DAY_OF_WEEK minus one, since Calendar numbers Sunday 1 through Saturday 7.
        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // Calendar.MONTH counts from zero, hence the +1: month index 2 shows as 3月.
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH)
                + "日 " + weeks[today.get(Calendar.DAY_OF_WEEK) - 1], text(calendar, R.id.tv_date));
    }

    /** Every sample at this amplitude: mean square 10^6, i.e. 60 dB. */
    private static volatile short amplitude;

    /**
     * The recorder reads on a thread of its own, so the source reads the volatile amplitude field
     * and the test changes the level by writing it between waits.
     */
    @Test
    public void noiseDialShowsTheRecordedLevel() throws InterruptedException {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                // Fills the whole requested span with one value and reports all of it read, so
                // every buffer's mean square is amplitude squared.
                for (int i = 0; i < sizeInShorts; i++) audioData[offsetInShorts + i] = amplitude;
                return sizeInShorts;
            }
        });
        // Only these two are granted, enough for the noise icon to start its screen.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Set before the screen opens so the first buffers read are silent.
        amplitude = 0;
        Activity noise = open(R.id.iv_test_noise, Remote_Activity_TestNoise.class);
        // Silence arrives as -Infinity and shows as 0.
        waitFor(noise, R.id.tv_db, "0DB");
        amplitude = 1000;
        // 1000 squared is 10^6 and 10·log10(10^6) is 60, so the text must reach 60DB.
        waitFor(noise, R.id.tv_db, "60DB");
        // Moves the main looper's clock on by one second so delayed pointer updates run before the
        // rotation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 60 of 120 dB: the needle stands at half of its 180 degrees.
        assertEquals(90f, noise.findViewById(R.id.iv_pointer).getRotation(), 0.01f);
    }

    @Test
    public void compassNamesTheHeadingOfASensorReading() {
        // Both sensors are added before open() so they are present when the compass screen starts.
        SensorManager sensorManager = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager).addSensor(accelerometer);
        shadowOf(sensorManager).addSensor(magnetometer);
        Activity compass = open(R.id.iv_compass, Remote_Activity_Compass.class);

        // Lying flat; the horizontal field points to the phone's left, so the phone faces east.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        // Gravity lies along z and the field's horizontal part along -x; the reading these give is
        // 90 degrees, east.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{-20, 0, -40}).build());
        assertEquals("东", text(compass, R.id.tv_direction));
        assertEquals("90°", text(compass, R.id.tv_degree));

        // 350 degrees lies in the north sector that wraps past 360; the dial turns back by it.
        double h = Math.toRadians(350);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetometer).setValues(new float[]{(float) (-20 * Math.sin(h)), (float) (20 * Math.cos(h)), -40}).build());
        assertEquals("北", text(compass, R.id.tv_direction));
        // The dial turns by minus the heading, so 350 degrees shows as -350, not +10.
        assertEquals(-350f, compass.findViewById(R.id.iv_dial).getRotation(), 0.1f);
    }

    /** A system calendar with one calendar (id 7) that keeps the events written to it. */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Inserted rows in call order; the test reads titles and calendar ids from here.
         */
        final List<ContentValues> events = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any query, whatever its uri, projection or selection, answers one row with _ID 7, so
            // exactly that calendar is found.
            MatrixCursor cursor = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            cursor.addRow(new Object[]{7L});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            // Ids follow the list size: the first event gets 1, the second 2.
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * findViewHolderForAdapterPosition is null for a position not laid out, and the call then
     * throws.
     */
    private static TextView row(Activity a, int position, int id) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void countdownAddsADateThreeDaysAhead() {
        // Registers the provider under CalendarContract.AUTHORITY, so the screen's calendar
        // queries and inserts reach this instance.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity countDown = open(R.id.iv_count_down, Remote_Activity_CountDown.class);

        Calendar day = Calendar.getInstance();
        // Calendar.add carries over, so three days ahead may fall in the next month or year.
        day.add(Calendar.DAY_OF_MONTH, 3);
        countDown.findViewById(R.id.tv_choose_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes the zero-based month, the same as Calendar.MONTH.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the date choice posted before the name is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) countDown.findViewById(R.id.et_name)).setText("生日");
        countDown.findViewById(R.id.tv_add).performClick();
        // No name: the row says 事件.
        countDown.findViewById(R.id.tv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The row's date must begin with this yyyy-MM-dd form, then a weekday word.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        assertEquals("生日", row(countDown, 0, R.id.tv_count_name).getText().toString());
        // Row 0 is the first event added, three days away.
        assertEquals("还有3天", row(countDown, 0, R.id.tv_count_time).getText().toString());
        assertTrue(row(countDown, 0, R.id.tv_count_date).getText().toString().startsWith(date + " 星期"));
        assertEquals("事件", row(countDown, 1, R.id.tv_count_name).getText().toString());
        // Written to the system calendar as an all-day event.
        assertEquals(2, calendar.events.size());
        assertEquals("生日", calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
        // 7 is the only calendar id the provider ever answers.
        assertEquals(7L, (long) calendar.events.get(0).getAsLong(CalendarContract.Events.CALENDAR_ID));

        // Kept: the screen opened again lists both.
        Activity again = open(R.id.iv_count_down, Remote_Activity_CountDown.class);
        // Lets the second screen load its saved list before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("还有3天", row(again, 0, R.id.tv_count_time).getText().toString());
    }

    @Test
    public void randomNumberStaysWithinItsBounds() {
        Activity random = open(R.id.iv_random_number, Remote_Activity_Random_Number.class);
        EditText min = random.findViewById(R.id.et_min);
        EditText max = random.findViewById(R.id.et_max);
        View generate = random.findViewById(R.id.tv_generate);

        min.setText("5");
        max.setText("8");
        // Forty draws in the inclusive range 5..8; each result must also parse as an int, so any
        // non-number text fails.
        for (int i = 0; i < 40; i++) {
            generate.performClick();
            int n = Integer.parseInt(text(random, R.id.tv_result));
            assertTrue(String.valueOf(n), n >= 5 && n <= 8);
        }
        String last = text(random, R.id.tv_result);

        // Min 9 over max 8 must be refused with the toast below.
        min.setText("9");
        generate.performClick();
        assertEquals("最小值不能大于最大值", ShadowToast.getTextOfLatestToast());
        // An empty minimum gives the missing-input toast instead.
        min.setText("");
        generate.performClick();
        assertEquals("请输入最小值和最大值", ShadowToast.getTextOfLatestToast());
        // Neither refused tap changed the last result shown.
        assertEquals(last, text(random, R.id.tv_result));
    }

    @Test
    public void networkTestTimesADownloadFromTheCodeServer() throws Exception {
        Activity network = open(R.id.iv_test_network, Remote_Activity_TestNetWork.class);
        // The server must be up when tv_start is tapped; stopping it in finally also holds for the
        // failure run below when an assertion throws.
        IrCodeServer server = IrCodeServer.start(18180);
        try {
            network.findViewById(R.id.tv_start).performClick();
            // Speed shows one decimal and KB/s, such as 12.3KB/s, and delay whole milliseconds.
            waitFor(network, R.id.tv_speed, "\\d+\\.\\dKB/s");
            assertTrue(text(network, R.id.tv_delay).matches("\\d+ms"));
        } finally {
            server.stop();
        }
        // A second tap with the server stopped must end in the failure texts on both views.
        network.findViewById(R.id.tv_start).performClick();
        waitFor(network, R.id.tv_speed, "网络连接失败");
        assertEquals("测试失败", text(network, R.id.tv_delay));
    }
}
