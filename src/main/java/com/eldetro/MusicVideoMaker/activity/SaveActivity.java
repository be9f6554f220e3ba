/*
 * Builds its layout in code: the path as text, with one view under it that takes all the height
 * left. When Constants.isVideo is set, that view is a VideoView that starts playing at once;
 * otherwise it is an ImageView that shows the file as a picture.
 */
package com.eldetro.MusicVideoMaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import unnamed.Constants;

/**
 * Shows the saved video or GIF, whose path comes in Intent.EXTRA_TEXT.
 */
public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView pathView = new TextView(this);
        pathView.setText(path);
        layout.addView(pathView);
        // Zero height with weight 1 makes the player or image fill whatever height the path text
        // leaves.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
        // The choice follows the shared flag, not the file's extension, so the flag must describe
        // the path that was passed in.
        if (Constants.isVideo) {
            VideoView videoView = new VideoView(this);
            videoView.setVideoPath(path);
            videoView.start();
            layout.addView(videoView, params);
        } else {
            ImageView imageView = new ImageView(this);
            imageView.setImageURI(Uri.fromFile(new File(path)));
            layout.addView(imageView, params);
        }
        setContentView(layout);
    }
}
