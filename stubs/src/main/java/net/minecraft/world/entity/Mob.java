// Stand-in for Minecraft's Mob: target, goal and target selectors, navigation and a plain look at the target.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import org.slf4j.Logger;

import com.mojang.logging.LogUtils;

import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Each server step drops an invalid target, picks one, ticks both goal selectors and navigation,
 * then faces the head at the target.
 */
public abstract class Mob extends LivingEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final double ENEMY_SEARCH_RANGE = 16.0;
    /** goalSelector / targetSelector */
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    private final PathNavigation navigation;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean aggressive;
    private boolean persistenceRequired;

    protected Mob(EntityType<?> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this, level);
    }

    /** Target selection, goals, target selector, navigation, look. */
    @Override
    protected void serverAiStep() {
        if (target != null && !validTarget(target)) m_6710_(null);
        // Unlike Minecraft, where targeting comes from target goals, any hostile non-neutral mob
        // here takes the nearest valid player within 16 blocks.
        if (this instanceof Enemy && !(this instanceof NeutralMob) && target == null) {
            Player nearest = nearestPlayer();
            if (nearest != null) m_6710_(nearest);
        }
        f_21345_.m_25373_();
        f_21346_.m_25373_();
        navigation.m_7638_();
        if (target != null) {
            m_5616_((float) Math.toDegrees(Math.atan2(target.m_20189_() - m_20189_(), target.m_20185_() - m_20185_())) - 90.0F);
        }
    }

    private boolean validTarget(LivingEntity t) {
        return t.m_6084_() && !t.m_5833_() && t.m_9236_() == m_9236_();
    }

    private Player nearestPlayer() {
        if (m_9236_() == null || m_9236_().m_46791_() == Difficulty.PEACEFUL) return null;
        Player best = null;
        double bestSq = ENEMY_SEARCH_RANGE * ENEMY_SEARCH_RANGE;
        for (Player p : m_9236_().m_6907_()) {
            double d = m_20280_(p);
            if (validTarget(p) && d <= bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    /** getTarget / setTarget */
    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity target) {
        if (target != this.target) LOGGER.debug("{} target -> {}", this, target);
        this.target = target;
        this.aggressive = target != null;
    }

    /** isAggressive / setAggressive */
    public boolean m_5912_() { return aggressive; }

    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }

    /** getNavigation */
    public PathNavigation m_21573_() { return navigation; }

    /** setDropChance */
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    /** setPersistenceRequired */
    public void m_21530_() { persistenceRequired = true; }
}
