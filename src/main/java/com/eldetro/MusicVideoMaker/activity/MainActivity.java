/*
 * Runs a photo slideshow editor where the user picks an overlay effect, a picture frame and an
 * entry animation, then records the screen and turns that recording into a video or a GIF.
 * onCreate wires the lists and listeners and starts a Handler loop that swaps photos and plays a
 * YoYo animation on each cycle, while EffectAnimator draws the chosen effect over them. Saving
 * runs in a fixed order: duration dialog, screen capture request, onActivityResult, a
 * CountDownTimer sized to the chosen length, then CreateVideoTask, which crops and muxes with
 * ffmpeg, and optionally CreateGifTask. Fields such as videoPath, audioPath, outputPath and
 * recordingStarted are set by one step and read by a later one, so their order matters.
 */
package com.eldetro.MusicVideoMaker.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.eldetro.MusicVideoMaker.MyApplication;
import com.eldetro.MusicVideoMaker.R;
import com.eldetro.MusicVideoMaker.util.HorizontalListView;
import com.eldetro.MusicVideoMaker.util.PlayAudio;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import lal.adhish.gifprogressbar.GifView;

import unnamed.AnimationAdapter;
import unnamed.AnimationItem;
import unnamed.AppHelper;
import unnamed.Constants;
import unnamed.EffectAnimator;
import unnamed.FrameAdapter;
import unnamed.FrameItem;
import unnamed.ImageData;
import unnamed.NetworkUtil;
import unnamed.ScreenRecorder;
import unnamed.ThemeAdapter;
import unnamed.ThemeItem;

