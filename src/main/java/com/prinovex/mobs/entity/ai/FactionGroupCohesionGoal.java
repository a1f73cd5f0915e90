package com.prinovex.mobs.entity.ai;

import com.prinovex.mobs.entity.CoffinManEntity;
import com.prinovex.mobs.entity.CursedArcherEntity;
import com.prinovex.mobs.entity.CursedKnightEntity;
import com.prinovex.mobs.entity.KoboldArcherEntity;
import com.prinovex.mobs.entity.KoboldEntity;
import com.prinovex.mobs.entity.MageEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Group Cohesion AI for entities belonging to the same faction/race.
 * Idle mobs follow the highest-ranked member of their nearby group.
 */
public class FactionGroupCohesionGoal extends Goal {
    private final PathfinderMob mob;
    private final Class<?> factionInterface;
    private final double followSpeed;
    private final double catchUpSpeed;
    private final double stopDistance;
    private final double startDistance;
    private final double searchRadius;

    private LivingEntity currentLeader = null;
    /**
     * Counts down only inside canUse, so the leader search runs on every eleventh canUse call.
     */
    private int checkLeaderCooldown = 0;
    private int recalibratePathTicks = 0;

    public FactionGroupCohesionGoal(PathfinderMob mob, Class<?> factionInterface, double followSpeed, double catchUpSpeed, double stopDistance, double startDistance, double searchRadius) {
        this.mob = mob;
        this.factionInterface = factionInterface;
        this.followSpeed = followSpeed;
        this.catchUpSpeed = catchUpSpeed;
        this.stopDistance = stopDistance;
        this.startDistance = startDistance;
        this.searchRadius = searchRadius;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /**
     * Determines the leadership priority/rank of each mob type.
     * Higher rank wins primary leadership.
     */
    public static int getLeadershipRank(LivingEntity entity) {
        // Knights and mages share the top rank. Ties between them are settled by UUID in
        // findGroupLeader.
        if (entity instanceof CursedKnightEntity) return 30;
        if (entity instanceof CursedArcherEntity) return 10;
        if (entity instanceof MageEntity) return 30;
        if (entity instanceof CoffinManEntity) return 10;
        if (entity instanceof KoboldEntity) return 20;
        if (entity instanceof KoboldArcherEntity) return 10;
        return 0;
    }

    @Override
    public boolean canUse() {
        // Only run when Idle/Wandering (no active target)
        if (mob.getTarget() != null && mob.getTarget().isAlive()) {
            return false;
        }

        // Only re-check the leader every 10 ticks
        if (checkLeaderCooldown > 0) {
            checkLeaderCooldown--;
            return false;
        }
        checkLeaderCooldown = 10;

        LivingEntity leader = findGroupLeader();
        // A mob that is its own best leader never follows anyone.
        if (leader != null && leader != mob) {
            double dist = mob.distanceTo(leader);
            // Following starts only beyond startDistance and ends inside stopDistance. Keeping
            // stopDistance below startDistance stops the goal flickering on and off at one range.
            if (dist > startDistance) {
                this.currentLeader = leader;
                return true;
            }
            return false;
        }
        this.currentLeader = null;
        return false;
    }

    @Override
    public boolean canContinueToUse() {
        // Interrupt immediately if mob is engaged in combat
        if (mob.getTarget() != null && mob.getTarget().isAlive()) {
            return false;
        }

        if (currentLeader == null || !currentLeader.isAlive()) {
            return false;
        }
        double dist = mob.distanceTo(currentLeader);
        return dist > stopDistance;
    }

    @Override
    public void start() {
        // Zero forces a path to the leader on the first tick.
        this.recalibratePathTicks = 0;
    }

    @Override
    public void stop() {
        mob.getNavigation().stop();
        this.currentLeader = null;
    }

    @Override
    public void tick() {
        if (currentLeader == null) return;

        mob.getLookControl().setLookAt(currentLeader, 15.0F, mob.getMaxHeadXRot());

        // Recalibrate destination path every 15 ticks or when navigation is done
        recalibratePathTicks--;
        // Re-pathing is throttled to every 15 ticks. It also re-paths as soon as the last path
        // finishes.
        if (recalibratePathTicks <= 0 || mob.getNavigation().isDone()) {
            recalibratePathTicks = 15;
            double dist = mob.distanceTo(currentLeader);
            // If it fell too far behind, use the catch-up speed to reconnect with the group
            double speed = dist > startDistance * 1.8 ? catchUpSpeed : followSpeed;
            mob.getNavigation().moveTo(currentLeader, speed);
        }
    }

    /**
     * Searches for the leader of the immediate group, ranking by priority order.
     */
    public LivingEntity findGroupLeader() {
        // The result includes this mob itself when it matches the faction. The vertical reach is
        // fixed at 10 blocks.
        List<? extends LivingEntity> allies = mob.level().getEntitiesOfClass(LivingEntity.class, mob.getBoundingBox().inflate(searchRadius, 10.0, searchRadius), e ->
                e.isAlive() && factionInterface.isInstance(e)
        );

        // One or no matches means the mob is alone, so there is no group to follow.
        if (allies.size() <= 1) return null;

        LivingEntity bestLeader = mob;
        // Seeding with the mob itself means an ally is chosen only if it outranks the mob, or ties
        // and has a lower UUID.
        int bestRank = getLeadershipRank(mob);

        for (LivingEntity ally : allies) {
            int rank = getLeadershipRank(ally);
            if (rank > bestRank) {
                bestLeader = ally;
                bestRank = rank;
            } else if (rank == bestRank) {
                // Tie-breaker: Stable comparison of UUID guarantees a consistent leader selection
                if (ally.getUUID().compareTo(bestLeader.getUUID()) < 0) {
                    bestLeader = ally;
                }
            }
        }
        return bestLeader;
    }
}
