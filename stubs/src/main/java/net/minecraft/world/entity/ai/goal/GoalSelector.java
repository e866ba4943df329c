// Stand-in for Minecraft's GoalSelector: runs goals by priority, one goal per control flag.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();

    /** addGoal */
    public void m_25352_(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }

    /** removeGoal: stops it when running */
    public void m_25363_(Goal goal) {
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.m_26015_() == goal) {
                w.m_8041_();
                goals.remove(w);
            }
        }
    }

    /** getAvailableGoals */
    public Set<WrappedGoal> m_148105_() { return goals; }

    /** tick: stop goals that cannot go on, start usable ones whose flags are free (or held by an interruptable less important goal), tick the running ones */
    public void m_25373_() {
        List<WrappedGoal> snapshot = new ArrayList<>(goals);
        for (WrappedGoal w : snapshot) {
            if (w.m_7620_() && (!goals.contains(w) || !w.m_8045_())) w.m_8041_();
        }
        snapshot.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
        for (WrappedGoal w : snapshot) {
            if (w.m_7620_() || !goals.contains(w) || !w.m_8036_()) continue;
            List<WrappedGoal> conflicts = new ArrayList<>();
            boolean blocked = false;
            for (WrappedGoal r : snapshot) {
                if (r == w || !r.m_7620_() || r.m_7684_().stream().noneMatch(w.m_7684_()::contains)) continue;
                if (r.m_26002_(w)) conflicts.add(r);
                else blocked = true;
            }
            if (blocked) continue;
            conflicts.forEach(WrappedGoal::m_8041_);
            w.m_8056_();
        }
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.m_7620_()) w.m_8037_();
        }
    }
}
