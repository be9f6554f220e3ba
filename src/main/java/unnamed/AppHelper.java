/*
 * Lazily creates one shared helper. Its copy method streams any input to a file and is used for
 * picked music, the bundled audio and downloaded theme files.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shared helper of the app's screens; it keeps no state of the context it is asked with.
 */
public class AppHelper {

    private static AppHelper instance;

    /**
     * The context argument is not used; every call returns the same object once it exists.
     */
    public static AppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * Copies the stream into the file, making its folder, and closes the stream.
     */
    public void copy(InputStream in, File file) throws IOException {
        // The result of mkdirs is not checked; a folder that cannot be made shows up as the
        // FileOutputStream's exception.
        file.getParentFile().mkdirs();
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            // Copies in 8 KB chunks and writes only the count each read returned, so a final read
            // of 100 bytes writes just 100.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }
}
