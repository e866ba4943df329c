// Stand-in for Epic Fight's Animations: the stock clips, resolved by key from standin/animations/epicfight.txt.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Only a small set of idle, walk, guard, step, roll and basic attack clips is declared here,
 * whereas the real Animations class declares many more.
 */
public final class Animations {
    private Animations() {}

    public static final AnimationAccessor<StaticAnimation> BIPED_IDLE = AnimationManager.byKey("epicfight:biped/living/idle");
    public static final AnimationAccessor<StaticAnimation> BIPED_WALK = AnimationManager.byKey("epicfight:biped/living/walk");
    public static final AnimationAccessor<StaticAnimation> BIPED_WALK_TWOHAND = AnimationManager.byKey("epicfight:biped/living/walk_twohand");
    public static final AnimationAccessor<StaticAnimation> ILLAGER_IDLE = AnimationManager.byKey("epicfight:illager/living/idle");
    public static final AnimationAccessor<StaticAnimation> ILLAGER_WALK = AnimationManager.byKey("epicfight:illager/living/walk");
    public static final AnimationAccessor<StaticAnimation> BIPED_COMMON_NEUTRALIZED = AnimationManager.byKey("epicfight:biped/skill/guard_break1");
    public static final AnimationAccessor<StaticAnimation> SWORD_GUARD = AnimationManager.byKey("epicfight:biped/skill/guard");
    public static final AnimationAccessor<StaticAnimation> SWORD_GUARD_HIT = AnimationManager.byKey("epicfight:biped/skill/guard_hit");
    public static final AnimationAccessor<StaticAnimation> SWORD_GUARD_ACTIVE_HIT1 = AnimationManager.byKey("epicfight:biped/skill/guard_active_hit1");
    public static final AnimationAccessor<StaticAnimation> SWORD_DUAL_GUARD = AnimationManager.byKey("epicfight:biped/skill/guard_dualsword");
    public static final AnimationAccessor<StaticAnimation> SWORD_DUAL_GUARD_HIT = AnimationManager.byKey("epicfight:biped/skill/guard_dualsword_hit");
    public static final AnimationAccessor<StaticAnimation> GREATSWORD_GUARD = AnimationManager.byKey("epicfight:biped/skill/guard_greatsword");
    public static final AnimationAccessor<StaticAnimation> GREATSWORD_GUARD_HIT = AnimationManager.byKey("epicfight:biped/skill/guard_greatsword_hit");
    public static final AnimationAccessor<StaticAnimation> LONGSWORD_GUARD = AnimationManager.byKey("epicfight:biped/skill/guard_longsword");
    public static final AnimationAccessor<StaticAnimation> LONGSWORD_GUARD_HIT = AnimationManager.byKey("epicfight:biped/skill/guard_longsword_hit");
    public static final AnimationAccessor<StaticAnimation> LONGSWORD_GUARD_ACTIVE_HIT1 = AnimationManager.byKey("epicfight:biped/skill/guard_longsword_active_hit1");
    public static final AnimationAccessor<StaticAnimation> SPEAR_GUARD = AnimationManager.byKey("epicfight:biped/skill/guard_spear");
    public static final AnimationAccessor<StaticAnimation> SPEAR_GUARD_HIT = AnimationManager.byKey("epicfight:biped/skill/guard_spear_hit");
    public static final AnimationAccessor<StaticAnimation> UCHIGATANA_GUARD = AnimationManager.byKey("epicfight:biped/skill/guard_uchigatana");
    public static final AnimationAccessor<StaticAnimation> UCHIGATANA_GUARD_HIT = AnimationManager.byKey("epicfight:biped/skill/guard_uchigatana_hit");
    public static final AnimationAccessor<StaticAnimation> BIPED_ROLL_BACKWARD = AnimationManager.byKey("epicfight:biped/skill/roll_backward");
    public static final AnimationAccessor<StaticAnimation> BIPED_STEP_BACKWARD = AnimationManager.byKey("epicfight:biped/skill/step_backward");
    public static final AnimationAccessor<StaticAnimation> BIPED_STEP_LEFT = AnimationManager.byKey("epicfight:biped/skill/step_left");
    public static final AnimationAccessor<StaticAnimation> BIPED_STEP_RIGHT = AnimationManager.byKey("epicfight:biped/skill/step_right");
    public static final AnimationAccessor<StaticAnimation> FIST_AUTO1 = AnimationManager.byKey("epicfight:biped/combat/fist_auto1");
    public static final AnimationAccessor<StaticAnimation> FIST_AUTO2 = AnimationManager.byKey("epicfight:biped/combat/fist_auto2");
    public static final AnimationAccessor<StaticAnimation> FIST_AUTO3 = AnimationManager.byKey("epicfight:biped/combat/fist_auto3");
    public static final AnimationAccessor<StaticAnimation> FIST_DASH = AnimationManager.byKey("epicfight:biped/combat/fist_dash");
    public static final AnimationAccessor<StaticAnimation> SWORD_AUTO1 = AnimationManager.byKey("epicfight:biped/combat/sword_auto1");
    public static final AnimationAccessor<StaticAnimation> SWORD_AUTO2 = AnimationManager.byKey("epicfight:biped/combat/sword_auto2");
    public static final AnimationAccessor<StaticAnimation> SWORD_AUTO3 = AnimationManager.byKey("epicfight:biped/combat/sword_auto3");
    public static final AnimationAccessor<StaticAnimation> SWORD_DASH = AnimationManager.byKey("epicfight:biped/combat/sword_dash");
    public static final AnimationAccessor<StaticAnimation> AXE_AUTO1 = AnimationManager.byKey("epicfight:biped/combat/axe_auto1");
    public static final AnimationAccessor<StaticAnimation> AXE_AUTO2 = AnimationManager.byKey("epicfight:biped/combat/axe_auto2");
    public static final AnimationAccessor<StaticAnimation> AXE_DASH = AnimationManager.byKey("epicfight:biped/combat/axe_dash");
    public static final AnimationAccessor<StaticAnimation> AXE_AIRSLASH = AnimationManager.byKey("epicfight:biped/combat/axe_airslash");
    public static final AnimationAccessor<StaticAnimation> GREATSWORD_AUTO1 = AnimationManager.byKey("epicfight:biped/combat/greatsword_auto1");
    public static final AnimationAccessor<StaticAnimation> GREATSWORD_AUTO2 = AnimationManager.byKey("epicfight:biped/combat/greatsword_auto2");
    public static final AnimationAccessor<StaticAnimation> GREATSWORD_DASH = AnimationManager.byKey("epicfight:biped/combat/greatsword_dash");
    public static final AnimationAccessor<StaticAnimation> TACHI_AUTO1 = AnimationManager.byKey("epicfight:biped/combat/tachi_auto1");
    public static final AnimationAccessor<StaticAnimation> TACHI_AUTO2 = AnimationManager.byKey("epicfight:biped/combat/tachi_auto2");
    public static final AnimationAccessor<StaticAnimation> TACHI_AUTO3 = AnimationManager.byKey("epicfight:biped/combat/tachi_auto3");
    public static final AnimationAccessor<StaticAnimation> TACHI_DASH = AnimationManager.byKey("epicfight:biped/combat/tachi_dash");
    public static final AnimationAccessor<StaticAnimation> LONGSWORD_AUTO1 = AnimationManager.byKey("epicfight:biped/combat/longsword_auto1");
    public static final AnimationAccessor<StaticAnimation> LONGSWORD_AUTO2 = AnimationManager.byKey("epicfight:biped/combat/longsword_auto2");
    public static final AnimationAccessor<StaticAnimation> LONGSWORD_AUTO3 = AnimationManager.byKey("epicfight:biped/combat/longsword_auto3");
    public static final AnimationAccessor<StaticAnimation> LONGSWORD_DASH = AnimationManager.byKey("epicfight:biped/combat/longsword_dash");
    public static final AnimationAccessor<StaticAnimation> DAGGER_AUTO1 = AnimationManager.byKey("epicfight:biped/combat/dagger_auto1");
    public static final AnimationAccessor<StaticAnimation> DAGGER_AUTO2 = AnimationManager.byKey("epicfight:biped/combat/dagger_auto2");
    public static final AnimationAccessor<StaticAnimation> DAGGER_AUTO3 = AnimationManager.byKey("epicfight:biped/combat/dagger_auto3");
    public static final AnimationAccessor<StaticAnimation> DAGGER_DASH = AnimationManager.byKey("epicfight:biped/combat/dagger_dash");
    public static final AnimationAccessor<StaticAnimation> SPEAR_TWOHAND_AUTO1 = AnimationManager.byKey("epicfight:biped/combat/spear_twohand_auto1");
    public static final AnimationAccessor<StaticAnimation> SPEAR_TWOHAND_AUTO2 = AnimationManager.byKey("epicfight:biped/combat/spear_twohand_auto2");
    public static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO1 = AnimationManager.byKey("epicfight:biped/combat/uchigatana_auto1");
    public static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO2 = AnimationManager.byKey("epicfight:biped/combat/uchigatana_auto2");
    public static final AnimationAccessor<StaticAnimation> UCHIGATANA_AUTO3 = AnimationManager.byKey("epicfight:biped/combat/uchigatana_auto3");
    public static final AnimationAccessor<StaticAnimation> UCHIGATANA_DASH = AnimationManager.byKey("epicfight:biped/combat/uchigatana_dash");
}
