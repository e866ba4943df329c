package com.gartenex.mobs_epicfied.combat;

import com.mojang.logging.LogUtils;
import com.gartenex.mobs_epicfied.MobsEpicfiedConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/**
 * Which mobs Mobs Epicfied animates and whose moveset drives them, based on a snapshot of the
 * mob-filter config lists that is rebuilt only when those lists change.
 */
@Mod.EventBusSubscriber(modid = "mobs_epicfied")
public final class MobSupport {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** The snapshot; read on the hot path, replaced atomically. */
    private static volatile Snapshot snapshot;

    private MobSupport() {}

    // --- Datapack-first axis --------------------------------------------------------------------

    /** Drops the snapshot so it is rebuilt on the next lookup (tag matches may have changed). */
    @SubscribeEvent
    public static void onTagsUpdated(TagsUpdatedEvent event) {
        // Tag matches are cached per type, so a reload has to force a rebuild; current() rebuilds
        // whenever this is null.
        snapshot = null;
    }

    /** Who drives a mob's moveset, as determined by decide(). */
    public enum Source { EXCLUDED, DATAPACK, OURS, EPIC_FIGHT }

    public record Decision(Source source, String reason) {}

    /** Whether this mob's type prefers datapack movesets; cached per entity type. */
    public static boolean prefersDatapack(Entity entity) {
        if (entity == null) return false;
        Snapshot s = current();
        // Cached per type for this snapshot. A null entity gives false here, while
        // isSupported(null) gives true.
        return s.prefCache.computeIfAbsent(entity.m_6095_(), s::evaluatePrefersDatapack);
    }

    /**
     * The whole routing decision: exclusion first, then datapack-first, then the weapon category
     * coverage. With {@code explain} set, the decision carries a human-readable reason.
     */
    public static Decision decide(HumanoidMobPatch<?> patch, boolean explain) {
        Entity mob = patch.getOriginal();
        EntityType<?> type = mob.m_6095_();
        Snapshot s = current();
        if (!isSupported(type)) {
            // Exclusion is checked before anything else. Reason strings are built only when
            // explain is set.
            return new Decision(Source.EXCLUDED, explain ? s.exclusionReason(type) : null);
        }
        CapabilityItem item = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        // An empty main hand gives a null category, which is looked up and shown as 'fist'.
        WeaponCategory cat = item.isEmpty() ? null : item.getWeaponCategory();
        String why = null;
        if (prefersDatapack(mob)) {
            // For these categories the table's dual entry comes from efdualwield-expansion rather
            // than a datapack, so our own dual builder takes over when one exists.
            boolean ownDualInstead = false;
            if (!item.isEmpty() && DualWield.isDualWielding(patch)) {
                boolean injectedByDualMod = cat == CapabilityItem.WeaponCategories.GREATSWORD
                        || cat == CapabilityItem.WeaponCategories.SPEAR
                        || cat == CapabilityItem.WeaponCategories.LONGSWORD
                        || cat == CapabilityItem.WeaponCategories.TACHI
                        || cat == CapabilityItem.WeaponCategories.AXE;
                // This needs both a listed category and a builder of ours. Otherwise the datapack
                // checks below still run.
                ownDualInstead = injectedByDualMod
                        && MobsEpicfiedCombatBehaviors.dualBuilderFor(cat) != null;
                if (ownDualInstead && explain) {
                    why = "dual " + cat + ": the table's dual entry comes from efdualwield-expansion,"
                            + " not a datapack";
                }
            }
            if (!ownDualInstead) {
                String category = cat == null ? "fist" : cat.toString();
                // Types that DatapackMovesetInfo knows are judged by its entry for this category
                // and style. All other types are judged by the patch's table builder.
                if (DatapackMovesetInfo.known(type)) {
                    // Entries that only use plain Epic Fight clips are left to us when
                    // datapackIgnoreBasicOnly is on.
                    DatapackMovesetInfo.Entry match = DatapackMovesetInfo.find(
                            type, category, item.getStyle(patch).toString());
                    String held = explain
                            ? category + "/" + item.getStyle(patch) : null;
                    boolean ignoreBasic = MobsEpicfiedConfig.MOB_FILTER_IGNORE_BASIC_DATAPACKS.get();
                    // A match that only uses plain Epic Fight clips stays with the datapack only
                    // while datapackIgnoreBasicOnly is off. Otherwise it falls through with why
                    // set.
                    if (match != null && (match.custom() || !ignoreBasic)) {
                        return new Decision(Source.DATAPACK, explain
                                ? "datapack-first (" + s.preferReason(type) + ") and the datapack defines "
                                        + held + (match.custom() ? " with its own clips"
                                                : " (plain Epic Fight clips, kept: datapackIgnoreBasicOnly=false)")
                                : null);
                    }
                    if (explain) {
                        why = "datapack-first (" + s.preferReason(type) + ") but the datapack "
                                + (match == null
                                        ? "defines nothing for " + held
                                        : "only uses plain Epic Fight clips for "
                                                + held + " (datapackIgnoreBasicOnly)");
                    }
                } else {
                    // Otherwise ask the patch's own table.
                    String held = explain ? category + "/" + item.getStyle(patch) : null;
                    // The cast throws ClassCastException unless the patch implements
                    // PatchTableAccess.
                    Object tb = ((PatchTableAccess) patch).mobsepicfied$tableBuilder();
                    // A null builder, or Epic Fight's own default, does not count as a datapack
                    // entry.
                    if (tb != null && !MobsEpicfiedCombatBehaviors.isEpicFightDefaultBuilder(tb)) {
                        return new Decision(Source.DATAPACK, explain
                                ? "datapack-first (" + s.preferReason(type) + ") and the table has a datapack entry for " + held : null);
                    }
                    if (explain) {
                        why = "datapack-first (" + s.preferReason(type) + ") but the table has "
                                + (tb == null ? "no entry" : "only Epic Fight's built-in default") + " for " + held;
                    }
                }
            }
        }
        // Ours when the weapon category has a Mobs Epicfied moveset.
        if (MobsEpicfiedCombatBehaviors.isSupportedWeaponCategory(cat)) {
            // When why is set, it explains why a datapack-first mob still ended up here.
            return new Decision(Source.OURS, explain
                    ? (why != null
                            ? why + " -> Mobs Epicfied fills in"
                            : "default (not datapack-first)") : null);
        }
        // Reached when the mob is neither excluded, datapack-driven nor covered by our movesets.
        return new Decision(Source.EPIC_FIGHT, explain
                ? "weapon category " + cat + " has no Mobs Epicfied moveset"
                        + (why == null ? "" : "; " + why) : null);
    }

