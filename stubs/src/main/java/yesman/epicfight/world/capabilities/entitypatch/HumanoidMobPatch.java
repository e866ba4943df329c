// Stand-in for Epic Fight's HumanoidMobPatch: weapon movesets and living motions of a humanoid mob, its infantry AI and held-item updates.
package yesman.epicfight.world.capabilities.entitypatch;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;
import yesman.epicfight.world.entity.ai.goal.AnimatedAttackGoal;
import yesman.epicfight.world.entity.ai.goal.CombatBehaviors;
import yesman.epicfight.world.entity.ai.goal.MobCombatBehaviors;
import yesman.epicfight.world.entity.ai.goal.TargetChasingGoal;

public class HumanoidMobPatch<T extends PathfinderMob> extends MobPatch<T> {
    /** Datapack mob patches, filled by the mob-patch reload listener: attack tables per entity type. */
    public static final Map<EntityType<?>, Map<WeaponCategory, Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>>>> DATAPACK_ATTACK_MOTIONS = new ConcurrentHashMap<>();
    /** Datapack weapon living motions per entity type. */
    public static final Map<EntityType<?>, Map<WeaponCategory, Map<Style, Set<Pair<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>>>>> DATAPACK_LIVING_MOTIONS = new ConcurrentHashMap<>();
    /** Entity types a datapack declares with the biped armature (patched as humanoids). */
    public static final Set<EntityType<?>> DATAPACK_BIPEDS = ConcurrentHashMap.newKeySet();

    protected Map<WeaponCategory, Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>>> weaponAttackMotions;
    protected Map<WeaponCategory, Map<Style, Set<Pair<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>>>> weaponLivingMotions;

    public HumanoidMobPatch(T original) {
        super(original);
    }

    @Override
    public void onJoinWorld() {
        super.onJoinWorld();
        this.setWeaponMotions();
        this.initAI();
        this.modifyLivingMotionByCurrentItem(false);
    }

    @Override
    public void initAnimator(Animator animator) {
        animator.addLivingAnimation(LivingMotions.IDLE, Animations.BIPED_IDLE);
        animator.addLivingAnimation(LivingMotions.WALK, Animations.BIPED_WALK);
        animator.addLivingAnimation(LivingMotions.CHASE, Animations.BIPED_WALK);
        animator.addLivingAnimation(LivingMotions.RUN, AnimationManager.byKey("epicfight:biped/living/run"));
        animator.addLivingAnimation(LivingMotions.FALL, AnimationManager.byKey("epicfight:biped/living/fall"));
    }

    /** Epic Fight's default attack tables and weapon motions, then the entity type's datapack entries over them. */
    protected void setWeaponMotions() {
        this.weaponAttackMotions = new HashMap<>();
        for (Map.Entry<WeaponCategory, Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>>> e : MobCombatBehaviors.defaults().entrySet()) {
            this.weaponAttackMotions.put(e.getKey(), new HashMap<>(e.getValue()));
        }
        this.weaponLivingMotions = new HashMap<>();
        Map<Style, Set<Pair<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>>> greatsword = new HashMap<>();
        greatsword.put(CapabilityItem.Styles.TWO_HAND, Set.of(
                Pair.of(LivingMotions.WALK, Animations.BIPED_WALK_TWOHAND),
                Pair.of(LivingMotions.CHASE, Animations.BIPED_WALK_TWOHAND)));
        this.weaponLivingMotions.put(CapabilityItem.WeaponCategories.GREATSWORD, greatsword);

        EntityType<?> type = this.original.m_6095_();
        var attacks = DATAPACK_ATTACK_MOTIONS.get(type);
        if (attacks != null) {
            attacks.forEach((category, byStyle) -> this.weaponAttackMotions.put(category, new HashMap<>(byStyle)));
            LOGGER.info("{} uses its datapack attack table for {}", this.who(), attacks.keySet());
        }
        var living = DATAPACK_LIVING_MOTIONS.get(type);
        if (living != null) living.forEach((category, byStyle) -> this.weaponLivingMotions.put(category, new HashMap<>(byStyle)));
    }

    /** The table entry for the main-hand weapon: its style, else COMMON; null when the category has none. */
    public CombatBehaviors.Builder<HumanoidMobPatch<?>> getHoldingItemWeaponMotionBuilder() {
        CapabilityItem item = this.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>> byStyle = this.weaponAttackMotions == null ? null
                : this.weaponAttackMotions.get(item.getWeaponCategory());
        if (byStyle == null) return null;
        CombatBehaviors.Builder<HumanoidMobPatch<?>> builder = byStyle.get(item.getStyle(this));
        return builder != null ? builder : byStyle.get(CapabilityItem.Styles.COMMON);
    }

