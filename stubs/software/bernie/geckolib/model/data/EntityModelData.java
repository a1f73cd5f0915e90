// Stand-in for GeckoLib (not the real library): only what PrinoVex Mobs calls, written from those calls.
package software.bernie.geckolib.model.data;

/** Head angles in degrees: pitch, and yaw relative to the body. */
public record EntityModelData(float headPitch, float netHeadYaw) {
}
