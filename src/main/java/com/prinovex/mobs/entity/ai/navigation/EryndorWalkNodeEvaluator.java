/*
 * Walk node evaluator that turns the lava, fire, powder snow and other-damage path types from the
 * base evaluation into BLOCKED, so the path finder routes around those cells entirely instead of
 * weighing their cost.
 */
package com.prinovex.mobs.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.PathfindingContext;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

public class EryndorWalkNodeEvaluator extends WalkNodeEvaluator {
    private final Mob evaluatingMob;

    public EryndorWalkNodeEvaluator(Mob mob) {
        this.evaluatingMob = mob;
    }

    @Override
    public PathType getPathType(PathfindingContext context, int x, int y, int z) {
        PathType type = super.getPathType(context, x, y, z);
        
        // Evitar lava y fuego por completo
        if (type == PathType.LAVA || type == PathType.DAMAGE_FIRE || type == PathType.DANGER_FIRE) {
            return PathType.BLOCKED;
        }
        
        // Evitar nieve en polvo
        if (type == PathType.POWDER_SNOW || type == PathType.DANGER_POWDER_SNOW) {
            return PathType.BLOCKED;
        }
        
        // Evitar áreas de daño general
        if (type == PathType.DAMAGE_OTHER) {
            return PathType.BLOCKED;
        }
        
        // Every other type keeps the base evaluator's result.
        return type;
    }
}
