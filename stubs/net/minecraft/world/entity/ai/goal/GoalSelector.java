// Stand-in for Minecraft 1.21.1 (not the real game): only what PrinoVex Mobs calls, written from those calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs goals by priority (lower number first). Each tick: running goals that can no longer
 * continue stop; then each idle goal whose flags are free, or held only by less urgent
 * interruptable goals, and that can be used starts and takes those flags; then running goals tick.
 */
public class GoalSelector {
    private final List<Entry> goals = new ArrayList<>();
    private final Map<Goal.Flag, Entry> holders = new EnumMap<>(Goal.Flag.class);

    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;

        Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }

    public void addGoal(int priority, Goal goal) {
        this.goals.add(new Entry(priority, goal));
        this.goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    public void tick() {
        for (Entry entry : this.goals) {
            if (entry.running && !entry.goal.canContinueToUse()) this.stop(entry);
        }
        for (Entry entry : this.goals) {
            if (entry.running || !this.flagsFree(entry) || !entry.goal.canUse()) continue;
            for (Goal.Flag flag : entry.goal.getFlags()) {
                Entry holder = this.holders.get(flag);
                if (holder != null) this.stop(holder);
                this.holders.put(flag, entry);
            }
            entry.running = true;
            entry.goal.start();
        }
        for (Entry entry : this.goals) {
            if (entry.running) entry.goal.tick();
        }
    }

    private boolean flagsFree(Entry entry) {
        for (Goal.Flag flag : entry.goal.getFlags()) {
            Entry holder = this.holders.get(flag);
            if (holder != null && (holder.priority <= entry.priority || !holder.goal.isInterruptable())) return false;
        }
        return true;
    }

    private void stop(Entry entry) {
        entry.running = false;
        entry.goal.stop();
        this.holders.values().removeIf(holder -> holder == entry);
    }
}
