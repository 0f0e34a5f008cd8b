/*
 * Plays one video locally in a VideoView and lets the user cast it. initData picks the source from
 * the intent, stores it in path and starts playback with a MediaController. The cast button passes
 * that same path to DlnaPlayerUtil with media type 2, video. onPause pauses playback and onDestroy
 * stops it.
 */
package com.yl.appdlna.simpledlna.video;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.yl.appdlna.R;
import com.yl.appdlna.app.PConstant;
import com.yl.appdlna.main.bean.FileInfo;
import com.yl.appdlna.simpledlna.DlnaPlayerUtil;
import com.yl.vlibrary.base.VBaseActivity;

/**
 * Description:视频播放. Extra "type": "url" plays the "url" extra, "videolist" plays
 * PConstant.infoLists at the "position" extra; the cast button sends the same video to the device.
 */
public class Dlna_Video extends VBaseActivity {
    ImageView ivBack;
    TextView tvTitle;
    TextView tvCast;
    VideoView videoView;
    /**
     * Shared by local playback and the cast button, so both use the same source.
     */
    private String path;

    @Override
    protected int intiLayout() {
        return R.layout.dlna_activity_video;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvCast = findViewById(R.id.tv_cast);
        videoView = findViewById(R.id.video_view);
        ivBack.setOnClickListener(this::onClick);
        tvCast.setOnClickListener(this::onClick);
    }

    @Override
    protected void initData() {
        String type = getIntent().getStringExtra("type");
        if ("url".equals(type)) {
            path = getIntent().getStringExtra("url");
            // The title is the last segment of the address: an address ending in /clips/demo.mp4
            // shows demo.mp4.
            tvTitle.setText(Uri.parse(path).getLastPathSegment());
            videoView.setVideoURI(Uri.parse(path));
        } else if ("videolist".equals(type)) {
            // Position defaults to 0 when the extra is missing. It indexes the shared list, which
            // must still hold that entry when this screen opens.
            FileInfo info = PConstant.infoLists.get(getIntent().getIntExtra("position", 0));
            path = info.getPath();
            tvTitle.setText(info.getDisplayName());
            videoView.setVideoPath(path);
        }
        videoView.setMediaController(new MediaController(this));
        videoView.start();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_cast) {
            // 投屏
            DlnaPlayerUtil.toPlay(this, path, 2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the video whenever the screen leaves the foreground.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player's resources when the screen is destroyed.
        videoView.stopPlayback();
    }
}
