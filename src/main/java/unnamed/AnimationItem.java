/*
 * Pairs a display name with an animation technique from the animations library; both are fixed
 * when the item is built.
 */
package unnamed;

import com.daimajia.androidanimations.library.Techniques;

public class AnimationItem {

    private final String name;
    private final Techniques technique;

    public AnimationItem(String name, Techniques technique) {
        this.name = name;
        this.technique = technique;
    }

    public String getName() {
        return name;
    }

    public Techniques getTechnique() {
        return technique;
    }
}
