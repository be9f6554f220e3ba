/*
 * Keeps only the type and the two drawable resource ids. The path and name arguments are accepted
 * but not stored, so an instance cannot give them back.
 */
package unnamed;

/**
 * A frame: type 0 is built in, with a frame drawable and a thumb drawable. The last three values
 * describe a downloaded frame, which the editor does not list; it passes null.
 */
public class FrameItem {

    private final int type;
    private final int frameId;
    private final int thumbId;

    public FrameItem(int type, int frameId, int thumbId, String framePath, String thumbPath, String name) {
        this.type = type;
        this.frameId = frameId;
        this.thumbId = thumbId;
    }

    public int getType() {
        return type;
    }

    public int getFrameId() {
        return frameId;
    }

    public int getThumbId() {
        return thumbId;
    }
}
