// Stand-in for Epic Fight's LivingEntityPatch: the combat state Epic Fight keeps beside a living entity (animator, motions, stun).
package yesman.epicfight.world.capabilities.entitypatch;

import java.util.Locale;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.ServerAnimator;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.StunType;

public abstract class LivingEntityPatch<T extends LivingEntity> {
    protected static final Logger LOGGER = LoggerFactory.getLogger("EpicFight");

    protected final T original;
    protected Animator animator;
    public LivingMotion currentLivingMotion = LivingMotions.IDLE;
    public LivingMotion currentCompositeMotion = LivingMotions.IDLE;

    protected LivingEntityPatch(T original) {
        this.original = original;
        this.animator = new ServerAnimator(this);
    }

    public T getOriginal() { return this.original; }

    public Animator getAnimator() { return this.animator; }

    /** Joining the level: animations, weapon tables, AI and living motions are set up. */
    public void onJoinWorld() {
        this.initAnimator(this.animator);
    }

    public void initAnimator(Animator animator) {
        animator.addLivingAnimation(LivingMotions.IDLE, Animations.BIPED_IDLE);
        animator.addLivingAnimation(LivingMotions.WALK, Animations.BIPED_WALK);
    }

    /** One server tick of the patch: the living motion, then the animator (actions, events, hits). */
    public void tick() {
        this.updateMotion(true);
        this.animator.tick();
    }

    public void updateMotion(boolean considerInaction) {
        if (!this.original.m_6084_()) {
            this.currentLivingMotion = LivingMotions.DEATH;
        } else {
            double vx = this.original.m_20184_().f_82479_, vz = this.original.m_20184_().f_82481_;
            this.currentLivingMotion = vx * vx + vz * vz > 1.0E-4D ? LivingMotions.WALK : LivingMotions.IDLE;
        }
        this.currentCompositeMotion = this.currentLivingMotion;
    }

    public EntityState getEntityState() { return this.animator.getEntityState(); }

    public void playAnimationSynchronized(AssetAccessor<? extends StaticAnimation> animation, float transitionTime) {
        if (animation == null) {
            LOGGER.warn("{} was asked to play a missing animation", this.who());
            return;
        }
        this.animator.playAnimation(animation, transitionTime);
    }

    /** The stun clip of a stun type for this entity (null: it has none). */
    public AssetAccessor<? extends StaticAnimation> getHitAnimation(StunType stunType) {
        return switch (stunType) {
            case SHORT, HOLD -> AnimationManager.byKey("epicfight:biped/combat/hit_short");
            case LONG -> AnimationManager.byKey("epicfight:biped/combat/hit_long");
            case KNOCKDOWN -> AnimationManager.byKey("epicfight:biped/combat/knockdown");
            case NEUTRALIZE -> Animations.BIPED_COMMON_NEUTRALIZED;
            case FALL -> AnimationManager.byKey("epicfight:biped/living/landing");
            case NONE -> null;
        };
    }

    /**
     * Plays the stun clip of the type; a knocked-down entity only takes another knockdown.
     * Returns whether the stun was applied.
     */
    public boolean applyStun(StunType stunType, float stunTime) {
        EntityState state = this.getEntityState();
        AssetAccessor<? extends StaticAnimation> clip = stunType == null ? null : this.getHitAnimation(stunType);
        if (clip == null || clip.get() == null || !this.original.m_6084_()
                || (state.knockDown() && stunType != StunType.KNOCKDOWN)) {
            LOGGER.info("[stun] {} {} not applied{}", this.who(), stunType, clip == null ? " (no clip)" : state.knockDown() ? " (knocked down)" : "");
            return false;
        }
        LOGGER.info("[stun] {} {} for {}s -> {}", this.who(), stunType, String.format(Locale.ROOT, "%.2f", stunTime), clip.registryName());
        this.animator.playAnimation(clip, 0.0F);
        this.onStunned(stunType);
        return true;
    }

    protected void onStunned(StunType stunType) {}

    public void setYRot(float yRot) {
        this.original.m_146922_(yRot);
        this.original.m_5618_(yRot);
    }

    public CapabilityItem getHoldingItemCapability(InteractionHand hand) {
        return EpicFightCapabilities.getItemStackCapability(hand == InteractionHand.MAIN_HAND ? this.original.m_21205_() : this.original.m_21206_());
    }

    /** Whether the off-hand item is used beside the main-hand weapon (drawn and swung). */
    public boolean isOffhandItemValid() {
        return this.getHoldingItemCapability(InteractionHand.MAIN_HAND).checkOffhandValid(this);
    }

    /** The armature joint an item in the hand hangs from (biped tool joints). */
    public Joint getParentJointOfHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? TOOL_R : TOOL_L;
    }

    private static final Joint TOOL_R = new Joint("Tool_R", 13);
    private static final Joint TOOL_L = new Joint("Tool_L", 18);

    /** One line for the host's listing: state, playing clip, living motion. */
    public String describe() {
        AnimationPlayer player = this.animator.getPlayerFor(null);
        return "state=" + this.getEntityState() + " playing=" + (player == null || player.isEmpty() ? "none" : player)
                + " motion=" + this.currentLivingMotion + " action=" + this.animator.isPlayingAction();
    }

    protected String who() {
        return this.original.m_6095_().m_147048_() + "#" + this.original.m_19879_();
    }

    @Override
    public String toString() { return this.getClass().getSimpleName() + "[" + this.who() + "]"; }
}
