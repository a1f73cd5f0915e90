/*
 * Renders the cursed beast through GeckoLib with its model. The 1.2-block shadow is wider than for
 * the other mobs here, and a zero maximum death rotation stops the body from tilting as it dies.
 */
package com.prinovex.mobs.client.renderer;

import com.prinovex.mobs.client.model.CursedBeastModel;
import com.prinovex.mobs.entity.CursedBeastEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CursedBeastRenderer extends GeoEntityRenderer<CursedBeastEntity> {

    public CursedBeastRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new CursedBeastModel());
        this.shadowRadius = 1.2f;
    }

    @Override
    protected float getDeathMaxRotation(CursedBeastEntity animatable) {
        return 0.0f;
    }
}
