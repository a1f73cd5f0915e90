/*
 * Renders each mob through its registered client renderer and checks what the GeckoLib layer holds
 * afterwards: the raw animation of each named controller, which model bones are hidden, and how
 * head and body bones are rotated. One world is built before all tests and stopped after them, and
 * nothing here removes spawned mobs between tests. The helpers look up a renderer from the
 * provider registered for the entity's type, reach controllers through the animatable's instance
 * cache, and read bones from that same renderer's model once a render call has set them. The last
 * test checks that every model, texture and animation location the renderers name can be found on
 * the classpath under assets.
 */
package com.prinovex.mobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prinovex.mobs.entity.CursedKnightEntity;
import com.prinovex.mobs.entity.KoboldArcherEntity;
import com.prinovex.mobs.entity.KoboldEntity;
import com.prinovex.mobs.init.EntityInit;

import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/** J21: the mod's renderers, models and animation controllers on the client. */
class RenderingTest {

    /**
     * Shared by every test in the class; it is static because JUnit requires static BeforeAll and
     * AfterAll methods under its default per-method lifecycle.
     */
    static TestWorld world;

    @BeforeAll
    static void boot() {
        world = new TestWorld();
    }

    @AfterAll
    static void stop() {
        world.stop();
    }

    /**
     * The seven living mob types whose idle, walk, death and resource behaviour is checked in
     * loops; the fireball is checked separately in the resource test.
     */
    static List<EntityType<? extends LivingEntity>> mobTypes() {
        return List.of(EntityInit.COFFIN_MAN.get(), EntityInit.CURSED_KNIGHT.get(), EntityInit.CURSED_BEAST.get(),
                EntityInit.CURSED_ARCHER.get(), EntityInit.MAGE.get(), EntityInit.KOBOLD.get(), EntityInit.KOBOLD_ARCHER.get());
    }

    @SuppressWarnings("unchecked")
    static <T extends Entity> EntityRenderer<T> rendererFor(T entity) {
        // The cast is unchecked because the provider map uses wildcard types, so it holds only if
        // the provider registered for a type builds renderers for that entity class. Create is
        // called on every lookup, so tests keep the renderer they got, because bones are read from
        // that renderer's model.
        EntityRendererProvider<T> provider = (EntityRendererProvider<T>) EntityRenderers.PROVIDERS.get(entity.getType());
        return provider.create(new EntityRendererProvider.Context());
    }

    /**
     * Places every mob at x 0.5, z 0.5 and leaves the height to the world.
     */
    static <T extends Entity> T spawn(EntityType<T> type) {
        return world.spawn(type, 0.5, 0.5);
    }

    /**
     * A plain map lookup by the name the controller was registered under, so an unknown name gives
     * null rather than an error.
     */
    static AnimationController<?> controller(GeoAnimatable animatable, String name) {
        return animatable.getAnimatableInstanceCache().getManager().getAnimationControllers().get(name);
    }

    /**
     * Takes whichever controller the map yields first. This relies on the movement controller
     * coming first in that order, and it throws NoSuchElementException when there are no
     * controllers.
     */
    static AnimationController<?> movementController(GeoAnimatable animatable) {
        return animatable.getAnimatableInstanceCache().getManager().getAnimationControllers().values().iterator().next();
    }

    @SuppressWarnings("unchecked")
    static <T extends Entity & GeoAnimatable> GeoBone bone(EntityRenderer<T> renderer, String name) {
        // The orElseThrow call makes a misspelled bone name fail the test at once rather than
        // returning null. The cast requires a GeckoLib entity renderer.
        return ((GeoEntityRenderer<T>) renderer).getGeoModel().getBone(name).orElseThrow();
    }

