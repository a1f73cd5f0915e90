// Stand-in for GeckoLib (not the real library): only what PrinoVex Mobs calls, written from those calls.
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

public class GeoBone {
    private final List<GeoBone> childBones = new ArrayList<>();
    private boolean hidden;
    private float rotX;
    private float rotY;

    public List<GeoBone> getChildBones() {
        return childBones;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Hides or shows every bone below this one. */
    public void setChildrenHidden(boolean hideChildren) {
        for (GeoBone child : childBones) {
            child.setHidden(hideChildren);
            child.setChildrenHidden(hideChildren);
        }
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public void setRotX(float rotX) {
        this.rotX = rotX;
    }

    public void setRotY(float rotY) {
        this.rotY = rotY;
    }
}
