/*
 * Reuses ThemeActivity's listing and download unchanged, with both the server path and the local
 * folder pointed at Frame.
 */
package com.eldetro.MusicVideoMaker.activity;

/**
 * Lists the frames of the content server and downloads the one tapped into .../Frame/<name>/.
 */
public class FrameActivity extends ThemeActivity {

    public FrameActivity() {
        folder = "Frame";
    }
}
