/*
 * Base for this mod's hostile mobs. The constructor sets pathfinding costs, and createNavigation
 * supplies the custom A* navigation. hurt passes each accepted hit from a living attacker, or from
 * a projectile's living owner, to a threat manager that is created on first use. All death-drop
 * hooks are empty and spawnAtLocation returns null, so no loot comes out through them.
 */
package com.prinovex.mobs.entity;

import com.prinovex.mobs.entity.ai.navigation.EryndorAStarNavigation;
import com.prinovex.mobs.entity.ai.threat.ThreatManager;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jetbrains.annotations.Nullable;

public abstract class BaseEryndorMob extends Monster {

    protected ThreatManager threatManager;

    protected BaseEryndorMob(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        
        // A malus of -1 makes damaging fire, lava and both powder snow types impassable for the
        // pathfinder. Fire danger cells stay usable at a high cost of 16, and water stays usable
        // at a cost of 4.
        this.setPathfindingMalus(PathType.DANGER_FIRE, 16.0f);
        this.setPathfindingMalus(PathType.DAMAGE_FIRE, -1.0f);
        this.setPathfindingMalus(PathType.LAVA, -1.0f); // Уникають лави аж до смерті
        this.setPathfindingMalus(PathType.POWDER_SNOW, -1.0f);
        this.setPathfindingMalus(PathType.DANGER_POWDER_SNOW, -1.0f);
        this.setPathfindingMalus(PathType.WATER, 4.0f); // Вода прохідна, але зі штрафом
    }

    /**
     * Created on first call rather than in the constructor, so subclasses can reach it from
     * registerGoals, which the Mob constructor runs before this constructor's body.
     */
    public ThreatManager getThreatManager() {
        if (this.threatManager == null) {
            this.threatManager = new ThreatManager(this);
        }
        return this.threatManager;
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        return new EryndorAStarNavigation(this, level);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean result = super.hurt(source, amount);
        // Threat is recorded only when the base hurt accepted the damage, and only on the server.
        if (result && !this.level().isClientSide) {
            // Визначаємо справжнього атакуючого (навіть якщо це снаряд)
            Entity attackerEntity = source.getEntity();
            // If the source entity is not living but the direct hit came from a projectile, the
            // projectile's owner is credited instead, as long as that owner is a living entity;
            // otherwise no threat is registered.
            if (!(attackerEntity instanceof LivingEntity) && source.getDirectEntity() instanceof Projectile proj) {
                if (proj.getOwner() instanceof LivingEntity projOwner) {
                    attackerEntity = projOwner;
                }
            }
            
            if (attackerEntity instanceof LivingEntity livingAttacker) {
                this.getThreatManager().registerDamage(livingAttacker, amount);
            }
        }
        return result;
    }

    /**
     * Моби не дропають лут.
     */
    public boolean shouldDropLoot() {
        return false;
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource damageSource) {
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean hitByPlayer) {
    }

    @Override
    protected void dropFromLootTable(DamageSource damageSource, boolean hitByPlayer) {
    }

    @Override
    protected void dropEquipment() {
    }

    @Override
    protected ResourceKey<LootTable> getDefaultLootTable() {
        return BuiltInLootTables.EMPTY;
    }

    @Override
    public @Nullable ItemEntity spawnAtLocation(ItemStack stack, float offsetY) {
        return null;
    }
}
