// Stand-in for Minecraft's NBT (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of tags; its element type is the type of its first element. */
public class ListTag implements Tag {
    private final List<Tag> elements = new ArrayList<>();

    @Override
    public byte getId() {
        return TAG_LIST;
    }

    public boolean add(Tag tag) {
        return this.elements.add(tag);
    }

    public int size() {
        return this.elements.size();
    }

    /** The compound at index i, or an empty one when there is none. */
    public CompoundTag getCompound(int i) {
        return i >= 0 && i < this.elements.size() && this.elements.get(i) instanceof CompoundTag compound
                ? compound : new CompoundTag();
    }

    byte getElementType() {
        return this.elements.isEmpty() ? TAG_END : this.elements.get(0).getId();
    }
}
