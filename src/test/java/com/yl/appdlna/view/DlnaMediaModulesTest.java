/*
 * Builds home assembly modules with the given type in a plain activity and checks them against
 * files added for each test. Type 105 lists videos 20 at a time, with a load-more control on the
 * last row. Type 111 lists audio that casts on tap. Type 112 groups pictures by folder; an item
 * opens full screen with its own path and casts on tap.
 */
package com.yl.appdlna.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.base.mclibrary.activity.BigImageActivity;
import com.yl.appdlna.CastHost;
import com.yl.appdlna.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import stubs.servers.DlnaRenderer;

/**
 * The assembly modules of the home page: 105 videos in pages of 20, 111 audio rows that cast,
 * 112 pictures grouped by folder that open full screen and cast.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaMediaModulesTest {
    private FragmentActivity host;
    private DlnaRenderer renderer;

    @Before
    public void setUp() {
        CastHost.setUp();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        CastHost.tearDown();
        if (renderer != null) renderer.stop();
    }

    /** The module's list once its scan has filled it. */
    private RecyclerView module(int type) {
        // Each call builds a new module and makes it the activity's whole content, replacing the
        // one before.
        View view = new DlnaVideoAssemblyView().getView(host, type, null);
        host.setContentView(view);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        CastHost.waitFor(() -> list.getAdapter() != null);
        return CastHost.layout(list);
    }

    @Test
    public void videoModuleShowsTwentyThenLoadsMore() throws Exception {
        // 21 videos are added, one more than a page, so a second load is needed to show the last
        // one.
        for (int i = 0; i < 21; i++) CastHost.addFile("Movies", "v" + i + ".mp4", "video/mp4", "v" + i);
        RecyclerView list = module(105);
        assertEquals(20, list.getAdapter().getItemCount());
        // Position 19 is the 20th and last row of the first page, and it carries the load-more
        // control.
        View more = list.findViewHolderForAdapterPosition(19).itemView.findViewById(R.id.tv_load_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(18).itemView
                .findViewById(R.id.tv_load_more).getVisibility());
        more.performClick();
        // Loading more adds the one remaining video: 20 + 1 = 21.
        assertEquals(21, list.getAdapter().getItemCount());
    }

    @Test
    public void audioAndPictureModulesCast() throws Exception {
        File song = CastHost.addFile("Music", "song.mp3", "audio/mpeg", "song bytes");
        File sea = CastHost.addFile("DCIM/Camera", "sea.jpg", "image/jpeg", "sea bytes");
        CastHost.addFile("DCIM/Camera", "hill.jpg", "image/jpeg", "hill bytes");
        CastHost.addFile("Pictures/Screens", "shot.png", "image/png", "shot bytes");
        renderer = CastHost.connectedRenderer();

        RecyclerView audio = module(111);
        CastHost.row(audio, R.id.tv_name, "song.mp3").findViewById(R.id.iv_toupin).performClick();
        CastHost.waitFor(() -> ShadowToast.showedToast("投屏成功"));
        assertArrayEquals(Files.readAllBytes(song.toPath()), renderer.getPlayedBytes());
        // The toast record is cleared so the next wait can't pass on the audio cast's toast.
        ShadowToast.reset();

        RecyclerView albums = module(112);
        // Pictures are grouped by parent folder: Camera holds two and Screens holds one, so there
        // are two groups.
        assertEquals(2, albums.getAdapter().getItemCount());
        RecyclerView camera = CastHost.row(albums, R.id.tv_title, "Camera").findViewById(R.id.recy_item);
        assertNotNull(CastHost.row(albums, R.id.tv_title, "Screens"));
        assertEquals(2, camera.getAdapter().getItemCount());
        // The test expects sea.jpg as the second item of the Camera group.
        View seaItem = camera.getChildAt(1);
        seaItem.findViewById(R.id.iv_cover).performClick();
        Intent big = shadowOf(host).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), big.getComponent().getClassName());
        // The full-screen viewer gets a list holding only the tapped picture's path.
        assertEquals(Collections.singletonList(sea.getAbsolutePath()), big.getStringArrayListExtra("list"));

        seaItem.findViewById(R.id.iv_toupin).performClick();
        CastHost.waitFor(() -> ShadowToast.showedToast("投屏成功"));
        // The picture is cast from the same item, and the renderer's bytes must match sea.jpg.
        assertArrayEquals(Files.readAllBytes(sea.toPath()), renderer.getPlayedBytes());
    }
}
