/*
 * Extends ground navigation with a custom node evaluator, per-mob flanking, stuck recovery and
 * path shortcutting. moveTo first tries to path to a cell beside a living target, picked from the
 * mob id. If that fails, it falls back to plain entity pathing. Each tick runs the base
 * navigation, then counts ticks without movement to jump and later recompute the path. It
 * re-issues moveTo when the mob's target has moved far enough and the cooldown has run out, and
 * finally may skip the next path node. moveTo and tick share lastTargetPos, so a repath happens
 * only after the target has moved.
 */
package com.prinovex.mobs.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;

/**
 * Navegación mejorada con detección de atascos, salto automático y repath inteligente.
 * Incluye flanqueo posicional basado en la identidad del mob.
 */
public class EryndorAStarNavigation extends GroundPathNavigation {

    // Detección de atascos, repath y flanqueo
    private Vec3 lastStuckCheckPos = Vec3.ZERO;
    /**
     * Consecutive ticks in which the mob barely moved; reset when it moves, when no path is in
     * progress, and after a recompute.
     */
    private int stuckTicks = 0;
    /**
     * Ticks left before tick may re-issue moveTo toward the target; counts down by one each tick.
     */
    private int repathCooldown = 0;
    private Vec3 lastTargetPos = null;
    private boolean flankingEnabled = true;
    /**
     * Distance in blocks from the target to the flank cell; moveTo skips flanking when this is 0.5
     * or less.
     */
    private double flankingRadius = 1.8;

    public EryndorAStarNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    public void setFlanking(boolean enabled, double radius) {
        this.flankingEnabled = enabled;
        this.flankingRadius = radius;
    }

    @Override
    protected PathFinder createPathFinder(int maxVisitedNodes) {
        // Assigned here so the path finder and this navigation use the same evaluator; the search
        // may visit at least 768 nodes.
        this.nodeEvaluator = new EryndorWalkNodeEvaluator(this.mob);
        return new PathFinder(this.nodeEvaluator, Math.max(maxVisitedNodes, 768));
    }

    @Override
    public boolean moveTo(Entity target, double speed) {
        if (target instanceof LivingEntity livingTarget && (this.flankingEnabled && this.flankingRadius > 0.5)) {
            Vec3 flankPos = calculateFlankingPosition(livingTarget);
            // A reach distance of 1 lets the path end next to the flank cell; a path that cannot
            // reach it falls through to entity pathing below.
            Path path = this.createPath(BlockPos.containing(flankPos), 1);
            if (path != null && path.canReach()) {
                this.lastTargetPos = target.position();
                return this.moveTo(path, speed);
            }
        }
        this.lastTargetPos = target.position();
        return super.moveTo(target, speed);
    }

    private Vec3 calculateFlankingPosition(LivingEntity target) {
        double goldenAngle = 2.3999632297286535;
        // The mob id times a fixed angle step gives each mob its own direction. For id 1 the angle
        // is 2.40 rad, giving offsets -1.33 and 1.22 at radius 1.8, which round to the cell (-1,
        // 0, +1) from the target.
        double angle = this.mob.getId() * goldenAngle;
        double offsetX = Math.cos(angle) * this.flankingRadius;
        double offsetZ = Math.sin(angle) * this.flankingRadius;
        BlockPos targetBase = target.blockPosition();
        BlockPos flankBlock = targetBase.offset((int) Math.round(offsetX), 0, (int) Math.round(offsetZ));
        // The cell and the one above it must both be air so the mob fits; otherwise the target's
        // own position is returned.
        if (this.level.getBlockState(flankBlock).isAir() && this.level.getBlockState(flankBlock.above()).isAir()) {
            return new Vec3(flankBlock.getX() + 0.5, target.getY(), flankBlock.getZ() + 0.5);
        }
        return target.position();
    }

