/*
 * Drives the audio picker in quick mode against a renderer that is already connected. The test
 * adds two songs, checks the newer one is listed first, and toggles its preview play, stop and
 * play through the row icon. It then checks that confirming with nothing chosen gives a hint. Once
 * a song is checked, confirming casts it, and the renderer must receive exactly the song's bytes.
 */
package com.yl.appdlna.main.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.yl.appdlna.CastHost;
import com.yl.appdlna.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import stubs.servers.DlnaRenderer;

/**
 * The audio picker in quick mode: newest first, a preview plays, stops and plays again, and the
 * checked file goes straight to the connected renderer.
 */
@RunWith(RobolectricTestRunner.class)
public class Dlna_ChooseAudioTest {
    /**
     * Set only by the test, so tearDown stops it only when it was created.
     */
    private DlnaRenderer renderer;

    @Before
    public void setUp() {
        CastHost.setUp();
    }

    @After
    public void tearDown() {
        CastHost.tearDown();
        // The null check covers a test that fails before the renderer is connected.
        if (renderer != null) renderer.stop();
    }

    @Test
    public void checkedAudioReachesTheRenderer() throws Exception {
        CastHost.addFile("Music", "old.mp3", "audio/mpeg", "old song");
        File song = CastHost.addFile("Music", "new.mp3", "audio/mpeg", "new song bytes");
        // Robolectric's MediaPlayer shadow needs media info for a data source before it can be
        // prepared. Here the new song is given a 60000 ms duration so the preview can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        renderer = CastHost.connectedRenderer();

        // The "type" and "target" extras put the picker in quick mode for audio.
        Dlna_ChooseAudio chooser = Robolectric.buildActivity(Dlna_ChooseAudio.class, new Intent()
                .putExtra("type", "dlna_choose_audio").putExtra("target", "quick")).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recycler_view);
        CastHost.waitFor(() -> list.getAdapter() != null);
        View first = CastHost.row(list, R.id.tv_name, "new.mp3");
        // new.mp3 was added after old.mp3 and is expected in the first child, so the list runs
        // newest first.
        assertEquals(first, list.getChildAt(0));

        // preview: the row's icon turns to pause, and back to play on the second tap
        first.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.dlna_icon_pause, playIcon(list));
        // The row is looked up again instead of reusing first, so each tap hits the view that now
        // shows new.mp3.
        first = CastHost.row(list, R.id.tv_name, "new.mp3");
        first.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.dlna_icon_play, playIcon(list));
        // after a stop, play on the first row plays again
        CastHost.row(list, R.id.tv_name, "new.mp3").findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.dlna_icon_pause, playIcon(list));

        chooser.findViewById(R.id.tv_right).performClick();
        // Confirming before any song is checked only shows the hint toast.
        assertTrue(ShadowToast.showedToast("请先选择要投屏的音频"));
        CastHost.row(list, R.id.tv_name, "new.mp3").findViewById(R.id.iv_choose).performClick();
        chooser.findViewById(R.id.tv_right).performClick();
        CastHost.waitFor(() -> ShadowToast.showedToast("投屏成功"));
        // The bytes the renderer received must equal the file on disk, which shows the checked
        // song itself was cast.
        assertArrayEquals(Files.readAllBytes(song.toPath()), renderer.getPlayedBytes());
    }

    /**
     * Reads which drawable resource the first child's play icon was made from, using Robolectric's
     * drawable shadow. This lets the test compare it with the play and pause icons.
     */
    private static int playIcon(RecyclerView list) {
        ImageView icon = CastHost.layout(list).getChildAt(0).findViewById(R.id.iv_play);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