    @Override
    public void initAI() {
        boolean ranged = this.getHoldingItemCapability(InteractionHand.MAIN_HAND).getWeaponCategory() == CapabilityItem.WeaponCategories.RANGED;
        this.setAIAsInfantry(ranged);
    }

    /** Adds the animated attack goal (from the held weapon's table) and the chasing goal. */
    protected void setAIAsInfantry(boolean holdingRangedWeapon) {
        CombatBehaviors.Builder<HumanoidMobPatch<?>> builder = this.getHoldingItemWeaponMotionBuilder();
        if (builder == null) {
            LOGGER.info("[ai] {} has no attack table for {}; no animated attack goal", this.who(),
                    this.getHoldingItemCapability(InteractionHand.MAIN_HAND).getWeaponCategory());
            return;
        }
        CombatBehaviors<HumanoidMobPatch<?>> behaviors = builder.build(this);
        this.combatBehaviors = behaviors;
        this.original.f_21345_.m_25352_(0, new AnimatedAttackGoal<>(this, behaviors));
        this.original.f_21345_.m_25352_(1, new TargetChasingGoal(this, this.original, 1.0D, 2.0D));
        LOGGER.info("[ai] {} infantry AI built ({} behavior series{})", this.who(), builder.getSeries().size(),
                holdingRangedWeapon ? ", ranged" : "");
    }

    /**
     * A hand's item changed. For the off hand, Epic Fight moves the item's attack-speed modifiers onto the
     * off-hand attack-speed attribute: the old item's are looked up for the OFF_HAND slot (where items
     * carry none, so they stay behind), the new item's for the MAINHAND slot and added.
     */
    public void updateHeldItem(CapabilityItem fromCap, CapabilityItem toCap, ItemStack from, ItemStack to, InteractionHand hand) {
        LOGGER.info("[item] {} {}: {} -> {}", this.who(), hand, fromCap.getWeaponCategory(), toCap.getWeaponCategory());
        if (hand != InteractionHand.OFF_HAND) return;
        AttributeInstance instance = this.original.m_21051_(EpicFightAttributes.OFFHAND_ATTACK_SPEED.get());
        if (instance == null) return;
        for (AttributeModifier modifier : fromCap.getAttributeModifiers(EquipmentSlot.OFFHAND, this).get(Attributes.f_22283_)) {
            instance.m_22120_(modifier.m_22209_());
        }
        for (AttributeModifier modifier : toCap.getAttributeModifiers(EquipmentSlot.MAINHAND, this).get(Attributes.f_22283_)) {
            if (instance.m_22111_(modifier.m_22209_()) != null) {
                throw new IllegalArgumentException("Modifier is already applied");
            }
            instance.m_22125_(modifier);
        }
    }

    /** Resets the living animations to the defaults, then applies the held items' and the weapon table's motions. */
    public void modifyLivingMotionByCurrentItem(boolean onStartTracking) {
        this.animator.resetLivingAnimations();
        this.initAnimator(this.animator);
        CapabilityItem main = this.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> motions =
                new HashMap<>(main.getLivingMotionModifier(this, InteractionHand.MAIN_HAND));
        if (this.isOffhandItemValid()) {
            this.getHoldingItemCapability(InteractionHand.OFF_HAND).getLivingMotionModifier(this, InteractionHand.OFF_HAND)
                    .forEach(motions::putIfAbsent);
        }
        Map<Style, Set<Pair<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>>> byStyle =
                this.weaponLivingMotions == null || main.isEmpty() ? null : this.weaponLivingMotions.get(main.getWeaponCategory());
        if (byStyle != null) {
            Set<Pair<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>>> set = byStyle.get(main.getStyle(this));
            if (set == null) set = byStyle.get(CapabilityItem.Styles.COMMON);
            if (set != null) set.forEach(pair -> motions.put(pair.getFirst(), pair.getSecond()));
        }
        motions.forEach((motion, anim) -> { if (anim != null) this.animator.addLivingAnimation(motion, anim); });
        LOGGER.debug("{} living animations now {}", this.who(), this.animator.getLivingAnimations());
    }

    @Override
    public void updateMotion(boolean considerInaction) {
        if (!this.original.m_6084_()) {
            this.currentLivingMotion = LivingMotions.DEATH;
        } else {
            this.currentLivingMotion = !isMoving() ? LivingMotions.IDLE : this.original.m_5448_() != null ? LivingMotions.CHASE : LivingMotions.WALK;
        }
        this.currentCompositeMotion = this.currentLivingMotion;
    }

    /** Whether the mob moves horizontally this tick. */
    protected boolean isMoving() {
        double vx = this.original.m_20184_().f_82479_, vz = this.original.m_20184_().f_82481_;
        return vx * vx + vz * vz > 1.0E-4D;
    }
}
