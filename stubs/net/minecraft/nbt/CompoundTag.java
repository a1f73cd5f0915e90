// Stand-in for Minecraft's NBT (not the real library): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A map of named tags kept in memory. Getters give 0, "", false or an empty tag when the key is
 * missing or holds another type; a UUID is stored as an int array of four ints.
 */
public class CompoundTag implements Tag {
    /** A plain value (number, string, int array) with its tag id. */
    private record Value(byte id, Object value) implements Tag {
        @Override
        public byte getId() {
            return this.id;
        }
    }

    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public void put(String key, Tag tag) {
        this.tags.put(key, tag);
    }

    public void putString(String key, String value) {
        this.tags.put(key, new Value(TAG_STRING, value));
    }

    public void putInt(String key, int value) {
        this.tags.put(key, new Value(TAG_INT, value));
    }

    public void putLong(String key, long value) {
        this.tags.put(key, new Value(TAG_LONG, value));
    }

    public void putDouble(String key, double value) {
        this.tags.put(key, new Value(TAG_DOUBLE, value));
    }

    public void putBoolean(String key, boolean value) {
        this.tags.put(key, new Value(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public void putUUID(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        this.tags.put(key, new Value(TAG_INT_ARRAY,
                new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public Tag get(String key) {
        return this.tags.get(key);
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    public boolean contains(String key, int type) {
        Tag tag = this.tags.get(key);
        return tag != null && tag.getId() == type;
    }

    public boolean hasUUID(String key) {
        return this.tags.get(key) instanceof Value v && v.value instanceof int[] ints && ints.length == 4;
    }

    public String getString(String key) {
        return this.tags.get(key) instanceof Value v && v.value instanceof String s ? s : "";
    }

    public int getInt(String key) {
        return number(key).intValue();
    }

    public long getLong(String key) {
        return number(key).longValue();
    }

    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    public boolean getBoolean(String key) {
        return number(key).byteValue() != 0;
    }

    public UUID getUUID(String key) {
        int[] ints = (int[]) ((Value) this.tags.get(key)).value;
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    /** The list under key when its elements are of the given type (or it is empty); else an empty list. */
    public ListTag getList(String key, int type) {
        if (this.tags.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    public CompoundTag getCompound(String key) {
        return this.tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    private Number number(String key) {
        return this.tags.get(key) instanceof Value v && v.value instanceof Number n ? n : 0;
    }
}
