package com.prinovex.mobs.client.renderer;

import com.prinovex.mobs.client.model.MageModel;
import com.prinovex.mobs.entity.MageEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

// Renderer for the Mage entity, handles the logic for drawing the model
// on-screen using the custom GeckoLib model. Also forces a desired shadow
// radius.
public class MageRenderer extends GeoEntityRenderer<MageEntity> {

    public MageRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new MageModel());
        // A shadow of 0.5 blocks, the same as CoffinMan and the cursed mobs.
        this.shadowRadius = 0.5f;
    }

    /**
     * Zero turns off the renderer's sideways tip on death, so the body stays in its animated pose.
     */
    @Override
    protected float getDeathMaxRotation(MageEntity animatable) {
        return 0.0f;
    }
}
