/*
 * Covers the local video page, page index 2 of the main host, over two videos and one song. Only
 * the two videos are listed, and a row opens Dlna_Video on the file's path. From the ⋮ menu,
 * casting without a device leads to the device screen. Renaming refuses a name that is already
 * taken and then renames the file, and deleting removes both the file and its row.
 */
package com.yl.appdlna.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.appdlna.CastHost;
import com.yl.appdlna.R;
import com.yl.appdlna.main.App_A_Main;
import com.yl.appdlna.main.activity.ToupinDetailsActivity;
import com.yl.appdlna.simpledlna.video.Dlna_Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The local video page: MediaLoader's videos, a row plays in Dlna_Video, and the ⋮ menu casts,
 * renames and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class App_F_TwoTest {
    private File a;
    private File b;
    private App_A_Main main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        CastHost.setUp();
        a = CastHost.addFile("Movies", "a.mp4", "video/mp4", "video a");
        b = CastHost.addFile("Movies", "b.mp4", "video/mp4", "video b");
        // The song shows that files that are not videos are left out of the list.
        CastHost.addFile("Music", "song.mp3", "audio/mpeg", "not a video");
        main = Robolectric.buildActivity(App_A_Main.class, new Intent().putExtra("index", 2)).setup().get();
        list = main.findViewById(R.id.recycler_view);
        // The test waits until the page's scan has set an adapter before it uses the list.
        CastHost.waitFor(() -> list.getAdapter() != null);
    }

    /**
     * Returns null when no row shows the name, which the later assertNull checks rely on.
     */
    private View row(String name) {
        return CastHost.row(list, R.id.tv_file_name, name);
    }

    /** Opens the row's ⋮ menu and picks the entry. */
    private void menu(String name, int entry) {
        row(name).findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
        // The menu closes once an entry is picked.
        assertFalse(menu.isShowing());
    }

    /**
     * Queued work is run first so the dialog's delayed buttons respond, then the confirm button is
     * pressed.
     */
    private void confirm(Dialog dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void rowPlaysCastsRenamesAndDeletes() {
        // Only a.mp4 and b.mp4 are listed; the song is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        row("a.mp4").performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Dlna_Video.class.getName(), play.getComponent().getClassName());
        Dlna_Video video = Robolectric.buildActivity(Dlna_Video.class, play).setup().get();
        assertEquals(a.getAbsolutePath(), shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoPath());
        // The player's screen also shows the file name.
        assertTrue(CastHost.texts(video.getWindow().getDecorView()).contains("a.mp4"));

        // casting with no device connected leads to the device screen
        menu("a.mp4", R.id.tv_cast);
        assertTrue(ShadowToast.showedToast("请先连接设备"));
        // The page then opened the device screen.
        assertEquals(ToupinDetailsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        menu("a.mp4", R.id.tv_rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText input = rename.findViewById(R.id.et_input);
        assertEquals("a", input.getText().toString());
        input.setText("b");
        confirm(rename);
        // "b" would become b.mp4, which already exists, so the dialog stays open and a.mp4 is
        // untouched.
        assertTrue(rename.isShowing());
        assertTrue(a.exists());
        input.setText("c");
        confirm(rename);
        assertFalse(rename.isShowing());
        File c = new File(a.getParentFile(), "c.mp4");
        // "c" is free, so the file becomes c.mp4 in the same folder and a.mp4 is gone.
        assertTrue(c.exists() && !a.exists());
        assertNull(row("a.mp4"));

        menu("c.mp4", R.id.tv_delete);
        confirm(ShadowDialog.getLatestDialog());
        // Deleting asks for confirmation first, then shows the success toast.
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertFalse(c.exists());
        assertNull(row("c.mp4"));
        assertEquals(1, list.getAdapter().getItemCount());
        // Only c.mp4 was deleted; b.mp4 and its row remain.
        assertTrue(b.exists());
    }
}
