package com.prinovex.mobs.client.renderer;

import com.prinovex.mobs.client.model.KoboldModel;
import com.prinovex.mobs.entity.KoboldEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

// Renderer for the Kobold entity, handles the logic for drawing the model
// on-screen using the custom GeckoLib model.
public class KoboldRenderer extends GeoEntityRenderer<KoboldEntity> {

    public KoboldRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new KoboldModel());
        // A shadow of 0.45 blocks, the same value KoboldArcher uses.
        this.shadowRadius = 0.45f;
    }

    /**
     * Zero turns off the renderer's sideways tip on death, so the body stays in its animated pose.
     */
    @Override
    protected float getDeathMaxRotation(KoboldEntity animatable) {
        return 0.0f;
    }
}
