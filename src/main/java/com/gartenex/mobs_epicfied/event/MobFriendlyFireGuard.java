package com.gartenex.mobs_epicfied.event;

import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;
import com.gartenex.mobs_epicfied.combat.CombatDebugLog;
import com.gartenex.mobs_epicfied.combat.CombatStats;
import com.gartenex.mobs_epicfied.combat.MobSupport;
import com.gartenex.mobs_epicfied.combat.MobsEpicfiedCombatBehaviors;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Cancels mob-on-mob attacks between allies.
 *
 * <ul>
 *   <li><b>Faction</b> (config {@code friendlyFire.factions}): entities in the same set never
 *       harm each other.</li>
 *   <li><b>Covered mob vs covered mob</b>: protected regardless of type, or only between the same
 *       entity type when {@code FRIENDLY_FIRE_SAME_MOB_TYPE_ONLY} is set.</li>
 * </ul>
 * Everything else is left alone. A blocked attacker also drops the victim as its target.
 */
@Mod.EventBusSubscriber(modid = "mobs_epicfied")
public final class MobFriendlyFireGuard {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** One config entry, pre-split into plain entity-type ids and {@code #tag} entries. */
    private record Faction(Set<EntityType<?>> types, List<TagKey<EntityType<?>>> tags) {
        boolean contains(EntityType<?> type) {
            if (types.contains(type)) return true;
            for (TagKey<EntityType<?>> tag : tags) {
                if (type.m_204039_(tag)) return true;
            }
            return false;
        }
    }

    /** The parsed faction list plus the exact config value it was parsed from. */
    private record ParsedFactions(List<? extends String> source, List<Faction> factions) {}

    /**
     * Config parse cache: re-parsed only when the config value changes (reference compare for the
     * common no-change case, content compare otherwise).
     */
    private static volatile ParsedFactions parsedFactions = new ParsedFactions(null, List.of());

    private MobFriendlyFireGuard() {}

    /**
     * HIGHEST lets the cancel land before lower-priority listeners. Any that skip canceled events
     * never see the blocked hit.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        if (!MobsEpicfiedConfig.ENABLE_FRIENDLY_FIRE_GUARD.get()) return;
        if (!(event.getEntity() instanceof Mob victim)) return;     // players keep their own PvP rules
        if (victim.m_9236_().m_5776_()) return;
        // Attacks whose source entity is not a Mob (a player, or no entity at all) always proceed.
        if (!(event.getSource().m_7639_() instanceof Mob attacker)) return;
        if (attacker == victim) return;                  // self-damage is not the guard's business

        String reason = protectionReason(attacker, victim);
        if (reason == null) return;

        event.setCanceled(true);
        // The blocked attacker also forgets this victim as its target.
        boolean cleared = attacker.m_5448_() == victim;
        if (cleared) {
            attacker.m_6710_(null);
        }
        CombatStats.inc("friendlyFire.blocked." + reason);
        CombatDebugLog.logEntity(attacker, "friendly fire BLOCKED: "
                + attacker.m_6095_().m_147048_() + " -> " + victim.m_6095_().m_147048_()
                + "#" + victim.m_19879_() + " (" + reason
                + (cleared ? ", attacker's target cleared" : "") + ", via "
                + event.getSource().m_19385_() + ")");
    }

    /**
     * The protection decision. Returns the reason id when the attack must be canceled (also used
     * as the stats key), {@code null} when the attack proceeds.
     */
    private static String protectionReason(Mob attacker, Mob victim) {
        EntityType<?> a = attacker.m_6095_();
        EntityType<?> v = victim.m_6095_();
        // Factions are checked first and apply to any mob type, covered or not. A faction match
        // reports "faction" even when both mobs are also covered.
        if (sharesFaction(a, v)) {
            return "faction";
        }
        if (isCovered(attacker) && isCovered(victim)) {
            // Covered zombie hits covered skeleton: with the option off the reason is "anyType";
            // with it on the attack proceeds.
            if (!MobsEpicfiedConfig.FRIENDLY_FIRE_SAME_MOB_TYPE_ONLY.get()) return "anyType";
            return a == v ? "sameType" : null;
        }
        return null;
    }

