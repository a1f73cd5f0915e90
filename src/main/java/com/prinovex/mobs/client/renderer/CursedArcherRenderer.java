/*
 * Renders the cursed archer with GeckoLib using its model and a 0.5-block shadow. The maximum
 * death rotation is zero degrees, so the corpse stays upright during the death animation instead
 * of falling sideways.
 */
package com.prinovex.mobs.client.renderer;

import com.prinovex.mobs.client.model.CursedArcherModel;
import com.prinovex.mobs.entity.CursedArcherEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CursedArcherRenderer extends GeoEntityRenderer<CursedArcherEntity> {

    public CursedArcherRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new CursedArcherModel());
        this.shadowRadius = 0.5f;
    }

    @Override
    protected float getDeathMaxRotation(CursedArcherEntity animatable) {
        return 0.0f;
    }
}
