/*
 * Spawner time-of-day modes. Each has a string id for storage and network use, plus chat label and
 * description text. canSpawn gates spawning on the level's day/night state, and next cycles the
 * modes in declaration order.
 */
package com.prinovex.mobs.block.entity;

import net.minecraft.world.level.Level;

public enum SpawnerTimeMode {
    ALL("all", "TOUT", "Jour & Nuit"),
    DAY_ONLY("day", "JOUR", "Jour uniquement"),
    NIGHT_ONLY("night", "NUIT", "Nuit uniquement");

    private final String id;
    private final String label;
    private final String description;

    SpawnerTimeMode(String id, String label, String description) {
        this.id = id;
        this.label = label;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public boolean canSpawn(Level level) {
        if (this == ALL) return true;
        // Levels without skylight never allow the day-only or night-only modes, whatever their
        // time says.
        if (!level.dimensionType().hasSkyLight()) return false;
        if (this == DAY_ONLY) return level.isDay();
        if (this == NIGHT_ONLY) return level.isNight();
        return true;
    }

    public SpawnerTimeMode next() {
        SpawnerTimeMode[] values = values();
        // Wraps around by ordinal, so NIGHT_ONLY goes back to ALL.
        return values[(this.ordinal() + 1) % values.length];
    }

    public static SpawnerTimeMode fromId(String id) {
        if (id == null || id.isBlank()) return ALL;
        for (SpawnerTimeMode mode : values()) {
            // Accepts either the short id or the enum constant name, so "day" and "DAY_ONLY" both
            // give DAY_ONLY.
            if (mode.id.equalsIgnoreCase(id) || mode.name().equalsIgnoreCase(id)) {
                return mode;
            }
        }
        // Unrecognised strings fall back to ALL rather than null.
        return ALL;
    }
}
