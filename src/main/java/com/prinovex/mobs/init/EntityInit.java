/*
 * Declares the mod's entity types under the prinovex_mobs namespace: seven monster types and one
 * misc type for the mage fireball. Each entry is a deferred supplier, so the builders run only
 * when the ENTITIES register is registered. Renderers, attributes and spawn eggs read these
 * suppliers afterwards.
 */
package com.prinovex.mobs.init;

import com.prinovex.mobs.entity.CoffinManEntity;
import com.prinovex.mobs.entity.CursedArcherEntity;
import com.prinovex.mobs.entity.CursedBeastEntity;
import com.prinovex.mobs.entity.CursedKnightEntity;
import com.prinovex.mobs.entity.KoboldArcherEntity;
import com.prinovex.mobs.entity.KoboldEntity;
import com.prinovex.mobs.entity.MageEntity;
import com.prinovex.mobs.entity.MageFireballEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredRegister;

public class EntityInit {

    /**
     * Entries become available only after this register is attached to the mod event bus and its
     * registry event has run; calling get() earlier fails.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "prinovex_mobs");

    /**
     * sized takes the hitbox width and height in blocks, and the humanoid types share 0.6 by 1.95.
     * The string passed to build matches the registry name.
     */
    public static final Supplier<EntityType<CoffinManEntity>>       COFFIN_MAN =
            ENTITIES.register("coffin_man", () ->
                    EntityType.Builder.of(CoffinManEntity::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F).build("coffin_man"));

    public static final Supplier<EntityType<CursedKnightEntity>>    CURSED_KNIGHT =
            ENTITIES.register("cursed_knight", () ->
                    EntityType.Builder.of(CursedKnightEntity::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F).build("cursed_knight"));

    /**
     * At 2.2 by 3.2 blocks this is the largest hitbox here. clientTrackingRange(10) is counted in
     * chunks, so clients keep tracking this entity further out than the builder's default.
     */
    public static final Supplier<EntityType<CursedBeastEntity>>     CURSED_BEAST =
            ENTITIES.register("cursed_beast", () ->
                    EntityType.Builder.of(CursedBeastEntity::new, MobCategory.MONSTER)
                            .sized(2.2F, 3.2F).clientTrackingRange(10).build("cursed_beast"));

    public static final Supplier<EntityType<CursedArcherEntity>>    CURSED_ARCHER =
            ENTITIES.register("cursed_archer", () ->
                    EntityType.Builder.of(CursedArcherEntity::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F).build("cursed_archer"));

    public static final Supplier<EntityType<MageEntity>>            MAGE =
            ENTITIES.register("mage", () ->
                    EntityType.Builder.of(MageEntity::new, MobCategory.MONSTER)
                            .sized(0.6F, 1.95F).build("mage"));

    /**
     * Both kobold types use a 0.7 by 1.65 block hitbox.
     */
    public static final Supplier<EntityType<KoboldEntity>>          KOBOLD =
            ENTITIES.register("kobold", () ->
                    EntityType.Builder.of(KoboldEntity::new, MobCategory.MONSTER)
                            .sized(0.7F, 1.65F).build("kobold"));

    public static final Supplier<EntityType<KoboldArcherEntity>>    KOBOLD_ARCHER =
            ENTITIES.register("kobold_archer", () ->
                    EntityType.Builder.of(KoboldArcherEntity::new, MobCategory.MONSTER)
                            .sized(0.7F, 1.65F).build("kobold_archer"));

    /**
     * The explicit type argument fixes the builder to MageFireballEntity. MISC keeps the
     * projectile out of monster spawn counts, its tracking range is 4 chunks, and
     * updateInterval(10) sends position updates every 10 ticks.
     */
    public static final Supplier<EntityType<MageFireballEntity>>    MAGE_FIREBALL =
            ENTITIES.register("mage_fireball", () ->
                    EntityType.Builder.<MageFireballEntity>of(MageFireballEntity::new, MobCategory.MISC)
                            .sized(0.4F, 0.4F).clientTrackingRange(4).updateInterval(10)
                            .build("mage_fireball"));
}
