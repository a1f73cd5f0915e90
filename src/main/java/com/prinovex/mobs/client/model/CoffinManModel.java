package com.prinovex.mobs.client.model;

import com.prinovex.mobs.entity.CoffinManEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

// Custom model for the CoffinMan entity
public class CoffinManModel extends GeoModel<CoffinManEntity> {

    // Model file reference
    @Override
    public ResourceLocation getModelResource(CoffinManEntity object) {
        // The namespace and path must match the geo file under this mod's assets. Renaming the
        // file means changing this string as well.
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "geo/coffin_man.geo.json");
    }

    // Texture for the CoffinMan
    @Override
    public ResourceLocation getTextureResource(CoffinManEntity object) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "textures/entity/coffin_man.png");
    }

    // Animations
    @Override
    public ResourceLocation getAnimationResource(CoffinManEntity animatable) {
        // All three paths share the prinovex_mobs namespace and the coffin_man base name.
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "animations/coffin_man.animation.json");
    }
}
