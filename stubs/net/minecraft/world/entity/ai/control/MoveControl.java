// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Turns one tick's wish (walk to a point, or strafe) into the mob's inputs: yRot, speed, zza and
 * xxa, which Mob.travel applies. A wish lasts one tick; without a new one the mob stands.
 */
public class MoveControl {
    /** Strafing runs at half the walking speed. */
    private static final double STRAFE_SPEED = 0.5;

    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected float strafeForwards;
    protected float strafeRight;
    private Operation operation = Operation.WAIT;

    private enum Operation { WAIT, MOVE_TO, STRAFE }

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.operation = Operation.MOVE_TO;
    }

    /** Moves relative to the mob's facing: forward (negative backs off) and sideways (positive to its right). */
    public void strafe(float forward, float strafe) {
        this.strafeForwards = forward;
        this.strafeRight = strafe;
        this.operation = Operation.STRAFE;
    }

    public void tick() {
        Operation op = this.operation;
        this.operation = Operation.WAIT;
        double attrSpeed = this.mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        this.mob.xxa = 0.0F;
        this.mob.zza = 0.0F;
        if (op == Operation.STRAFE) {
            this.mob.setSpeed((float) (attrSpeed * STRAFE_SPEED));
            this.mob.zza = this.strafeForwards;
            this.mob.xxa = this.strafeRight;
        } else if (op == Operation.MOVE_TO) {
            double dx = this.wantedX - this.mob.getX();
            double dy = this.wantedY - this.mob.getY();
            double dz = this.wantedZ - this.mob.getZ();
            double horizontal = dx * dx + dz * dz;
            if (horizontal < 2.5E-7) return;
            float yaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            this.mob.setYRot(Mth.approachDegrees(this.mob.getYRot(), yaw, 90.0F));
            this.mob.yBodyRot = this.mob.getYRot();
            float speed = (float) (this.speedModifier * attrSpeed);
            this.mob.setSpeed(speed);
            // Slows on the last stretch so it stops on the point instead of overshooting it.
            this.mob.zza = (float) Math.min(1.0, Math.sqrt(horizontal) / Math.max(speed, 1.0E-3));
            // A point a block up and within reach is a step: jump onto it.
            if (dy > 0.5 && horizontal < Math.max(1.0, this.mob.getBbWidth())) {
                this.mob.getJumpControl().jump();
            }
        }
    }
}
