package com.gartenex.mobs_epicfied.combat;

import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.damagesource.StunType;
import yesman.epicfight.world.item.DaggerItem;
import yesman.epicfight.world.item.GreatswordItem;
import yesman.epicfight.world.item.LongswordItem;
import yesman.epicfight.world.item.SpearItem;
import yesman.epicfight.world.item.TachiItem;
import yesman.epicfight.world.item.UchigatanaItem;

/**
 * Defensive side of the Epic Fight mob system -- the "fallback" guard / parry / dodge layer.
 *
 * It is a set of event handlers that reuse Epic Fight's own animations (guard, parry,
 * dodge roll / steps) so mobs defend like players.
 *
 * <h3>Compatibility with Awakened Mobs</h3>
 * Awakened Mobs handles mob guard/parry/dodge itself. So when the <b>Awakened Mobs</b> mod is
 * installed, this class steps aside completely. This is decided once, on first use, based on
 * whether the {@code awakenedmobs} mod is loaded.
 *
 * On top of that, the {@code enableFallbackDefense} config flag can turn the whole layer off
 * manually.
 */
@Mod.EventBusSubscriber(modid = "mobs_epicfied")
public final class MobsEpicfiedDefenseHandler {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final Map<LivingEntity, Long>  GUARD_UNTIL          = new WeakHashMap<>();
    private static final Map<LivingEntity, Float> GUARD_STAMINA        = new WeakHashMap<>();
    private static final Map<LivingEntity, Long>  GUARD_COOLDOWN_UNTIL = new WeakHashMap<>();
    private static final Map<LivingEntity, Long>  PARRY_COOLDOWN_UNTIL = new WeakHashMap<>();
    private static final Map<LivingEntity, Long>  DODGE_COOLDOWN_UNTIL = new WeakHashMap<>();
    private static final Map<LivingEntity, Long>  DEFENSE_LOCK_UNTIL   = new WeakHashMap<>();
    private static final Map<LivingEntity, Integer> DEFENSE_FATIGUE    = new WeakHashMap<>();
    private static final Map<LivingEntity, Long>  LAST_DEFENSE_TICK    = new WeakHashMap<>();

    private static final Set<LivingEntity> REAPPLYING_DAMAGE = Collections.newSetFromMap(new WeakHashMap<>());

    private static volatile boolean defenseDisabled  = false; // tripped after an API error
    private static volatile Boolean awakenedMobsLoaded = null; // detected lazily, once
    private static volatile boolean loggedResolution   = false;

    private static final int MAX_FATIGUE = 4;

    /** Melee-weapon tag (data/mobs_epicfied/tags/items/melee_weapons.json). */
    private static final TagKey<Item> MELEE_WEAPONS = ItemTags.create(
            new ResourceLocation("mobs_epicfied", "melee_weapons"));

    private MobsEpicfiedDefenseHandler() {}

