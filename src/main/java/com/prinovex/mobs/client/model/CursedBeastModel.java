/*
 * Points GeckoLib at the cursed beast's geometry, texture and animation assets, each built from
 * the prinovex_mobs namespace and a constant path.
 */
package com.prinovex.mobs.client.model;

import com.prinovex.mobs.entity.CursedBeastEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CursedBeastModel extends GeoModel<CursedBeastEntity> {

    @Override
    public ResourceLocation getModelResource(CursedBeastEntity object) {
        // No entity state is consulted, so each call returns the same location for any cursed
        // beast instance.
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "geo/cursed_beast.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CursedBeastEntity object) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "textures/entity/cursed_beast.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CursedBeastEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "animations/cursed_beast.animation.json");
    }
}
