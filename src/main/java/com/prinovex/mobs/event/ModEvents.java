/*
 * Common-side game hooks for the mod's mobs. Attribute maps for seven living entity types are
 * supplied at creation time. Every living entity that joins a server level is passed to
 * ServerConfig, and mobs that ServerConfig reports as custom lose their loot drops. ServerConfig
 * decides both what is applied on join and which entities count as custom.
 */
package com.prinovex.mobs.event;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.CoffinManEntity;
import com.prinovex.mobs.entity.CursedArcherEntity;
import com.prinovex.mobs.entity.CursedBeastEntity;
import com.prinovex.mobs.entity.CursedKnightEntity;
import com.prinovex.mobs.entity.KoboldArcherEntity;
import com.prinovex.mobs.entity.KoboldEntity;
import com.prinovex.mobs.entity.MageEntity;
import com.prinovex.mobs.init.EntityInit;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

public class ModEvents {

    /**
     * Each type listed here gets its attribute map before any instance can be created; the
     * fireball type gets none in this list.
     */
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(EntityInit.COFFIN_MAN.get(),      CoffinManEntity.createAttributes().build());
        event.put(EntityInit.CURSED_KNIGHT.get(),   CursedKnightEntity.createAttributes().build());
        event.put(EntityInit.CURSED_BEAST.get(),    CursedBeastEntity.createAttributes().build());
        event.put(EntityInit.CURSED_ARCHER.get(),   CursedArcherEntity.createAttributes().build());
        event.put(EntityInit.MAGE.get(),            MageEntity.createAttributes().build());
        event.put(EntityInit.KOBOLD.get(),          KoboldEntity.createAttributes().build());
        event.put(EntityInit.KOBOLD_ARCHER.get(),   KoboldArcherEntity.createAttributes().build());
    }

    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Client copies return early, so config values are applied only to the server's copy of
        // the entity.
        if (event.getLevel().isClientSide()) return;
        if (event.getEntity() instanceof LivingEntity mob) {
            ServerConfig.applyToEntity(mob);
        }
    }

    public static void onLivingDrops(LivingDropsEvent event) {
        if (!ServerConfig.isCustomMob(event.getEntity())) return;

        // Cancel all standard drops
        event.getDrops().clear();

        // Cancelling also stops the event from spawning the collected items, so nothing from this
        // list ends up in the world.
        event.setCanceled(true);
    }
}
