// Stand-in for Minecraft's PathNavigation: walks a mob straight toward an entity or a point on the flat ground.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Steers a mob straight at an entity or point by setting its horizontal motion each tick, stopping
 * within reach.
 */
public class PathNavigation {
    private static final double REACHED = 1.0;
    protected final Mob mob;
    protected final Level level;
    private Entity targetEntity;
    private Vec3 targetPos;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) {
        if (entity == null || entity.m_213877_()) return false;
        targetEntity = entity;
        targetPos = null;
        speedModifier = speed;
        return true;
    }

    /** stop */
    public void m_26573_() {
        targetEntity = null;
        targetPos = null;
    }

    /** tick: set the mob's horizontal motion toward the goal at its movement speed */
    public void m_7638_() {
        if (targetEntity != null && (targetEntity.m_213877_() || !targetEntity.m_6084_())) m_26573_();
        Vec3 goal = targetEntity != null ? targetEntity.m_20182_() : targetPos;
        if (goal == null) return;
        double dx = goal.f_82479_ - mob.m_20185_();
        double dz = goal.f_82481_ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double reach = REACHED + (targetEntity != null ? (mob.m_20205_() + targetEntity.m_20205_()) / 2.0 : 0.0);
        if (dist <= reach) {
            m_26573_();
            return;
        }
        // No path is searched, unlike Minecraft: obstacles are ignored.
        double step = Math.min(dist - reach + 0.05, mob.m_21133_(Attributes.f_22279_) * speedModifier);
        Vec3 v = mob.m_20184_();
        mob.m_20334_(dx / dist * step, v.f_82480_, dz / dist * step);
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
    }
}
