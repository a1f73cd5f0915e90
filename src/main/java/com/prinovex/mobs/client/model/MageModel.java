package com.prinovex.mobs.client.model;

import com.prinovex.mobs.entity.MageEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// Custom model for the Mage entity
public class MageModel extends GeoModel<MageEntity> {

    // 1. Model file reference
    @Override
    public ResourceLocation getModelResource(MageEntity object) {
        // Paths resolve in the prinovex_mobs namespace and must match the asset file names
        // exactly.
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "geo/mage.geo.json");
    }

    // 2. Texture for the Mage
    @Override
    public ResourceLocation getTextureResource(MageEntity object) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "textures/entity/mage.png");
    }

    // 3. Animations
    @Override
    public ResourceLocation getAnimationResource(MageEntity animatable) {
        // The animation file shares the mage base name with the geo file and the texture.
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "animations/mage.animation.json");
    }
}
