// Stand-in for GeckoLib (not the real library): only what PrinoVex Mobs calls, written from those calls.
package software.bernie.geckolib.renderer;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.constant.DataTickets;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.model.data.EntityModelData;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    protected final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    /** How far, in degrees, the body tips over sideways while dying. */
    protected float getDeathMaxRotation(T animatable) {
        return 90.0f;
    }

    /**
     * One frame without drawing: the animation state, every controller's predicate, then the
     * model's custom animations on the bones of its geo file.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void render(T entity, float partialTick) {
        boolean moving = entity.getDeltaMovement().horizontalDistanceSqr() > 1.0E-4;
        AnimationState<T> state = new AnimationState<>(entity, partialTick, moving);
        if (entity instanceof LivingEntity living) {
            float netHeadYaw = ((living.yHeadRot - living.yBodyRot) % 360.0f + 540.0f) % 360.0f - 180.0f;
            state.setData(DataTickets.ENTITY_MODEL_DATA, new EntityModelData(entity.getXRot(), netHeadYaw));
        }
        for (AnimationController<?> controller : entity.getAnimatableInstanceCache().getManager().getAnimationControllers().values()) {
            ((AnimationController<T>) controller).process(state);
        }
        model.prepareBones(entity);
        model.setCustomAnimations(entity, entity.getId(), state);
    }
}
