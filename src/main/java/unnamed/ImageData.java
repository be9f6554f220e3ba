/*
 * A mutable holder for one string; StartActivity fills it with the string form of each picked
 * content URI.
 */
package unnamed;

/**
 * A picked photo: a file path or a URI string.
 */
public class ImageData {

    public String path;

    public ImageData(String path) {
        this.path = path;
    }
}
