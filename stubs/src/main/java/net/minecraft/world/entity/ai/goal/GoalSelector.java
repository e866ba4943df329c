// Stand-in for Minecraft's GoalSelector: runs goals by priority, one goal per control flag.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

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

    /** removeAllGoals(filter) */
    public void m_262460_(Predicate<Goal> filter) {
        for (WrappedGoal w : new ArrayList<>(goals)) if (filter.test(w.m_26015_())) m_25363_(w.m_26015_());
    }

    /** getAvailableGoals */
    public Set<WrappedGoal> m_148105_() { return goals; }

    /** getRunningGoals */
    public Stream<WrappedGoal> m_25386_() { return new ArrayList<>(goals).stream().filter(WrappedGoal::m_7620_); }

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
