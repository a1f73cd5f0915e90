/*
 * Gives GeckoLib the cursed archer's geometry, texture and animation files, each a fixed path in
 * the prinovex_mobs namespace under the geo, textures/entity and animations folders.
 */
package com.prinovex.mobs.client.model;

import com.prinovex.mobs.entity.CursedArcherEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CursedArcherModel extends GeoModel<CursedArcherEntity> {

    @Override
    public ResourceLocation getModelResource(CursedArcherEntity object) {
        // The entity argument is never read, so every cursed archer gets the same model, texture
        // and animations.
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "geo/cursed_archer.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CursedArcherEntity object) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "textures/entity/cursed_archer.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CursedArcherEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "animations/cursed_archer.animation.json");
    }
}
