package com.yl.appdlna;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lornerel.lib.screening.DLNAManager;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.main.activity.ToupinDetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.servers.DlnaRenderer;

/**
 * The host's part for the casting tests: granted storage, a MediaStore provider over files in the
 * test's storage, a connected renderer, waiting for the main looper.
 */
public class CastHost {

    /** MediaStore rows (_data, _display_name, mime_type, _size, date_modified) of the test's files. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Row order for every row: row[0] is _data and row[2] is mime_type.
         */
        static final String[] COLUMNS = {"_data", "_display_name", "mime_type", "_size", "date_modified"};
        /**
         * Shared by every provider instance and addFile, and always used under its own lock.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // content://media/external/{file | images/media | audio/media | video/media}
            String table = uri.getPathSegments().get(1);
            String[] columns = projection == null ? COLUMNS : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            List<Object[]> sorted;
            synchronized (rows) {
                // Copied under the lock so sorting and filtering run without holding it.
                sorted = new ArrayList<>(rows);
            }
            if (sort != null) {
                // "column" or "column DESC"
                int by = Arrays.asList(COLUMNS).indexOf(sort.split(" ")[0]);
                // Values are String or long, so the raw Comparable compares like with like.
                sorted.sort((x, y) -> ((Comparable) x[by]).compareTo(y[by]));
                // Reversing the stable ascending sort puts rows with equal keys in reverse order
                // of adding.
                if (sort.endsWith(" DESC")) Collections.reverse(sorted);
            }
            for (Object[] row : sorted) {
                String mime = (String) row[2];
                // "file" takes every row. "images" matches "image/" types, while audio and video
                // match their own prefix.
                if (table.equals("file") || mime.startsWith(table.replace("images", "image") + "/")) {
                    Object[] out = new Object[columns.length];
                    for (int i = 0; i < columns.length; i++) {
                        // Projected names must be among COLUMNS. The requested order is kept.
                        out[i] = row[Arrays.asList(COLUMNS).indexOf(columns[i])];
                    }
                    cursor.addRow(out);
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            synchronized (rows) {
                int before = rows.size();
                // Deletes by the path given as args[0]. The selection text is not read.
                rows.removeIf(row -> row[0].equals(args[0]));
                return before - rows.size();
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Set by setUp, which must run before addFile.
     */
    private static File storage;

    /** Grants storage (all-files access included) and registers the MediaStore provider. */
    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any screen checks for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // the shared storage that Environment.isExternalStorageManager() asks about
        storage = ShadowEnvironment.addExternalDir("sdcard");
        // Cleared so files of an earlier test do not show.
        MediaProvider.rows.clear();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Static player state would otherwise carry over from the previous test.
        PConstant.mDLNAPlayer = null;
        PConstant.deviceInfo = null;
        tearDown();
    }

    /** Stops DLNA, which forgets the devices found; it lives as long as the test JVM. */
    public static void tearDown() {
        DLNAManager.getInstance().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes folder/name into the storage and lists it in the MediaStore. */
    public static File addFile(String folder, String name, String mime, String content) throws IOException {
        File dir = new File(storage, folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        synchronized (MediaProvider.rows) {
            MediaProvider.rows.add(new Object[]{file.getAbsolutePath(), name, mime, file.length(),
                    file.lastModified() / 1000 + MediaProvider.rows.size()});
        }
        return file;
    }

    /** Runs the main looper (10 ms of its clock per round) until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // idleFor moves the looper clock on 10 ms, so delayed posts come due, which plain idle
            // would not do.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // A real sleep gives background threads, such as network ones, time to run.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lays the list out on a phone-sized screen, so that its rows exist. */
    public static RecyclerView layout(RecyclerView list) {
        // Without measure and layout the list creates no view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Lays the list out and returns its row whose textId view shows the text, or null. */
    public static View row(RecyclerView list, int textId, String text) {
        layout(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // the holder shown now, not one that animates out
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // Null for positions not laid out.
            TextView name = holder == null ? null : holder.itemView.findViewById(textId);
            if (name != null && text.equals(name.getText().toString())) return holder.itemView;
        }
        return null;
    }

    /** The texts of every TextView in the view's tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The first view of that type in the view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the renderer's row in the list once it shows, and waits for the connect. */
    public static void tapToConnect(RecyclerView list, String name) {
        View[] found = new View[1];
        // The array keeps the row found inside the lambda, which can only read effectively final
        // locals.
        waitFor(() -> (found[0] = row(list, R.id.tv_name, name)) != null);
        found[0].performClick();
        // Connected once that toast has been shown. Any toast shown earlier in the test also
        // counts.
        waitFor(() -> ShadowToast.showedToast("连接设备成功"));
    }

    /** Starts a renderer and connects to it from the device screen, as a user would. */
    public static DlnaRenderer connectedRenderer() throws IOException {
        // The time in the name makes the row to tap this renderer's.
        String name = "电视 " + System.nanoTime();
        DlnaRenderer renderer = DlnaRenderer.start(name, 0);
        // setup() takes the activity through create, start and resume, so the device list exists.
        ToupinDetailsActivity screen = Robolectric.buildActivity(ToupinDetailsActivity.class).setup().get();
        tapToConnect(screen.findViewById(R.id.recy_device), name);
        return renderer;
    }
}
