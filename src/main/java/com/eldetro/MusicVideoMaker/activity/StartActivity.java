/*
 * Shows one button that opens the system picker for several images, and opens the picker once by
 * itself on first launch. Each picked URI becomes an ImageData holding its string form. A
 * non-empty pick replaces the application's shared selection and then starts MainActivity. A
 * cancelled or empty pick leaves the previous selection untouched and stays on this screen.
 */
package com.eldetro.MusicVideoMaker.activity;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.eldetro.MusicVideoMaker.MyApplication;

import java.util.ArrayList;

import unnamed.ImageData;

/**
 * The launcher: the user picks photos with the system picker, and the editor opens with them.
 */
public class StartActivity extends AppCompatActivity {

    private static final int PICK_PHOTOS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button pickButton = new Button(this);
        pickButton.setText("Select photos");
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPhotos();
            }
        });
        setContentView(pickButton);
        // Skipped on recreation, so a second picker is not stacked over one whose result is still
        // pending.
        if (savedInstanceState == null) {
            pickPhotos();
        }
    }

    private void pickPhotos() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, PICK_PHOTOS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTOS || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<ImageData> photos = new ArrayList<>();
        // A multi-pick result comes as ClipData, while a single pick may come only through
        // getData. Both are read, with clip data taking precedence; for example, three picked
        // photos give three entries from the clip and getData is never looked at.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                photos.add(new ImageData(clipData.getItemAt(i).getUri().toString()));
            }
        } else if (data.getData() != null) {
            photos.add(new ImageData(data.getData().toString()));
        }
        if (photos.isEmpty()) {
            return;
        }
        // Cleared and refilled in place because the list object is shared through MyApplication
        // and cannot be replaced.
        ArrayList<ImageData> selected = MyApplication.getInstance().getSelectedImages();
        selected.clear();
        selected.addAll(photos);
        startActivity(new Intent(this, MainActivity.class));
    }
}
