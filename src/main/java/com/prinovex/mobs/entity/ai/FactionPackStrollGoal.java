package com.prinovex.mobs.entity.ai;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Extends the vanilla WaterAvoidingRandomStrollGoal and adds group-cohesion.
 */
public class FactionPackStrollGoal extends WaterAvoidingRandomStrollGoal {
    private final Class<?> factionInterface;
    private final double maxDistanceFromGroup;

    public FactionPackStrollGoal(PathfinderMob mob, double speedModifier, Class<?> factionInterface, double maxDistanceFromGroup) {
        super(mob, speedModifier);
        this.factionInterface = factionInterface;
        this.maxDistanceFromGroup = maxDistanceFromGroup;
    }

    @Override
    @Nullable
    protected Vec3 getPosition() {
        // Find fellow faction members within a radius of 24 blocks
        List<? extends LivingEntity> allies = mob.level().getEntitiesOfClass(LivingEntity.class, mob.getBoundingBox().inflate(24.0D, 8.0D, 24.0D),
                other -> other != mob && other.isAlive() && factionInterface.isInstance(other)
        );

        if (allies.isEmpty()) {
            return super.getPosition(); // Vanilla wander if alone
        }

        // Find closest ally
        LivingEntity closestAlly = null;
        double closestDistSq = Double.MAX_VALUE;
        for (LivingEntity ally : allies) {
            double dSq = mob.distanceToSqr(ally);
            if (dSq < closestDistSq) {
                closestDistSq = dSq;
                closestAlly = ally;
            }
        }

        if (closestAlly != null) {
            // The square root is taken once, only for the nearest ally.
            double currentDist = Math.sqrt(closestDistSq);

            // If we are beyond our comfortable radius, move directly towards the group!
            if (currentDist > this.maxDistanceFromGroup) {
                // Beyond the limit, it heads straight toward the nearest ally, searching 10 blocks
                // horizontally and 7 vertically.
                return LandRandomPos.getPosTowards(this.mob, 10, 7, closestAlly.position());
            }

            // Otherwise, walk somewhere random but gravitate towards our allies!
            Vec3 target = LandRandomPos.getPos(this.mob, 6, 4);
            if (target != null) {
                double distToAlly = target.distanceTo(closestAlly.position());
                // A random spot is accepted if it lies within 1.3x the limit of the ally. For
                // example, a limit of 8 allows spots up to 10.4 blocks away.
                if (distToAlly <= this.maxDistanceFromGroup * 1.3) {
                    return target;
                }
            }
            // If we can't find a close random spot, walk slightly towards the group
            return LandRandomPos.getPosTowards(this.mob, 8, 5, closestAlly.position());
        }

        return super.getPosition();
    }
}
