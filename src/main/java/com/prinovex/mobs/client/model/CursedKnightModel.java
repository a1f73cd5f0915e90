/*
 * Supplies GeckoLib with fixed prinovex_mobs asset locations for the cursed knight: one geometry
 * file, one entity texture and one animation file.
 */
package com.prinovex.mobs.client.model;

import com.prinovex.mobs.entity.CursedKnightEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CursedKnightModel extends GeoModel<CursedKnightEntity> {

    @Override
    public ResourceLocation getModelResource(CursedKnightEntity object) {
        // The passed entity is ignored, so every cursed knight shares this one geometry, texture
        // and animation set.
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "geo/cursed_knight.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CursedKnightEntity object) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "textures/entity/cursed_knight.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CursedKnightEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "animations/cursed_knight.animation.json");
    }
}
