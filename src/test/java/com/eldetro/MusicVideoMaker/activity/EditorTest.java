/*
 * Drives the editor started with AppHost.PHOTOS and checks what it shows, reading pixel colours of
 * its views with shownColour and advancing the main looper with idle. The tests cover the
 * slideshow timing and the interval dialog, the animation list, and the effect overlay with its
 * frame rate set by the seek bar. They also cover frames and how they size the photo area, the
 * panel buttons, and the ads. fireSpot and frameChanges are shared helpers, and DownloadTest also
 * uses fireSpot to see a downloaded fire theme play.
 */
package com.eldetro.MusicVideoMaker.activity;

import static com.eldetro.MusicVideoMaker.activity.AppHost.choose;
import static com.eldetro.MusicVideoMaker.activity.AppHost.click;
import static com.eldetro.MusicVideoMaker.activity.AppHost.clickItem;
import static com.eldetro.MusicVideoMaker.activity.AppHost.idle;
import static com.eldetro.MusicVideoMaker.activity.AppHost.shownColour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.daimajia.androidanimations.library.Techniques;
import com.eldetro.MusicVideoMaker.R;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashSet;

import unnamed.AnimationItem;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * ARGB colours that shownColour is expected to read: the first and second picked photos show
     * PURPLE and INDIGO at their corner, frame 1's art is PURPLE there too, and FIRE is the fire
     * effect's disc.
     */
    static final int PURPLE = 0xFF8E24AA, INDIGO = 0xFF3949AB, FIRE = 0xFFE53935;

    ActivityController<MainActivity> editor;
    MainActivity activity;
    View root;

    @Before
    public void startApp() throws Exception {
        editor = AppHost.start(AppHost.PHOTOS);
        activity = editor.get();
        root = activity.findViewById(R.id.mainLayout);
    }

    @Test
    public void startShowsThePickedPhotosInTurn() throws Exception {
        ImageView photo = activity.findViewById(R.id.userImage);
        assertEquals(PURPLE, shownColour(photo, 0, 0));
        // The default interval is 4000 ms: one interval brings the second photo, and a second
        // interval wraps back to the first, since two photos were picked.
        idle(Duration.ofMillis(4000));
        assertEquals(INDIGO, shownColour(photo, 0, 0));
        idle(Duration.ofMillis(4000));
        assertEquals(PURPLE, shownColour(photo, 0, 0));

        // A start with no files stands for a cancelled pick and gives no controller.
        assertNull("a cancelled pick opens no editor", AppHost.start());
    }

    @Test
    public void destroyedEditorStopsTheSlideshowAndTheEffect() {
        ImageView photo = activity.findViewById(R.id.userImage), overlay = activity.findViewById(R.id.screen_view_anim);
        // Item 3 of the effects list is the fire effect, as the overlay test shows.
        clickItem(activity.findViewById(R.id.hlv), 3);
        // Runs the editor through its whole lifecycle, so anything it posted must be removed by
        // the end.
        editor.pause().stop().destroy();
        // No frame change in 300 ms means the effect's frame loop is gone.
        assertEquals("the effect stops", 0, frameChanges(overlay));
        idle(Duration.ofMillis(4000));
        // The first photo still shows after a full interval, so no slide change was left posted.
        assertEquals("the slideshow stops", PURPLE, shownColour(photo, 0, 0));
    }

    @Test
    public void animationListSetsTheTechniqueAndRandomDrawsThree() {
        click(root, "Animation");
        View list = activity.findViewById(R.id.list_items);
        // Item 2 is Landing, and item 0 is the random choice.
        clickItem(list, 2);
        assertEquals(Techniques.Landing, activity.technique);
        assertFalse(activity.randomAnimation);
        View marked = ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(2);
        // The chosen row is marked with a yellow background.
        assertEquals(Color.YELLOW, ((ColorDrawable) marked.getBackground()).getColor());

        clickItem(list, 0);
        assertTrue(activity.randomAnimation);
        HashSet<String> names = new HashSet<>();
        for (AnimationItem item : activity.randomAnimations) {
            names.add(item.getName());
        }
        // The set drops repeats, so three names means three different animations were drawn.
        assertEquals(3, names.size());
    }

    @Test
    public void durationDialogSetsTheSlideInterval() {
        ImageView photo = activity.findViewById(R.id.userImage);
        click(root, "Duration");
        // The second option of the duration dialog is 2000 ms.
        choose(1);
        assertEquals(2000, activity.animationDuration);
        // The step already posted with the old 4000 ms still fires first, so the second photo
        // comes at 4000 ms; the new 2000 ms interval applies from there and brings back the first
        // photo at 6000 ms.
        idle(Duration.ofMillis(4000));
        assertEquals(INDIGO, shownColour(photo, 0, 0));
        idle(Duration.ofMillis(2000));
        assertEquals(PURPLE, shownColour(photo, 0, 0));
    }

    /** Where the fire effect's disc shows: 20 on its first frame, 44 on its second. */
    static int fireSpot(ImageView overlay) {
        // Tries pixel 20,20 first, then 44,44, and gives -1 when neither shows the fire colour.
        return shownColour(overlay, 20, 20) == FIRE ? 20 : shownColour(overlay, 44, 44) == FIRE ? 44 : -1;
    }

    @Test
    public void effectPlaysTheThemeFramesOverThePhotoAndNoneHidesIt() {
        ImageView overlay = activity.findViewById(R.id.screen_view_anim);
        assertEquals(View.GONE, overlay.getVisibility());
        clickItem(activity.findViewById(R.id.hlv), 3);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        int spot = fireSpot(overlay);
        assertNotEquals(-1, spot);
        // 50 ms is one frame at the default 20 frames a second.
        idle(Duration.ofMillis(50));
        // The two spots add up to 64, so after one frame 20 becomes 44 and 44 becomes 20.
        assertEquals(64 - spot, fireSpot(overlay));

        clickItem(activity.findViewById(R.id.hlv), 0);
        // Item 0 is "none", which hides the overlay again.
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** How often the overlay's frame changes in 300 ms. */
    static int frameChanges(ImageView overlay) {
        int changes = 0;
        // Steps 1 ms at a time and counts the steps in which the overlay holds a different
        // drawable object; at 20 frames a second that is one change every 50 ms, so 300 ms gives
        // 6.
        for (int ms = 0; ms < 300; ms++) {
            Object shown = overlay.getDrawable();
            idle(Duration.ofMillis(1));
            changes += overlay.getDrawable() != shown ? 1 : 0;
        }
        return changes;
    }

    @Test
    public void intensitySetsTheEffectsFrameRate() {
        ImageView overlay = activity.findViewById(R.id.screen_view_anim);
        clickItem(activity.findViewById(R.id.hlv), 3);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Progress 15 is the start value, which gives 20 frames a second.
        assertEquals(15, seekBar.getProgress());
        assertEquals("20 frames a second", 6, frameChanges(overlay));
        seekBar.setProgress(25);
        // One frame passes so that the new rate is in use before counting; at 30 frames a second a
        // frame lasts about 33 ms, so 300 ms gives 9 changes.
        idle(AppHost.FRAME);
        assertEquals("30 frames a second", 9, frameChanges(overlay));
    }

    @Test
    public void frameShowsItsArtAndSizesThePhotoArea() {
        click(root, "Frame");
        ImageView frame = activity.findViewById(R.id.imageViewFrame);
        View photoArea = activity.findViewById(R.id.frameRatioLayout);
        // Frame item 1 is the art whose corner is PURPLE, and choosing it also sets the photo
        // area's size and place.
        clickItem(activity.findViewById(R.id.hlv_frame), 1);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(PURPLE, shownColour(frame, 0, 0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) photoArea.getLayoutParams();
        // The area is sized from a 320 preview: 62% of 320 is 198.4, kept as 198, and the 32% top
        // margin is 102.4, kept as 102.
        assertEquals((int) (320 * .62), params.width);
        assertEquals((int) (320 * .32f), params.topMargin);

        // Item 0 removes the frame: the art hides and the area gets back its 320 height and a zero
        // margin.
        clickItem(activity.findViewById(R.id.hlv_frame), 0);
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(320, photoArea.getLayoutParams().height);
        assertEquals(0, ((RelativeLayout.LayoutParams) photoArea.getLayoutParams()).topMargin);
    }

    @Test
    public void panelButtonsSwitchThePanel() {
        View effects = activity.findViewById(R.id.hlv), frames = activity.findViewById(R.id.frameLayout),
                animations = activity.findViewById(R.id.list_items), seekBar = activity.findViewById(R.id.seekBar);
        // Panels are hidden with INVISIBLE, not GONE, so the layout keeps their space; the seek
        // bar shows only with the effects.
        click(root, "Frame");
        assertEquals(View.VISIBLE, frames.getVisibility());
        assertEquals(View.INVISIBLE, effects.getVisibility());
        assertEquals(View.INVISIBLE, seekBar.getVisibility());
        click(root, "Animation");
        assertEquals(View.VISIBLE, animations.getVisibility());
        assertEquals(View.INVISIBLE, frames.getVisibility());
        click(root, "Effects");
        assertEquals(View.VISIBLE, effects.getVisibility());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(View.INVISIBLE, animations.getVisibility());
    }

    @Test
    public void adsNeverFillAndAFilledInterstitialShowsTheLoadingDialog() {
        ViewGroup banner = activity.findViewById(R.id.banner_container);
        // The banner is in place but never fills, so ads change nothing here: the download opens
        // ThemeActivity at once with no dialog.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        click(root, "Download theme");
        assertEquals(ThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        // The ad is a private field, read by reflection so that the test can mark it as loaded.
        InterstitialAd interstitialAd = ReflectionHelpers.getField(activity, "interstitialAd");
        interstitialAd.fill();
        // With a loaded ad the click shows a loading dialog and starts nothing yet.
        click(root, "Download theme");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A pixel of the dialog's gifView is expected to be orange.
        assertEquals(0xFFFB8C00, shownColour(dialog.findViewById(R.id.gifView), 24, 24));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After 2000 ms the dialog closes and the delayed start of ThemeActivity happens.
        idle(Duration.ofMillis(2000));
        assertFalse(dialog.isShowing());
        assertEquals(ThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // show() clears the loaded flag, and any further load only answers no fill.
        assertFalse("shown, then loaded again without a fill", interstitialAd.isAdLoaded());
    }
}
