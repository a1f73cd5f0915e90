package com.prinovex.mobs;

import com.prinovex.mobs.entity.*;
import com.prinovex.mobs.init.EntityInit;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoEntity;

class CursedMobsTest {
    TestWorld world;

    @BeforeEach
    void boot() { world = new TestWorld(); }

    @AfterEach
    void stop() { world.stop(); }

    static String attack(GeoEntity mob) {
        return mob.getAnimatableInstanceCache().getManager().getAnimationControllers().get("attackController").getTriggeredAnimation();
    }

    ServerPlayer tough(double x, double z) {
        ServerPlayer p = world.player(x, z, GameType.SURVIVAL);
        p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        p.setHealth(1000);
        return p;
    }

    @Test
    void exploreKnight() {
        CursedKnightEntity k = world.spawn(EntityInit.CURSED_KNIGHT.get(), 0.5, 0.5);
        ServerPlayer p = tough(2.5, 0.5);
        ServerPlayer q = tough(-1.0, 0.5);
        for (int i = 0; i < 300; i++) {
            world.tick(1);
            System.out.printf("K %d anim=%s tgt=%s p=%.1f q=%.1f k=%s py=%.2f qy=%.2f%n", i, attack(k), k.getTarget() == p ? "p" : k.getTarget() == q ? "q" : "-", p.getHealth(), q.getHealth(), k.position(), p.getY(), q.getY());
        }
    }

    @Test
    void exploreBeast() {
        CursedBeastEntity b = world.spawn(EntityInit.CURSED_BEAST.get(), 0.5, 0.5);
        ServerPlayer p = tough(3.5, 0.5);
        for (int i = 0; i < 400; i++) {
            world.tick(1);
            System.out.printf("B %d anim=%s p=%.1f b=%s pp=%s%n", i, attack(b), p.getHealth(), b.position(), p.position());
        }
    }

    @Test
    void exploreArcher() {
        CursedArcherEntity a = world.spawn(EntityInit.CURSED_ARCHER.get(), 0.5, 0.5);
        ServerPlayer p = tough(12.5, 0.5);
        for (int i = 0; i < 300; i++) {
            world.tick(1);
            System.out.printf("A %d anim=%s p=%.1f a=%s n=%d%n", i, attack(a), p.getHealth(), a.position(), world.level.getEntitiesOfClass(net.minecraft.world.entity.Entity.class, a.getBoundingBox().inflate(100)).size());
        }
    }
}
