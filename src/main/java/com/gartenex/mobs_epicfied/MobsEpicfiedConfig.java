package com.gartenex.mobs_epicfied;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * {@link ForgeConfigSpec} options for the mob combat AI.
 */
public final class MobsEpicfiedConfig {

    /**
     * Built once, at the end of the static block, from every value defined above it. Calling get()
     * on any value before Forge has loaded this spec throws.
     */
    public static final ForgeConfigSpec SPEC;

    // Master toggle for ALL mob skills (registered first so it's the first thing you see in the .toml).
    /** Master toggle for ALL mob skills. false -> every weapon's skill is disabled regardless of the
     *  per-weapon [skills] toggles below; mobs keep using only their regular auto-combo. true -> each
     *  weapon follows its [skills] toggle. */
    public static final ForgeConfigSpec.BooleanValue ENABLE_SKILLS;

    // Combo/skill cooldown
    public static final ForgeConfigSpec.DoubleValue SKILL_COOLDOWN_SECONDS;
    /**
     * Default 5 seconds between full auto-combo cycles. 0 is allowed, which leaves no rest at all.
     */
    public static final ForgeConfigSpec.DoubleValue COMBO_REST_SECONDS;
    /**
     * With the default 4 seconds, a combo paused mid-cycle continues where it stopped if the
     * target comes back within resume distance inside 4 seconds. After that it starts again from
     * hit 1. At 0, nothing is remembered.
     */
    public static final ForgeConfigSpec.DoubleValue COMBO_GRACE_SECONDS;

    // Attack-distance gates, per weapon category -- how close (in blocks) a target needs to be for that
    // weapon's combo/skill to be selectable. Read live on every check, like the speed values below.
    // Where a weapon's skill distance equals its combo distance the skill uses +0.1.
    /** Distance at or under which axe's skill plays its close-range finisher; the long-range lunge takes
     *  over between this and {@code skillFar}. */
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_AXE_NEAR;
    /** Outer edge of axe's long-range skill lunge. */
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_AXE_FAR;
    /**
     * Field declaration order here is free. The order of the define calls in the static block is
     * what fixes each key's section and its position in the file.
     */
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_GREATSWORD;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_TACHI;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_LONGSWORD;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_DAGGER;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_AXE;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_SPEAR;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_UCHIGATANA;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_SWORD;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_SPEAR;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_GREATSWORD;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_TACHI;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_LONGSWORD;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_DAGGER;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_UCHIGATANA;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_FIST;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_FIST;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_SWORD;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_DUAL_SWORD;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_DUAL_DAGGER;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_DUAL_SWORD;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_DUAL_DAGGER;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_DUAL_GREATSWORD;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_DUAL_GREATSWORD;
    public static final ForgeConfigSpec.DoubleValue COMBO_DISTANCE_DUAL_AXE;
    public static final ForgeConfigSpec.DoubleValue SKILL_DISTANCE_DUAL_AXE;

    // Attack speed -- per weapon category, an independent combo speed and skill speed. Read live, so
    // changes take effect without a restart.
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_FIST;
    /**
     * Each speed in this group is a playback multiplier bounded to [0.1, 2.0]. The 0.1 floor keeps
     * every one of them above zero.
     */
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_FIST;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_GREATSWORD;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_GREATSWORD;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_TACHI;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_TACHI;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_LONGSWORD;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_LONGSWORD;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_DAGGER;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_DAGGER;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_SPEAR;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_SPEAR;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_UCHIGATANA;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_UCHIGATANA;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_SWORD;
    /** Sword's skill speed isn't its own flat number: it is combo speed + this offset (default 0.1), so
     *  it follows the combo speed at the same distance if that is retuned. */
    public static final ForgeConfigSpec.DoubleValue SWORD_SKILL_SPEED_OFFSET;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_AXE;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_AXE;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_DUAL_SWORD;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_DUAL_SWORD;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_DUAL_DAGGER;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_DUAL_DAGGER;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_DUAL_GREATSWORD;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_DUAL_GREATSWORD;
    public static final ForgeConfigSpec.DoubleValue ATTACK_SPEED_DUAL_AXE;
    public static final ForgeConfigSpec.DoubleValue SKILL_ATTACK_SPEED_DUAL_AXE;
    /** Dash/airslash speed per dual loadout (the combo's guaranteed finisher and its random
     *  substitutions), separate from the ordinary combo speed. */
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_DUAL_SWORD;
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_DUAL_DAGGER;
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_DUAL_GREATSWORD;
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_DUAL_AXE;

    // Per-weapon skill toggles -- only take effect while ENABLE_SKILLS (top of this file) is on.
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_FIST;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_GREATSWORD;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_TACHI;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_LONGSWORD;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_DAGGER;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_SPEAR;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_UCHIGATANA;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_SWORD;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_AXE;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_DUAL_SWORD;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_DUAL_DAGGER;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_DUAL_GREATSWORD;
    public static final ForgeConfigSpec.BooleanValue SKILL_ENABLED_DUAL_AXE;

    // Stops mobs from damaging each other (projectiles count as their shooter's damage). Epic Fight's
    // own check only protects mobs within the same faction.
    /** Master toggle for blocking friendly fire between mobs. */
    public static final ForgeConfigSpec.BooleanValue ENABLE_FRIENDLY_FIRE_GUARD;
    /** If true, only mobs of the SAME entity type are protected from each other -- custom factions below
     *  still protect on top. If false, any two covered mobs are protected. */
    public static final ForgeConfigSpec.BooleanValue FRIENDLY_FIRE_SAME_MOB_TYPE_ONLY;
    /** If true, ALSO covers hostile mobs that don't use a supported weapon moveset (enderman, spider,
     *  creeper, ...). Still subject to SAME_MOB_TYPE_ONLY. */
    public static final ForgeConfigSpec.BooleanValue FRIENDLY_FIRE_COVER_UNSUPPORTED_MOBS;
    /** Custom factions. Each entry is one faction: a comma-separated list of entity-id / tag refs (e.g.
     *  "minecraft:zombie,minecraft:husk"); mobs sharing a faction can't hurt each other. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> FRIENDLY_FIRE_FACTIONS;

    // Dual-wield mob blocking: a mob that joins the world holding the same weapon of a blocked category
    // in both hands has its offhand cleared, leaving it a single-weapon mob. Categories this mod has no
    // dual moveset for (e.g. uchigatana) are always blocked.
    /** Weapon categories whose dual-wielding is disallowed. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DUAL_BLOCKED_CATEGORIES;

    // Piglin gold weapons: any other tier a piglin is equipped with is swapped on spawn for the golden
    // equivalent of the same weapon type.
    /** Force every piglin spawn to wield gold-tier weapons (the golden equivalent of whatever weapon type
     *  it was handed), regardless of the original tier. */
    public static final ForgeConfigSpec.BooleanValue PIGLIN_GOLD_WEAPONS_ONLY;
    /** true -> a mob's dual-axe skill keeps its scripted effects; false -> they are stripped, keeping
     *  just the motion and hitbox. */
    public static final ForgeConfigSpec.BooleanValue DUAL_AXE_SKILL_EFFECTS;
    /** Per-weapon speed of the dash/airslash attacks (combo finisher / substitutions), separate from the
     *  normal combo hits. */
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_FIST;
    /**
     * Every FINISHER_SPEED_* value, single and dual, is stored under the same key dashAirslash.
     * Only the enclosing weapon section tells them apart, so renaming a section moves its value to
     * a new path.
     */
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_GREATSWORD;
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_TACHI;
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_LONGSWORD;
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_DAGGER;
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_SPEAR;
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_UCHIGATANA;
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_SWORD;
    public static final ForgeConfigSpec.DoubleValue FINISHER_SPEED_AXE;

