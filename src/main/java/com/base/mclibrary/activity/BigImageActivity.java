/*
 * Shows one picture full screen on a black background, scaled to fit without cropping. Glide loads
 * it into a plain ImageView that fills the window.
 */
package com.base.mclibrary.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows the first image of the "list" extra (file paths or URLs) full screen.
 */
public class BigImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ArrayList<String> list = getIntent().getStringArrayListExtra("list");
        // A missing or empty list leaves the screen black. Only the first entry is ever shown.
        if (list != null && !list.isEmpty()) {
            Glide.with(this).load(list.get(0)).into(imageView);
        }
    }
}
