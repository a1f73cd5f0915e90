/*
 * Draws the coffin man through GeckoLib with its own model. It uses a shadow radius of 0.5 blocks,
 * and the zero maximum death rotation keeps the body from tipping over when it dies.
 */
package com.prinovex.mobs.client.renderer;

import com.prinovex.mobs.client.model.CoffinManModel;
import com.prinovex.mobs.entity.CoffinManEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CoffinManRenderer extends GeoEntityRenderer<CoffinManEntity> {

    public CoffinManRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new CoffinManModel());
        this.shadowRadius = 0.5f;
    }

    @Override
    protected float getDeathMaxRotation(CoffinManEntity animatable) {
        return 0.0f;
    }
}
