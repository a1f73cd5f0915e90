/*
 * Draws the cursed knight via GeckoLib with its own model and a 0.5-block shadow. The maximum
 * death rotation is fixed at zero degrees, so the body keeps its upright pose while dying.
 */
package com.prinovex.mobs.client.renderer;

import com.prinovex.mobs.client.model.CursedKnightModel;
import com.prinovex.mobs.entity.CursedKnightEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CursedKnightRenderer extends GeoEntityRenderer<CursedKnightEntity> {

    public CursedKnightRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new CursedKnightModel());
        this.shadowRadius = 0.5f;
    }

    @Override
    protected float getDeathMaxRotation(CursedKnightEntity animatable) {
        return 0.0f;
    }
}