    // Skill effect toggles (false = scripted effects stripped when a mob plays the clip).
    public static final ForgeConfigSpec.BooleanValue SWORD_SKILL_EFFECTS;
    /**
     * DUAL_AXE_SKILL_EFFECTS, declared further up, is registered in [skillEffects] next to these
     * two.
     */
    public static final ForgeConfigSpec.BooleanValue DUAL_SWORD_SKILL_EFFECTS;
    // Random combo extension after a combo's last slot.
    public static final ForgeConfigSpec.BooleanValue COMBO_EXT_ENABLED;
    /**
     * Chances are in [0, 1]. Slot 2 is only rolled after slot 1 happened, so with the default 0.5
     * one extra slot happens half the time and both happen 0.5 x 0.5 = 0.25 of the time.
     */
    public static final ForgeConfigSpec.DoubleValue COMBO_EXT_CHANCE;
    /**
     * Airslash and dash each have their own 1.0 cap. The normal-hit share is what is left over: 1
     * - 0.2 - 0.2 = 0.6 with the defaults.
     */
    public static final ForgeConfigSpec.DoubleValue COMBO_EXT_AIRSLASH_CHANCE;
    public static final ForgeConfigSpec.DoubleValue COMBO_EXT_DASH_CHANCE;
    // Paused-combo resume.
    public static final ForgeConfigSpec.BooleanValue COMBO_RESUME_ENABLED;
    /**
     * A paused combo resumes only inside combo distance minus this offset. For example, a
     * greatsword at 4.0 with the default 0.5 resumes at 3.5 blocks or closer.
     */
    public static final ForgeConfigSpec.DoubleValue COMBO_RESUME_DISTANCE_OFFSET;
    public static final ForgeConfigSpec.DoubleValue COMBO_RESUME_EARLY_CHASE_DELAY;
    public static final ForgeConfigSpec.DoubleValue COMBO_RESUME_EARLY_CHASE_SPEED;
    /**
     * Blocks per tick. The default 0.1 is 2 blocks per second at 20 ticks a second, and 0 turns
     * the push off.
     */
    public static final ForgeConfigSpec.DoubleValue SPEAR_SKILL_PUSH;
    /** Multiplier for the knockback a player takes when guarding or parrying an attack from one of this
     *  mod's mobs. */
    public static final ForgeConfigSpec.DoubleValue MOB_GUARD_KNOCKBACK_SCALE;
    // Which mobs this mod's combat AI touches. A mob is supported when it is NOT blacklisted AND
    // (supportOtherModMobs is true OR its mod is in baseNamespaces OR it matches the whitelist).
    /** true -- every humanoid mob from every mod is supported (except blacklisted ones). */
    public static final ForgeConfigSpec.BooleanValue MOB_FILTER_SUPPORT_OTHER_MODS;
    /** Mod ids that stay supported even when supportOtherModMobs=false. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOB_FILTER_BASE_NAMESPACES;
    /** Mods (modid), mobs (modid:name) and entity tags (#modid:group) this mod may touch -- only consulted
     *  while supportOtherModMobs=false. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOB_FILTER_WHITELIST;
    /** Mods / mobs / tags this mod must leave completely alone (works in BOTH modes). */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOB_FILTER_BLACKLIST;
    /** Datapack movesets first (for every supported mob). While on, a mob whose datapack defines a moveset
     *  for the weapon it holds keeps that moveset, and this mod's moveset / attack speed / skill effects /
     *  parry scaling are used only where the datapack defines nothing. Epic Fight's own BUILT-IN default
     *  movesets count as "nothing". */
    public static final ForgeConfigSpec.BooleanValue MOB_FILTER_PREFER_DATAPACK_ALL;
    /** Same, but only for these mods / mobs / tags (used while {@code preferDatapackMovesets} is off). */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOB_FILTER_DATAPACK_FIRST;
    /** Only matters for datapack-first mobs (above): a datapack that uses nothing but Epic Fight's own
     *  stock clips counts as "nothing special" and THIS mod's moveset fills in. Datapacks using clips of
     *  any other mod are kept. Off -> every datapack entry is kept, basic or not. */
    public static final ForgeConfigSpec.BooleanValue MOB_FILTER_IGNORE_BASIC_DATAPACKS;
    // Living-motion tweaks for vindicators holding a weapon.
    /** While a vindicator holds a weapon, stands still and is aggravated, use the weapon's own idle
     *  animation (Epic Fight Extra's) instead of Epic Fight's "axe raised overhead" pose. */
    public static final ForgeConfigSpec.BooleanValue VINDICATOR_WEAPON_IDLE;
    /** The same, for the CHASE motion: Epic Fight's arm-raised vindicator run is replaced by the weapon's
     *  own run animation when the weapon has one. */
    public static final ForgeConfigSpec.BooleanValue VINDICATOR_WEAPON_RUN;
    /** Always draw a vindicator's held weapon, instead of only while Epic Fight flags it aggressive. */
    public static final ForgeConfigSpec.BooleanValue VINDICATOR_SHOW_WEAPON;
    /** A weapon-holding vindicator stands and walks like any other armed mob instead of in its arms-crossed
     *  pose: the plain humanoid idle / walk fills in where the weapon has none. Unarmed vindicators and
     *  weapons with their own idle/walk are untouched. */
    public static final ForgeConfigSpec.BooleanValue VINDICATOR_CALM_POSE;