    @Test
    void eachMobsRendererPlaysIdleWalkAndDeathFromItsState() {
        // Drives one instance through three states in order. Standing still gives a looping idle,
        // a horizontal speed of 0.2 gives a looping walk, and zero health gives death played and
        // held. Death is checked last because the mob stays at zero health. The type string is the
        // assertion message, so a failure names the mob.
        for (EntityType<? extends LivingEntity> type : mobTypes()) {
            LivingEntity mob = spawn(type);
            EntityRenderer<LivingEntity> renderer = rendererFor(mob);
            GeoAnimatable animatable = (GeoAnimatable) mob;

            renderer.render(mob, 0.0f);
            assertEquals(RawAnimation.begin().thenLoop("idle"), movementController(animatable).getCurrentRawAnimation(), type.toString());

            mob.setDeltaMovement(new Vec3(0.2, 0.0, 0.0));
            renderer.render(mob, 0.0f);
            assertEquals(RawAnimation.begin().thenLoop("walk"), movementController(animatable).getCurrentRawAnimation(), type.toString());

            mob.setHealth(0.0f);
            renderer.render(mob, 0.0f);
            assertEquals(RawAnimation.begin().thenPlayAndHold("death"), movementController(animatable).getCurrentRawAnimation(), type.toString());
        }
    }

    @Test
    void koboldShowsItsJawBonesOnlyWhileBiting() {
        KoboldEntity kobold = spawn(EntityInit.KOBOLD.get());
        EntityRenderer<KoboldEntity> renderer = rendererFor(kobold);
        List<String> jaws = List.of("jaws_eff", "jaws_final", "up_jaw", "down_jaw");

        // Bite plays once on the attack controller and leaves the four jaw bones visible. Massacre
        // hides all four, and the none state leaves the controller with no current animation.
        kobold.setAttackState(KoboldEntity.ATTACK_BITE);
        renderer.render(kobold, 0.0f);
        assertEquals(RawAnimation.begin().thenPlay("bite"), controller(kobold, "attackController").getCurrentRawAnimation());
        jaws.forEach(name -> assertFalse(bone(renderer, name).isHidden(), name));

        kobold.setAttackState(KoboldEntity.ATTACK_MASSACRE);
        renderer.render(kobold, 0.0f);
        assertEquals(RawAnimation.begin().thenPlay("massacre"), controller(kobold, "attackController").getCurrentRawAnimation());
        jaws.forEach(name -> assertTrue(bone(renderer, name).isHidden(), name));

        kobold.setAttackState(KoboldEntity.ATTACK_NONE);
        renderer.render(kobold, 0.0f);
        assertNull(controller(kobold, "attackController").getCurrentRawAnimation());
    }

    @Test
    void koboldArcherShowsTheArrowWhileDrawingAndAimsItsHead() {
        KoboldArcherEntity archer = spawn(EntityInit.KOBOLD_ARCHER.get());
        EntityRenderer<KoboldArcherEntity> renderer = rendererFor(archer);
        // Degrees-to-radians factor, because bone rotations are compared in radians.
        float radians = (float) Math.PI / 180.0f;
        archer.yBodyRot = 10.0f;
        archer.yHeadRot = 40.0f;
        archer.setXRot(20.0f);

        archer.setIsDrawingBow(true);
        renderer.render(archer, 0.0f);
        assertFalse(bone(renderer, "arrow").isHidden());
        // With body yaw 10 and head yaw 40, the head bone turns by the 30-degree difference, the
        // pitch of 20 goes to the head's X rotation, and the upper body stays straight while only
        // drawing.
        assertEquals(30.0f * radians, bone(renderer, "h_head").getRotY(), 1.0e-5f);
        assertEquals(20.0f * radians, bone(renderer, "h_head").getRotX(), 1.0e-5f);
        assertEquals(0.0f, bone(renderer, "upper_body").getRotX());

        archer.setIsDrawingBow(false);
        renderer.render(archer, 0.0f);
        assertTrue(bone(renderer, "arrow").isHidden());
    }