    /** True when the fallback defense layer should run this session. */
    private static boolean defenseAllowed() {
        if (awakenedMobsLoaded == null) {
            // The result is cached for good. If ModList is still null on the first call, Awakened
            // Mobs counts as not loaded for the whole session.
            awakenedMobsLoaded = ModList.get() != null && ModList.get().isLoaded("awakenedmobs");
        }
        if (!loggedResolution) {
            loggedResolution = true;
            if (awakenedMobsLoaded) {
                LOGGER.info("mobs_epicfied: fallback defense DISABLED -- Awakened Mobs is installed "
                        + "and handles mob guard/parry/dodge itself.");
            } else if (MobsEpicfiedConfig.ENABLE_FALLBACK_DEFENSE.get()) {
                LOGGER.info("mobs_epicfied: fallback defense ACTIVE -- Awakened Mobs not detected.");
            } else {
                LOGGER.info("mobs_epicfied: fallback defense DISABLED -- enableFallbackDefense is false in config.");
            }
        }
        // The config flag is read on every call, so toggling it takes effect right away. The log
        // line is written only once.
        return !awakenedMobsLoaded && MobsEpicfiedConfig.ENABLE_FALLBACK_DEFENSE.get();
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingAttack(LivingAttackEvent event) {
        // Once an Epic Fight API error trips this flag, nothing in this class resets it, so
        // defense stays off for the rest of the session.
        if (defenseDisabled) return;

        LivingEntity victim = event.getEntity();
        if (!(victim instanceof Mob mob) || mob.m_9236_().m_5776_()) return;
        if (!defenseAllowed()) return;
        // The guard's reapplied damage fires this event again. Without this check, the hit would
        // be blocked again and would recurse.
        if (REAPPLYING_DAMAGE.contains(mob)) return;

        // Ignore hits during invulnerability frames, apart from the tagged damage types.
        if (mob.f_19802_ > 10 && !event.getSource().m_269533_(DamageTypeTags.f_273918_)) return;

        if (!(event.getSource().m_7640_() instanceof Player attacker)) return;
        if (!isHoldingMeleeWeapon(mob) || !MobSupport.isSupported(mob)) return;

        try {
            handleDefense(mob, attacker, event);
        } catch (RuntimeException | LinkageError e) {
            defenseDisabled = true;
            LOGGER.error("mobs_epicfied: disabling fallback mob guard/parry/dodge after an "
                    + "Epic Fight API error. Is the installed Epic Fight version compatible?", e);
        }
    }

    private static void handleDefense(Mob mob, Player attacker, LivingAttackEvent event) {
        long now = mob.m_9236_().m_46467_();
        MobPatch<?> mobPatch = EpicFightCapabilities.getEntityPatch(mob, MobPatch.class);
        GuardAnims anims = guardAnimsFor(mob.m_21205_().m_41720_());

        // Don't roll a defensive reaction mid-hurt / mid-knockdown -- let the stagger that's
        // already playing finish without animations stacking on top of it.
        if (isHelpless(mobPatch)) {
            // A stagger drops any active guard, so the next hit after recovery is not treated as
            // blocked.
            GUARD_UNTIL.remove(mob);
            GUARD_STAMINA.remove(mob);
            return;
        }

        boolean fromTheFront = inDefenseArc(mob, attacker);

        // ---- Already guarding ----
        Long guardUntil = GUARD_UNTIL.get(mob);
        // This check runs before the lock and busy checks, so hits on an active guard are blocked
        // even while the mob is mid-animation.
        if (guardUntil != null && now < guardUntil) {
            if (fromTheFront) {
                blockWhileGuarding(mob, mobPatch, anims, event);
            } else if (MobsEpicfiedConfig.FLANK_BREAKS_GUARD.get()) {
                breakGuard(mob, mobPatch, false); // flank while guarding -> guard shatters
            }
            return;
        }

        // Still locked out after a guard break, or busy with another animation.
        Long lockUntil = DEFENSE_LOCK_UNTIL.get(mob);
        // isBusy also covers inaction, so a mob mid-attack never starts a parry, dodge or guard.
        if ((lockUntil != null && now < lockUntil) || isBusy(mobPatch)) return;

        // Flank / behind -> nothing to defend with.
        if (!fromTheFront) return;

        RandomSource rng = mob.m_217043_();
        double fatigueMul = defenseMultiplier(mob, now);

        // ---- Parry ----
        long parryCd = PARRY_COOLDOWN_UNTIL.getOrDefault(mob, 0L);
        // The parry, dodge and guard rolls are made in that order, each independently, and a roll
        // is skipped while its cooldown runs. Example: parry 0.2 and dodge 0.3 give an effective
        // dodge chance of 0.8 × 0.3 = 0.24.
        if (now >= parryCd && rng.m_188500_() < MobsEpicfiedConfig.PARRY_CHANCE.get() * fatigueMul) {
            parry(mob, mobPatch, anims, attacker, event);
            // The cooldown is measured from the moment of the parry, and parry and dodge cooldowns
            // are tracked separately.
            PARRY_COOLDOWN_UNTIL.put(mob, now + MobsEpicfiedConfig.DEFENSE_COOLDOWN_TICKS.get());
            noteDefense(mob, now);
            return;
        }

        // ---- Dodge ----
        long dodgeCd = DODGE_COOLDOWN_UNTIL.getOrDefault(mob, 0L);
        if (now >= dodgeCd && rng.m_188500_() < MobsEpicfiedConfig.DODGE_CHANCE.get() * fatigueMul) {
            dodge(mob, mobPatch, attacker, event, rng);
            DODGE_COOLDOWN_UNTIL.put(mob, now + MobsEpicfiedConfig.DEFENSE_COOLDOWN_TICKS.get());
            noteDefense(mob, now);
            return;
        }

        // ---- Raise guard ----
        long guardCd = GUARD_COOLDOWN_UNTIL.getOrDefault(mob, 0L);
        if (now >= guardCd && rng.m_188500_() < MobsEpicfiedConfig.GUARD_CHANCE.get() * fatigueMul) {
            long guardEnd = now + MobsEpicfiedConfig.GUARD_DURATION_TICKS.get();
            GUARD_UNTIL.put(mob, guardEnd);
            GUARD_STAMINA.put(mob, MobsEpicfiedConfig.GUARD_STABILITY.get().floatValue());
            // Burst cap: a fresh guard can't open again until this one ends AND the cooldown runs.
            GUARD_COOLDOWN_UNTIL.put(mob, guardEnd + MobsEpicfiedConfig.DEFENSE_COOLDOWN_TICKS.get());
            // Fatigue recovery for a guard is timed from guardEnd, not from now.
            noteDefense(mob, now, guardEnd);
            raiseGuard(mob, mobPatch, anims);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** True while the mob is hurt or knocked down -- never roll a defense then. */
    private static boolean isHelpless(MobPatch<?> mobPatch) {
        if (mobPatch == null) return false;
        EntityState state = mobPatch.getEntityState();
        return state != null && (state.hurt() || state.knockDown());
    }

    /** True while the mob is mid-animation and can't start committing a defense. */
    private static boolean isBusy(MobPatch<?> mobPatch) {
        if (mobPatch == null) return false;
        EntityState state = mobPatch.getEntityState();
        return state != null && (state.hurt() || state.knockDown() || state.inaction());
    }

    /**
     * The mob may only defend against an attacker roughly in front of it. Anything from behind
     * or the flank is a free hit. The window is configurable via
     * {@code directionalDefense} / {@code defenseArcDegrees}.
     */
    private static boolean inDefenseArc(Mob mob, Player attacker) {
        if (!MobsEpicfiedConfig.DIRECTIONAL_DEFENSE.get()) return true;
        double arc = MobsEpicfiedConfig.DEFENSE_ARC_DEGREES.get();
        // An arc of 360 or more covers every direction.
        if (arc >= 360.0) return true;

        double dx = attacker.m_20185_() - mob.m_20185_();
        double dz = attacker.m_20189_() - mob.m_20189_();
        // Positions that coincide count as in front, which avoids atan2(0, 0).
        if (dx * dx + dz * dz < 1.0E-6) return true; // on top of us -- count it as in front

        // Mob-relative angle of the incoming attack, normalised to [-180, 180). 0 = dead ahead.
        double towardAttacker = Math.toDegrees(Math.atan2(dz, dx)) - 90.0;
        double offBy = Math.abs(Mth.m_14175_(towardAttacker - mob.f_20883_));
        // The arc is split evenly to both sides. Example: 120 degrees accepts attackers up to 60
        // degrees off centre.
        return offBy <= arc * 0.5;
    }

    /** Chance multiplier from defense fatigue: 1.0 when fresh, shrinking with each recent defense. */
    private static double defenseMultiplier(LivingEntity mob, long now) {
        int fatigue = currentFatigue(mob, now);
        if (fatigue == 0) return 1.0;
        // Example: a falloff of 0.5 at fatigue 2 gives 0.25. At MAX_FATIGUE (4) the floor is
        // 0.0625.
        return Math.pow(MobsEpicfiedConfig.DEFENSE_FALLOFF.get(), fatigue);
    }

    /** Defenses currently "counted" against the mob, recovering one per {@code defenseRecoveryTicks}. */
    private static int currentFatigue(LivingEntity mob, long now) {
        Integer stored = DEFENSE_FATIGUE.get(mob);
        if (stored == null) return 0;
        Long last = LAST_DEFENSE_TICK.get(mob);
        // For a raised guard, the last-defense tick is the guard's end tick, which lies in the
        // future. Clamping to zero means no fatigue recovers until the guard ends.
        long elapsed = (last == null) ? 0 : Math.max(0, now - last);
        // Example: stored 3, 100 ticks elapsed, 40 recovery ticks gives 2 recovered, so fatigue is
        // 1.
        long recovered = elapsed / MobsEpicfiedConfig.DEFENSE_RECOVERY_TICKS.get();
        return (int) Math.max(0, stored - recovered);
    }

    private static void noteDefense(LivingEntity mob, long now) {
        noteDefense(mob, now, now); // recovery clock starts when the defense ends
    }

    private static void noteDefense(LivingEntity mob, long now, long recoveryFrom) {
        int fatigue = currentFatigue(mob, now);
        // Fatigue is first decayed to the present and then incremented, capped at MAX_FATIGUE.
        DEFENSE_FATIGUE.put(mob, Math.min(fatigue + 1, MAX_FATIGUE));
        LAST_DEFENSE_TICK.put(mob, recoveryFrom);
    }

    // ---------------------------------------------------------------- defense moves

    /** Cancel this hit: play the parry animation and stagger the attacker instead. */
    private static void parry(Mob mob, MobPatch<?> mobPatch, GuardAnims anims, Player attacker,
                              LivingAttackEvent event) {
        event.setCanceled(true);
        if (mobPatch != null) mobPatch.playAnimationSynchronized(anims.parry(), 0.0F);

        // Reward the read: stagger the attacker with a short stun + a push back.
        PlayerPatch<?> attackerPatch = EpicFightCapabilities.getEntityPatch(attacker, PlayerPatch.class);
        if (attackerPatch != null) attackerPatch.applyStun(StunType.SHORT, 0.5F);
        attacker.m_147240_(0.5, mob.m_20185_() - attacker.m_20185_(), mob.m_20189_() - attacker.m_20189_());
        attacker.f_19864_ = true; // push the knockback vector to the client

        mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_12346_, SoundSource.HOSTILE, 1.0F, 0.8F);
    }

    /** Avoid this hit entirely: sidestep, backstep or roll -- picked with the mob's rng. */
    private static void dodge(Mob mob, MobPatch<?> mobPatch, Player attacker, LivingAttackEvent event,
                              RandomSource rng) {
        event.setCanceled(true);

        // Unit direction away from the attacker; random if both stand in the same spot.
        double dx = mob.m_20185_() - attacker.m_20185_();
        double dz = mob.m_20189_() - attacker.m_20189_();
        double len = Math.sqrt(dx * dx + dz * dz);
        // When both stand on the same spot, a random angle supplies a unit vector so the division
        // below never divides by zero.
        if (len < 1.0E-4) { double a = rng.m_188500_() * Math.PI * 2; dx = Math.cos(a); dz = Math.sin(a); }
        else { dx /= len; dz /= len; }

        Pick roll = pickDodgeAnim(rng.m_188503_(4));
        AssetAccessor<? extends StaticAnimation> anim = roll.anim();
        // xFactor scales the flee direction (dx, dz) and zFactor scales its perpendicular (-dz,
        // dx). Example: flee (1, 0) with a left step (0, 1) gives (0, 1).
        double mx = roll.xFactor() * dx + roll.zFactor() * -dz;
        double mz = roll.xFactor() * dz + roll.zFactor() * dx;

        if (mobPatch != null) {
            mobPatch.playAnimationSynchronized(anim, 0.0F);
        } else { // no Epic Fight patch -- fall back to a raw shove
            // The shove is only used when there is no patch to animate. Its horizontal speed is
            // 0.6 of the unit vector.
            mob.m_20334_(mx * 0.6, mob.m_20184_().f_82480_, mz * 0.6);
            mob.f_19864_ = true;
        }
        mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_12314_, SoundSource.HOSTILE, 0.4F, 1.4F);
    }

    /** A dodge animation plus how the flee vector maps onto its movement direction. */
    private static Pick pickDodgeAnim(int n) {
        return switch (n) {
            case 0 -> new Pick(Animations.BIPED_ROLL_BACKWARD, 1, 0);   // straight away
            case 1 -> new Pick(Animations.BIPED_STEP_BACKWARD, 1, 0);   // straight back
            case 2 -> new Pick(Animations.BIPED_STEP_LEFT, 0, 1);       // left sidestep
            default -> new Pick(Animations.BIPED_STEP_RIGHT, 0, -1);    // right sidestep
        };
    }

    /**
     * xFactor is the share along the flee direction; zFactor is the share along its perpendicular,
     * with sign giving the side.
     */
    private record Pick(AssetAccessor<? extends StaticAnimation> anim, double xFactor, double zFactor) {}

    /** Raise the guard: play the guard pose. Cancels nothing -- damage still lands this tick. */
    private static void raiseGuard(Mob mob, MobPatch<?> mobPatch, GuardAnims anims) {
        if (mobPatch != null) mobPatch.playAnimationSynchronized(anims.guard(), 0.0F);
        mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_12346_, SoundSource.HOSTILE, 0.6F, 1.2F);
    }