    public static final ForgeConfigSpec.BooleanValue DEBUG_COMBAT_LOG;

    // Mob defense (guard / parry / dodge), ported from Awakened Mobs; only active while Awakened Mobs is
    // absent.
    /** true-> run this mod's own guard/parry/dodge defense on supported mobs. */
    public static final ForgeConfigSpec.BooleanValue ENABLE_FALLBACK_DEFENSE;
    /** true-> only respond to hits from the front arc ({@code defenseArcDegrees} wide) the mob is facing. */
    public static final ForgeConfigSpec.BooleanValue DIRECTIONAL_DEFENSE;
    /** Total width of the frontal response arc, in degrees, centered on the mob's facing. 120 = 60deg to
     *  either side; 360 covers every direction. */
    public static final ForgeConfigSpec.DoubleValue DEFENSE_ARC_DEGREES;
    /** A hit landing on a guarding mob from OUTSIDE the frontal arc shatters the guard outright (full
     *  damage, guard-break lockout) instead of merely bypassing it. */
    public static final ForgeConfigSpec.BooleanValue FLANK_BREAKS_GUARD;
    /** Chance a melee hit is PARRIED (damage fully negated, attacker knocked back and briefly stunned). */
    public static final ForgeConfigSpec.DoubleValue PARRY_CHANCE;
    /** Chance a melee hit is DODGED (the mob rolls or steps out of the way, fully negating the hit). */
    public static final ForgeConfigSpec.DoubleValue DODGE_CHANCE;
    /** Chance that, just after being hit, a mob raises a guard stance. */
    public static final ForgeConfigSpec.DoubleValue GUARD_CHANCE;
    /** How long a guard stance lasts once raised, in ticks. */
    public static final ForgeConfigSpec.IntValue GUARD_DURATION_TICKS;
    /** Fraction of damage a guarding mob removes, per hit (0.5 -> block half). In [0, 1]. */
    public static final ForgeConfigSpec.DoubleValue GUARD_REDUCTION;
    /** Total guard stability -- raw damage a single stance can absorb before the guard breaks. */
    public static final ForgeConfigSpec.DoubleValue GUARD_STABILITY;
    /** Cooldown, in ticks, after a mob's guard is broken before it can guard again. */
    public static final ForgeConfigSpec.IntValue GUARD_BREAK_COOLDOWN_TICKS;
    /** Cooldown, in ticks, before the same mob can trigger another guard/parry/dodge. */
    public static final ForgeConfigSpec.IntValue DEFENSE_COOLDOWN_TICKS;
    /** Defense falloff: each successful guard/parry/dodge multiplies all three defense chances by this for
     *  a while, stacking up to 4 times, so a mob can't chain evasions. */
    public static final ForgeConfigSpec.DoubleValue DEFENSE_FALLOFF;
    /** Ticks a mob must go without defending to shed one falloff step. */
    public static final ForgeConfigSpec.IntValue DEFENSE_RECOVERY_TICKS;

    /**
     * Holder for static config handles only; it is never instantiated.
     */
    private MobsEpicfiedConfig() {}

