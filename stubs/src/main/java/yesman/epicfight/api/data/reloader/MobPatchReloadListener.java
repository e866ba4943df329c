// Stand-in for Epic Fight's MobPatchReloadListener: reads data/<ns>/epicfight_mobpatch/<path>.json into per-type mob patch tables.
package yesman.epicfight.api.data.reloader;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.damagesource.StunType;
import yesman.epicfight.world.entity.ai.goal.CombatBehaviors;

/**
 * Epic Fight's listener is a SimpleJsonResourceReloadListener that the game runs on each data
 * reload, but this stub extends nothing, so apply runs only when reloadFromPacks is called.
 */
public class MobPatchReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    public static final String DIRECTORY = "epicfight_mobpatch";
    private static final Map<EntityType<?>, AbstractMobPatchProvider> PROVIDERS = new ConcurrentHashMap<>();

    /** Host entry: reads data/<ns>/epicfight_mobpatch/**.json of the class path and the packs (a later pack wins) and applies them. */
    public static void reloadFromPacks(List<Path> packRoots) {
        SimpleResourceManager resources = new SimpleResourceManager(packRoots);
        Map<ResourceLocation, JsonElement> map = new LinkedHashMap<>();
        resources.listResources(DIRECTORY, id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = ResourceLocation.m_214293_(file.m_135827_(), path.substring(DIRECTORY.length() + 1, path.length() - 5));
            try (Reader reader = resource.m_215508_()) {
                map.put(id, JsonParser.parseReader(reader));
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("bad mob patch file {}: {}", resource, e.getMessage());
            }
        });
        new MobPatchReloadListener().apply(map, resources, ProfilerFiller.EMPTY);
    }

    /** Replaces every mob patch with the given files (key = entity type id). */
    public void apply(Map<ResourceLocation, JsonElement> objects, ResourceManager resourceManager, ProfilerFiller profiler) {
        PROVIDERS.clear();
        HumanoidMobPatch.DATAPACK_ATTACK_MOTIONS.clear();
        HumanoidMobPatch.DATAPACK_LIVING_MOTIONS.clear();
        HumanoidMobPatch.DATAPACK_BIPEDS.clear();
        for (Map.Entry<ResourceLocation, JsonElement> entry : objects.entrySet()) {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(entry.getKey());
            if (type == null) {
                LOGGER.warn("mob patch {}: no such entity type, skipped", entry.getKey());
                continue;
            }
            if (!entry.getValue().isJsonObject()) {
                LOGGER.warn("mob patch {}: not a JSON object, skipped", entry.getKey());
                continue;
            }
            try {
                AbstractMobPatchProvider provider = deserialize(type, CompoundTag.fromJson(entry.getValue().getAsJsonObject()), false, resourceManager);
                PROVIDERS.put(type, provider);
                // Published for the humanoid patches: setWeaponMotions lays these over Epic Fight's defaults.
                if (!provider.combatBehaviors.isEmpty()) HumanoidMobPatch.DATAPACK_ATTACK_MOTIONS.put(type, provider.getCombatBehaviors());
                if (!provider.weaponMotions.isEmpty()) HumanoidMobPatch.DATAPACK_LIVING_MOTIONS.put(type, provider.getWeaponMotions());
                if (provider.armature.endsWith("entity/biped")) HumanoidMobPatch.DATAPACK_BIPEDS.add(type);
                LOGGER.info("mob patch {}: {}", entry.getKey(), provider);
            } catch (RuntimeException e) {
                LOGGER.warn("mob patch {} failed: {}", entry.getKey(), e.toString());
            }
        }
        LOGGER.info("loaded {} mob patch(es)", PROVIDERS.size());
    }

    /** One mob patch file. {@code uniqueIdAllowed} is true only for nested reads; the top-level read passes false. */
    public static AbstractMobPatchProvider deserialize(EntityType<?> entityType, CompoundTag tag, boolean uniqueIdAllowed, ResourceManager resourceManager) {
        AbstractMobPatchProvider provider = new AbstractMobPatchProvider(entityType, tag.m_128461_("armature"));
        provider.defaultAnimations.putAll(deserializeDefaultAnimations(tag.m_128469_("default_livingmotions")));
        provider.stunAnimations.putAll(deserializeStunAnimations(tag.m_128469_("stun_animations")));
        provider.weaponMotions.putAll(deserializeHumanoidWeaponMotions(tag.m_128437_("humanoid_weapon_motions", 10)));
        ListTag combat = tag.m_128437_("combat_behavior", 10);
        for (int i = 0; i < combat.size(); i++) {
            CompoundTag entry = combat.m_128728_(i);
            Style style = style(entry.m_128461_("style"));
            if (style == null) continue;
            CombatBehaviors.Builder<HumanoidMobPatch<?>> builder = deserializeCombatBehaviorsBuilder(entry.m_128437_("behavior_series", 10));
            for (WeaponCategory category : categories(entry.m_128437_("weapon_categories", 8))) {
                provider.combatBehaviors.computeIfAbsent(category, k -> new HashMap<>()).put(style, builder);
            }
        }
        return provider;
    }

    /** {"idle": "<clip>", ...} */
    public static Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> deserializeDefaultAnimations(CompoundTag tag) {
        Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> out = new LinkedHashMap<>();
        for (String key : tag.m_128431_()) {
            LivingMotion motion = enumOf(LivingMotions.class, key);
            AnimationAccessor<StaticAnimation> anim = AnimationManager.byKey(tag.m_128461_(key));
            if (motion != null && anim != null) out.put(motion, anim);
            else LOGGER.warn("living motion '{}' -> '{}' unknown, skipped", key, tag.m_128461_(key));
        }
        return out;
    }

    /** {"short": "<clip>", "knockdown": "<clip>", ...} */
    public static Map<StunType, AnimationAccessor<? extends StaticAnimation>> deserializeStunAnimations(CompoundTag tag) {
        Map<StunType, AnimationAccessor<? extends StaticAnimation>> out = new LinkedHashMap<>();
        for (String key : tag.m_128431_()) {
            StunType stun = enumOf(StunType.class, key);
            AnimationAccessor<StaticAnimation> anim = AnimationManager.byKey(tag.m_128461_(key));
            if (stun != null && anim != null) out.put(stun, anim);
            else LOGGER.warn("stun '{}' -> '{}' unknown, skipped", key, tag.m_128461_(key));
        }
        return out;
    }

    /** [{"weapon_categories": [...], "style": "...", "livingmotions": {"idle": "<clip>", ...}}, ...] */
    public static Map<WeaponCategory, Map<Style, Set<Pair<LivingMotion, AnimationAccessor<? extends StaticAnimation>>>>> deserializeHumanoidWeaponMotions(ListTag list) {
        Map<WeaponCategory, Map<Style, Set<Pair<LivingMotion, AnimationAccessor<? extends StaticAnimation>>>>> out = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            CompoundTag motions = entry.m_128469_("livingmotions");
            Set<Pair<LivingMotion, AnimationAccessor<? extends StaticAnimation>>> set = new HashSet<>();
            for (String key : motions.m_128431_()) {
                LivingMotion motion = enumOf(LivingMotions.class, key);
                AnimationAccessor<StaticAnimation> anim = AnimationManager.byKey(motions.m_128461_(key));
                if (motion != null && anim != null) set.add(Pair.of(motion, anim));
                else LOGGER.warn("weapon motion '{}' -> '{}' unknown, skipped", key, motions.m_128461_(key));
            }
            Style style = style(entry.m_128461_("style"));
            if (style == null) continue;
            for (WeaponCategory category : categories(entry.m_128437_("weapon_categories", 8))) {
                out.computeIfAbsent(category, k -> new HashMap<>()).put(style, set);
            }
        }
        return out;
    }

    /**
     * [{"weight": w, "canBeInterrupted": b, "looping": b, "behaviors": [{"animation": "<clip>", "transition": t,
     * "conditions": [{"predicate": "within_distance", "min": a, "max": b} | {"predicate": "random_chance", "chance": c}
     * | {"predicate": "within_eye_height"}]}]}]; a behavior whose clip is missing never runs.
     */
    public static CombatBehaviors.Builder<HumanoidMobPatch<?>> deserializeCombatBehaviorsBuilder(ListTag seriesList) {
        CombatBehaviors.Builder<HumanoidMobPatch<?>> builder = CombatBehaviors.<HumanoidMobPatch<?>>builder();
        for (int i = 0; i < seriesList.size(); i++) {
            CompoundTag s = seriesList.m_128728_(i);
            CombatBehaviors.BehaviorSeries.Builder<HumanoidMobPatch<?>> series = CombatBehaviors.BehaviorSeries.<HumanoidMobPatch<?>>builder()
                    .weight(s.m_128441_("weight") ? s.m_128457_("weight") : 1.0F)
                    .canBeInterrupted(!s.m_128441_("canBeInterrupted") || s.m_128471_("canBeInterrupted"))
                    .looping(s.m_128471_("looping"));
            ListTag behaviors = s.m_128437_("behaviors", 10);
            for (int j = 0; j < behaviors.size(); j++) {
                CompoundTag b = behaviors.m_128728_(j);
                String key = b.m_128461_("animation");
                AnimationAccessor<StaticAnimation> anim = AnimationManager.byKey(key);
                CombatBehaviors.Behavior.Builder<HumanoidMobPatch<?>> behavior = CombatBehaviors.Behavior.<HumanoidMobPatch<?>>builder();
                if (anim == null) {
                    LOGGER.warn("combat behavior clip '{}' does not exist; that behavior never runs", key);
                    behavior.custom(p -> false);
                } else {
                    behavior.animationBehavior(anim, b.m_128457_("transition"));
                }
                ListTag conditions = b.m_128437_("conditions", 10);
                for (int k = 0; k < conditions.size(); k++) {
                    CompoundTag c = conditions.m_128728_(k);
                    switch (c.m_128461_("predicate")) {
                        case "within_distance" -> behavior.withinDistance(c.m_128459_("min"), c.m_128459_("max"));
                        case "random_chance" -> behavior.randomChance(c.m_128457_("chance"));
                        case "within_eye_height" -> behavior.withinEyeHeight();
                        default -> LOGGER.warn("unknown behavior condition '{}' ignored", c.m_128461_("predicate"));
                    }
                }
                series.nextBehavior(behavior);
            }
            builder.newBehaviorSeries(series);
        }
        return builder;
    }

    /** The entry's style; null (warned) when it has none, as the style is required. */
    private static Style style(String name) {
        if (name.isEmpty()) {
            LOGGER.warn("entry without a style skipped");
            return null;
        }
        Style style = enumOf(CapabilityItem.Styles.class, name);
        return style == null ? CapabilityItem.Styles.COMMON : style;
    }

    private static List<WeaponCategory> categories(ListTag names) {
        List<WeaponCategory> out = new java.util.ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            WeaponCategory category = enumOf(CapabilityItem.WeaponCategories.class, names.m_128778_(i));
            if (category != null) out.add(category);
            else LOGGER.warn("unknown weapon category '{}' skipped", names.m_128778_(i));
        }
        return out;
    }

    private static <E extends Enum<E>> E enumOf(Class<E> type, String name) {
        try {
            return Enum.valueOf(type, name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The tables one mob patch file gives its entity type. Getters hand out fresh mutable copies. */
    public static class AbstractMobPatchProvider {
        protected final String armature;
        protected final Map<LivingMotion, AnimationAccessor<? extends StaticAnimation>> defaultAnimations = new LinkedHashMap<>();
        protected final Map<StunType, AnimationAccessor<? extends StaticAnimation>> stunAnimations = new LinkedHashMap<>();
        protected final Map<WeaponCategory, Map<Style, Set<Pair<LivingMotion, AnimationAccessor<? extends StaticAnimation>>>>> weaponMotions = new HashMap<>();
        protected final Map<WeaponCategory, Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>>> combatBehaviors = new HashMap<>();

        /**
         * Epic Fight's provider is abstract and builds the entity's patch. This one is concrete,
         * only holds the parsed tables and ignores the entity type it is given.
         */
        public AbstractMobPatchProvider(EntityType<?> entityType, String armature) {
            this.armature = armature;
        }

        public Map<WeaponCategory, Map<Style, Set<Pair<LivingMotion, AnimationAccessor<? extends StaticAnimation>>>>> getWeaponMotions() {
            Map<WeaponCategory, Map<Style, Set<Pair<LivingMotion, AnimationAccessor<? extends StaticAnimation>>>>> copy = new HashMap<>();
            weaponMotions.forEach((c, byStyle) -> {
                Map<Style, Set<Pair<LivingMotion, AnimationAccessor<? extends StaticAnimation>>>> m = new HashMap<>();
                byStyle.forEach((s, set) -> m.put(s, new HashSet<>(set)));
                copy.put(c, m);
            });
            return copy;
        }

        public Map<WeaponCategory, Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>>> getCombatBehaviors() {
            Map<WeaponCategory, Map<Style, CombatBehaviors.Builder<HumanoidMobPatch<?>>>> copy = new HashMap<>();
            combatBehaviors.forEach((c, byStyle) -> copy.put(c, new HashMap<>(byStyle)));
            return copy;
        }

        @Override
        public String toString() {
            return "armature " + (armature.isEmpty() ? "(none)" : armature) + ", default motions " + defaultAnimations.keySet()
                    + ", stun clips " + stunAnimations.keySet() + ", weapon motions " + weaponMotions.keySet()
                    + ", combat behaviors " + combatBehaviors.keySet();
        }
    }
}
