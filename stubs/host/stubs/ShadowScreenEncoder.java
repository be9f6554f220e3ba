/*
 * Stand-in for the device's video encoder: Robolectric's MediaRecorder writes nothing, so stop()
 * writes an MP4 of the configured video size and of the recorded length (Robolectric's clock) with
 * Debian's ffmpeg. Registered in robolectric.properties.
 */
package stubs;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowScreenEncoder extends ShadowMediaRecorder {

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // Unlike a real MediaRecorder, the file shows ffmpeg's test pattern, not the screen;
        // uptime from 1000 ms to 3500 ms gives 2.5 s.
        String source = "testsrc=size=" + getVideoWidth() + "x" + getVideoHeight() + ":rate=" + getVideoFrameRate()
                + ":duration=" + (SystemClock.uptimeMillis() - startedAt) / 1000.0;
        try {
            int exit = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source,
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", getOutputPath()).inheritIO().start().waitFor();
            if (exit != 0) {
                throw new IllegalStateException("ffmpeg failed: " + exit);
            }
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
