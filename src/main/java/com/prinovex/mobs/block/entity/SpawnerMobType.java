/*
 * Fixed catalogue of spawner presets. Each preset pairs a lowercase string id and display text
 * with a lazily resolved icon item and a list of weighted entity ids. fromId maps stored strings
 * back to a preset, trying exact ids first and then substring fallbacks, and never returns null.
 */
package com.prinovex.mobs.block.entity;

import com.prinovex.mobs.init.ItemInit;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Display names carry § colour codes that chat renders directly.
 */
public enum SpawnerMobType {
    KOBOLDS("kobolds", "§6Tribu Kobold", "Guerriers & Archers", 
            ItemInit.KOBOLD_SPAWN_EGG,
            List.of(new MobRatio("prinovex_mobs:kobold", 2), new MobRatio("prinovex_mobs:kobold_archer", 1))),
    
    CURSED("cursed", "§5Légion Maudite", "Chevaliers, Archers & Bêtes", 
            ItemInit.CURSED_KNIGHT_SPAWN_EGG,
            List.of(new MobRatio("prinovex_mobs:cursed_knight", 3), new MobRatio("prinovex_mobs:cursed_archer", 2), new MobRatio("prinovex_mobs:cursed_beast", 1))),
    
    OCCULT("occult", "§dCulte Obscur", "Mages & Cercueils", 
            ItemInit.MAGE_SPAWN_EGG,
            List.of(new MobRatio("prinovex_mobs:coffin_man", 2), new MobRatio("prinovex_mobs:mage", 1))),
    
    /**
     * The mixed-faction preset uses the spawner item itself as its icon, and its list covers all
     * seven entity ids used by the other presets.
     */
    ALL_MOBS("all_mobs", "§4Armée Complète", "Toutes les factions", 
            ItemInit.CUSTOM_SPAWNER,
            List.of(
                    new MobRatio("prinovex_mobs:kobold", 2),
                    new MobRatio("prinovex_mobs:kobold_archer", 1),
                    new MobRatio("prinovex_mobs:cursed_knight", 2),
                    new MobRatio("prinovex_mobs:cursed_archer", 1),
                    new MobRatio("prinovex_mobs:cursed_beast", 1),
                    new MobRatio("prinovex_mobs:mage", 1),
                    new MobRatio("prinovex_mobs:coffin_man", 1)
            )),
            
    SOLO_KOBOLD("solo_kobold", "§eKobold Guerrier", "Corps à corps", 
            ItemInit.KOBOLD_SPAWN_EGG, 
            List.of(new MobRatio("prinovex_mobs:kobold", 1))),
            
    SOLO_KOBOLD_ARCHER("solo_kobold_archer", "§aKobold Archer", "Tir & Esquives", 
            ItemInit.KOBOLD_ARCHER_SPAWN_EGG, 
            List.of(new MobRatio("prinovex_mobs:kobold_archer", 1))),
            
    SOLO_CURSED_KNIGHT("solo_cursed_knight", "§cChevalier Maudit", "Armure lourde", 
            ItemInit.CURSED_KNIGHT_SPAWN_EGG, 
            List.of(new MobRatio("prinovex_mobs:cursed_knight", 1))),
            
    SOLO_CURSED_ARCHER("solo_cursed_archer", "§bArcher Maudit", "Flèches spectrales", 
            ItemInit.CURSED_ARCHER_SPAWN_EGG, 
            List.of(new MobRatio("prinovex_mobs:cursed_archer", 1))),
            
    SOLO_MAGE("solo_mage", "§5Mage Sombre", "Boules de feu", 
            ItemInit.MAGE_SPAWN_EGG, 
            List.of(new MobRatio("prinovex_mobs:mage", 1))),
            
    SOLO_COFFIN_MAN("solo_coffin_man", "§8Homme Cercueil", "Mêlée & cercueil", 
            ItemInit.COFFIN_MAN_SPAWN_EGG, 
            List.of(new MobRatio("prinovex_mobs:coffin_man", 1))),
            
    SOLO_CURSED_BEAST("solo_cursed_beast", "§4Bête Maudite", "Boss / Brute", 
            ItemInit.CURSED_BEAST_SPAWN_EGG, 
            List.of(new MobRatio("prinovex_mobs:cursed_beast", 1)));

    private final String id;
    private final String displayName;
    private final String description;
    /**
     * Kept as a Supplier so the registered item is only looked up when getIconItem is called, not
     * when the enum is initialised.
     */
    private final Supplier<? extends Item> iconItem;
    private final List<MobRatio> ratios;

    SpawnerMobType(String id, String displayName, String description, Supplier<? extends Item> iconItem, List<MobRatio> ratios) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.iconItem = iconItem;
        this.ratios = ratios;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public Item getIconItem() {
        // A null supplier falls back to the vanilla spawner item.
        return iconItem != null ? iconItem.get() : Items.SPAWNER;
    }

    public List<MobRatio> getRatios() {
        return ratios;
    }

    /**
     * Blank or null input returns KOBOLDS. Exact ids match without regard to case, so "Cursed"
     * gives CURSED.
     */
    public static SpawnerMobType fromId(String id) {
        if (id == null || id.isBlank()) return KOBOLDS;
        for (SpawnerMobType type : values()) {
            if (type.id.equalsIgnoreCase(id)) return type;
        }
        // Fallbacks to default categories for unknown ids
        if (id.contains("kobold_archer")) return SOLO_KOBOLD_ARCHER;
        if (id.contains("kobold")) return KOBOLDS;
        if (id.contains("cursed_archer")) return SOLO_CURSED_ARCHER;
        if (id.contains("cursed_knight") || id.contains("cursed")) return CURSED;
        // Both mage and coffin ids fall to OCCULT, and anything left unmatched goes to KOBOLDS.
        if (id.contains("mage") || id.contains("coffin")) return OCCULT;
        return KOBOLDS;
    }

    /**
     * Pairs an entity registry id with an integer weight; in KOBOLDS the kobold has weight 2 and
     * the archer 1.
     */
    public static record MobRatio(String entityId, int weight) {}
}