    @Override
    public void tick() {
        super.tick();

        if (this.repathCooldown > 0) this.repathCooldown--;

        if (this.isInProgress()) {
            Vec3 currentPos = this.mob.position();
            // A squared distance below 0.005 (about 0.07 blocks) since the previous tick counts as
            // not moving.
            if (currentPos.distanceToSqr(this.lastStuckCheckPos) < 0.005) {
                this.stuckTicks++;
                // A los 8 ticks atascado intenta saltar; a los 18 recalcula la ruta.
                if (this.stuckTicks == 8) {
                    // The jump fires only on exactly the eighth stuck tick and only from the
                    // ground, so it is tried once per stuck run.
                    if (this.mob.onGround()) {
                        this.mob.getJumpControl().jump();
                    }
                } else if (this.stuckTicks >= 18) {
                    this.stuckTicks = 0;
                    this.recomputePath();
                }
            } else {
                this.stuckTicks = 0;
            }
            this.lastStuckCheckPos = currentPos;
        } else {
            this.stuckTicks = 0;
        }

        // Repath cuando el objetivo se mueve; cooldown evita recalcular cada tick
        LivingEntity target = this.mob.getTarget();
        if (target != null && target.isAlive() && this.repathCooldown <= 0) {
            // 3.24 is 1.8 squared, so the target must have moved more than 1.8 blocks since the
            // last recorded position.
            if (this.lastTargetPos == null || target.position().distanceToSqr(this.lastTargetPos) > 3.24) {
                this.lastTargetPos = target.position();
                // The cooldown is offset by mob id so mobs do not all repath on the same tick; for
                // example, id 6 gives 10 ticks.
                this.repathCooldown = 8 + (this.mob.getId() % 4);
                this.moveTo(target, this.speedModifier);
            }
        }

        this.smoothPath();
    }

    /**
     * Acorta el camino saltándose el siguiente nodo cuando el punto intermedio es transitable.
     */
    private void smoothPath() {
        Path currentPath = this.getPath();
        if (currentPath == null || currentPath.isDone()) return;

        // Checks the node after the next one; with fewer than two nodes left, nothing is skipped.
        int nextIdx = currentPath.getNextNodeIndex();
        if (nextIdx + 1 < currentPath.getNodeCount()) {
            Node nextNextNode = currentPath.getNode(nextIdx + 1);
            Vec3 mobPos = this.mob.position();
            Vec3 targetNodeVec = new Vec3(nextNextNode.x + 0.5, nextNextNode.y, nextNextNode.z + 0.5);

            // Solo suavizar si:
            // 1. La diferencia de altura es menor a 0.6 bloques (no saltar escalones altos)
            // 2. La distancia directa es corta (< 3 bloques)
            if (Math.abs(mobPos.y - targetNodeVec.y) < 0.6 && mobPos.distanceToSqr(targetNodeVec) < 9.0) {
                // Verificar que no haya obstáculos entre mob y el nodo siguiente al siguiente
                BlockPos intermediatePos = BlockPos.containing(
                        (mobPos.x + targetNodeVec.x) * 0.5,
                        mobPos.y,
                        (mobPos.z + targetNodeVec.z) * 0.5
                );
                
                // Verificar que el punto intermedio sea caminable
                BlockState state = this.level.getBlockState(intermediatePos);
                BlockState stateAbove = this.level.getBlockState(intermediatePos.above());
                BlockState ground = this.level.getBlockState(intermediatePos.below());
                
                // The midpoint cell and the cell above it must have no collision, and the cell
                // below must be solid, before advance drops the next node.
                if (state.getCollisionShape(this.level, intermediatePos).isEmpty() &&
                    stateAbove.getCollisionShape(this.level, intermediatePos.above()).isEmpty() &&
                    !ground.getCollisionShape(this.level, intermediatePos.below()).isEmpty()) {
                    
                    // Ahora sí, saltarse el nodo
                    currentPath.advance();
                }
            }
        }
    }
}
