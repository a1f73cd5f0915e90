/*
 * Supplies the client with the texture for the Mage's fireball entity. The inherited
 * EntityRenderer does the drawing and asks this class only for the texture to bind.
 */
package com.prinovex.mobs.client.renderer;

import com.prinovex.mobs.entity.MageFireballEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

// Renderer for the Mage's fireball: a plain textured projectile with no GeckoLib model.
public class MageFireballRenderer extends EntityRenderer<MageFireballEntity> {

    /**
     * Built once and returned for every fireball, whatever its state.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("prinovex_mobs", "textures/entity/mage_fireball.png");

    public MageFireballRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(MageFireballEntity entity) {
        return TEXTURE;
    }
}