    static {
        // Every push on this builder below is matched by a pop, so each define lands in its
        // intended section. An unmatched push would nest every later key under that section.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Defined before any push, so this is a top-level key and the first entry in the file. The
        // three timing values after it are top-level too.
        ENABLE_SKILLS = builder
                .comment("MASTER SWITCH for ALL skills (every weapon, dual included). false disables",
                        "every weapon's skill regardless of the per-weapon toggles in [skills]; mobs then",
                        "use only their regular auto-combo. true = each weapon follows its own toggle.")
                .define("enableSkills", true);

        // Seconds, from 1 to 120, default 35. The 1-second floor means a skill is never
        // re-triggered with no cooldown at all.
        SKILL_COOLDOWN_SECONDS = builder
                .comment("Cooldown, in seconds, before a mob's signature weapon skill can trigger again.",
                        "Independent of comboRestSeconds -- the skill always takes priority over the",
                        "auto-combo whenever it's off cooldown.")
                .defineInRange("skillCooldownSeconds", 35.0, 1.0, 120.0);

        COMBO_REST_SECONDS = builder
                .comment("Brief pause, in seconds, after a 5-hit auto-combo cycle finishes before the",
                        "mob can start another one. Deliberately independent of skillCooldownSeconds.")
                .defineInRange("comboRestSeconds", 5.0, 0.0, 30.0);

        COMBO_GRACE_SECONDS = builder
                .comment("How long (seconds) a paused combo's progress is remembered after its last hit while the",
                        "target is out of range -- coming back within the resume distance inside this window continues",
                        "the combo, after it the combo restarts from hit 1 (see [comboResume]).")
                .defineInRange("comboGraceSeconds", 4.0, 0.0, 30.0);

        // From here to the pop after dualAxe, keys are named distance.<weapon>.combo and
        // distance.<weapon>.skill, so each short name repeats for every weapon.
        builder.push("distance");
        builder.comment("How close (in blocks) a target needs to be for a weapon's combo/skill to be",
                "selectable. Applies live (read on every check). Where a weapon's skill distance equals its",
                "combo distance the skill uses +0.1.");
        builder.push("fist");
        COMBO_DISTANCE_FIST  = builder.defineInRange("combo",  2.5, 0.0, 30.0);
        SKILL_DISTANCE_FIST  = builder.defineInRange("skill",  4.0, 0.0, 30.0);
        builder.pop();
        builder.push("greatsword");
        COMBO_DISTANCE_GREATSWORD  = builder.defineInRange("combo",  4.0, 0.0, 30.0);
        SKILL_DISTANCE_GREATSWORD  = builder.defineInRange("skill",  5.0, 0.0, 30.0);
        builder.pop();
        builder.push("tachi");
        COMBO_DISTANCE_TACHI  = builder.defineInRange("combo",  3.5, 0.0, 30.0);
        SKILL_DISTANCE_TACHI  = builder.defineInRange("skill",  5.0, 0.0, 30.0);
        builder.pop();
        builder.push("longsword");
        COMBO_DISTANCE_LONGSWORD  = builder.defineInRange("combo",  3.5, 0.0, 30.0);
        SKILL_DISTANCE_LONGSWORD  = builder.defineInRange("skill",  4.0, 0.0, 30.0);
        builder.pop();
        builder.push("dagger");
        COMBO_DISTANCE_DAGGER  = builder.defineInRange("combo",  2.5, 0.0, 30.0);
        SKILL_DISTANCE_DAGGER  = builder.defineInRange("skill",  3.0, 0.0, 30.0);
        builder.pop();
        builder.push("spear");
        COMBO_DISTANCE_SPEAR  = builder.defineInRange("combo",  4.0, 0.0, 30.0);
        SKILL_DISTANCE_SPEAR  = builder.defineInRange("skill",  7.0, 0.0, 30.0);
        builder.pop();
        builder.push("uchigatana");
        COMBO_DISTANCE_UCHIGATANA  = builder.defineInRange("combo",  3.0, 0.0, 30.0);
        SKILL_DISTANCE_UCHIGATANA  = builder.defineInRange("skill",  5.0, 0.0, 30.0);
        builder.pop();
        builder.push("sword");
        COMBO_DISTANCE_SWORD   = builder.defineInRange("combo",  2.5, 0.0, 30.0);
        SKILL_DISTANCE_SWORD  = builder.defineInRange("skill",  4.0, 0.0, 30.0);
        builder.pop();
        builder.push("axe");
        COMBO_DISTANCE_AXE  = builder.defineInRange("combo",  2.5, 0.0, 30.0);
        // Axe has no plain "skill" key: its skill range is split into skillNear and skillFar. Each
        // is range-checked on its own, so this file does not hold skillNear at or below skillFar.
        // With the defaults 4.0 and 8.0, the lunge covers anything beyond 4.0 up to 8.0 blocks.
        SKILL_DISTANCE_AXE_NEAR = builder.comment("Boundary between axe's two skill payoffs: at or under this distance, the",
                        "close-range finisher plays; beyond it (up to skillFar), the long-range lunge does.")
                .defineInRange("skillNear", 4.0, 0.0, 30.0);
        SKILL_DISTANCE_AXE_FAR  = builder.comment("Outer edge of axe's long-range skill lunge.")
                .defineInRange("skillFar", 8.0, 0.0, 30.0);
        builder.pop();
        builder.push("dualSword");
        COMBO_DISTANCE_DUAL_SWORD   = builder.defineInRange("combo",  2.5, 0.0, 30.0);
        SKILL_DISTANCE_DUAL_SWORD   = builder.defineInRange("skill",  4.0, 0.0, 30.0);
        builder.pop();
        builder.push("dualDagger");
        COMBO_DISTANCE_DUAL_DAGGER  = builder.defineInRange("combo",  2.5, 0.0, 30.0);
        SKILL_DISTANCE_DUAL_DAGGER  = builder.defineInRange("skill",  5.0, 0.0, 30.0);
        builder.pop();
        builder.push("dualGreatsword");
        COMBO_DISTANCE_DUAL_GREATSWORD   = builder.defineInRange("combo",  3.0, 0.0, 30.0);
        // This equals the combo distance above (3.0). It is the only default pair where skill and
        // combo match, so it is the one default case the +0.1 rule applies to: 3.1 blocks.
        SKILL_DISTANCE_DUAL_GREATSWORD   = builder.defineInRange("skill",  3.0, 0.0, 30.0);
        builder.pop();
        builder.push("dualAxe");
        COMBO_DISTANCE_DUAL_AXE   = builder.defineInRange("combo",  2.5, 0.0, 30.0);
        SKILL_DISTANCE_DUAL_AXE   = builder.defineInRange("skill",  4.0, 0.0, 30.0);
        builder.pop();
        // Closes the distance section; the pop just before it closed dualAxe.
        builder.pop();

        // Keys here become attackSpeed.<weapon>.combo, .skill and .dashAirslash.
        builder.push("attackSpeed");
        builder.comment("Per-weapon-category playback speed multiplier -- applies live, no restart",
                "needed. Each weapon has an independent combo speed and skill speed.");
        builder.push("fist");
        ATTACK_SPEED_FIST = builder.defineInRange("combo", 0.8, 0.1, 2.0);
        SKILL_ATTACK_SPEED_FIST  = builder.defineInRange("skill",  0.9, 0.1, 2.0);
        FINISHER_SPEED_FIST = builder.comment("Speed of this weapon's dash/airslash attacks (combo finisher / substitutions),",
                "separate from the normal combo hits.").defineInRange("dashAirslash", 0.80, 0.1, 2.0);
        builder.pop();
        builder.push("greatsword");
        ATTACK_SPEED_GREATSWORD = builder.defineInRange("combo", 0.85, 0.1, 2.0);
        SKILL_ATTACK_SPEED_GREATSWORD  = builder.defineInRange("skill",  0.65, 0.1, 2.0);
        FINISHER_SPEED_GREATSWORD = builder.comment("Speed of this weapon's dash/airslash attacks (combo finisher / substitutions),",
                "separate from the normal combo hits.").defineInRange("dashAirslash", 0.85, 0.1, 2.0);
        builder.pop();
        builder.push("tachi");
        ATTACK_SPEED_TACHI = builder.defineInRange("combo", 0.9, 0.1, 2.0);
        SKILL_ATTACK_SPEED_TACHI  = builder.defineInRange("skill",  0.7, 0.1, 2.0);
        FINISHER_SPEED_TACHI = builder.comment("Speed of this weapon's dash/airslash attacks (combo finisher / substitutions),",
                "separate from the normal combo hits.").defineInRange("dashAirslash", 0.9, 0.1, 2.0);
        builder.pop();
        builder.push("longsword");
        ATTACK_SPEED_LONGSWORD  = builder.defineInRange("combo", 0.9, 0.1, 2.0);
        SKILL_ATTACK_SPEED_LONGSWORD  = builder.defineInRange("skill",  0.9, 0.1, 2.0);
        FINISHER_SPEED_LONGSWORD = builder.comment("Speed of this weapon's dash/airslash attacks (combo finisher / substitutions),",
                "separate from the normal combo hits.").defineInRange("dashAirslash", 0.9, 0.1, 2.0);
        builder.pop();
        builder.push("dagger");
        ATTACK_SPEED_DAGGER  = builder.defineInRange("combo", 0.7, 0.1, 2.0);
        SKILL_ATTACK_SPEED_DAGGER  = builder.defineInRange("skill",  0.9, 0.1, 2.0);
        FINISHER_SPEED_DAGGER = builder.comment("Speed of this weapon's dash/airslash attacks (combo finisher / substitutions),",
                "separate from the normal combo hits.").defineInRange("dashAirslash", 0.7, 0.1, 2.0);
        builder.pop();
        builder.push("spear");
        ATTACK_SPEED_SPEAR      = builder.defineInRange("combo", 0.9, 0.1, 2.0);
        SKILL_ATTACK_SPEED_SPEAR  = builder.defineInRange("skill",  0.9, 0.1, 2.0);
        FINISHER_SPEED_SPEAR = builder.comment("Speed of this weapon's dash/airslash attacks (combo finisher / substitutions),",
                "separate from the normal combo hits.").defineInRange("dashAirslash", 0.9, 0.1, 2.0);
        builder.pop();
        builder.push("uchigatana");
        ATTACK_SPEED_UCHIGATANA  = builder.defineInRange("combo", 0.8, 0.1, 2.0);
        SKILL_ATTACK_SPEED_UCHIGATANA  = builder.defineInRange("skill",  0.6, 0.1, 2.0);
        FINISHER_SPEED_UCHIGATANA = builder.comment("Speed of this weapon's dash/airslash attacks (combo finisher / substitutions),",
                "separate from the normal combo hits.").defineInRange("dashAirslash", 0.8, 0.1, 2.0);
        builder.pop();
        builder.push("sword");
        ATTACK_SPEED_SWORD  = builder.defineInRange("combo", 0.80, 0.1, 2.0);
        // Sword has no "skill" key in this section. Its skill speed is combo plus this offset, so
        // the defaults give 0.80 + 0.10 = 0.90. This is the only speed value whose range goes
        // negative, down to -2.0.
        SWORD_SKILL_SPEED_OFFSET  = builder.comment("Sword's skill speed isn't its own flat number -- it's always combo speed",
                "(above) plus this offset, so it stays a fixed amount faster/slower than combo",
                "even if combo speed itself gets retuned later.").defineInRange("skillSpeedOffsetOverCombo", 0.10, -2.0, 2.0);
        FINISHER_SPEED_SWORD = builder.comment("Speed of this weapon's dash/airslash attacks (combo finisher / substitutions),",
                "separate from the normal combo hits.").defineInRange("dashAirslash", 0.80, 0.1, 2.0);
        builder.pop();
        builder.push("axe");
        ATTACK_SPEED_AXE  = builder.defineInRange("combo", 0.85, 0.1, 2.0);
        SKILL_ATTACK_SPEED_AXE  = builder.defineInRange("skill",  0.85, 0.1, 2.0);
        FINISHER_SPEED_AXE = builder.comment("Speed of this weapon's dash/airslash attacks (combo finisher / substitutions),",
                "separate from the normal combo hits.").defineInRange("dashAirslash", 0.85, 0.1, 2.0);
        builder.pop();
        builder.push("dualSword");
        ATTACK_SPEED_DUAL_SWORD  = builder.defineInRange("combo", 0.75, 0.1, 2.0);
        SKILL_ATTACK_SPEED_DUAL_SWORD  = builder.defineInRange("skill",  0.6, 0.1, 2.0);
        FINISHER_SPEED_DUAL_SWORD = builder.comment("Speed of this loadout's dash/airslash attacks (the combo's guaranteed finisher",
                "and its random dash/airslash substitutions), separate from the normal combo hits.").defineInRange("dashAirslash", 0.75, 0.1, 2.0);
        builder.pop();
        builder.push("dualDagger");
        ATTACK_SPEED_DUAL_DAGGER  = builder.defineInRange("combo", 0.7, 0.1, 2.0);
        SKILL_ATTACK_SPEED_DUAL_DAGGER  = builder.defineInRange("skill",  0.7, 0.1, 2.0);
        FINISHER_SPEED_DUAL_DAGGER = builder.comment("Speed of this loadout's dash/airslash attacks (the combo's guaranteed finisher",
                "and its random dash/airslash substitutions), separate from the normal combo hits.").defineInRange("dashAirslash", 0.7, 0.1, 2.0);
        builder.pop();
        builder.push("dualGreatsword");
        ATTACK_SPEED_DUAL_GREATSWORD  = builder.defineInRange("combo", 0.75, 0.1, 2.0);
        SKILL_ATTACK_SPEED_DUAL_GREATSWORD  = builder.defineInRange("skill",  0.75, 0.1, 2.0);
        FINISHER_SPEED_DUAL_GREATSWORD = builder.comment("Speed of this loadout's dash/airslash attacks (the combo's guaranteed finisher",
                "and its random dash/airslash substitutions), separate from the normal combo hits.").defineInRange("dashAirslash", 0.75, 0.1, 2.0);
        builder.pop();
        builder.push("dualAxe");
        ATTACK_SPEED_DUAL_AXE  = builder.defineInRange("combo", 0.85, 0.1, 2.0);
        SKILL_ATTACK_SPEED_DUAL_AXE  = builder.defineInRange("skill",  0.75, 0.1, 2.0);
        FINISHER_SPEED_DUAL_AXE = builder.comment("Speed of this loadout's dash/airslash attacks (the combo's guaranteed finisher",
                "and its random dash/airslash substitutions), separate from the normal combo hits.").defineInRange("dashAirslash", 0.85, 0.1, 2.0);
        builder.pop();
        // Closes attackSpeed; the pop just before it closed dualAxe.
        builder.pop();

        // The toggles here all default to true and have no effect while enableSkills is false.
        builder.push("skills");
        builder.comment("Per-weapon skill toggles (only matter while the top-level enableSkills master",
                "switch is true). Turning a weapon off here just means its skill's BehaviorSeries",
                "never gets selected -- the weapon falls back to using only its regular auto-combo.");
        SKILL_ENABLED_FIST = builder.define("fist", true);
        SKILL_ENABLED_GREATSWORD = builder.define("greatsword", true);
        SKILL_ENABLED_TACHI = builder.define("tachi", true);
        SKILL_ENABLED_LONGSWORD = builder.define("longsword", true);
        SKILL_ENABLED_DAGGER = builder.define("dagger", true);
        SKILL_ENABLED_SPEAR = builder.define("spear", true);
        SKILL_ENABLED_UCHIGATANA = builder.define("uchigatana", true);
        SKILL_ENABLED_SWORD = builder.define("sword", true);
        SKILL_ENABLED_AXE = builder.define("axe", true);
        SKILL_ENABLED_DUAL_SWORD = builder.define("dualSword", true);
        SKILL_ENABLED_DUAL_DAGGER = builder.define("dualDagger", true);
        SKILL_ENABLED_DUAL_GREATSWORD = builder.define("dualGreatsword", true);
        SKILL_ENABLED_DUAL_AXE = builder.define("dualAxe", true);
        // Defined while [skills] is pushed, so its path is skills.spearSkillPush, not under
        // attackSpeed.spear or distance.spear. Moving it to another section changes the path, and
        // an existing file's value at the old path is no longer read.
        SPEAR_SKILL_PUSH = builder.comment("Spear skill (nf_meen_dash): forward speed in blocks/tick (0.1 ~ walking, 0.3 ~ sprint) the mob is",
                "pulsed up to along its facing while the dash plays, so the lunge isn't slower than walking.",
                "0 disables the push.").defineInRange("spearSkillPush", 0.1, 0.0, 1.0);
        builder.pop();

        builder.push("friendlyFire");
        builder.comment("Stops mobs from damaging each other (arrows, fireballs and other projectiles count",
                "as their shooter's damage). Covers mobs wielding one of this mod's own 9 supported",
                "weapon categories (fist, greatsword, tachi, longsword, dagger, spear, uchigatana,",
                "sword, axe -- including dual-wielded ones) and, optionally, any other hostile mob.",
                "Epic Fight's own same-Faction invulnerability check doesn't help here since it only",
                "protects mobs within the SAME faction, and a combo's jump/dash substitution hits can",
                "shove a mob into a crowded neighbor.");
        // "enabled" is also a key in [comboExtension] and [comboResume]; only the section keeps
        // them apart.
        ENABLE_FRIENDLY_FIRE_GUARD = builder.comment("Master switch.").define("enabled", true);
        FRIENDLY_FIRE_SAME_MOB_TYPE_ONLY = builder
                .comment("true -- only protects mobs of the SAME entity type from each other (e.g. a",
                        "longsword zombie and a greatsword zombie can't hurt each other, but a longsword",
                        "zombie and a longsword skeleton still can). Custom factions (below) are protected",
                        "on top of this.",
                        "false -- protects ANY two covered mobs, regardless of entity type.")
                .define("sameMobTypeOnly", true);
        FRIENDLY_FIRE_COVER_UNSUPPORTED_MOBS = builder
                .comment("Also covers hostile mobs that don't use this mod's weapon movesets (enderman,",
                        "spider, creeper, blaze, a skeleton with a bow, ...) -- any monster counts, not",
                        "just ones wielding a supported weapon. Still subject to sameMobTypeOnly.")
                .define("coverUnsupportedMobs", true);
        // Each list element is one whole faction: commas split members inside an element, not
        // factions. Non-string elements fail validation, and an empty list is allowed and is the
        // default.
        FRIENDLY_FIRE_FACTIONS = builder
                .comment("Custom factions. Each entry is ONE faction, written as a comma-separated list of",
                        "entity type ids and/or #entity_type_tags; mobs sharing a faction can never hurt",
                        "each other, regardless of sameMobTypeOnly/coverUnsupportedMobs. Example:",
                        "[\"minecraft:zombie,minecraft:husk,minecraft:drowned\", \"minecraft:spider,minecraft:cave_spider\"]",
                        "Empty by default (only same-type mobs are protected).")
                .defineListAllowEmpty("factions", List.of(), o -> o instanceof String);
        builder.pop();

        builder.push("dualWield");
        // Defaults block spear, tachi and longsword. Only the instanceof String check is applied
        // here, so the file accepts any category name.
        DUAL_BLOCKED_CATEGORIES = builder
                .comment("Weapon categories that may NOT be dual-wielded by mobs. When a mob joins the world",
                        "holding the same blocked weapon in both hands (e.g. efdualwield-expansion's dual",
                        "spawns), its offhand is cleared, leaving it a normal single-weapon mob. Category",
                        "names: spear, tachi, longsword, greatsword, axe, sword, dagger, ... Categories this mod has no dual",
                        "moveset for (e.g. uchigatana) are always blocked too.")
                .defineListAllowEmpty("blockedCategories", List.of("spear", "tachi", "longsword"), o -> o instanceof String);
        builder.pop();

        builder.push("skillEffects");
        builder.comment("Skill clips whose scripted effects (summoned effect entities, VFX, buffs, pulls) are",
                "skipped when a MOB plays them, keeping just the motion and hitbox. Sounds that the clip",
                "plays through its own events are kept, and swing/hit sounds are never touched.",
                "false = effects stripped (default), true = original effects. Players are never affected.");
        // All three keys in this section default to false, which strips the scripted effects when
        // a mob plays the clip.
        SWORD_SKILL_EFFECTS = builder.define("swordSkill", false);
        DUAL_SWORD_SKILL_EFFECTS = builder.define("dualSwordSkill", false);
        DUAL_AXE_SKILL_EFFECTS = builder.define("dualAxeSkill", false);
        builder.pop();

        builder.push("comboExtension");
        builder.comment("Random combo extension: after a combo's last slot it may continue for up to 2 extra",
                "slots. Each extra slot is a dash attack, an airslash attack, or a normal combo hit; normal",
                "hits always go in order (auto1, then auto2, ...) regardless of what the other slots rolled.");
        COMBO_EXT_ENABLED = builder.define("enabled", true);
        COMBO_EXT_CHANCE = builder.comment("Chance that each extra slot actually happens (slot 2 only after slot 1 did).")
                .defineInRange("chance", 0.5, 0.0, 1.0);
        COMBO_EXT_AIRSLASH_CHANCE = builder.defineInRange("airslashChance", 0.2, 0.0, 1.0);
        COMBO_EXT_DASH_CHANCE = builder.comment("The remaining chance (1 - airslash - dash, 60% by default) is the normal combo hit.")
                .defineInRange("dashChance", 0.2, 0.0, 1.0);
        builder.pop();

        // Resume depends on three values: comboGraceSeconds at the top level, the weapon's combo
        // distance in [distance], and distanceOffset below.
        builder.push("comboResume");
        builder.comment("When the target gets farther than the combo distance mid-combo, the combo pauses and its progress",
                "is remembered (for comboGraceSeconds). Once the target is back within",
                "(combo distance - distanceOffset) the combo continues from where it stopped instead of from hit 1.");
        COMBO_RESUME_ENABLED = builder.define("enabled", true);
        COMBO_RESUME_DISTANCE_OFFSET = builder
                .comment("How much closer than the combo distance the target must be before a paused combo resumes.")
                .defineInRange("distanceOffset", 0.5, 0.0, 10.0);
        // Seconds, from 0 to 5. At 0 the mob starts closing in as soon as the animation allows the
        // next motion.
        COMBO_RESUME_EARLY_CHASE_DELAY = builder.comment("While a combo is paused the mob starts closing in this many seconds after its animation",
                        "first allows the next motion (instead of waiting for the animation to fully end).")
                .defineInRange("earlyChaseDelaySeconds", 0.5, 0.0, 5.0);
        // A scale on the movement speed attribute. With an attribute of 0.25 blocks/tick, the
        // default 0.8 gives 0.2 blocks/tick.
        COMBO_RESUME_EARLY_CHASE_SPEED = builder.comment("Early-chase speed, as a fraction of the mob's movement speed attribute (blocks/tick).")
                .defineInRange("earlyChaseSpeedScale", 0.8, 0.1, 3.0);
        builder.pop();

        builder.push("guard");
        // The default 0.0 means a player guarding or parrying these mobs takes no knockback. 1.0
        // restores Epic Fight's value, and the range caps it there, so this can only lighten the
        // push.
        MOB_GUARD_KNOCKBACK_SCALE = builder
            .comment("When a player guards or parries an attack from one of this mod's mobs (any supported",
                "weapon, fist included), the knockback the PLAYER takes is multiplied by this. 1.0 = Epic",
                "Fight's original value, lower = lighter pushback.")
            .defineInRange("mobKnockbackScale", 0.0, 0.0, 1.0);
        builder.pop();

        builder.push("mobFilter");
        builder.comment("Which mobs this mod's AI touches (movesets, attack speed, skill effects, guard knockback,",
                "friendly-fire cover, aggro fix, fallback defense, dual-spawn block, piglin gold swap).",
                "List entries: a mod id (mymod or mymod:*), an entity id (mymod:big_guy) or an entity tag (#mymod:bosses).",
                "A mob is supported when: it is NOT blacklisted AND (supportOtherModMobs is true OR its mod is in",
                "baseNamespaces OR it matches the whitelist). The blacklist always wins.");
        // The blacklist always wins. While this is true, baseNamespaces and whitelist make no
        // difference.
        MOB_FILTER_SUPPORT_OTHER_MODS = builder
                .comment("true (default): every humanoid mob from every mod is supported, except blacklisted ones.",
                        "false: only mobs from baseNamespaces plus whitelisted ones are supported.")
                .define("supportOtherModMobs", true);
        // Defaults are minecraft and epicfight, so vanilla and Epic Fight mobs stay supported when
        // supportOtherModMobs is false.
        MOB_FILTER_BASE_NAMESPACES = builder
                .comment("Mod ids that stay supported even when supportOtherModMobs is false.")
                .defineListAllowEmpty("baseNamespaces", List.of("minecraft", "epicfight"), o -> o instanceof String);
        MOB_FILTER_WHITELIST = builder
                .comment("Extra mods / mobs / tags to support while supportOtherModMobs is false.")
                .defineListAllowEmpty("whitelist", List.of(), o -> o instanceof String);
        MOB_FILTER_BLACKLIST = builder
                .comment("Mods / mobs / tags this mod must leave completely alone (works in both modes).")
                .defineListAllowEmpty("blacklist", List.of(), o -> o instanceof String);
        // Default false. While it is false, only mobs matching datapackMovesetMods get
        // datapack-first handling.
        MOB_FILTER_PREFER_DATAPACK_ALL = builder
                .comment("Datapack movesets first (for every supported mob). Some mods ship Epic Fight mob datapacks",
                        "(data/<mod>/epicfight_mobpatch/*.json) with their own combat behaviors. When this is on, a mob whose",
                        "datapack defines a moveset for the weapon it holds (category + style) keeps that moveset; this mod's",
                        "moveset, attack speed, skill effects and parry scaling are used only where the datapack defines nothing",
                        "(Epic Fight's own built-in default movesets count as 'nothing').")
                .define("preferDatapackMovesets", false);
        MOB_FILTER_DATAPACK_FIRST = builder
                .comment("Same as preferDatapackMovesets, but only for these mods / mobs / tags (used when the switch above is off).")
                .defineListAllowEmpty("datapackMovesetMods", List.of(), o -> o instanceof String);
        // Default true. It only matters for mobs that are datapack-first through either the switch
        // or the list above.
        MOB_FILTER_IGNORE_BASIC_DATAPACKS = builder
                .comment("Only matters for datapack-first mobs. true -- a datapack moveset that uses nothing but Epic Fight's own stock",
                        "clips (epicfight:biped/combat/longsword_auto1, ...) counts as 'nothing special': this mod's moveset fills in, so",
                        "those mobs aren't left with plain default motions. A datapack that uses clips of any other mod (efn:, wom:,",
                        "epicfightx:, ...) is always kept. false -- every datapack entry is kept, plain or not.")
                .define("datapackIgnoreBasicOnly", true);
        builder.pop();

        builder.push("livingMotions");
        // All four vindicator tweaks in this section default to true.
        VINDICATOR_WEAPON_IDLE = builder.comment("true -- a vindicator that holds a weapon and stands still while aggravated uses the weapon's own idle",
                "animation (Epic Fight Extra's) instead of Epic Fight's 'axe raised overhead' pose, which looks wrong for",
                "every weapon but a plain axe. Chase / walk motions are not changed. false -- Epic Fight's pose.")
                .define("vindicatorWeaponIdle", true);
        VINDICATOR_WEAPON_RUN = builder.comment("true -- a vindicator that holds a weapon and is chasing uses the weapon's own run animation (Epic Fight Extra's)",
                "instead of Epic Fight's arm-raised vindicator run, when the weapon has one. Walking is not changed.",
                "false -- Epic Fight's chase animation.")
                .define("vindicatorWeaponRun", true);
        VINDICATOR_SHOW_WEAPON = builder.comment("true -- a vindicator's held weapon is always drawn. Epic Fight (like vanilla) only draws it while the vindicator is",
                "flagged aggressive, which hides the weapon of a calm vindicator and also hides it during the first combo",
                "(that flag is raised by walking/chasing, not by Epic Fight's attack goal). false -- Epic Fight's rule.")
                .define("vindicatorShowWeapon", true);
        VINDICATOR_CALM_POSE = builder.comment("true -- a vindicator that holds a weapon stands and walks like any other armed mob. Epic Fight gives every illager",
                "an arms-crossed idle / walk and only replaces it when the held weapon defines its own; this fills in the plain",
                "humanoid idle / walk where the weapon has none (and replaces the greatsword table's arms-crossed walk).",
                "Unarmed vindicators and weapons with their own idle / walk are unchanged. false -- Epic Fight's arms-crossed pose.")
                .define("vindicatorCalmPose", true);
        builder.pop();

        builder.push("piglin");
        PIGLIN_GOLD_WEAPONS_ONLY = builder
                .comment("Piglins only ever get handed a gold-tier weapon (matching their vanilla gold",
                        "obsession) -- any other tier they'd otherwise be equipped with (by Awakened Mobs",
                        "or anything else) is swapped for its golden equivalent of the same weapon type",
                        "on spawn. Set to false to let piglins use whatever tier they're actually given.")
                .define("goldWeaponsOnly", true);
        builder.pop();

        builder.push("debug");
        // Default false, key debug.combatLog.
        DEBUG_COMBAT_LOG = builder.comment("Log every custom-moveset skill use and combo hit (which animation, whether a",
                        "jump/dash substitution fired, why a hit was skipped) at INFO level, tagged",
                        "\"[mobs_epicfied]\". Noisy -- fires for every mob running a custom moveset on",
                        "every hit -- turn on only while diagnosing a moveset issue.")
                .define("combatLog", false);
        builder.pop();

        // Chances in this section are probabilities in [0, 1]. Durations and cooldowns are in
        // ticks, at 20 per second.
        builder.push("defense");

        ENABLE_FALLBACK_DEFENSE = builder.comment(
                "Master switch for this mod's own mob guard/parry/dodge (ported from Awakened",
                "Mobs). FORCED OFF AND SAVED AS false the moment Awakened Mobs is detected in this",
                "install (checked once, at startup) -- its own guard/parry/dodge takes over instead,",
                "so the two never fight over the same hit. If you see this as false and don't know",
                "why, that's why -- it isn't something you need to (or can usefully) turn back on",
                "while Awakened Mobs is present. This toggle only does anything when Awakened Mobs",
                "is absent.")
                .define("enableFallbackDefense", true);

        DIRECTIONAL_DEFENSE = builder
                .comment("Only let a mob answer hits that come from the front it's facing.")
                .define("directionalDefense", true);
        // From 0 to 360 degrees. The default 120 spans 60 either side of facing, and 360 behaves
        // like directionalDefense=false.
        DEFENSE_ARC_DEGREES = builder
                .comment("Width of that front arc in degrees (120 = 60 degrees either side of facing).",
                        "360 covers every direction, same as switching directionalDefense off.")
                .defineInRange("defenseArcDegrees", 120.0, 0.0, 360.0);
        FLANK_BREAKS_GUARD = builder
                .comment("A hit landing on a guarding mob from outside its arc shatters the guard",
                        "outright (full damage, guard-break lockout) instead of merely bypassing it.")
                .define("flankBreaksGuard", true);

        // Parry and dodge both default to 0.10, and guard to 0.125.
        PARRY_CHANCE = builder
            .comment("Chance a melee hit is parried: damage fully negated, attacker knocked back and briefly stunned.")
            .defineInRange("parryChance", 0.10D, 0D, 1D);
        DODGE_CHANCE = builder
                .comment("Chance a melee hit is dodged: the mob rolls or steps out of the way, fully negating the hit.")
                .defineInRange("dodgeChance", 0.10D, 0D, 1D);
        GUARD_CHANCE = builder
                .comment("Chance that, just after being hit, a mob raises a guard stance.")
                .defineInRange("guardChance", 0.125D, 0D, 1D);
        // The minimum is 1, so a raised guard always lasts at least one tick. The default 60 is 3
        // seconds.
        GUARD_DURATION_TICKS = builder
                .comment("How long the guard stance is held once raised (20 = 1 second).")
                .defineInRange("guardDurationTicks", 60, 1, 1200);
        GUARD_REDUCTION = builder
            .comment("Fraction of damage removed while guarding (0.5 = half damage, 1.0 = full block).")
            .defineInRange("guardReduction", 0.5D, 0D, 1D);
        GUARD_STABILITY = builder
                .comment("Total raw damage a single guard stance can absorb before it breaks.")
                .defineInRange("guardStability", 10.0D, 0D, 10000D);
        // Default 100 ticks, which is 5 seconds.
        GUARD_BREAK_COOLDOWN_TICKS = builder
                .comment("Ticks a mob cannot raise a new guard after its guard is broken (20 = 1 second).")
                .defineInRange("guardBreakCooldownTicks", 100, 0, 1200);
        // Default 30 ticks, which is 1.5 seconds.
        DEFENSE_COOLDOWN_TICKS = builder
                .comment("Ticks before the same mob can guard/parry/dodge again (20 = 1 second).")
                .defineInRange("defenseCooldownTicks", 30, 0, 1200);
        // With the defaults, a 0.10 parry chance drops to 0.10 x 0.25 = 0.025 after one success,
        // and to 0.10 x 0.25^4, about 0.0004, at the 4-stack limit. 1.0 leaves the chances
        // unchanged. 0 sets all three to zero after the first success.
        DEFENSE_FALLOFF = builder
                .comment("Every successful guard/parry/dodge multiplies all three of the mob's defense",
                        "chances by this for a while, so mobs can't chain evasions. Stacks up to 4 times.")
                .defineInRange("defenseFalloff", 0.25D, 0D, 1D);
        // The minimum is 1 tick. With the default 100, shedding all 4 falloff steps takes 400
        // ticks, or 20 seconds without defending.
        DEFENSE_RECOVERY_TICKS = builder
                .comment("Ticks a mob must go without defending to shed one step of the defenseFalloff penalty.")
                .defineInRange("defenseRecoveryTicks", 100, 1, 12000);
        builder.pop();

        // This must stay the last statement. Every handle above is final and has to be assigned by
        // its define before the spec is built.
        SPEC = builder.build();
    }
}
