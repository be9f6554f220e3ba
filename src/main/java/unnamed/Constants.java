/*
 * Mutable static fields that screens read and write directly; their values last only as long as
 * the process.
 */
package unnamed;

/**
 * Names and state shared by the app's screens.
 */
public class Constants {

    /** The folder under external storage that holds the recordings, music and downloads. */
    public static String folderName = "MusicVideoMaker";
    public static String packageName = "com.eldetro.MusicVideoMaker";
    /** The last saved video or GIF. */
    public static String savedPath;
    /** Whether the last save was a video rather than a GIF. */
    public static boolean isVideo;
}
