// Stand-in for Epic Fight's CombatBehaviors: weighted behavior series a mob picks its next action from.
package yesman.epicfight.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class CombatBehaviors<T extends MobPatch<?>> {
    private static final Logger LOGGER = LoggerFactory.getLogger("EpicFight");

    private final T mobpatch;
    private final List<BehaviorSeries<T>> series = new ArrayList<>();
    private BehaviorSeries<T> current;
    private int next;

    protected CombatBehaviors(Builder<T> builder, T mobpatch) {
        this.mobpatch = mobpatch;
        for (BehaviorSeries.Builder<T> b : builder.series) this.series.add(b.build());
    }

    public static <T extends MobPatch<?>> Builder<T> builder() {
        return new Builder<>();
    }

    /** Drops the series in progress when it may be interrupted (the mob was stunned). */
    public void interrupt() {
        if (this.current != null && this.current.canBeInterrupted) this.current = null;
    }

    public void resetCurrent() { this.current = null; }

    /**
     * One decision: continue the series in progress with its next behavior, or draw a new series by weight
     * among those whose first behavior passes. Returns whether a behavior ran.
     */
    public boolean tick() {
        if (this.current != null) {
            if (this.next >= this.current.behaviors.size()) {
                if (this.current.looping) this.next = 0; else this.current = null;
            }
            if (this.current != null) {
                Behavior<T> behavior = this.current.behaviors.get(this.next);
                if (behavior.check(this.mobpatch)) {
                    this.next++;
                    behavior.execute(this.mobpatch);
                    this.finishIfDone();
                    return true;
                }
                this.current = null;
            }
        }
        List<BehaviorSeries<T>> candidates = new ArrayList<>();
        float total = 0.0F;
        for (BehaviorSeries<T> s : this.series) {
            if (!s.behaviors.isEmpty() && s.behaviors.get(0).check(this.mobpatch)) {
                candidates.add(s);
                total += s.weight;
            }
        }
        if (candidates.isEmpty()) return false;
        float roll = (float) (this.mobpatch.getOriginal().m_217043_().m_188500_() * total);
        BehaviorSeries<T> chosen = candidates.get(candidates.size() - 1);
        for (BehaviorSeries<T> s : candidates) {
            roll -= s.weight;
            if (roll < 0.0F) { chosen = s; break; }
        }
        this.current = chosen;
        this.next = 1;
        LOGGER.debug("{} starts behavior series #{} of {} (weight {})", this.mobpatch, this.series.indexOf(chosen),
                this.series.size(), chosen.weight);
        chosen.behaviors.get(0).execute(this.mobpatch);
        this.finishIfDone();
        return true;
    }

    private void finishIfDone() {
        if (this.current != null && this.next >= this.current.behaviors.size() && !this.current.looping) this.current = null;
    }

    public static class Builder<T extends MobPatch<?>> {
        private final List<BehaviorSeries.Builder<T>> series = new ArrayList<>();

        public Builder<T> newBehaviorSeries(BehaviorSeries.Builder<T> builder) {
            this.series.add(builder);
            return this;
        }

        public List<BehaviorSeries.Builder<T>> getSeries() { return this.series; }

        public CombatBehaviors<T> build(T mobpatch) {
            return new CombatBehaviors<>(this, mobpatch);
        }
    }

    public static class BehaviorSeries<T extends MobPatch<?>> {
        private final List<Behavior<T>> behaviors = new ArrayList<>();
        private final float weight;
        private final boolean canBeInterrupted;
        private final boolean looping;

        private BehaviorSeries(Builder<T> builder) {
            for (Behavior.Builder<T> b : builder.behaviors) this.behaviors.add(b.build());
            this.weight = builder.weight;
            this.canBeInterrupted = builder.canBeInterrupted;
            this.looping = builder.looping;
        }

        /** Unconstrained calls infer a humanoid mob patch, as the mod's combo series are written. */
        public static <T extends HumanoidMobPatch<?>> Builder<T> builder() {
            return new Builder<>();
        }

        public static class Builder<T extends MobPatch<?>> {
            private final List<Behavior.Builder<T>> behaviors = new ArrayList<>();
            private float weight = 1.0F;
            private boolean canBeInterrupted = true;
            private boolean looping;

            public Builder<T> weight(float weight) { this.weight = weight; return this; }
            public Builder<T> canBeInterrupted(boolean canBeInterrupted) { this.canBeInterrupted = canBeInterrupted; return this; }
            public Builder<T> looping(boolean looping) { this.looping = looping; return this; }
            public Builder<T> nextBehavior(Behavior.Builder<T> behavior) { this.behaviors.add(behavior); return this; }

            public BehaviorSeries<T> build() { return new BehaviorSeries<>(this); }
        }
    }

    public static class Behavior<T extends MobPatch<?>> {
        private final List<Predicate<T>> conditions;
        private final Consumer<T> action;

        private Behavior(Builder<T> builder) {
            this.conditions = List.copyOf(builder.conditions);
            this.action = builder.action;
        }

        /** Unconstrained calls infer a humanoid mob patch, as the mod's combo steps are written. */
        public static <T extends HumanoidMobPatch<?>> Builder<T> builder() {
            return new Builder<>();
        }

        public boolean check(T mobpatch) {
            for (Predicate<T> c : this.conditions) {
                if (!c.test(mobpatch)) return false;
            }
            return true;
        }

        public void execute(T mobpatch) {
            if (this.action != null) this.action.accept(mobpatch);
        }

        public static class Builder<T extends MobPatch<?>> {
            private final List<Predicate<T>> conditions = new ArrayList<>();
            private Consumer<T> action;

            public Builder<T> custom(Predicate<T> predicate) { this.conditions.add(predicate); return this; }

            /** The target stands at the mob's eye level: its feet not above the eyes, its head not below them. */
            public Builder<T> withinEyeHeight() {
                return this.custom(p -> {
                    LivingEntity target = ((Mob) p.getOriginal()).m_5448_();
                    if (target == null) return false;
                    // This stub fixes the mob's eye height at 1.62 and the target's height at 1.8,
                    // whatever the entities' real size; Epic Fight compares the vertical gap
                    // between mob and target with the mob's own eye height instead.
                    double eyes = p.getOriginal().m_20186_() + 1.62D;
                    return target.m_20186_() <= eyes && target.m_20186_() + 1.8D >= eyes;
                });
            }

            public Builder<T> withinDistance(double min, double max) {
                return this.custom(p -> {
                    LivingEntity target = ((Mob) p.getOriginal()).m_5448_();
                    if (target == null) return false;
                    double d = p.getOriginal().m_20270_(target);
                    return d >= min && d <= max;
                });
            }

            public Builder<T> randomChance(float chance) {
                return this.custom(p -> p.getOriginal().m_217043_().m_188500_() < chance);
            }

            public Builder<T> behavior(Consumer<T> action) { this.action = action; return this; }

            /** Plays the clip as this behavior's action. */
            public Builder<T> animationBehavior(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
                return this.behavior(p -> p.playAnimationSynchronized(animation, transitionTime));
            }

            public Behavior<T> build() { return new Behavior<>(this); }
        }
    }
}
