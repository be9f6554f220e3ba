/*
 * Checks the Add music path and the music service that plays the chosen track. addMusic presses
 * Add music and builds the MusicActivity the editor asked for while the editor is paused. It then
 * answers that screen's audio picker with the given result and resumes the editor. playing() runs
 * the service the editor started, reads its private player, and checks that it plays looped and
 * that onDestroy ends it; it returns the player so a test can compare its data source. A picked
 * file is copied to temp.mp3 in MainActivity.saveDirectory and played; without one, default.mp3,
 * copied from the raw resource, plays.
 */
package com.eldetro.MusicVideoMaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    ActivityController<MainActivity> editor;

    @Before
    public void startApp() throws Exception {
        AppHost.registerMedia();
        editor = AppHost.start(AppHost.PHOTOS);
    }

    /** Add music, the audio picker answers, and the editor is in front again. */
    void addMusic(int resultCode, Intent picked) {
        AppHost.click(editor.get().findViewById(com.eldetro.MusicVideoMaker.R.id.mainLayout), "Add music");
        Intent intent = shadowOf(editor.get()).getNextStartedActivity();
        // Paused as if MusicActivity covered it.
        editor.pause();
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        // Popping the for-result start gives the picker intent, whose type must be any audio.
        Intent picker = shadowOf(music).getNextStartedActivityForResult().intent;
        assertEquals("audio/*", picker.getType());
        // Delivers the picker's answer to MusicActivity's result handler, after which the screen
        // must be finishing.
        shadowOf(music).receiveResult(picker, resultCode, picked);
        assertTrue(music.isFinishing());
        editor.resume();
    }

    /** Runs the music service that the editor started and answers what its player plays. */
    MediaPlayer playing() throws Exception {
        Service service = AppHost.runStartedService(editor.get());
        // The player is a private field, read by reflection.
        MediaPlayer player = ReflectionHelpers.getField(service, "player");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
        // Called directly so that the player's release can be checked; END is the state after
        // release.
        service.onDestroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        return player;
    }

    @Test
    public void chosenAudioBecomesTempMp3AndPlays() throws Exception {
        File song = File.createTempFile("song", ".mp3");
        // Five bytes are enough, since the test only compares the copy byte for byte.
        Files.write(song.toPath(), new byte[]{'I', 'D', '3', 4, 0});
        addMusic(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(song)));
        File temp = new File(MainActivity.saveDirectory, "temp.mp3");
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(temp.toPath()));
        // toDataSource builds the key under which the shadow player records a path, so equal keys
        // mean the player was given temp.mp3.
        assertEquals(DataSource.toDataSource(temp.getPath()), shadowOf(playing()).getDataSource());
    }

    @Test
    public void withoutTempMp3TheBundledDefaultPlaysAndACancelledPickChangesNothing() throws Exception {
        // A cancelled pick with no data must leave no temp.mp3 behind.
        addMusic(Activity.RESULT_CANCELED, null);
        assertFalse(new File(MainActivity.saveDirectory, "temp.mp3").exists());
        File defaultAudio = new File(MainActivity.saveDirectory, "default.mp3");
        assertEquals(DataSource.toDataSource(defaultAudio.getPath()), shadowOf(playing()).getDataSource());
        assertArrayEquals(Files.readAllBytes(new File("src/main/res/raw/default_audio.mp3").toPath()),
                Files.readAllBytes(defaultAudio.toPath()));
    }
}
