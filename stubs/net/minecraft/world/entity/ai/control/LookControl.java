// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/**
 * Turns the head (yHeadRot, xRot) toward the point set this tick or last; while the mob walks no
 * path its body (yRot, yBodyRot) turns along, so getLookAngle follows what it looks at. Without a
 * point the head drifts back to the body.
 */
public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        this.setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    public void tick() {
        if (this.lookAtCooldown <= 0) {
            this.mob.yHeadRot = Mth.approachDegrees(this.mob.yHeadRot, this.mob.yBodyRot, 10.0F);
            return;
        }
        this.lookAtCooldown--;
        double dx = this.wantedX - this.mob.getX();
        double dy = this.wantedY - this.mob.getEyeY();
        double dz = this.wantedZ - this.mob.getZ();
        float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        float pitch = (float) -(Mth.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI));
        this.mob.yHeadRot = Mth.approachDegrees(this.mob.yHeadRot, yaw, this.yMaxRotSpeed);
        this.mob.setXRot(Mth.approachDegrees(this.mob.getXRot(), pitch, this.xMaxRotAngle));
        if (this.mob.getNavigation().isDone()) {
            this.mob.setYRot(Mth.approachDegrees(this.mob.getYRot(), yaw, this.yMaxRotSpeed));
            this.mob.yBodyRot = this.mob.getYRot();
        }
    }
}
