/*
 * Points GeckoLib at the kobold archer's geometry, texture and animation files, and on each custom
 * animation pass adjusts bones from entity state. The arrow bone shows only while the bow is
 * drawn, and the head and upper body add the look angles on top of their animated rotation.
 */
package com.prinovex.mobs.client.model;

import com.prinovex.mobs.entity.KoboldArcherEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class KoboldArcherModel extends GeoModel<KoboldArcherEntity> {

    @Override
    public ResourceLocation getModelResource(KoboldArcherEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "geo/kobold_archer.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(KoboldArcherEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "textures/entity/kobold_archer.png");
    }

    @Override
    public ResourceLocation getAnimationResource(KoboldArcherEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "animations/kobold_archer.animation.json");
    }

    @Override
    public void setCustomAnimations(KoboldArcherEntity animatable, long instanceId, AnimationState<KoboldArcherEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);
        
        // The drawing flag is read once, so the arrow's hidden state is set again on every pass
        // and follows the bow.
        boolean drawing = animatable.isDrawingBow();
        
        // Only show the arrow while the bow is drawn
        this.getBone("arrow").ifPresent(bone -> bone.setHidden(!drawing));

        // Entity model data can be absent, in which case only the arrow's visibility is updated.
        EntityModelData entityData = animationState.getData(DataTickets.ENTITY_MODEL_DATA);
        if (entityData != null) {
            // Converts the look angles from degrees to radians; for example, 30 degrees becomes
            // about 0.524 radians.
            float headPitchRad = entityData.headPitch() * ((float) Math.PI / 180F);
            float headYawRad = entityData.netHeadYaw() * ((float) Math.PI / 180F);

            // Aim the head; yaw only while not attacking
            this.getBone("h_head").ifPresent(bone -> {
                // Adds to the current rotation rather than replacing it, so the keyframed pose is
                // kept and the look offset sits on top.
                bone.setRotX(bone.getRotX() + headPitchRad);
                if (!animatable.isAttacking()) {
                    bone.setRotY(bone.getRotY() + headYawRad);
                }
            });

            // Aim the upper body vertically
            if (animatable.isAttacking()) {
                // While attacking, the body takes three quarters of the head pitch instead of the
                // head turning sideways; 20 degrees of pitch tilts it by 15 degrees, about 0.26
                // radians.
                this.getBone("upper_body").ifPresent(bone -> bone.setRotX(bone.getRotX() + headPitchRad * 0.75f));
            }
        }
    }
}
