/*
 * Checks that themes and frames fetched from the content server reach the editor. Before each test
 * a temporary folder is filled from the app's own drawables in the server's layout:
 * Theme/<name>/1.png, 2.png and icon_theme.png, and Frame/<name>/frame.png. ContentServer serves
 * that folder on the port of the app's content_url, and an editor is started. A test presses a
 * download button, builds the screen the editor asked for from its recorded intent, waits for its
 * list, clicks an item and waits for the toast that ends the download, then checks the files under
 * external storage. The editor is paused while that screen is in front and must be resumed to show
 * the result.
 */
package com.eldetro.MusicVideoMaker.activity;

import static com.eldetro.MusicVideoMaker.activity.AppHost.await;
import static com.eldetro.MusicVideoMaker.activity.AppHost.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.eldetro.MusicVideoMaker.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * All three are made fresh in startServerAndApp for each test; the server is stopped in
     * stopServer even when a test fails.
     */
    ActivityController<MainActivity> editor;
    View root;
    HttpServer server;

    /** Two themes and two frames on the content server, made of the app's own images. */
    @Before
    public void startServerAndApp() throws Exception {
        File content = Files.createTempDirectory("content").toFile();
        for (String name : new String[]{"Theme/fire", "Theme/snow"}) {
            // Drops the six characters of "Theme/", so "Theme/fire" gives the effect name "fire"
            // that the drawable names use.
            String effect = name.substring(6);
            copy("drawable/" + effect + "_1.png", new File(content, name + "/1.png"));
            copy("drawable/" + effect + "_2.png", new File(content, name + "/2.png"));
            copy("drawable/thumb_" + effect + ".png", new File(content, name + "/icon_theme.png"));
        }
        copy("drawable/frame3.png", new File(content, "Frame/teal/frame.png"));
        copy("drawable/frame4.png", new File(content, "Frame/lime/frame.png"));
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Only the port of content_url is taken, so the app's requests reach this local server
        // while its URL stays as it is.
        server = ContentServer.start(content, Uri.parse(context.getString(R.string.content_url)).getPort());
        editor = AppHost.start(AppHost.PHOTOS);
        root = editor.get().findViewById(R.id.mainLayout);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void copy(String resource, File to) throws IOException {
        to.getParentFile().mkdirs();
        // The source path is relative to the working directory, so the tests must run from the
        // module root; the target folder is new each run, so a copy never meets an existing file.
        Files.copy(new File("src/main/res/" + resource).toPath(), to.toPath());
    }

    /** Opens the screen that the button starts, and waits for its list. */
    ThemeActivity open(String button, int listed) throws Exception {
        click(root, button);
        // The editor only records the start, so the intent is popped here and the screen is built
        // by hand; a later getNextStartedActivity no longer sees it.
        Intent intent = shadowOf(editor.get()).getNextStartedActivity();
        // Paused as if the new screen covered it; tests that go back to the editor resume it.
        editor.pause();
        // The class comes from the intent, so the same helper builds FrameActivity for frames, as
        // long as that class is a ThemeActivity.
        ThemeActivity screen = (ThemeActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(ThemeActivity.class), intent).setup().get();
        // Polls until the adapter holds the expected count of server items; 0 is expected when the
        // server is down.
        await(() -> screen.adapter.getCount() == listed);
        return screen;
    }

    void download(ThemeActivity screen, int position) throws Exception {
        // The screen's single content child is taken to be its ListView.
        ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // Clicks by position alone, with no row view and the position passed as the id.
        list.performItemClick(null, position, position);
        String name = screen.adapter.getItem(position);
        // The adapter items are the names, and the only sign that a download has ended is the
        // toast "<name> downloaded".
        await(() -> (name + " downloaded").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadedThemeJoinsTheEffectsAndPlays() throws Exception {
        ThemeActivity screen = open("Download theme", 2);
        assertEquals(Arrays.asList("fire", "snow"), Arrays.asList(screen.adapter.getItem(0), screen.adapter.getItem(1)));
        download(screen, 0);
        File theme = new File(Environment.getExternalStorageDirectory(), "MusicVideoMaker/Theme/fire");
        // The listing is sorted because File.list gives no order; a missing folder would give null
        // here.
        assertEquals(Arrays.asList("1.png", "2.png", "icon_theme.png"), Arrays.asList(theme.list()).stream().sorted().toList());

        // Resuming lets the editor take up the downloaded theme in its effects list.
        editor.resume();
        AppHost.idle(AppHost.FRAME);
        ViewGroup effects = (ViewGroup) ((ViewGroup) editor.get().findViewById(R.id.hlv)).getChildAt(0);
        // Ten items with the new theme in place; item 9, the last one, is taken as the downloaded
        // theme.
        assertEquals(10, effects.getChildCount());
        AppHost.clickItem(editor.get().findViewById(R.id.hlv), 9);
        // The served fire frames are copies of the app's fire drawables, so the same disc check as
        // for the built-in effect shows that the theme plays.
        assertTrue(EditorTest.fireSpot(editor.get().findViewById(R.id.screen_view_anim)) > 0);
    }

    @Test
    public void downloadedFrameLandsInTheFrameFolder() throws Exception {
        // Switches to the frame panel before its download button is pressed.
        click(root, "Frame");
        ThemeActivity screen = open("Download frame", 2);
        assertTrue(screen instanceof FrameActivity);
        // The teal frame is expected at position 1 of the list, as the file checked below shows.
        download(screen, 1);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MusicVideoMaker/Frame/teal/frame.png").isFile());
    }

    @Test
    public void withoutNetworkOrServerTheUserIsTold() throws Exception {
        // With the server gone the listing fails, the list stays empty, and the app reports this
        // by toast.
        server.stop(0);
        open("Download theme", 0);
        await(() -> "Cannot reach the server".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager connectivity = (ConnectivityManager) editor.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app refuses before starting anything; open already popped the
        // earlier intent, so null below shows that this click started nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(root, "Download theme");
        assertEquals("Turn on network connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor.get()).getNextStartedActivity());
    }
}