    /** A hit lands on a guarding mob: reduce the damage and chip away at its guard stability. */
    private static void blockWhileGuarding(Mob mob, MobPatch<?> mobPatch, GuardAnims anims,
                                           LivingAttackEvent event) {
        event.setCanceled(true);

        // The guard absorbs part of the blow -- reapply what slips through.
        float reduced = event.getAmount() * (float) (1.0 - MobsEpicfiedConfig.GUARD_REDUCTION.get());
        if (reduced > 0f) {
            boolean wasSilent = mob.m_20067_();
            // The set entry and the silent flag are restored in finally, so a throwing damage call
            // cannot leave the mob muted or permanently skipped by onLivingAttack.
            REAPPLYING_DAMAGE.add(mob);
            mob.m_20225_(true); // suppress hurt sound
            try {
                mob.m_6469_(event.getSource(), reduced); // bypasses this handler via the re-entry set
            } finally {
                mob.m_20225_(wasSilent);
                REAPPLYING_DAMAGE.remove(mob);
            }
        }

        // Stability drains by the full, unreduced hit. Example: with stability 10 and hits of 4,
        // the values go 6, then 2, then the third hit breaks the guard.
        float stamina = GUARD_STAMINA.getOrDefault(mob,
                MobsEpicfiedConfig.GUARD_STABILITY.get().floatValue()) - event.getAmount();
        // Reaching exactly zero also breaks the guard.
        if (stamina <= 0f) {
            breakGuard(mob, mobPatch, true);
        } else {
            GUARD_STAMINA.put(mob, stamina);
            if (mobPatch != null) mobPatch.playAnimationSynchronized(anims.guardHit(), 0.0F);
            mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                    SoundEvents.f_12346_, SoundSource.HOSTILE, 0.8F, 1.0F);
        }
    }

    /**
     * The guard shatters: clear it, optionally play a stagger, and lock the mob out of further
     * defense for {@code guardBreakCooldownTicks}. {@code playStagger} is false for a flank break.
     */
    private static void breakGuard(Mob mob, MobPatch<?> mobPatch, boolean playStagger) {
        long now = mob.m_9236_().m_46467_();
        GUARD_UNTIL.remove(mob);
        GUARD_STAMINA.remove(mob);
        GUARD_COOLDOWN_UNTIL.put(mob, now + MobsEpicfiedConfig.GUARD_BREAK_COOLDOWN_TICKS.get());
        // The lock matches the guard cooldown and also blocks parry and dodge, including after a
        // flank break.
        DEFENSE_LOCK_UNTIL.put(mob, now + MobsEpicfiedConfig.GUARD_BREAK_COOLDOWN_TICKS.get());

        if (playStagger && mobPatch != null) {
            mobPatch.playAnimationSynchronized(Animations.BIPED_COMMON_NEUTRALIZED, 0.0F);
        }
        mob.m_9236_().m_6263_(null, mob.m_20185_(), mob.m_20186_(), mob.m_20189_(),
                SoundEvents.f_12347_, SoundSource.HOSTILE, 1.0F, 1.0F);
    }

    /** Re-applied guard damage must not shove the mob back. Cancels only reapplied hits. */
    @SubscribeEvent
    public static void onKnockback(LivingKnockBackEvent event) {
        // The set holds only the mob whose blocked damage is being reapplied, and only for the
        // duration of that call.
        if (REAPPLYING_DAMAGE.contains(event.getEntity())) event.setCanceled(true);
    }

    // ---------------------------------------------------------------- per-weapon guard set

    /** Guard animations per weapon type. */
    private static GuardAnims guardAnimsFor(Item held) {
        // The first match wins. Tachi and uchigatana share one set, and any other weapon, such as
        // an axe, gets the sword set.
        if (held instanceof GreatswordItem) {
            return new GuardAnims(Animations.GREATSWORD_GUARD, Animations.GREATSWORD_GUARD_HIT, Animations.GREATSWORD_GUARD_HIT);
        }
        if (held instanceof SpearItem) {
            return new GuardAnims(Animations.SPEAR_GUARD, Animations.SPEAR_GUARD_HIT, Animations.SPEAR_GUARD_HIT);
        }
        if (held instanceof LongswordItem) {
            return new GuardAnims(Animations.LONGSWORD_GUARD, Animations.LONGSWORD_GUARD_HIT, Animations.LONGSWORD_GUARD_ACTIVE_HIT1);
        }
        if (held instanceof TachiItem || held instanceof UchigatanaItem) {
            return new GuardAnims(Animations.UCHIGATANA_GUARD, Animations.UCHIGATANA_GUARD_HIT, Animations.UCHIGATANA_GUARD_HIT);
        }
        if (held instanceof DaggerItem) {
            return new GuardAnims(Animations.SWORD_DUAL_GUARD, Animations.SWORD_DUAL_GUARD_HIT, Animations.SWORD_DUAL_GUARD_HIT);
        }
        return new GuardAnims(Animations.SWORD_GUARD, Animations.SWORD_GUARD_HIT, Animations.SWORD_GUARD_ACTIVE_HIT1);
    }

    private static boolean isHoldingMeleeWeapon(Mob mob) {
        ItemStack stack = mob.m_21205_();
        if (stack.m_41619_()) return false;
        // The tag is checked before the digger exclusion, so a tagged pickaxe still counts as a
        // weapon.
        if (stack.m_204117_(MELEE_WEAPONS)) return true;

        // Pickaxes / shovels / hoes also carry an attack-damage modifier but aren't weapons --
        // keep them out unless they're definitely an axe.
        Item item = stack.m_41720_();
        if (item instanceof DiggerItem && !(item instanceof AxeItem)) return false;

        // Otherwise, the stack qualifies only if its main-hand modifiers include
        // Attributes.f_22281_.
        return stack.m_41638_(EquipmentSlot.MAINHAND).containsKey(Attributes.f_22281_);
    }

    /** Resolved guard animation set for one weapon. */
    private record GuardAnims(AssetAccessor<? extends StaticAnimation> guard,
                              AssetAccessor<? extends StaticAnimation> guardHit,
                              AssetAccessor<? extends StaticAnimation> parry) {}
}
