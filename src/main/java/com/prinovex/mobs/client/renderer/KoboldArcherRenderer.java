/*
 * Renders the kobold archer through GeckoLib with its model, including that model's arrow and
 * aiming bone changes. It uses a 0.45-block shadow, and a zero maximum death rotation keeps the
 * body upright on death.
 */
package com.prinovex.mobs.client.renderer;

import com.prinovex.mobs.client.model.KoboldArcherModel;
import com.prinovex.mobs.entity.KoboldArcherEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class KoboldArcherRenderer extends GeoEntityRenderer<KoboldArcherEntity> {

    public KoboldArcherRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new KoboldArcherModel());
        this.shadowRadius = 0.45f;
    }

    @Override
    protected float getDeathMaxRotation(KoboldArcherEntity animatable) {
        return 0.0f;
    }
}
