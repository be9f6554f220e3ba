/*
 * Connects a MediaRecorder that reads frames from a surface to a mirroring virtual display made
 * from the media projection. It records at the device's real screen size, 30 frames a second and a
 * 5 MiB per second bitrate. The caller must set mediaProjection before startRecording. Recording
 * ends through stopRecording, or when the projection stops, since its callback calls
 * stopRecording.
 */
package unnamed;

import android.app.Activity;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.util.Log;

import com.eldetro.MusicVideoMaker.activity.MainActivity;

import java.io.File;
import java.io.IOException;

/**
 * Records the screen through the granted media projection into
 * <saveDirectory>/<randomSuffix>.mp4.
 */
public class ScreenRecorder {

    public MediaProjection mediaProjection;
    private final Activity activity;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;

    public ScreenRecorder(Activity activity) {
        this.activity = activity;
    }

    public void startRecording() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so the video covers the whole physical screen.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
        mediaRecorder.setVideoFrameRate(30);
        // 5 × 1024 × 1024 = 5,242,880 bits per second.
        mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);
        mediaRecorder.setOutputFile(new File(MainActivity.saveDirectory, MainActivity.randomSuffix + ".mp4").getPath());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e("ScreenRecorder", "Cannot prepare the recorder", e);
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        // Registered only after prepare succeeds, so a failed prepare returns before any callback
        // or display exists.
        mediaProjection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopRecording();
            }
        }, null);
        virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder", metrics.widthPixels,
                metrics.heightPixels, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mediaRecorder.getSurface(), null, null);
        // Started last, once the virtual display is already drawing into the recorder's surface.
        mediaRecorder.start();
    }

    public void stopRecording() {
        if (mediaRecorder == null) {
            return;
        }
        // The field is cleared before stopping, so the onStop callback that mediaProjection.stop
        // below fires finds it null and returns at once instead of stopping the recorder twice.
        MediaRecorder recorder = mediaRecorder;
        mediaRecorder = null;
        recorder.stop();
        recorder.release();
        virtualDisplay.release();
        mediaProjection.stop();
    }
}
