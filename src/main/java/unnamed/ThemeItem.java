/*
 * Holds the fields of both kinds of effect, and only one kind's fields are used. The image list is
 * the caller's own object, handed back without a copy.
 */
package unnamed;

import java.util.ArrayList;

/**
 * An effect: type 0 is built in (an array of frame drawables and a thumb drawable), type 1 is
 * downloaded (image files and an icon file).
 */
public class ThemeItem {

    private final int type;
    private final int arrayId;
    private final int thumbId;
    /**
     * EffectAnimator reads these paths, in order, as frame files for any type other than 0.
     */
    private final ArrayList<String> imagesList;
    private final String iconPath;

    public ThemeItem(int type, int arrayId, int thumbId, ArrayList<String> imagesList, String iconPath) {
        this.type = type;
        this.arrayId = arrayId;
        this.thumbId = thumbId;
        this.imagesList = imagesList;
        this.iconPath = iconPath;
    }

    public int getType() {
        return type;
    }

    public int getArrayId() {
        return arrayId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public ArrayList<String> getImagesList() {
        return imagesList;
    }

    public String getIconPath() {
        return iconPath;
    }
}