    /** Mobs Epicfied owns this mob's moveset right now (not an excluded/datapack-first case). */
    public static boolean ownsMoveset(HumanoidMobPatch<?> patch) {
        Source source = decide(patch, false).source();
        // EPIC_FIGHT also counts as owned here; only EXCLUDED and DATAPACK give false.
        return source != Source.EXCLUDED && source != Source.DATAPACK;
    }

    /**
     * Whether we give this entity animations. Null-safe so callers can hand over whatever they
     * have.
     */
    public static boolean isSupported(Entity entity) {
        // A null entity counts as supported.
        return entity == null || isSupported(entity.m_6095_());
    }

    public static boolean isSupported(EntityType<?> type) {
        Snapshot s = current();
        // Cached per type for as long as this snapshot lives.
        return s.cache.computeIfAbsent(type, s::evaluate);
    }

    /**
     * Config values are read on every call. Lists are compared by identity, so a list changed in
     * place, without being replaced, keeps the old snapshot and its cached verdicts.
     */
    private static Snapshot current() {
        boolean others = MobsEpicfiedConfig.MOB_FILTER_SUPPORT_OTHER_MODS.get();
        boolean preferAll = MobsEpicfiedConfig.MOB_FILTER_PREFER_DATAPACK_ALL.get();
        List<? extends String> pref = MobsEpicfiedConfig.MOB_FILTER_DATAPACK_FIRST.get();
        List<? extends String> base = MobsEpicfiedConfig.MOB_FILTER_BASE_NAMESPACES.get();
        List<? extends String> white = MobsEpicfiedConfig.MOB_FILTER_WHITELIST.get();
        List<? extends String> black = MobsEpicfiedConfig.MOB_FILTER_BLACKLIST.get();
        Snapshot s = snapshot;
        // Rebuild on any input change.
        if (s == null || s.others != others || s.baseRef != base || s.whiteRef != white
                || s.blackRef != black || s.preferAll != preferAll || s.prefRef != pref) {
            s = new Snapshot(others, base, white, black, preferAll, pref);
            snapshot = s;
        }
        return s;
    }

    /** Parsed list entries: namespaces, exact ids, and entity-type tags -- the same grammar for every list. */
    private static final class Rules {
        final Set<String> namespaces = new HashSet<>();
        final Set<ResourceLocation> ids = new HashSet<>();
        final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

