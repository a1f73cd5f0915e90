package com.prinovex.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinovex.mobs.config.ServerConfig;
import com.prinovex.mobs.entity.CoffinManEntity;
import com.prinovex.mobs.entity.KoboldArcherEntity;
import com.prinovex.mobs.entity.KoboldEntity;
import com.prinovex.mobs.entity.MageEntity;
import com.prinovex.mobs.entity.MageFireballEntity;
import com.prinovex.mobs.init.EntityInit;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MobsCombatTest {
    private static final AABB ALL = new AABB(-64, 0, -64, 64, 128, 64);
    private final TestWorld world = new TestWorld();

    @AfterEach
    void stop() {
        world.stop();
    }

    /** A survival player with room to take every hit of a long fight. */
    private ServerPlayer sturdyPlayer(double x, double z) {
        ServerPlayer player = world.player(x, z, GameType.SURVIVAL);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        player.setHealth(1000);
        return player;
    }

    /** The damage of each hit that landed in full (a fresh hurt, not one inside the frames), tick by tick. */
    private List<Float> fullHits(LivingEntity victim, int ticks) {
        List<Float> hits = new ArrayList<>();
        for (int t = 0; t < ticks; t++) {
            float before = victim.getHealth();
            world.tick(1);
            if (victim.hurtTime == victim.hurtDuration) hits.add(before - victim.getHealth());
        }
        return hits;
    }

    private static void assertHit(List<Float> hits, double damage) {
        assertTrue(hits.stream().anyMatch(h -> Math.abs(h - damage) < 0.01), damage + " not in " + hits);
    }

    private <T extends Entity> List<T> all(Class<T> type) {
        return world.level.getEntitiesOfClass(type, ALL);
    }

    @Test
    void koboldWarriorLandsBiteClawsAndMassacre() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        ServerPlayer player = sturdyPlayer(1.5, 0);
        kobold.setTarget(player);

        // The first attack at 1.5 blocks is the bite, which poisons and weakens.
        List<Float> hits = fullHits(player, 30);
        assertEquals(List.of((float) ServerConfig.getKoboldBiteDamage()), hits);
        assertTrue(player.hasEffect(MobEffects.POISON) && player.hasEffect(MobEffects.WEAKNESS));

        hits = fullHits(player, 170);
        assertHit(hits, ServerConfig.getKoboldMassacreHitDamage() * 0.9f);
        assertHit(hits, ServerConfig.getKoboldMassacreFinisherDamage());
        assertHit(hits, ServerConfig.getKoboldAttack1Damage());
        assertHit(hits, ServerConfig.getKoboldAttack1ComboDamage());
        assertHit(hits, ServerConfig.getKoboldAttack2Damage());
        assertHit(hits, ServerConfig.getKoboldAttack2ComboDamage());
    }

    @Test
    void koboldArcherShootsItsArrowOnTheTwentyFirstTickOfTheDraw() {
        KoboldArcherEntity archer = world.spawn(EntityInit.KOBOLD_ARCHER.get(), 0, 0);
        ServerPlayer player = sturdyPlayer(12, 0);
        archer.setTarget(player);

        int drawStart = -1;
        for (int t = 0; t < 80 && all(Arrow.class).isEmpty(); t++) {
            world.tick(1);
            if (drawStart < 0 && archer.isDrawingBow()) drawStart = t;
            if (!all(Arrow.class).isEmpty()) {
                // The tick the draw begins counts as its first.
                assertEquals(drawStart + 20, t);
            }
        }
        Arrow arrow = all(Arrow.class).get(0);
        assertSame(archer, arrow.getOwner());
        assertEquals(5.5, arrow.getBaseDamage());
        assertEquals(ServerConfig.getKoboldArcherArrowDamage(), arrow.getBaseDamage());
    }

    @Test
    void mageFireballLeavesAHarmingCloud() {
        MageEntity mage = world.spawn(EntityInit.MAGE.get(), 0, 0);
        ServerPlayer player = sturdyPlayer(8, 0);
        mage.setTarget(player);
        var attackController = mage.getAnimatableInstanceCache().getManager().getAnimationControllers().get("attackController");

        int cast = -1;
        int t = 0;
        for (; t < 200 && all(MageFireballEntity.class).isEmpty(); t++) {
            world.tick(1);
            if (cast < 0 && attackController.getTriggeredAnimation() != null) cast = t;
        }
        // The windup counts 14 ticks, the cast's own included.
        assertEquals(cast + 14, t);
        MageFireballEntity fireball = all(MageFireballEntity.class).get(0);
        assertSame(mage, fireball.getOwner());

        Vec3 motion = fireball.getDeltaMovement();
        assertFalse(fireball.hurt(world.level.damageSources().playerAttack(player), 5.0F));
        assertEquals(motion, fireball.getDeltaMovement());

        for (int i = 0; i < 40 && all(AreaEffectCloud.class).isEmpty(); i++) world.tick(1);
        AreaEffectCloud cloud = all(AreaEffectCloud.class).get(0);
        assertTrue(fireball.isRemoved());
        assertEquals(ServerConfig.INSTANCE.mage.cloudRadius.get(), cloud.getRadius(), 1e-6);
        assertEquals(ServerConfig.INSTANCE.mage.cloudDuration.get(), cloud.getDuration());
        assertTrue(cloud.getEffects().stream().anyMatch(e -> e.getEffect() == MobEffects.HARM));
        float health = player.getHealth();
        world.tick(5);
        assertTrue(player.getHealth() < health);
    }

    @Test
    void exploreCoffin() {
        for (int n = 0; n < 8; n++) {
            TestWorld w = new TestWorld();
            for (int k = 0; k < n; k++) new ItemEntity(w.level, 0, 64, 0, new ItemStack(Items.ARROW));
            KoboldEntity c = w.spawn(EntityInit.KOBOLD.get(), 0, 0);
            ServerPlayer p = w.player(1.5, 0, GameType.SURVIVAL);
            p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
            p.setHealth(1000);
            c.setTarget(p);
            List<Float> hits = new ArrayList<>();
            for (int t = 0; t < 300; t++) { float b = p.getHealth(); w.tick(1); if (p.hurtTime == p.hurtDuration) hits.add(b - p.getHealth()); }
            System.out.println("id " + c.getId() + " hits " + hits + " d " + c.distanceTo(p) + " at " + c.position());
            w.stop();
        }
    }

    @Test
    void coffinManLandsSwingAndSmash() {
        CoffinManEntity coffinMan = world.spawn(EntityInit.COFFIN_MAN.get(), 0, 0);
        ServerPlayer player = sturdyPlayer(1.5, 0);
        coffinMan.setTarget(player);

        for (int i = 0; i < 60; i++) { world.tick(1); System.out.println(i + " " + coffinMan.position() + " tgt " + coffinMan.getTarget() + " d " + coffinMan.distanceTo(player) + " hp " + player.getHealth() +  " id " + coffinMan.getId() + " path " + coffinMan.getNavigation().getPath() + " done " + coffinMan.getNavigation().isDone() + " zza " + coffinMan.zza + " speed " + coffinMan.getSpeed() + " yrot " + coffinMan.getYRot()); }
        List<Float> hits = fullHits(player, 900);
        System.out.println("coffin " + hits);
        assertHit(hits, ServerConfig.getCoffinManAttack1Damage());
        assertHit(hits, ServerConfig.getCoffinManAttack2Damage());
        hits.forEach(h -> assertTrue(Math.abs(h - 6.0) < 0.01 || Math.abs(h - 8.0) < 0.01, hits::toString));
    }

    @Test
    void modMobThatDiesLeavesNoItems() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        ServerPlayer player = world.player(1.5, 0, GameType.SURVIVAL);

        assertNull(kobold.spawnAtLocation(new ItemStack(Items.ARROW), 0.0F));
        assertTrue(kobold.hurt(world.level.damageSources().playerAttack(player), 1000.0F));
        world.tick(20);
        assertTrue(kobold.isRemoved());
        assertTrue(all(ItemEntity.class).isEmpty());
    }

    @Test
    void dropsHandlerEmptiesOnlyTheModsMobs() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        ServerPlayer player = world.player(10, 0, GameType.SURVIVAL);
        var source = world.level.damageSources().generic();

        LivingDropsEvent modDrops = new LivingDropsEvent(kobold, source,
                new ArrayList<>(List.of(new ItemEntity(world.level, 0, 64, 0, new ItemStack(Items.ARROW)))), true);
        assertTrue(NeoForge.EVENT_BUS.post(modDrops).isCanceled());
        assertTrue(modDrops.getDrops().isEmpty());

        ItemEntity item = new ItemEntity(world.level, 10, 64, 0, new ItemStack(Items.ARROW));
        LivingDropsEvent playerDrops = new LivingDropsEvent(player, source, new ArrayList<>(List.of(item)), false);
        assertFalse(NeoForge.EVENT_BUS.post(playerDrops).isCanceled());
        assertEquals(List.of(item), List.copyOf(playerDrops.getDrops()));
    }

    @Test
    void koboldArcherDodgesAwayFromACloseTarget() {
        KoboldArcherEntity archer = world.spawn(EntityInit.KOBOLD_ARCHER.get(), 0, 0);
        ServerPlayer player = sturdyPlayer(4, 0);
        archer.setTarget(player);

        world.tick(1);
        assertEquals(KoboldArcherEntity.DODGE_BACK, archer.getDodgeState());
        world.tick(11);
        System.out.println("dist " + archer.distanceTo(player));
        assertTrue(archer.distanceTo(player) > 6.0, "distance " + archer.distanceTo(player));
    }

    @Test
    void factionAlliesNeverHurtEachOther() {
        KoboldEntity kobold = world.spawn(EntityInit.KOBOLD.get(), 0, 0);
        KoboldEntity other = world.spawn(EntityInit.KOBOLD.get(), 1.5, 0);
        KoboldArcherEntity archer = world.spawn(EntityInit.KOBOLD_ARCHER.get(), 0, 8);
        CoffinManEntity coffinMan = world.spawn(EntityInit.COFFIN_MAN.get(), 10, 10);
        MageEntity mage = world.spawn(EntityInit.MAGE.get(), 11.5, 10);
        var sources = world.level.damageSources();

        // A Kobold set on another Kobold never lands a hit, nor do a Kobold's arrows.
        kobold.setTarget(other);
        coffinMan.setTarget(mage);
        world.tick(100);
        assertEquals(other.getMaxHealth(), other.getHealth());
        Arrow arrow = new Arrow(world.level, archer, new ItemStack(Items.ARROW), null);
        assertFalse(other.hurt(sources.arrow(arrow, null), 5.0F));
        assertFalse(other.hurt(sources.mobAttack(archer), 5.0F));

        // Occult allies: the Coffin Man neither strikes a Mage nor is hurt by one or its fireball.
        assertEquals(mage.getMaxHealth(), mage.getHealth());
        assertFalse(coffinMan.doHurtTarget(mage));
        assertFalse(coffinMan.hurt(sources.mobAttack(mage), 5.0F));
        MageFireballEntity fireball = new MageFireballEntity(world.level, mage, new Vec3(-1, 0, 0));
        assertFalse(coffinMan.hurt(sources.fireball(fireball, null), 5.0F));
        assertEquals(coffinMan.getMaxHealth(), coffinMan.getHealth());
        assertTrue(coffinMan.hurt(sources.mobAttack(kobold), 5.0F));
    }
}
