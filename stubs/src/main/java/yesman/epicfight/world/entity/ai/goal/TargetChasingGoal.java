// Stand-in for Epic Fight's TargetChasingGoal: walks a patched mob toward its target and faces it while no action plays.
package yesman.epicfight.world.entity.ai.goal;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class TargetChasingGoal extends Goal {
    protected final MobPatch<?> mobpatch;
    protected final PathfinderMob mob;
    protected final double speed;
    protected final double attackRadius;

    public TargetChasingGoal(MobPatch<?> mobpatch, PathfinderMob mob, double speed, double attackRadius) {
        this.mobpatch = mobpatch;
        this.mob = mob;
        this.speed = speed;
        this.attackRadius = attackRadius;
    }

    private LivingEntity target() {
        LivingEntity target = this.mob.m_5448_();
        return target != null && target.m_6084_() ? target : null;
    }

    public boolean m_8036_() { return this.target() != null; }

    public boolean m_8045_() { return this.target() != null; }

    public boolean m_6767_() { return true; }

    public void m_8037_() {
        LivingEntity target = this.target();
        if (target == null) return;
        EntityState state = this.mobpatch.getEntityState();
        if (state != null && (state.inaction() || state.hurt() || state.knockDown())) return;
        double dx = target.m_20185_() - this.mob.m_20185_();
        double dz = target.m_20189_() - this.mob.m_20189_();
        if (dx * dx + dz * dz > 1.0E-6D) {
            this.mobpatch.setYRot((float) (Math.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F);
        }
        if (this.mob.m_20270_(target) > this.attackRadius) {
            this.mob.m_21573_().m_5624_(target, this.speed);
        }
    }
}