    @Test
    void koboldArcherKeepsTheHeadYawAndBendsTheBodyWhileShooting() {
        KoboldArcherEntity archer = spawn(EntityInit.KOBOLD_ARCHER.get());
        EntityRenderer<KoboldArcherEntity> renderer = rendererFor(archer);
        float radians = (float) Math.PI / 180.0f;
        archer.yBodyRot = 0.0f;
        archer.yHeadRot = 45.0f;
        archer.setXRot(-20.0f);

        // While shooting, the 45-degree head yaw is not applied to the head bone (Y stays 0). The
        // pitch of -20 still reaches the head, and the upper body bends by -15 degrees instead.
        archer.startAttack(KoboldArcherEntity.ATTACK_SHOOT);
        renderer.render(archer, 0.0f);
        assertEquals(RawAnimation.begin().thenPlay("attack1"), controller(archer, "attackController").getCurrentRawAnimation());
        assertEquals(0.0f, bone(renderer, "h_head").getRotY());
        assertEquals(-20.0f * radians, bone(renderer, "h_head").getRotX(), 1.0e-5f);
        assertEquals(-15.0f * radians, bone(renderer, "upper_body").getRotX(), 1.0e-5f);
    }

    @Test
    void koboldArcherWalksBackwardAndDodgesFromItsState() {
        KoboldArcherEntity archer = spawn(EntityInit.KOBOLD_ARCHER.get());
        EntityRenderer<KoboldArcherEntity> renderer = rendererFor(archer);

        // A backward velocity on z together with the moving-backward flag selects the looping
        // walk_b. A left dodge plays jump_left on its own controller, which clears once the dodge
        // state returns to none.
        archer.setDeltaMovement(new Vec3(0.0, 0.0, -0.2));
        archer.setMovingBackward(true);
        archer.setDodgeState(KoboldArcherEntity.DODGE_LEFT);
        renderer.render(archer, 0.0f);
        assertEquals(RawAnimation.begin().thenLoop("walk_b"), controller(archer, "locomotionController").getCurrentRawAnimation());
        assertEquals(RawAnimation.begin().thenPlay("jump_left"), controller(archer, "dodgeController").getCurrentRawAnimation());

        archer.setDodgeState(KoboldArcherEntity.DODGE_NONE);
        renderer.render(archer, 0.0f);
        assertNull(controller(archer, "dodgeController").getCurrentRawAnimation());
    }

    @Test
    void cursedKnightsAttackTriggersOneOfItsThreeAttackAnimations() {
        CursedKnightEntity knight = spawn(EntityInit.CURSED_KNIGHT.get());
        // The target stands one block away. The hit must succeed before the triggered animation
        // name is read, and that name must be one of the three attack animations.
        KoboldEntity target = world.spawn(EntityInit.KOBOLD.get(), 1.5, 0.5);

        assertTrue(knight.doHurtTarget(target));

        String triggered = controller(knight, "attackController").getTriggeredAnimation();
        assertTrue(Set.of("attack_1", "attack_2", "attack_3").contains(triggered), triggered);
    }

    @Test
    void everyPathTheRenderersNameIsOnTheClasspath() {
        for (EntityType<? extends LivingEntity> type : mobTypes()) {
            LivingEntity mob = spawn(type);
            assertModelResources(rendererFor(mob), mob);
        }
        // The fireball only has its texture location checked, read directly from its renderer
        // instead of through a GeckoLib model.
        Entity fireball = spawn(EntityInit.MAGE_FIREBALL.get());
        assertResource(rendererFor(fireball).getTextureLocation(fireball));
    }

    @SuppressWarnings("unchecked")
    static <T extends Entity & GeoAnimatable> void assertModelResources(EntityRenderer<?> renderer, Entity entity) {
        // Casts the renderer to a GeckoLib entity renderer, so a renderer of another kind fails
        // with ClassCastException.
        GeoModel<T> model = ((GeoEntityRenderer<T>) renderer).getGeoModel();
        T animatable = (T) entity;
        assertResource(model.getModelResource(animatable));
        assertResource(model.getTextureResource(animatable));
        assertResource(model.getAnimationResource(animatable));
    }

    static void assertResource(ResourceLocation location) {
        // Maps a location to the path it has inside a jar: namespace ns with path textures/a.png
        // becomes assets/ns/textures/a.png. getResource returns null when the path is absent, and
        // the path itself is the failure message.
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        assertNotNull(RenderingTest.class.getClassLoader().getResource(path), path);
    }
}
