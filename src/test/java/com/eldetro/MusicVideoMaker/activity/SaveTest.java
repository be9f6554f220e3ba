/*
 * Checks saving the slideshow as a video or a GIF. Each test starts an editor and presses Save,
 * which opens the duration dialog. choose picks an option, and answerCapture feeds the screen
 * capture permission result and runs the recording service the editor started. The Save As dialog
 * appears once the recording ends: its positive button makes an MP4 and its negative one a GIF,
 * after which the editor finishes and starts SaveActivity with the saved path. probe inspects the
 * files with the external ffprobe tool, which must be on the PATH, and takeNames occupies the
 * timestamped names to make a save fail.
 */
package com.eldetro.MusicVideoMaker.activity;

import static com.eldetro.MusicVideoMaker.activity.AppHost.await;
import static com.eldetro.MusicVideoMaker.activity.AppHost.choose;
import static com.eldetro.MusicVideoMaker.activity.AppHost.click;
import static com.eldetro.MusicVideoMaker.activity.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldetro.MusicVideoMaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import stubs.CaptureToken;
import unnamed.Constants;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    ActivityController<MainActivity> editor;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        AppHost.registerMedia();
        editor = AppHost.start(AppHost.PHOTOS);
        activity = editor.get();
        click(activity.findViewById(R.id.mainLayout), "Save");
    }

    /** The capture permission screen opens over the editor and answers. */
    void answerCapture(int resultCode, Intent data) throws Exception {
        // Pops the for-result start that was issued once a duration was chosen.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Paused and resumed around the answer, as when the permission screen covers the editor.
        editor.pause();
        shadowOf(activity).receiveResult(request, resultCode, data);
        editor.resume();
        // The recording runs only once its service is run by hand.
        AppHost.runStartedService(activity);
        // This second counts toward the recording, so callers wait 11.3 s more, 12.3 s in all.
        idle(Duration.ofMillis(1000));
    }

    /** Save, 10 s, allowed: the countdown runs, ffmpeg makes the video, and "Save As" opens. */
    AlertDialog recordTenSeconds() throws Exception {
        // Option 0 is 10 seconds.
        choose(0);
        answerCapture(Activity.RESULT_OK, CaptureToken.granted());
        TextView countDown = activity.findViewById(R.id.countDown);
        idle(Duration.ofMillis(5000));
        assertEquals("00:06", countDown.getText().toString());
        // With the 1 s in answerCapture, 12.3 s pass in all, past the 10 s recording; await then
        // polls until the Save As dialog shows.
        idle(Duration.ofMillis(6300));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String probe(String path) throws IOException, InterruptedException {
        // ffprobe prints one csv line per stream with its type and, for video, its size, so a
        // square 320 video with sound gives "video,320,320" then "audio".
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", path).start();
        // The output is read only after the process ends, and the error output is never read.
        process.waitFor();
        return new String(process.getInputStream().readAllBytes()).trim();
    }

    /** What SaveActivity, opened by the editor as it finishes, shows under the saved file's path. */
    View savedFileShown(String path) {
        // The editor finishes itself after saving; the next activity it started carries the path
        // in EXTRA_TEXT.
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(path, intent.getStringExtra(Intent.EXTRA_TEXT));
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, intent).setup().get();
        // SaveActivity's layout holds the path text first and the preview second: a VideoView for
        // a video, an ImageView for a GIF.
        ViewGroup layout = (ViewGroup) ((ViewGroup) save.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(path, ((TextView) layout.getChildAt(0)).getText().toString());
        return layout.getChildAt(1);
    }

    @Test
    public void savedVideoIsASquareMp4WithSound() throws Exception {
        // The positive button of Save As makes the MP4.
        recordTenSeconds().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One frame lets the editor finish and start SaveActivity.
        idle(AppHost.FRAME);
        assertTrue(Constants.isVideo);
        assertTrue(savedFileShown(activity.outputPath) instanceof VideoView);
        assertEquals("video,320,320\naudio", probe(activity.outputPath));
        assertFalse("the raw recording is removed", new File(activity.videoPath).exists());
        assertTrue("the bundled audio stays", new File(MainActivity.saveDirectory, "default.mp3").exists());
    }

    @Test
    public void savedGifIsA320SquareGif() throws Exception {
        recordTenSeconds().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> activity.isFinishing());
        assertFalse(Constants.isVideo);
        // The GIF's path is kept in Constants.savedPath, not in outputPath.
        String gif = Constants.savedPath;
        assertTrue(gif.endsWith(".gif"));
        assertNotNull(((ImageView) savedFileShown(gif)).getDrawable());
        assertEquals("video,320,320", probe(gif));
        assertFalse("the video is removed", new File(activity.outputPath).exists());
    }

    /** Takes the names, with this extension, that a file made now or a minute on gets. */
    static File[] takeNames(String extension) throws IOException {
        File[] files = new File[2];
        for (int i = 0; i < 2; i++) {
            // Names carry only the minute, so taking this minute's name and the next one's covers
            // a save that crosses into the next minute.
            String minute = new SimpleDateFormat("MMddyyyy_HHmm", Locale.getDefault()).format(new Date(System.currentTimeMillis() + i * 60000));
            files[i] = new File(Environment.getExternalStorageDirectory() + "/Music Video Maker/Video_" + minute + extension);
            files[i].getParentFile().mkdirs();
            // Empty files, so any write by the app would show as a length above 0.
            files[i].createNewFile();
        }
        return files;
    }

    /** Files of the same minute's name stay, and the failure to make a new one shows. */
    @Test
    public void sameMinutesFilesStayAndTheFailureShows() throws Exception {
        AlertDialog saveAs = recordTenSeconds();
        String video = activity.outputPath;
        File[] gifs = takeNames(".gif");
        // The GIF name is taken, so the negative button fails.
        saveAs.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> "GIF could not be created".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Both taken files are still empty, so nothing was written over them.
        assertEquals(0, gifs[0].length() + gifs[1].length());
        // The video made before the failed GIF is left whole.
        assertEquals("video,320,320\naudio", probe(video));

        // A second editor, with Save pressed again, for the video case.
        startApp();
        File[] videos = takeNames(".mp4");
        // The same total is compared after the failed save; it is 0 for fresh empty files.
        long taken = videos[0].length() + videos[1].length();
        choose(0);
        answerCapture(Activity.RESULT_OK, CaptureToken.granted());
        // Together with the 1 s in answerCapture this makes 12.3 s, as in recordTenSeconds; with
        // the MP4 names taken, making the video fails.
        idle(Duration.ofMillis(11300));
        await(() -> "Video could not be created".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(taken, videos[0].length() + videos[1].length());
        assertTrue("the raw recording stays", new File(activity.videoPath).exists());
    }

    /**
     * Searches depth first and returns the first EditText found, or null when the tree holds none;
     * the loop ends at once for a view that is not a group.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void customDurationTakesSecondsUnder150() {
        // Option 3 asks for a custom number of seconds in a text field.
        choose(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        // Empty and 150 are both rejected with a toast and the dialog stays open, so 150 itself is
        // outside the range.
        for (String rejected : new String[]{"", "150"}) {
            input.setText(rejected);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("Enter seconds minimum to 150", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        input.setText("5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // Entering 5 s gives 6000 ms, one second more than typed.
        assertEquals(6000, activity.videoDuration);
        // Accepting starts the capture permission request at once, under request code 1234.
        assertEquals(1234, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void declinedCaptureBringsTheControlsBack() throws Exception {
        choose(0);
        answerCapture(Activity.RESULT_CANCELED, null);
        // After a declined capture the header, effects list, seek bar and both lower layouts show
        // again.
        for (int id : new int[]{R.id.headerLayout, R.id.hlv, R.id.seekBar, R.id.centerLayout, R.id.bottomLay}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // No media projection is kept when the capture is declined.
        assertNull(activity.screenRecorder.mediaProjection);
    }
}