    /** Covered = a supported mob holding a supported weapon, or any supported {@link Enemy} when
     *  unsupported mobs are covered by config. */
    private static boolean isCovered(Mob mob) {
        if (!MobSupport.isSupported(mob)) return false;
        if (usesSupportedWeapon(mob)) return true;
        // The Enemy fallback needs the cover option. A supported non-Enemy mob without a supported
        // weapon is never covered.
        return MobsEpicfiedConfig.FRIENDLY_FIRE_COVER_UNSUPPORTED_MOBS.get() && mob instanceof Enemy;
    }

    /** Whether the mob's main-hand weapon maps to a supported category. */
    private static boolean usesSupportedWeapon(Mob mob) {
        HumanoidMobPatch<?> patch =
                EpicFightCapabilities.getEntityPatch(mob, HumanoidMobPatch.class);
        // Without a humanoid patch the weapon cannot be read, so the mob counts as unarmed.
        if (patch == null) return false;
        CapabilityItem cap = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // An empty hand passes null to isSupportedWeaponCategory.
        WeaponCategory category = cap.isEmpty() ? null : cap.getWeaponCategory();
        return MobsEpicfiedCombatBehaviors.isSupportedWeaponCategory(category);
    }

    private static boolean sharesFaction(EntityType<?> a, EntityType<?> b) {
        for (Faction faction : factions()) {
            // Both types must sit in the same faction. Membership in two different factions does
            // not protect them.
            if (faction.contains(a) && faction.contains(b)) return true;
        }
        return false;
    }

    /** Parses (and caches) the entity-type factions from config; invalid or unknown ids are
     * warned and skipped. */
    private static List<Faction> factions() {
        List<? extends String> source = MobsEpicfiedConfig.FRIENDLY_FIRE_FACTIONS.get();
        ParsedFactions cached = parsedFactions;
        // The reference compare is the fast path. equals catches a new list with the same content.
        // The initial null source always forces the first parse.
        if (cached.source() == source || source.equals(cached.source())) return cached.factions();
        cached = new ParsedFactions(source, parse(source));
        parsedFactions = cached;
        return cached.factions();
    }

    private static List<Faction> parse(List<? extends String> source) {
        List<Faction> result = new ArrayList<>();
        for (String entry : source) {
            Set<EntityType<?>> types = new HashSet<>();
            List<TagKey<EntityType<?>>> tags = new ArrayList<>();
            // Each config entry is one faction of comma-separated tokens. "minecraft:zombie,
            // #minecraft:skeletons" gives one type plus one tag; blank tokens are skipped.
            for (String token : entry.split(",")) {
                String trimmed = token.trim();
                if (trimmed.isEmpty()) continue;
                boolean isTag = trimmed.startsWith("#");
                // A malformed id yields null and is warned. Tags are not checked against any
                // registry, so an unknown tag simply matches no type.
                ResourceLocation id = ResourceLocation.m_135820_(isTag ? trimmed.substring(1) : trimmed);
                if (id == null) {
                    LOGGER.warn("mobs_epicfied: friendlyFire.factions -- '{}' isn't a valid id, ignored", trimmed);
                } else if (isTag) {
                    tags.add(TagKey.m_203882_(Registries.f_256939_, id));
                } else if (ForgeRegistries.ENTITY_TYPES.containsKey(id)) {
                    types.add(ForgeRegistries.ENTITY_TYPES.getValue(id));
                } else {
                    LOGGER.warn("mobs_epicfied: friendlyFire.factions -- unknown entity type '{}', ignored", trimmed);
                }
            }
            // An entry whose tokens were all blank or rejected is dropped, but it still counts
            // toward the entries in the log line below.
            if (types.isEmpty() && tags.isEmpty()) continue;
            result.add(new Faction(types, tags));
        }
        // Example: three entries with one dropped log "2 faction(s) from 3 config entries".
        LOGGER.info("mobs_epicfied: friendlyFire.factions parsed -- {} faction(s) from {} config entr{}",
                result.size(), source.size(), source.size() == 1 ? "y" : "ies");
        return result;
    }
}
