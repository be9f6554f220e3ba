/*
 * Test helper that plays the host side of Robolectric runs. It launches whichever activity the
 * manifest names as launcher, answers its photo picker with file URIs, and builds the editor from
 * the intent the launcher then starts. Other helpers start services as the system would, click
 * views and dialog items, read pixels and advance the paused main looper in frame-sized steps.
 * start pauses the Choreographer globally, so it must come before the rest, and each interaction
 * ends with an idle step so that posted work runs.
 */
package com.eldetro.MusicVideoMaker.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as the system would do it: starts the launcher that the manifest names, answers
 * the photo picker, and runs what the app starts.
 */
public final class AppHost {

    /** Photos for a run: two of the app's own placeholder images. */
    public static final File[] PHOTOS = {new File("src/main/res/drawable/frame1.png"), new File("src/main/res/drawable/frame2.png")};

    /** The clock's step to the next frame, which also runs the layout. */
    public static final Duration FRAME = Duration.ofMillis(17);

    private AppHost() {
    }

    /** Starts the app and picks the photos; null when no editor opens. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> start(File... photos) throws ClassNotFoundException {
        // Frames come only as a test advances the clock: otherwise each animation would run the clock
        // on by itself, and the slideshow's animations would never let an idle end.
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is found from the launch intent instead of being named, so a test runs
        // whichever activity the manifest marks as launcher.
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();
        // The launcher must have asked for a result during setup; if it started nothing for a
        // result, this throws.
        Intent picker = shadowOf(launcher).getNextStartedActivityForResult().intent;
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // Forgets what earlier runs started.
        }
        Intent picked = new Intent();
        for (File photo : photos) {
            ClipData.Item item = new ClipData.Item(Uri.fromFile(photo.getAbsoluteFile()));
            // The first photo creates the ClipData and later ones are added to it, as in a
            // multi-pick result; with no photos, the intent carries no clip data.
            if (picked.getClipData() == null) {
                picked.setClipData(new ClipData("photos", new String[]{"image/*"}, item));
            } else {
                picked.getClipData().addItem(item);
            }
        }
        // No photos is answered as a cancel, so start returns null unless the launcher opens the
        // editor anyway.
        shadowOf(launcher).receiveResult(picker, photos.length > 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, picked);
        Intent editor = shadowOf(launcher).getNextStartedActivity();
        if (editor == null) {
            return null;
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, editor).setup();
        // One frame step lets the editor's first layout and posted work run before the test
        // inspects it.
        idle(FRAME);
        return controller;
    }

    /**
     * Plays audio files as media of 150 s, the bundled track's length. The host's looping player
     * doubles its pending events on each pass, so short media would stall a long run.
     */
    public static void registerMedia() {
        // Every data source gets the same info: 150000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150000, 0));
    }

    /** Runs the service that the activity started last, as the system would. */
    public static Service runStartedService(Activity activity) throws ClassNotFoundException {
        Intent intent = null;
        // Drains the queue of started services and keeps only the last; earlier ones are dropped.
        for (Intent next; (next = shadowOf(activity).getNextStartedService()) != null; ) {
            intent = next;
        }
        // Only create and one start command run here; the service is not bound or destroyed.
        return Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                .create().startCommand(0, 1).get();
    }

    public static void click(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; if no view's text matches, get(0) throws.
        views.get(0).performClick();
        idle(FRAME);
    }

    /** Clicks an item of a HorizontalListView. */
    public static void clickItem(View list, int position) {
        ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position).performClick();
        idle(FRAME);
    }

    /** The colour of an image view's picture at (x, y). */
    public static int shownColour(ImageView view, int x, int y) {
        // Works only when the drawable is a BitmapDrawable; x and y are bitmap pixels, not view
        // coordinates.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(x, y);
    }

    /** Chooses an item of the dialog's list. */
    public static void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        idle(FRAME);
    }

    /** Waits up to ten seconds for work on other threads, such as an AsyncTask, to be done. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Each pass also steps the main looper, so results posted back from other threads, such as
        // onPostExecute, run between checks.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(FRAME);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Advances the clock a frame at a time, since a frame clears what a layout holds back. */
    public static void idle(Duration duration) {
        // Runs the work already due first, then moves the clock in 17 ms steps; for example, 40 ms
        // becomes 17, 17 and 6.
        shadowOf(Looper.getMainLooper()).idle();
        for (long ms = duration.toMillis(); ms > 0; ms -= FRAME.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(ms, FRAME.toMillis())));
        }
    }
}