/**
 * Listeners, dialogs, the timer and both tasks share state through these fields; everything runs
 * on the main thread except the tasks' doInBackground, which reads headerHeight, ratioSize and the
 * paths set earlier.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * themes holds the effect choices in list order: index 0 is the empty choice, 1 to 8 are built
     * in, and downloaded themes follow from index 9. List positions map straight onto these
     * indexes.
     */
    ArrayList<ThemeItem> themes = new ArrayList<>();
    /**
     * frames positions 0 to 10 line up with the cases of the switch in the frame click listener
     * that sizes frameRatioLayout.
     */
    ArrayList<FrameItem> frames = new ArrayList<>();

    /**
     * Index into themes used by updateEffect; a tap on position 0 only hides the overlay and
     * leaves this value unchanged.
     */
    int selectedTheme = 0;
    ThemeAdapter themeAdapter;
    FrameAdapter frameAdapter;
    private MyApplication app;
    private ImageView userImageView;

    ImageView animImageView;
    HorizontalListView effectListView;
    private HorizontalListView animationListView;
    HorizontalListView frameListView;
    SeekBar intensitySeekBar;
    ImageView frameImageView;
    RelativeLayout frameRatioLayout, headerLayout, animLayout;
    RelativeLayout.LayoutParams frameLayoutParams;
    private ArrayList<ImageData> userPhotos;
    /**
     * headerHeight is measured once after the first layout and feeds the crop top; cropSize is
     * recomputed in createVideo on each run.
     */
    int headerHeight, cropSize;
    Handler handler;
    LinearLayout effectLayout, frameLayout;
    /**
     * videoPath is the raw screen recording, audioPath the sound muxed in, and outputPath the
     * ffmpeg result; each is set at one step of the save flow and read by a later one.
     */
    String videoPath, audioPath, outputPath;
    /**
     * ratioSize is the side of the square preview set in onCreate and the basis of the ffmpeg crop
     * size.
     */
    int screenWidth, ratioSize;
    /**
     * Set to 5 plus the seek bar progress, so progress 0 gives 5 and progress 15 gives 20, the
     * starting value.
     */
    private int effectStrength = 20;
    private EffectAnimator animator = null;
    /**
     * Counts countdown ticks for the elapsed-time display; onFinish sets it back to 0 for the next
     * recording.
     */
    private int second = 0;
    /**
     * Chooses which bottom panel is restored when the capture request is refused.
     */
    boolean effectsMode = true;
    AlertDialog loadingDialog;

    /**
     * Index of the photo on screen; startSlideshow sets it to the last photo so the loop's first
     * advance wraps to 0.
     */
    int slideIndex = 0;
    /**
     * Milliseconds each photo stays up and each animation runs; it is read on every cycle, so a
     * new value applies from the next photo.
     */
    int animationDuration = 4000;
    Techniques technique = Techniques.DropOut;
    ArrayList<AnimationItem> animations = new ArrayList<>();

    /**
     * randomAnimations holds randomCount distinct picks drawn from animationPool, a scratch copy
     * of animations that shrinks as items are drawn.
     */
    ArrayList<AnimationItem> randomAnimations = new ArrayList<>();
    ArrayList<AnimationItem> animationPool = new ArrayList<>();
    /**
     * randomIndex cycles through randomAnimations. randomCount must not exceed the size of
     * animations, because each draw removes an item from the pool and nextInt needs a positive
     * bound.
     */
    int randomIndex = 0;
    int randomCount = 3;

    private AnimationAdapter animationAdapter;
    boolean randomAnimation = false;

    /**
     * Random value set in save() and used as the raw recording's file name in startCountdown; for
     * example 0.25 gives "0.25.mp4" under saveDirectory.
     */
    public static float randomSuffix;
    RelativeLayout bottomLayout, centerLayout;
    TextView countDownView;
    /**
     * Set by the duration dialogs, toggled by onPause and read by the countdown's onFinish;
     * onPause describes how the two decide whether a recording is processed.
     */
    private boolean recordingStarted = false;

    // Screen capture related
    RelativeLayout mainLayout;
    /**
     * Builds the capture intent and, from the granted result, the MediaProjection handed to
     * screenRecorder.
     */
    private MediaProjectionManager projectionManager;
    ScreenRecorder screenRecorder;
    /**
     * Recording length in milliseconds and the CountDownTimer length: 11000, 21000 or 31000 from
     * the fixed choices, or (seconds + 1) * 1000 from the custom entry.
     */
    long videoDuration;
    /**
     * appDirPath and saveDirectory are set in setupPathsAndFolders; saveDirectory holds the raw
     * recording, temp.mp3 and default.mp3.
     */
    public static String appDirPath;
    public static File saveDirectory;

    AppHelper helper;

    // Ads
    private AdView bannerAdView;
    /**
     * Loaded once in setupInterstitialAd and reloaded after each dismissal; the theme download and
     * the video save show it only when isAdLoaded is true.
     */
    private InterstitialAd interstitialAd;

    /**
     * Order matters in onCreate: ads are set up first, views are looked up, the preview is sized,
     * themes and animations are loaded before their adapters are built and before EffectAnimator
     * reads themes.get(0), and the slideshow starts only after userImageView is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupBannerAd();
        setupInterstitialAd();

        // screenWidth is the display width in pixels and scales every frame layout in the frame
        // click listener.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        app = MyApplication.getInstance();
        app.cachedItems.clear();
        MyApplication.selectionChanged = false;
        // The slideshow indexes this list directly, and the first photo is loaded from it a few
        // lines below, so it needs at least one entry.
        userPhotos = app.getSelectedImages();
        helper = AppHelper.getInstance(this);
        animationListView = findViewById(R.id.list_items);
        frameImageView = findViewById(R.id.imageViewFrame);
        frameRatioLayout = findViewById(R.id.frameRatioLayout);
        headerLayout = findViewById(R.id.headerLayout);
        effectListView = findViewById(R.id.hlv);
        frameListView = findViewById(R.id.hlv_frame);
        intensitySeekBar = findViewById(R.id.seekBar);

        bottomLayout = findViewById(R.id.bottomLay);
        centerLayout = findViewById(R.id.centerLayout);
        countDownView = findViewById(R.id.countDown);
        mainLayout = findViewById(R.id.mainLayout);

        // Setup Screen recorder
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        animLayout = findViewById(R.id.screen_view_anim_layout);
        ratioLayout = findViewById(R.id.ratioLayout);
        effectLayout = findViewById(R.id.effectLayout);
        frameLayout = findViewById(R.id.frameLayout);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        defaultDisplay.getSize(size);

        // Makes ratioLayout a square as wide as the display, for example 1080x1080 on a screen
        // 1080 pixels wide; ratioSize keeps that side for the crop.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ratioLayout.getLayoutParams();
        params.width = size.x;
        params.height = params.width;
        ratioSize = params.width;
        ratioLayout.setLayoutParams(params);


        // loadThemes fills both themes and frames, and loadUserThemes appends to themes, so both
        // run before the adapters are built over those lists.
        loadThemes();
        loadAnimations();

        // Load user downloaded themes
        loadUserThemes();

        themeAdapter = new ThemeAdapter(this, themes);
        effectListView.setAdapter(themeAdapter);

        frameAdapter = new FrameAdapter(this, frames);
        frameListView.setAdapter(frameAdapter);

        userImageView = findViewById(R.id.userImage);
        animImageView = findViewById(R.id.screen_view_anim);
        slideIndex = 0;
        // Shows the first photo before the loop starts; the loop then shows index 0 again on its
        // first run, because startSlideshow resets the index to the last photo.
        userImageView.setImageURI(Uri.parse(userPhotos.get(slideIndex).path));
        // For first time setup the effect
        animator = new EffectAnimator(this, animImageView, 0, themes.get(0), effectStrength);

        // Starts the photo loop. handler keeps the loop's Runnable posted, and each later caller
        // cancels it with removeCallbacksAndMessages before starting a new one.
        startSlideshow();

        ViewTreeObserver viewTreeObserver = headerLayout.getViewTreeObserver();

        // The header height is known only after layout. The listener removes itself on its first
        // call, so headerHeight is read once and stays 0 until then.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                headerHeight = headerLayout.getMeasuredHeight();
            }
        });


        // Theme click  listener
        effectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the empty theme and only hides the overlay, so selectedTheme and
                // the running animator keep their last values.
                if (position == 0) {
                    animImageView.setVisibility(View.GONE);
                } else {
                    animImageView.setVisibility(View.VISIBLE);
                    selectedTheme = position;
                    // Restarts the shared animator with the tapped theme and the current
                    // effectStrength.
                    updateEffect();
                }

            }
        });
        // Frame click  listener
        frameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 hides the frame; other positions set the frame drawable only for
                // items whose getType() is 0.
                if (position == 0) {
                    frameImageView.setVisibility(View.GONE);
                } else {
                    frameImageView.setVisibility(View.VISIBLE);
                    if (frames.get(position).getType() == 0)
                        frameImageView.setImageResource(frames.get(position).getFrameId());
                }

                // Each case sizes and offsets frameRatioLayout as fractions of screenWidth. With
                // screenWidth 1080, case 1 gives 669x669 (1080 * .62 = 669.6, cast down) with
                // topMargin 345, and case 5 gives 928x928 with margins 86 left and 54 top.
                switch (position) {
                    case 0:
                        // With no frame the photo area is a full-width square with no margins.
                        frameLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
                        break;
                    case 1:
                        frameLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * .62), (int) (screenWidth * .62));
                        frameLayoutParams.topMargin = (int) (screenWidth * .32f); // in px
                        break;

                    case 2:
                        frameLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * .65), (int) (screenWidth * .65));
                        frameLayoutParams.leftMargin = (int) (screenWidth * .175f);
                        frameLayoutParams.topMargin = (int) (screenWidth * .33f);
                        break;

                    case 3:
                        frameLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * .59), (int) (screenWidth * .59));
                        frameLayoutParams.leftMargin = (int) (screenWidth * .1f);
                        frameLayoutParams.topMargin = (int) (screenWidth * .365f);
                        break;

                    case 4:
                        frameLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * .62), (int) (screenWidth * .62));
                        frameLayoutParams.leftMargin = (int) (screenWidth * .18f);
                        frameLayoutParams.topMargin = (int) (screenWidth * .24f);
                        break;

                    case 5:
                        frameLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * .86), (int) (screenWidth * .86));
                        frameLayoutParams.leftMargin = (int) (screenWidth * .08f);
                        frameLayoutParams.topMargin = (int) (screenWidth * .05f);
                        break;

                    case 6:
                        frameLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * .53), (int) (screenWidth * .53));
                        frameLayoutParams.leftMargin = (int) (screenWidth * .2f);
                        frameLayoutParams.topMargin = (int) (screenWidth * .24f);
                        break;

                    case 7:
                        frameLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * .53), (int) (screenWidth * .53));
                        frameLayoutParams.leftMargin = (int) (screenWidth * .25f);
                        frameLayoutParams.topMargin = (int) (screenWidth * .26f);
                        break;

                    case 8:
                        frameLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * .7), (int) (screenWidth * .7));
                        frameLayoutParams.leftMargin = (int) (screenWidth * .25f);
                        frameLayoutParams.topMargin = (int) (screenWidth * .17f);
                        break;

                    case 9:
                        frameLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * .46), (int) (screenWidth * .46));
                        frameLayoutParams.leftMargin = (int) (screenWidth * .1f);
                        frameLayoutParams.topMargin = (int) (screenWidth * .33f);
                        break;

                    case 10:
                        frameLayoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * .75), (int) (screenWidth * .75));
                        frameLayoutParams.leftMargin = (int) (screenWidth * .15f);
                        frameLayoutParams.topMargin = (int) (screenWidth * .17f);
                        break;
                }

                frameRatioLayout.setLayoutParams(frameLayoutParams);
                frameRatioLayout.invalidate();
            }
        });

        // Animation click  listener
        animationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                animationAdapter.setSelected(position);

                // Position 0's technique is stored too, but it is not played, because
                // randomAnimation is set true right after.
                technique = animations.get(position).getTechnique();

                //  position 0 = Random Animations
                if (position == 0) {
                    randomAnimation = true;
                    Random random = new Random();
                    animationPool.clear();
                    animationPool.addAll(animations);
                    randomAnimations.clear();
                    // Draws randomCount distinct items without replacement: each pick removes its
                    // item from animationPool, so with the 64 entries of animations the bounds run
                    // 64, 63, 62. The Random row itself can be drawn, and then plays as DropOut.
                    for (int i = 0; i < randomCount; i++) {
                        int randomPosition = random.nextInt(animationPool.size());
                        randomAnimations.add(new AnimationItem(animationPool.get(randomPosition).getName(), animationPool.get(randomPosition).getTechnique()));
                        animationPool.remove(randomPosition);
                    }

                } else {
                    randomAnimation = false;
                }
                // The running loop is cancelled first, because startSlideshow makes a new Handler
                // and would otherwise leave the old loop posting as well.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                // Restarting resets randomIndex and the photo index, so the new animation begins
                // from the first photo.
                startSlideshow();
            }
        });

        // Prevent From Draw On Editor Views
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for down, move and up makes mainLayout consume those touches
                // itself; any other action returns false and is left unhandled.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Seek listener to get intensity
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset keeps the strength at 5 or more; every progress change restarts the
                // effect through updateEffect.
                effectStrength = 5 + progress;
                updateEffect();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Method for setup folder paths
        setupPathsAndFolders();
    }

    /**
     * Method for setup folder paths
     */
    private void setupPathsAndFolders() {
        // saveDirectory is assigned on every call, including when the folder already exists,
        // because startCountdown and createVideo build paths from it.
        saveDirectory = new File(Environment.getExternalStorageDirectory(), Constants.folderName);
        appDirPath = Environment.getExternalStorageDirectory() + getString(R.string.app_name);
        // When the folder already exists the method returns here and audioPath is not assigned;
        // startCountdown sets it before createVideo reads it.
        if (saveDirectory.exists())
            return;

        saveDirectory.mkdirs();
        audioPath = saveDirectory.getPath() + File.separator + "temp.mp3";
    }

    // Method for loading animations
    private void loadAnimations() {
        // Clearing first means a second call does not duplicate rows. Position 0 is the Random
        // entry that the animation click listener treats specially; its DropOut value matters only
        // when it is drawn as a random pick.
        animations.clear();
        animations.add(new AnimationItem("Random", Techniques.DropOut));
        animations.add(new AnimationItem("Drop Out", Techniques.DropOut));
        animations.add(new AnimationItem("Landing", Techniques.Landing));
        animations.add(new AnimationItem("Taking Off", Techniques.TakingOff));
        animations.add(new AnimationItem("Flash", Techniques.Flash));
        animations.add(new AnimationItem("Pulse", Techniques.Pulse));
        animations.add(new AnimationItem("Rubber Band", Techniques.RubberBand));
        animations.add(new AnimationItem("Shake", Techniques.Shake));
        animations.add(new AnimationItem("Swing", Techniques.Swing));
        animations.add(new AnimationItem("Wobble", Techniques.Wobble));
        animations.add(new AnimationItem("Bounce", Techniques.Bounce));
        animations.add(new AnimationItem("Tada", Techniques.Tada));
        animations.add(new AnimationItem("Stand Up", Techniques.StandUp));
        animations.add(new AnimationItem("Wave", Techniques.Wave));
        animations.add(new AnimationItem("Hinge", Techniques.Hinge));
        animations.add(new AnimationItem("Roll In", Techniques.RollIn));
        animations.add(new AnimationItem("Roll Out", Techniques.RollOut));
        animations.add(new AnimationItem("Bounce In", Techniques.BounceIn));
        animations.add(new AnimationItem("Bounce In Down", Techniques.BounceInDown));
        animations.add(new AnimationItem("Bounce In Left", Techniques.BounceInLeft));
        animations.add(new AnimationItem("Bounce In Right", Techniques.BounceInRight));
        animations.add(new AnimationItem("Bounce In Up", Techniques.BounceInUp));
        animations.add(new AnimationItem("Fade In", Techniques.FadeIn));
        animations.add(new AnimationItem("Fade In Up", Techniques.FadeInUp));
        animations.add(new AnimationItem("Fade In Down", Techniques.FadeInDown));
        animations.add(new AnimationItem("Fade In Left", Techniques.FadeInLeft));
        animations.add(new AnimationItem("Fade In Right", Techniques.FadeInRight));
        animations.add(new AnimationItem("Fade Out", Techniques.FadeOut));
        animations.add(new AnimationItem("Fade Out Down", Techniques.FadeOutDown));
        animations.add(new AnimationItem("Fade Out Left", Techniques.FadeOutLeft));
        animations.add(new AnimationItem("Fade Out Right", Techniques.FadeOutRight));
        animations.add(new AnimationItem("Fade Out Up", Techniques.FadeOutUp));
        animations.add(new AnimationItem("Flip InX", Techniques.FlipInX));
        animations.add(new AnimationItem("Flip OutX", Techniques.FlipOutX));
        animations.add(new AnimationItem("Flip InY", Techniques.FlipInY));
        animations.add(new AnimationItem("Flip OutY", Techniques.FlipOutY));
        animations.add(new AnimationItem("Rotate In", Techniques.RotateIn));
        animations.add(new AnimationItem("Rotate In Down Left", Techniques.RotateInDownLeft));
        animations.add(new AnimationItem("Rotate In Down Right", Techniques.RotateInDownRight));
        animations.add(new AnimationItem("Rotate In Up Left", Techniques.RotateInUpLeft));
        animations.add(new AnimationItem("Rotate In Up Right", Techniques.RotateInUpRight));
        animations.add(new AnimationItem("Rotate Out", Techniques.RotateOut));
        animations.add(new AnimationItem("Rotate Out Down Left", Techniques.RotateOutDownLeft));
        animations.add(new AnimationItem("Rotate Out Down Right", Techniques.RotateOutDownRight));
        animations.add(new AnimationItem("Rotate Out Up Left", Techniques.RotateOutUpLeft));
        animations.add(new AnimationItem("Rotate Out Up Right", Techniques.RotateOutUpRight));
        animations.add(new AnimationItem("Slide In Left", Techniques.SlideInLeft));
        animations.add(new AnimationItem("Slide In Right", Techniques.SlideInRight));
        animations.add(new AnimationItem("Slide In Up", Techniques.SlideInUp));
        animations.add(new AnimationItem("Slide In Down", Techniques.SlideInDown));
        animations.add(new AnimationItem("Slide Out Left", Techniques.SlideOutLeft));
        animations.add(new AnimationItem("Slide Out Right", Techniques.SlideOutRight));
        animations.add(new AnimationItem("Slide Out Up", Techniques.SlideOutUp));
        animations.add(new AnimationItem("Slide Out Down", Techniques.SlideOutDown));
        animations.add(new AnimationItem("Zoom In", Techniques.ZoomIn));
        animations.add(new AnimationItem("Zoom In Down", Techniques.ZoomInDown));
        animations.add(new AnimationItem("Zoom In Left", Techniques.ZoomInLeft));
        animations.add(new AnimationItem("Zoom In Right", Techniques.ZoomInRight));
        animations.add(new AnimationItem("Zoom In Up", Techniques.ZoomInUp));
        animations.add(new AnimationItem("Zoom Out", Techniques.ZoomOut));
        animations.add(new AnimationItem("Zoom Out Down", Techniques.ZoomOutDown));
        animations.add(new AnimationItem("Zoom Out Left", Techniques.ZoomOutLeft));
        animations.add(new AnimationItem("Zoom Out Right", Techniques.ZoomOutRight));
        animations.add(new AnimationItem("Zoom Out Up", Techniques.ZoomOutUp));
        // The adapter is built after the list is filled and attached to animationListView, which
        // onCreate binds before calling this method.
        animationAdapter = new AnimationAdapter(this, animations);
        animationListView.setAdapter(animationAdapter);
    }

    // Method for loading effects and frames
    public void loadThemes() {
        // Both lists are cleared before refilling, so refreshThemes can call this again without
        // duplicates. Index 0 pairs the clouds array with the none thumbnail and acts as the empty
        // choice that the theme click listener handles.
        themes.clear();
        themes.add(new ThemeItem(0, R.array.clouds, R.drawable.none, null, ""));
        themes.add(new ThemeItem(0, R.array.clouds, R.drawable.thumb_clouds, null, ""));
        themes.add(new ThemeItem(0, R.array.fflybirds, R.drawable.thumb_fflybirds, null, ""));
        themes.add(new ThemeItem(0, R.array.fire, R.drawable.thumb_fire, null, ""));
        themes.add(new ThemeItem(0, R.array.flybirds, R.drawable.thumb_birds, null, ""));
        themes.add(new ThemeItem(0, R.array.fog, R.drawable.thumb_fog, null, ""));
        themes.add(new ThemeItem(0, R.array.petals, R.drawable.thumb_patels, null, ""));
        themes.add(new ThemeItem(0, R.array.rain, R.drawable.thumb_rain, null, ""));
        themes.add(new ThemeItem(0, R.array.snow, R.drawable.thumb_snow, null, ""));


        // The order of these entries has to match the cases of the switch in the frame click
        // listener, which sizes the photo area by position.
        frames.clear();
        frames.add(new FrameItem(0, R.drawable.none, R.drawable.none, null, null, null));
        frames.add(new FrameItem(0, R.drawable.frame1, R.drawable.thumb1, null, null, null));
        frames.add(new FrameItem(0, R.drawable.frame2, R.drawable.thumb2, null, null, null));
        frames.add(new FrameItem(0, R.drawable.frame3, R.drawable.thumb3, null, null, null));
        frames.add(new FrameItem(0, R.drawable.frame4, R.drawable.thumb4, null, null, null));
        frames.add(new FrameItem(0, R.drawable.frame5, R.drawable.thumb5, null, null, null));
        frames.add(new FrameItem(0, R.drawable.frame6, R.drawable.thumb6, null, null, null));
        frames.add(new FrameItem(0, R.drawable.frame7, R.drawable.thumb7, null, null, null));
        frames.add(new FrameItem(0, R.drawable.frame8, R.drawable.thumb8, null, null, null));
        frames.add(new FrameItem(0, R.drawable.frame9, R.drawable.thumb9, null, null, null));
        frames.add(new FrameItem(0, R.drawable.frame10, R.drawable.thumb10, null, null, null));
    }


    /**
     * Starts the slideshow
     */
    public void startSlideshow() {
        // Both indexes are reset so that a restart begins from the first photo and the first
        // random slot. Callers cancel the old handler first, because this line's next step
        // replaces it.
        randomIndex = 0;
        slideIndexReset();
        handler = new Handler();
        // The Runnable reposts itself with postDelayed at the end of each run, giving one photo
        // per animationDuration until the handler's callbacks are removed.
        handler.post(new Runnable() {
            public void run() {
                try {
                    // Wraps from the last photo back to 0; with 3 photos the indexes run 0, 1, 2,
                    // 0.
                    if (slideIndex == (userPhotos.size() - 1))
                        slideIndex = 0;
                    else
                        slideIndex++;

                    userImageView.setImageURI(Uri.parse(userPhotos.get(slideIndex).path));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // randomIndex is advanced before use, so after a restart with randomCount 3 the
                // picks play in the order 1, 2, 0, 1.
                if (randomAnimation) {
                    randomIndex++;
                    if (randomIndex == randomCount)
                        randomIndex = 0;

                    YoYo.with(randomAnimations.get(randomIndex).getTechnique()).duration(animationDuration).playOn(userImageView);
                } else {
                    YoYo.with(technique).duration(animationDuration).playOn(userImageView);
                }
                // The delay is read on each cycle, so a change to animationDuration takes effect
                // from the next photo.
                handler.postDelayed(this, animationDuration);
            }
        });
    }

    /**
     * Reset Slide Index
     */
    private void slideIndexReset() {
        // Set to the last index so the loop's first advance lands on 0. With an empty list this
        // gives -1, and the wrap test then sets 0 as well.
        slideIndex = userPhotos.size() - 1;
    }

    // Result of the screen capture request
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {

        // The editing UI is hidden and the timer display shown at once for any result; the request
        // code and the granted or refused result are checked only in the runnable one second
        // later.
        headerLayout.setVisibility(View.INVISIBLE);
        effectListView.setVisibility(View.INVISIBLE);
        effectLayout.setVisibility(View.INVISIBLE);
        frameLayout.setVisibility(View.INVISIBLE);
        animationListView.setVisibility(View.INVISIBLE);
        intensitySeekBar.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        centerLayout.setVisibility(View.INVISIBLE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setText("00:00");

        // For MediaPlayer to play.
        restartMusicService();

        // Start timer
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A result for another request code returns here and leaves the views as they are.
                if (REQUEST_CODE != requestCode) {
                    return;
                }
                // The media projection comes from the granted result, and the countdown that
                // ends the recording starts only on API 21 and above.
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        screenRecorder.mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                        startCountdown();
                    }
                    // startRecording runs for any RESULT_OK, while the projection and the
                    // countdown are set up only on API 21 and above.
                    screenRecorder.startRecording();
                } else {
                    // On refusal, effectsMode picks the panel to restore, and the header, seek bar
                    // and outer layouts are shown again.
                    if (effectsMode) {
                        animationListView.setVisibility(View.INVISIBLE);
                        effectListView.setVisibility(View.VISIBLE);
                        effectLayout.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.INVISIBLE);
                    } else {
                        animationListView.setVisibility(View.VISIBLE);
                        effectListView.setVisibility(View.INVISIBLE);
                        effectLayout.setVisibility(View.INVISIBLE);
                        frameLayout.setVisibility(View.INVISIBLE);
                    }

                    headerLayout.setVisibility(View.VISIBLE);
                    intensitySeekBar.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    centerLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

    }

    /**
     * Reconfigures the shared EffectAnimator with the selected theme and strength, then starts it;
     * the theme list, the seek bar and onResume all call this.
     */
    private void updateEffect() {
        animator.setEffect(animImageView, themes.get(selectedTheme), effectStrength);
        animator.start();
    }


    public void save(View view) {
        // A fresh random value on each save gives the raw recording a new file name before the
        // duration dialog opens.
        randomSuffix = (float) Math.random();
        showDurationDialog();
    }

    public void onClickDuration(View view) {
        showAnimationDurationDialog();
    }

    /**
     * onClickFrame, onClickEffects and onClickAnimation each show one bottom panel and hide the
     * others; only the effects panel also shows the intensity seek bar.
     */
    public void onClickFrame(View view) {
        effectListView.setVisibility(View.INVISIBLE);
        effectLayout.setVisibility(View.INVISIBLE);
        intensitySeekBar.setVisibility(View.INVISIBLE);
        animationListView.setVisibility(View.INVISIBLE);
        frameLayout.setVisibility(View.VISIBLE);
    }

    public void onClickEffects(View view) {
        effectListView.setVisibility(View.VISIBLE);
        effectLayout.setVisibility(View.VISIBLE);
        intensitySeekBar.setVisibility(View.VISIBLE);
        animationListView.setVisibility(View.INVISIBLE);
        frameLayout.setVisibility(View.INVISIBLE);
    }

    public void onClickAddMusic(View view) {
        startActivity(new Intent(getApplicationContext(), MusicActivity.class));

    }

    public void onClickAnimation(View view) {
        effectListView.setVisibility(View.INVISIBLE);
        effectLayout.setVisibility(View.INVISIBLE);
        intensitySeekBar.setVisibility(View.INVISIBLE);
        animationListView.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Theme download needs a network. With a loaded interstitial, a loading dialog shows for 2
     * seconds, then ThemeActivity starts and the ad shows over it; otherwise ThemeActivity starts
     * at once. New themes appear when onResume calls refreshThemes.
     */
    public void onClickDownloadTheme(View view) {
        if (NetworkUtil.isConnected(this)) {
            // Show interstitial add on ready
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                showAdLoadingDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        startActivity(new Intent(getApplicationContext(), ThemeActivity.class));
                        interstitialAd.show();
                    }
                }, 2000);

            } else {
                startActivity(new Intent(getApplicationContext(), ThemeActivity.class));
            }
        } else {
            Toast.makeText(this, "Turn on network connection", Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickDownloadFrame(View view) {
        startActivity(new Intent(getApplicationContext(), FrameActivity.class));
    }

    /**
     * Request code for the capture intent; onActivityResult returns early for results with any
     * other code.
     */
    private final int REQUEST_CODE = 1234;
    RelativeLayout ratioLayout;

    /**
     * Method for request screen capture
     */
    public void requestScreenCapture() {
        // A new ScreenRecorder is made for each request; onActivityResult later gives it the
        // MediaProjection and starts it, and onPause and the countdown stop it.
        screenRecorder = new ScreenRecorder(this);
        Intent intent = null;
        // The capture intent exists only from API 21. On those versions the slideshow is restarted
        // first, so the recording begins at the first photo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            startSlideshow();
            intent = projectionManager.createScreenCaptureIntent();
        }
        startActivityForResult(intent, REQUEST_CODE);
    }


    /**
     * Dialog pops up for selecting duration of video
     */
    public void showDurationDialog() {
        // Items 0 to 2 set fixed lengths of 11000, 21000 or 31000 ms and go straight to the
        // capture request; item 3 opens the custom entry instead. recordingStarted is set true so
        // that onPause, which runs when the capture activity comes up, clears it instead of
        // stopping a recorder.
        String[] array = getResources().getStringArray(R.array.shopping_item);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Select duration of Video");
        alert.setSingleChoiceItems(array, -1, new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int item) {
                switch (item) {
                    case 0:

                        videoDuration = 11000;
                        requestScreenCapture();
                        dialog.cancel();
                        recordingStarted = true;
                        break;
                    case 1:
                        videoDuration = 21000;
                        requestScreenCapture();
                        dialog.cancel();
                        recordingStarted = true;

                        break;
                    case 2:
                        videoDuration = 31000;
                        requestScreenCapture();
                        dialog.cancel();
                        recordingStarted = true;

                        break;
                    case 3:
                        showCustomDurationDialog();
                        break;
                }
                // Dismisses the list for every choice, including item 3, whose custom dialog is a
                // separate window.
                dialog.dismiss();

            }
        });
        alert.create().show();
    }

    /**
     * Pops up for selecting duration of animation
     */
    public void showAnimationDurationDialog() {
        String[] array = getResources().getStringArray(R.array.duration);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Select duration of Animation");
        alert.setSingleChoiceItems(array, -1, new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, int item) {
                // Item index i maps to (i + 1) seconds; item 2 gives 3000 ms.
                animationDuration = (item + 1) * 1000;
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * Starts a countdown timer
     */
    public void startCountdown() {
        // Counts down videoDuration in one-second ticks on the main thread. The ticks only drive
        // the display, and the recording is stopped in onFinish.
        new CountDownTimer(videoDuration, 1000) {

            public void onTick(long millisUntilFinished) {
                // second is incremented before display and shown as minutes and seconds. For
                // example, 8 shows "00:09" and 59 shows "01:00".
                second++;
                countDownView.setText(String.format(Locale.US, "%02d:%02d", second / 60, second % 60));
            }

            public void onFinish() {
                second = 0;
                // Goes on only when onPause has cleared the flag since the save started, as
                // onPause describes; otherwise the recording is not processed.
                if (!recordingStarted) {
                    screenRecorder.stopRecording();

                    // ffmpeg reads videoPath next, so it has to be the file the recorder wrote.
                    // audioPath is set back to temp.mp3, and createVideo falls back to default.mp3
                    // when that file is absent.
                    videoPath = saveDirectory.getPath() + File.separator + randomSuffix + ".mp4";
                    audioPath = saveDirectory.getPath() + File.separator + "temp.mp3";
                    // Creates the folder that outputPath and gifPath are written into; mkdir makes
                    // only this last level.
                    File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name));
                    if (!file.exists()) {
                        file.mkdir();
                    }


                    try {
                        // Asks the media scanner to index the raw recording; a failure is only
                        // logged.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(new File(videoPath))));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // After 300 ms the music service is stopped and CreateVideoTask runs; the
                    // empty String array is what doInBackground casts its params to.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopMusicService();
                            new CreateVideoTask().execute(new String[0]);
                        }
                    }, 300);

                }
            }
        }.start();

    }

    /**
     * Task for creating the final video from the recording and the audio with ffmpeg
     */
    public class CreateVideoTask extends AsyncTask {

        /**
         * The dialog cannot be cancelled, so it stays up until finishVideo dismisses it.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Creating video...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            // The name carries month, day, year, hour and minute.
            String strDate = new SimpleDateFormat(
                    "MMddyyyy_HHmm", Locale.getDefault()).format(calendar.getTime());

            // The file name has minute resolution, so two videos made within the same minute get
            // the same path, and ffmpeg then refuses to overwrite the first.
            outputPath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/Video_" + strDate + ".mp4";

            // Constants.savedPath takes the video path here; CreateGifTask overwrites it with the
            // GIF path if that choice is made.
            Constants.savedPath = outputPath;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is given a String[], so the cast succeeds; createVideo ignores the values.
            return createVideo((String[]) params);
        }

        protected String createVideo(String... params) {

            // The recording covers the whole screen, so the crop's top offset is the measured
            // header height plus the status bar height.
            int cropTop = headerHeight + getStatusBarHeight();

            // The crop is a square of ratioSize minus the navigation bar height, shifted right by
            // half that height. With ratioSize 1080 and a 126 px bar this gives
            // crop=954:954:63:cropTop.
            cropSize = ratioSize - getNavigationBarHeight();

            // Without temp.mp3, the default.mp3 kept in saveDirectory is used; finishVideo deletes
            // only a file named temp.mp3.
            if (!new File(audioPath).exists()) {
                audioPath = saveDirectory.getPath() + File.separator + "default.mp3";
            }
            // ffmpeg muxes the screen recording with the chosen audio. "-shortest" ends the output
            // at the shorter of the two streams. "-strict -2" permits ffmpeg's experimental
            // encoders. "-n" makes ffmpeg fail, not wait for an answer, when the output exists.
            String cmd[] = new String[]{
                    "/data/data/" + Constants.packageName + "/ffmpeg", "-i", videoPath,
                    "-i", audioPath,
                    "-vf", "crop=" + cropSize + ":" + cropSize + ":" + (getNavigationBarHeight() / 2) + ":" + cropTop,
                    "-threads", "5",
                    "-preset", "ultrafast",
                    "-strict", "-2",
                    "-shortest",
                    "-n",
                    outputPath
            };

            try {
                // The array form of exec passes each element as one argument with no shell, so
                // paths with spaces need no quoting.
                Process process = Runtime.getRuntime().exec(cmd);
                // The loop polls isProcessFinished, and each pass reads at most one line of
                // ffmpeg's error stream, where ffmpeg logs its progress, and logs it. readLine
                // blocks until a line arrives or the stream ends, so the loop mostly waits on
                // output instead of spinning.
                while (!isProcessFinished(process)) {
                    String line;
                    BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    if ((line = stdInput.readLine()) != null) {
                        Log.e("process", line);
                    }
                }
                // Exit code 0 returns outputPath. Any other code, or an IOException from exec,
                // returns null, which finishVideo reports as a failure.
                return process.exitValue() == 0 ? outputPath : null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread with the output path or null.
            finishVideo((String) result);

        }

        protected void finishVideo(String result) {
            // The base onPostExecute of AsyncTask does nothing, so this call has no effect on the
            // result.
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // On failure the raw recording and the audio stay in place and the user stays on this
            // screen.
            if (result == null) {
                Toast.makeText(MainActivity.this, "Video could not be created", Toast.LENGTH_SHORT).show();
                return;
            }

            // The raw recording and the temporary audio are removed once muxed; only outputPath
            // and the bundled default.mp3 remain.
            File file = new File(videoPath);

            if (file.exists()) {
                file.delete();
            }

            File audioFile = new File(audioPath);
            if (audioFile.exists() && audioFile.getName().equals("temp.mp3")) {
                audioFile.delete();
            }
            try {
                // Asks the media scanner to index the finished video; a failure is only logged.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(outputPath))));
            } catch (Exception e) {
                e.printStackTrace();
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
            alert.setTitle("Save As");
            alert.setIcon(R.mipmap.ic_launcher);

            // Video choice: Constants.isVideo is set true here and false in finishGif. With a
            // loaded interstitial, the same 2-second loading dialog runs before SaveActivity opens
            // and the ad shows.
            alert.setPositiveButton("Video", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Constants.isVideo = true;
                    // Show interstitial add on ready
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        showAdLoadingDialog();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                openSaveActivity();
                                interstitialAd.show();
                            }
                        }, 2000);
                    } else {
                        openSaveActivity();
                    }
                    dialog.dismiss();
                }

                // SaveActivity receives outputPath as EXTRA_TEXT, and finish() closes this editor
                // so going back does not return to it.
                private void openSaveActivity() {
                    Intent iSaveActivity = new Intent(getApplicationContext(), SaveActivity.class);
                    iSaveActivity.putExtra(Intent.EXTRA_TEXT, outputPath);
                    startActivity(iSaveActivity);
                    finish();
                }
            });
            // GIF choice: CreateGifTask converts outputPath, and finishGif deletes the video once
            // the GIF exists.
            alert.setNegativeButton("GIF", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    new CreateGifTask().execute(new String[0]);
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = alert.create();
            dialog.show();

        }


    }


    /**
     * Task for creating Gif from video
     */
    public class CreateGifTask extends AsyncTask {

        /**
         * gifPath is set in onPreExecute and read by createGif and finishGif.
         */
        ProgressDialog progressDialog;
        String gifPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Creating gif...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            String strDate = new SimpleDateFormat(
                    "MMddyyyy_HHmm", Locale.getDefault()).format(calendar.getTime());

            // Same folder and minute-based name as the video, with a .gif extension.
            gifPath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_name) + "/Video_" + strDate + ".gif";

            Constants.savedPath = gifPath;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // As in CreateVideoTask, the String[] from execute makes this cast succeed, and the
            // values are not used.
            return createGif((String[]) params);
        }

        protected String createGif(String... params) {
            // The muxed video is converted at 10 fps in rgb24. It is scaled to a width of 320, and
            // "-s" then fixes the output at 320x320. "-n" keeps an existing GIF of the same name.
            String cmd[] = new String[]{
                    "/data/data/" + Constants.packageName + "/ffmpeg", "-i", outputPath,
                    "-pix_fmt", "rgb24",
                    "-vf", "scale=320:-1",
                    "-r", "10",
                    "-s", "320x320",
                    "-n",
                    gifPath
            };

            try {
                Process process = Runtime.getRuntime().exec(cmd);
                // Same polling loop as createVideo: one line of ffmpeg's error stream is logged
                // per pass until the process exits.
                while (!isProcessFinished(process)) {
                    String line;
                    BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    if ((line = stdInput.readLine()) != null) {
                        Log.e("process", line);
                    }
                }
                // Exit code 0 returns gifPath; any other code or an IOException gives null, which
                // finishGif reports.
                return process.exitValue() == 0 ? gifPath : null;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            finishGif((String) result);

        }

        protected void finishGif(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (result == null) {
                Toast.makeText(MainActivity.this, "GIF could not be created", Toast.LENGTH_SHORT).show();
                return;
            }
            // Once the GIF exists the muxed mp4 is deleted, so only the GIF is kept.
            File file = new File(outputPath);

            if (file.exists()) {
                file.delete();
            }

            try {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(gifPath))));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // isVideo false and gifPath as EXTRA_TEXT tell SaveActivity what it received; finish()
            // then closes this editor.
            Constants.isVideo = false;

            Intent iSaveActivity = new Intent(MainActivity.this, SaveActivity.class);
            iSaveActivity.putExtra(Intent.EXTRA_TEXT, gifPath);
            startActivity(iSaveActivity);
            finish();
        }

    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, so catching
     * it means not finished. A null process counts as finished, which ends the read loops at once.
     */
    public boolean isProcessFinished(Process process) {
        if (process == null) {
            return true;
        }
        try {
            process.exitValue();
        } catch (IllegalThreadStateException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns height of Status bar
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. If it is not found the
        // result is 0, and the crop then starts at headerHeight.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns height of Navigation Bar
     */
    @SuppressLint("NewApi")
    private int getNavigationBarHeight() {
        // getRealMetrics exists from API 17, so earlier versions give 0. The height is the full
        // display height minus the usable height; for example 2340 - 2214 = 126.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }

        return 0;
    }

    /**
     * Pops up for entering a custom duration of video
     */
    @SuppressLint("RestrictedApi")
    private void showCustomDurationDialog() {
        // The field asks for numeric input; an empty entry fails to parse and is rejected like an
        // out-of-range value.
        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        input.setHint("Enter seconds minimum to 150");
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Density turns the 19, 5, 14 and 5 dp spacing around the field into pixels; 19 dp at
        // density 3 is 57 px.
        float d = getResources().getDisplayMetrics().density;

        // OK gets a null listener here and a real one in onShow, because the buttons exist only
        // after show. A listener set on the button replaces the built-in dismiss, which keeps the
        // dialog open after bad input.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(input, (int) (19 * d), (int) (5 * d), (int) (14 * d), (int) (5 * d))
                .setTitle("Add Video Length")
                .setMessage("Enter Seconds")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                AlertDialog aDialog = (AlertDialog) dialog;
                Button b = aDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String seconds = input.getText().toString();
                        Integer value = null;
                        try {
                            value = Integer.valueOf(seconds);
                        } catch (NumberFormatException e) {
                            // Rejected below like a value out of range
                        }
                        // Accepts a parsed number below 150; 20 gives videoDuration 21000 and
                        // starts the capture request. Any other entry clears the field and shows
                        // the toast.
                        if (value != null && value < 150) {
                            videoDuration = (value + 1) * 1000;
                            requestScreenCapture();
                            // Set true as in showDurationDialog, so the pause caused by the
                            // capture activity only clears it.
                            recordingStarted = true;
                            dialog.dismiss();

                        } else {
                            input.setText("");
                            Toast.makeText(MainActivity.this, "Enter seconds minimum to 150", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                Button negativeBtn = aDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Replacing the button's listener removes its built-in dismiss, so Cancel
                        // dismisses here.
                        dialog.dismiss();
                    }
                });

            }
        });
        dialog.show();
    }

    private void refreshThemes() {
        // Runs only after onCreate has built themeAdapter. Themes and frames are cleared and
        // refilled, and downloaded themes are added again so new downloads appear.
        if (themeAdapter != null) {
            loadThemes();
            loadUserThemes();
            themeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Method for load user downloaded themes
     */
    private void loadUserThemes() {
        // Each subfolder of the Theme folder under saveDirectory's location becomes one ThemeItem.
        // A file whose path contains "icon_theme" becomes its icon, and every other file is added
        // to its image list.
        String path = Environment.getExternalStorageDirectory() + File.separator + Constants.folderName + File.separator + "Theme";
        File themesDir = new File(path);
        if (themesDir.exists()) {
            // listFiles gives no guaranteed order, so downloaded themes and their images can come
            // back in any order.
            File[] themeFolders = themesDir.listFiles();
            for (int i = 0; i < themeFolders.length; i++) {
                ArrayList<String> imagesList = new ArrayList<>();
                String iconPath = "";
                File[] imagesFiles = new File(themeFolders[i].getAbsolutePath()).listFiles();
                for (int j = 0; j < imagesFiles.length; j++) {
                    if (imagesFiles[j].getAbsolutePath().contains("icon_theme")) {
                        iconPath = imagesFiles[j].getAbsolutePath();
                    } else {
                        imagesList.add(imagesFiles[j].getAbsolutePath());
                    }
                }

                // When no icon file is found, iconPath stays the empty string.
                themes.add(new ThemeItem(1, 0, 0, imagesList, iconPath));
            }

        }
    }

    @Override
    protected void onPause() {
        // The flag works as a one-shot pass: a duration choice sets it, and the pause caused by
        // the capture activity just clears it. A later pause, such as leaving the app
        // mid-recording, sets it again and stops the recorder, so the countdown then skips the
        // video step. With no recorder created yet, stopRecording throws and the exception is
        // ignored.
        if (recordingStarted) {
            recordingStarted = false;
        } else {
            try {
                recordingStarted = true;
                screenRecorder.stopRecording();
            } catch (Exception e) {
                // Do nothing
            }
        }
        // Music stops whenever this screen leaves the foreground and starts again in onResume.
        stopMusicService();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Themes are rebuilt before updateEffect, so selectedTheme indexes the fresh list; the
        // effect restarts on every resume, including the first one after onCreate.
        refreshThemes();
        updateEffect();
        startMusicService();
    }

    /**
     * Method for starting media player service
     */
    public void startMusicService() {
        startService(new Intent(MainActivity.this, PlayAudio.class));
    }

    /**
     * Method for stopping media player service
     */
    public void stopMusicService() {
        stopService(new Intent(MainActivity.this, PlayAudio.class));
    }

    /**
     * Method for restarting media player service
     */
    public void restartMusicService() {
        // Stopping first means the start that follows creates the service anew instead of
        // delivering another start to a running instance.
        Intent musicIntent = new Intent(MainActivity.this, PlayAudio.class);
        stopService(musicIntent);
        startService(musicIntent);
    }

    /**
     * Set up banner ad
     */

    private void setupBannerAd() {
        LinearLayout bannerLayout = findViewById(R.id.bannerLayout);
        // The banner is added only when connected; otherwise its layout is hidden and bannerAdView
        // stays null, which onDestroy checks.
        if (NetworkUtil.isConnected(this)) {
            bannerLayout.setVisibility(View.VISIBLE);
            // Add a banner ad
            bannerAdView = new AdView(getApplicationContext(), getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(bannerAdView);

            // Only errors are logged; the other callbacks are empty.
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            bannerAdView.setAdListener(adListener);

            bannerAdView.loadAd();
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Method for showing ad loading dialog
     */
    public void showAdLoadingDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_ad, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        GifView gifView = dialogView.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);
        // Kept in loadingDialog so the delayed runnables can dismiss it before opening the next
        // screen. It cannot be cancelled, so it stays the full 2 seconds, and the transparent
        // window leaves only the GIF view visible.
        loadingDialog = dialogBuilder.create();
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();

    }

    /**
     * Method for setup interstitial ad
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading after each dismissal lets isAdLoaded turn true again for the next
                // theme download or save.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        interstitialAd.setAdListener(interstitialAdListener);
        interstitialAd.loadAd();

    }

    @Override
    protected void onDestroy() {
        // The slideshow and the effect post themselves again, so they stop with the activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (animator != null) {
            animator.stop();
        }
        // Ad objects exist only if their setup ran; the banner stays null when there was no
        // network.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }


}
