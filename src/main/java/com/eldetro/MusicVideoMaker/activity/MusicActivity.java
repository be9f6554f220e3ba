/*
 * Opens the system content picker for any audio type as soon as it is created. When a track comes
 * back, it copies the track to temp.mp3 in MainActivity.saveDirectory, which PlayAudio tries
 * first. It finishes after any result, whether or not a track was picked.
 */
package com.eldetro.MusicVideoMaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import unnamed.AppHelper;

/**
 * Lets the user choose the music: the chosen audio becomes temp.mp3 in the save folder.
 */
public class MusicActivity extends AppCompatActivity {

    private static final int PICK_AUDIO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first creation; a recreated activity is still waiting for the pending picker
        // result, so the picker is not opened a second time.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("audio/*");
            startActivityForResult(intent, PICK_AUDIO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_AUDIO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // A failed open or copy is only logged, and the activity still finishes below.
                AppHelper.getInstance(this).copy(getContentResolver().openInputStream(data.getData()),
                        new File(MainActivity.saveDirectory, "temp.mp3"));
            } catch (IOException e) {
                Log.e("MusicActivity", "Cannot copy " + data.getData(), e);
            }
        }
        finish();
    }
}
