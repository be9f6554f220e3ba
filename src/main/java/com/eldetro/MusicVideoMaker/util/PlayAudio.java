/*
 * An unbound started service that owns at most one MediaPlayer. Each start command picks the music
 * file, releases any earlier player and plays the file from its beginning. Destroying the service
 * releases the player.
 */
package com.eldetro.MusicVideoMaker.util;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.eldetro.MusicVideoMaker.R;
import com.eldetro.MusicVideoMaker.activity.MainActivity;

import java.io.File;
import java.io.IOException;

import unnamed.AppHelper;

/**
 * Plays the chosen music (temp.mp3 in the save folder), else the bundled default.mp3, looping while
 * it is started.
 */
public class PlayAudio extends Service {

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        File audio = new File(MainActivity.saveDirectory, "temp.mp3");
        try {
            // Falls back to default.mp3, which is copied out of the raw resource only when it is
            // missing, so later starts reuse the copy on disk.
            if (!audio.exists()) {
                audio = new File(MainActivity.saveDirectory, "default.mp3");
                if (!audio.exists()) {
                    AppHelper.getInstance(this).copy(getResources().openRawResource(R.raw.default_audio), audio);
                }
            }
            // Releasing before building a new player means repeated start commands never leave two
            // players sounding.
            releasePlayer();
            player = new MediaPlayer();
            player.setDataSource(audio.getPath());
            player.setLooping(true);
            // The synchronous prepare reads the local file on the main thread; if it throws an I/O
            // error, the error is logged and nothing plays.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("PlayAudio", "Cannot play " + audio, e);
        }
        return START_NOT_STICKY;
    }

    private void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
