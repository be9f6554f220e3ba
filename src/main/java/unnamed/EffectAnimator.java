/*
 * Runs as its own Runnable on a main-thread Handler. start posts it, and each run shows the next
 * frame and posts itself again after 1000 / strength milliseconds; stop removes the pending post.
 * setEffect refills the same frame list and swaps the view and rate, so it can be called while the
 * loop runs.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Loops a theme's frames on the overlay view at strength frames a second: a built-in theme's array
 * of drawables, a downloaded theme's image files.
 */
public class EffectAnimator implements Runnable {

    private final Context context;
    private final Handler handler = new Handler();
    private final ArrayList<Drawable> frames = new ArrayList<>();
    private ImageView imageView;
    /**
     * Index of the next frame to show; it counts on past the end and is wrapped at the start of
     * each run.
     */
    private int frame;
    private int strength;

    public EffectAnimator(Context context, ImageView imageView, int frame, ThemeItem theme, int strength) {
        this.context = context;
        this.frame = frame;
        setEffect(imageView, theme, strength);
    }

    public void setEffect(ImageView imageView, ThemeItem theme, int strength) {
        this.imageView = imageView;
        this.strength = strength;
        frames.clear();
        if (theme.getType() == 0) {
            TypedArray array = context.getResources().obtainTypedArray(theme.getArrayId());
            for (int i = 0; i < array.length(); i++) {
                frames.add(array.getDrawable(i));
            }
            array.recycle();
        } else {
            for (String path : theme.getImagesList()) {
                frames.add(Drawable.createFromPath(path));
            }
        }
    }

    /**
     * (Re)starts the loop with the current effect.
     */
    public void start() {
        // Removing first keeps at most one pending post, so repeated start calls do not make the
        // loop run faster.
        handler.removeCallbacks(this);
        if (!frames.isEmpty()) {
            handler.post(this);
        }
    }

    /**
     * Stops the loop.
     */
    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Wraps against the current frame count, so a switch to a shorter theme never indexes past
        // its end; for example, frame 7 with 5 frames shows frame 2.
        frame %= frames.size();
        imageView.setImageDrawable(frames.get(frame++));
        // Integer division: strength 10 shows each frame for 100 ms, and strength 3 for 333 ms.
        handler.postDelayed(this, 1000 / strength);
    }
}
