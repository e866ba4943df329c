// Stand-in for Epic Fight's VindicatorPatch: the illager's arms-crossed idle/walk and its ANGRY / CHASE poses.
package yesman.epicfight.world.capabilities.entitypatch.mob;

import net.minecraft.world.entity.PathfinderMob;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;

public class VindicatorPatch<T extends PathfinderMob> extends HumanoidMobPatch<T> {
    public VindicatorPatch(T original) {
        super(original);
    }

    @Override
    public void initAnimator(Animator animator) {
        super.initAnimator(animator);
        animator.addLivingAnimation(LivingMotions.IDLE, Animations.ILLAGER_IDLE);
        animator.addLivingAnimation(LivingMotions.WALK, Animations.ILLAGER_WALK);
        animator.addLivingAnimation(LivingMotions.ANGRY, AnimationManager.byKey("epicfight:illager/living/idle_aggressive"));
        animator.addLivingAnimation(LivingMotions.CHASE, AnimationManager.byKey("epicfight:illager/living/chase"));
    }

    /** Standing: ANGRY while aggressive, else IDLE; moving: CHASE while aggressive or targeting, else WALK. */
    @Override
    public void updateMotion(boolean considerInaction) {
        if (!this.original.m_6084_()) {
            this.currentLivingMotion = LivingMotions.DEATH;
        } else {
            boolean moving = isMoving();
            boolean angry = this.original.m_5912_() || this.original.m_5448_() != null;
            this.currentLivingMotion = moving ? (angry ? LivingMotions.CHASE : LivingMotions.WALK)
                    : (angry ? LivingMotions.ANGRY : LivingMotions.IDLE);
        }
        this.currentCompositeMotion = this.currentLivingMotion;
    }
}
