/*
 * Gives GeckoLib the kobold's geometry, texture and animation paths. After the parent's custom
 * animation step, it shows the four jaw bones only while the entity's attack state equals the bite
 * value and hides them in every other state.
 */
package com.prinovex.mobs.client.model;

import com.prinovex.mobs.entity.KoboldEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

// Custom model for the Kobold entity
public class KoboldModel extends GeoModel<KoboldEntity> {

    // Model resource file
    @Override
    public ResourceLocation getModelResource(KoboldEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "geo/kobold.geo.json");
    }

    // Texture
    @Override
    public ResourceLocation getTextureResource(KoboldEntity animatable) {
        // The texture file is kobold_melee.png, unlike the geometry and animation files, which are
        // named kobold.
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "textures/entity/kobold_melee.png");
    }

    // Animation file
    @Override
    public ResourceLocation getAnimationResource(KoboldEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "animations/kobold.animation.json");
    }
    // Custom animations to control visibility of the jaw bones based on the
    // BITE state
    @Override
    public void setCustomAnimations(KoboldEntity animatable, long instanceId,
            AnimationState<KoboldEntity> animationState) {
        super.setCustomAnimations(animatable, instanceId, animationState);

        boolean biting = animatable.getAttackState() == KoboldEntity.ATTACK_BITE;
        // Hides jaws_eff and its child bones together; a bone missing from the geometry is skipped
        // by ifPresent.
        this.getBone("jaws_eff").ifPresent(bone -> {
            bone.setHidden(!biting);
            bone.setChildrenHidden(!biting);
        });
        // The other three jaw bones follow the same bite flag, set on every pass so they reappear
        // whenever biting resumes.
        this.getBone("jaws_final").ifPresent(bone -> bone.setHidden(!biting));
        this.getBone("up_jaw").ifPresent(bone -> bone.setHidden(!biting));
        this.getBone("down_jaw").ifPresent(bone -> bone.setHidden(!biting));
    }
}