        Rules(List<? extends String> entries, String listName) {
            for (String raw : entries) {
                // Entries are trimmed and lower-cased, and null or blank ones are skipped.
                String s = raw == null ? "" : raw.trim().toLowerCase();
                if (s.isEmpty()) continue;
                try {
                    // Examples: '#minecraft:skeletons' is a tag; 'minecraft:*' and a bare
                    // 'minecraft' both add the namespace 'minecraft'; 'minecraft:zombie' is one
                    // id.
                    if (s.startsWith("#")) {
                        // "#namespace:tag" names an entity-type tag.
                        ResourceLocation tagId = ResourceLocation.m_135820_(s.substring(1));
                        if (tagId == null) throw new IllegalArgumentException("bad tag id");
                        tags.add(TagKey.m_203882_(Registries.f_256939_, tagId));
                    } else if (s.endsWith(":*")) {
                        namespaces.add(s.substring(0, s.length() - 2));
                    } else if (s.contains(":")) {
                        ResourceLocation id = ResourceLocation.m_135820_(s);
                        if (id == null) throw new IllegalArgumentException("bad entity id");
                        ids.add(id);
                    } else {
                        namespaces.add(s);
                    }
                } catch (RuntimeException e) {
                    // A bad entry is logged and skipped, and the remaining entries are still
                    // parsed.
                    LOGGER.warn("mobs_epicfied: mobFilter.{} -- '{}' isn't a valid mod id / entity id / #tag, ignored", listName, raw);
                }
            }
        }

        boolean matches(EntityType<?> type, ResourceLocation id) {
            // Namespace and id matches need a registry id. Tags are tested even when the id is
            // null.
            if (id != null && (namespaces.contains(id.m_135827_()) || ids.contains(id))) {
                return true;
            }
            for (TagKey<EntityType<?>> tag : tags) {
                if (type.m_204039_(tag)) return true;
            }
            return false;
        }
    }

    /** One config generation: the parsed rules plus the per-type verdict caches they produce. */
    private static final class Snapshot {
        final boolean others;
        final List<? extends String> baseRef;
        final List<? extends String> whiteRef;
        final List<? extends String> blackRef;
        final Rules base;
        final Rules white;
        final Rules black;
        final Map<EntityType<?>, Boolean> cache = new ConcurrentHashMap<>();
        final Map<EntityType<?>, Boolean> prefCache = new ConcurrentHashMap<>();
        // Compared by reference like the other lists.
        final boolean preferAll;
        final List<? extends String> prefRef;
        final Rules pref;

        Snapshot(boolean others, List<? extends String> baseRef,
                List<? extends String> whiteRef, List<? extends String> blackRef,
                boolean preferAll, List<? extends String> prefRef) {
            this.others = others;
            this.preferAll = preferAll;
            this.prefRef = prefRef;
            // The list name only shows up in the warnings for invalid entries.
            this.pref = new Rules(prefRef, "datapackMovesetMods");
            this.baseRef = baseRef;
            this.whiteRef = whiteRef;
            this.blackRef = blackRef;
            this.base = new Rules(baseRef, "baseNamespaces");
            this.white = new Rules(whiteRef, "whitelist");
            this.black = new Rules(blackRef, "blacklist");
        }

        /** Human-readable reason why a type is excluded; the blacklist takes precedence. */
        String exclusionReason(EntityType<?> type) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            // Uses the same blacklist-first order as evaluate().
            if (black.matches(type, id)) {
                return "[mobFilter] blacklist matches " + id;
            }
            // This branch does not check supportOtherModMobs or the lists itself. It assumes the
            // type was excluded for that reason once the blacklist did not match.
            return "[mobFilter] supportOtherModMobs=false and '"
                    + (id == null ? "?" : id.m_135827_())
                    + "' is not in baseNamespaces / whitelist";
        }

        /** Which setting makes the mob datapack-first. */
        String preferReason(EntityType<?> type) {
            // preferAll decides the wording even when the type is also listed.
            return preferAll
                    ? "preferDatapackMovesets=true"
                    : "listed in datapackMovesetMods";
        }

        // A null id can still match through tags.
        boolean evaluatePrefersDatapack(EntityType<?> type) {
            return preferAll
                    || pref.matches(type, ForgeRegistries.ENTITY_TYPES.getKey(type));
        }

        // The blacklist wins; otherwise supported when other mods are allowed or the base
        // namespaces / whitelist match.
        boolean evaluate(EntityType<?> type) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
            if (black.matches(type, id)) return false;
            // The blacklist beats the whitelist. With others set, every type that is not
            // blacklisted is supported.
            return others || base.matches(type, id) || white.matches(type, id);
        }
    }
}
