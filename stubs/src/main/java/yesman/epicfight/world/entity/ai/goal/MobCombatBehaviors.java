// Stand-in for Epic Fight's MobCombatBehaviors: Epic Fight's own default humanoid movesets, one public builder per weapon category and style.
package yesman.epicfight.world.entity.ai.goal;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem.Styles;
import yesman.epicfight.world.capabilities.item.CapabilityItem.WeaponCategories;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

public final class MobCombatBehaviors {
    private MobCombatBehaviors() {}

    /** One series: the clips in order, each within {@code reach} of the target at eye height. */
    private static CombatBehaviors.Builder<HumanoidMobPatch<?>> combo(double reach, String... clips) {
        CombatBehaviors.BehaviorSeries.Builder<HumanoidMobPatch<?>> series = CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder()
                .weight(1.0F).canBeInterrupted(true).looping(false);
        for (String clip : clips) {
            AnimationManager.AnimationAccessor<StaticAnimation> anim = AnimationManager.byKey("epicfight:biped/combat/" + clip);
            if (anim == null) continue;
            series.nextBehavior(CombatBehaviors.Behavior.<HumanoidMobPatch<?>>builder()
                    .withinEyeHeight().withinDistance(0.0D, reach).animationBehavior(anim, 0.0F));
        }
        return CombatBehaviors.<HumanoidMobPatch<?>>builder().newBehaviorSeries(series);
    }

    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_FIST = combo(1.5D, "fist_auto1", "fist_auto2", "fist_auto3");
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_ONEHAND_TOOLS = combo(2.0D, "sword_auto1", "sword_auto2", "sword_auto3");
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_DUAL_SWORD = combo(2.0D, "sword_auto1", "sword_auto2", "sword_dash");
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_AXE = combo(2.0D, "axe_auto1", "axe_auto2");
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_ONEHAND_DAGGER = combo(1.5D, "dagger_auto1", "dagger_auto2", "dagger_auto3");
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_DUAL_DAGGER = combo(1.5D, "dagger_auto1", "dagger_auto2", "dagger_dash");
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_GREATSWORD = combo(2.5D, "greatsword_auto1", "greatsword_auto2");
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_TACHI = combo(2.5D, "tachi_auto1", "tachi_auto2", "tachi_auto3");
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_LONGSWORD = combo(2.5D, "longsword_auto1", "longsword_auto2", "longsword_auto3");
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_SPEAR = combo(3.0D, "spear_twohand_auto1", "spear_twohand_auto2");
    public static final CombatBehaviors.Builder<HumanoidMobPatch<?>> HUMANOID_KATANA = combo(2.5D, "uchigatana_auto1", "uchigatana_auto2", "uchigatana_auto3");

    /** The default attack table of a humanoid mob patch (fresh maps, the caller may change them). */
    public static Map<WeaponCategory, Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>>> defaults() {
        Map<WeaponCategory, Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>>> table = new HashMap<>();
        put(table, WeaponCategories.FIST, Styles.COMMON, HUMANOID_FIST);
        put(table, WeaponCategories.SWORD, Styles.ONE_HAND, HUMANOID_ONEHAND_TOOLS);
        put(table, WeaponCategories.SWORD, Styles.TWO_HAND, HUMANOID_DUAL_SWORD);
        put(table, WeaponCategories.AXE, Styles.COMMON, HUMANOID_AXE);
        put(table, WeaponCategories.DAGGER, Styles.ONE_HAND, HUMANOID_ONEHAND_DAGGER);
        put(table, WeaponCategories.DAGGER, Styles.TWO_HAND, HUMANOID_DUAL_DAGGER);
        put(table, WeaponCategories.GREATSWORD, Styles.TWO_HAND, HUMANOID_GREATSWORD);
        put(table, WeaponCategories.TACHI, Styles.TWO_HAND, HUMANOID_TACHI);
        put(table, WeaponCategories.LONGSWORD, Styles.TWO_HAND, HUMANOID_LONGSWORD);
        put(table, WeaponCategories.SPEAR, Styles.TWO_HAND, HUMANOID_SPEAR);
        put(table, WeaponCategories.UCHIGATANA, Styles.TWO_HAND, HUMANOID_KATANA);
        return table;
    }

    private static void put(Map<WeaponCategory, Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>>> table,
                            WeaponCategory category, Style style, CombatBehaviors.Builder<HumanoidMobPatch<?>> builder) {
        table.computeIfAbsent(category, k -> new HashMap<>()).put(style, builder);
    }
}
