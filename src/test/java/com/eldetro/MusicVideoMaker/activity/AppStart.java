/*
 * Starts the editor on the Robolectric runtime with the photos named in the photos system
 * property. It lets the main looper run 100 ms, then prints what the first screen holds. The shown
 * bitmap and preview sizes come from the userImage view, and the current photo, slide interval and
 * animation come from MainActivity's fields. It then prints the labels of the clickable buttons
 * and the item counts of the effect, frame and animation lists. Nothing is asserted, so a run
 * fails only on an exception.
 */
package com.eldetro.MusicVideoMaker.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.eldetro.MusicVideoMaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts the app on Robolectric, answers the photo picker with the files given in -Dphotos (comma
 * separated) and prints what the editor shows. Not a test: the default run skips it.
 * mvn -q test -Dtest=AppStart -Dphotos=a.jpg,b.jpg
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ArrayList<File> photos = new ArrayList<>();
        // Without the property the default is empty, and splitting an empty string gives one empty
        // name, which the check drops; "a.jpg,,b.jpg" likewise gives two files.
        for (String name : System.getProperty("photos", "").split(",")) {
            if (!name.isEmpty()) {
                photos.add(new File(name));
            }
        }
        ActivityController<MainActivity> editor = AppHost.start(photos.toArray(new File[0]));
        // A null controller is taken as no editor having opened, the same case the editor test
        // gets from a start with no files.
        if (editor == null) {
            System.out.println("No photos picked: the editor does not open.");
            return;
        }
        MainActivity activity = editor.get();
        AppHost.idle(Duration.ofMillis(100));
        ImageView photo = activity.findViewById(R.id.userImage);
        // Null when the view holds no image, which prints as unreadable; a drawable other than a
        // bitmap would fail this cast.
        BitmapDrawable shown = (BitmapDrawable) photo.getDrawable();
        // slideIndex is read as an index into the photos in the order they were passed; the
        // interval prints in whole seconds, so 2500 ms shows as 2 s.
        System.out.println("Editor: " + photos.size() + " photos; showing " + photos.get(activity.slideIndex)
                + (shown == null ? " (unreadable)" : " (" + shown.getBitmap().getWidth() + "x" + shown.getBitmap().getHeight() + ")")
                + " in a " + photo.getWidth() + "x" + photo.getHeight() + " preview, next slide in "
                + activity.animationDuration / 1000 + " s (" + activity.technique + ")");
        ArrayList<View> buttons = new ArrayList<>();
        // addTouchables keeps only the visible, clickable views of the whole tree, so the buttons
        // of a hidden panel are left out.
        activity.findViewById(R.id.mainLayout).addTouchables(buttons);
        StringBuilder labels = new StringBuilder();
        for (View button : buttons) {
            if (button instanceof Button) {
                labels.append(" [").append(((Button) button).getText()).append(']');
            }
        }
        System.out.println("Buttons:" + labels);
        System.out.println("Effects list: " + items(activity, R.id.hlv) + " items (0 = none), intensity "
                + ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress() + "; frames: " + items(activity, R.id.hlv_frame)
                + "; animations: " + items(activity, R.id.list_items));
    }

    /**
     * Each list's first child is its row container, whose child count is the number of items; for
     * the effects list that count includes the "none" item at 0.
     */
    static int items(MainActivity activity, int listId) {
        return ((ViewGroup) ((ViewGroup) activity.findViewById(listId)).getChildAt(0)).getChildCount();
    }
}
