// Stand-in for Epic Fight's CapabilityItem: weapon category, style, living motions and modifiers of an item, read from standin/items.txt.
package yesman.epicfight.world.capabilities.item;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Item capabilities here are read from standin/items.txt on the class path, not from Epic Fight's
 * own registered and datapack-defined weapon capabilities: of matches an item's lowercased
 * registry id against the file's item rules in file order, takes the style and dual style from the
 * category line for that category (COMMON and none without one), and caches the result per item;
 * living motions come from the file's motions lines, keyed by category/style.
 */
public class CapabilityItem {
    private static final Logger LOGGER = LoggerFactory.getLogger("EpicFight");

    public enum WeaponCategories implements WeaponCategory {
        NOT_WEAPON, AXE, FIST, GREATSWORD, HOE, PICKAXE, SHOVEL, SWORD, UCHIGATANA, SPEAR, TACHI, TRIDENT,
        LONGSWORD, DAGGER, SHIELD, RANGED
    }

    public enum Styles implements Style {
        COMMON(true), ONE_HAND(true), TWO_HAND(false), MOUNT(true), RANGED(false), SHEATH(false), OCHS(false);

        private final boolean canUseOffhand;

        Styles(boolean canUseOffhand) { this.canUseOffhand = canUseOffhand; }

        @Override
        public boolean canUseOffhand() { return this.canUseOffhand; }
    }

    /** Capability of every item that is no weapon (and of an empty hand). */
    public static final CapabilityItem EMPTY = new CapabilityItem(null, WeaponCategories.FIST, Styles.COMMON, null);

    private final Item item;
    private final WeaponCategory category;
    private final Style style;
    /** Style used while the off hand holds the same category (dual wielding), or null. */
    private final Style dualStyle;

    protected CapabilityItem(Item item, WeaponCategory category, Style style, Style dualStyle) {
        this.item = item;
        this.category = category;
        this.style = style;
        this.dualStyle = dualStyle;
    }

    public boolean isEmpty() { return this == EMPTY; }

    public WeaponCategory getWeaponCategory() { return this.category; }

    /** The style for this patch: the dual style while both hands hold this category. */
    public Style getStyle(LivingEntityPatch<?> patch) {
        if (this.dualStyle != null && patch != null
                && patch.getHoldingItemCapability(InteractionHand.OFF_HAND).getWeaponCategory() == this.category
                && patch.getHoldingItemCapability(InteractionHand.MAIN_HAND) == this) {
            return this.dualStyle;
        }
        return this.style;
    }

    /** Whether the off-hand item of the patch may be used beside this main-hand capability. */
    public boolean checkOffhandValid(LivingEntityPatch<?> patch) {
        CapabilityItem off = patch.getHoldingItemCapability(InteractionHand.OFF_HAND);
        if (off.isEmpty()) return false;
        Style current = this.getStyle(patch);
        return current.canUseOffhand() || current == this.dualStyle;
    }

    /** The living animations this item sets for its style, resolved through the animation registry. */
    public Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> getLivingMotionModifier(
            LivingEntityPatch<?> patch, InteractionHand hand) {
        Map<LivingMotion, AnimationManager.AnimationAccessor<? extends StaticAnimation>> out = new HashMap<>();
        if (this.isEmpty()) return out;
        Map<String, String> keys = data().motions.getOrDefault(this.category + "/" + this.getStyle(patch), Map.of());
        for (Map.Entry<String, String> e : keys.entrySet()) {
            AnimationManager.AnimationAccessor<? extends StaticAnimation> anim = AnimationManager.byKey(e.getValue());
            if (anim != null) out.put(LivingMotions.valueOf(e.getKey()), anim);
        }
        return out;
    }

    /** The item's own attribute modifiers for the slot (the main hand carries attack damage and speed). */
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, LivingEntityPatch<?> patch) {
        if (this.isEmpty() || this.item == null) return ImmutableMultimap.of();
        return new ItemStack(this.item).m_41638_(slot);
    }

    @Override
    public String toString() {
        return "CapabilityItem[" + (this.item == null ? "empty" : ForgeRegistries.ITEMS.getKey(this.item)) + " " + this.category + "/" + this.style + "]";
    }

    // ---- data: standin/items.txt ----

    private static final Map<Item, CapabilityItem> CACHE = new ConcurrentHashMap<>();
    private static Data data;

    private record Rule(Pattern id, WeaponCategory category) {}

    private static final class Data {
        final List<Rule> rules = new ArrayList<>();
        final Map<WeaponCategory, Style[]> styles = new HashMap<>();
        final Map<String, Map<String, String>> motions = new HashMap<>();
    }

    /**
     * The file is parsed once and kept for the life of the class, so changes to items.txt need a
     * restart, unlike Epic Fight's item capabilities, which come through a datapack reload
     * listener and follow /reload.
     */
    private static synchronized Data data() {
        if (data != null) return data;
        Data d = new Data();
        try (InputStream in = CapabilityItem.class.getClassLoader().getResourceAsStream("standin/items.txt")) {
            if (in == null) throw new IllegalStateException("standin/items.txt missing from the class path");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] p = line.split("\\s+");
                switch (p[0]) {
                    case "category" -> d.styles.put(WeaponCategories.valueOf(p[1]),
                            new Style[] {Styles.valueOf(p[2]), p.length > 3 ? Styles.valueOf(p[3]) : null});
                    case "motions" -> {
                        Map<String, String> m = d.motions.computeIfAbsent(p[1] + "/" + p[2], k -> new LinkedHashMap<>());
                        for (int i = 3; i < p.length; i++) {
                            String[] kv = p[i].split("=", 2);
                            m.put(kv[0], kv[1]);
                        }
                    }
                    case "item" -> d.rules.add(new Rule(Pattern.compile(p[1].replace(".", "\\.").replace("*", "[a-z0-9_]*")),
                            WeaponCategories.valueOf(p[2])));
                    default -> LOGGER.warn("items.txt: unknown line '{}'", line);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read standin/items.txt", e);
        }
        data = d;
        return d;
    }

    /** The capability of an item: the first items.txt rule matching its registry id, else EMPTY. */
    public static CapabilityItem of(Item item) {
        if (item == null) return EMPTY;
        return CACHE.computeIfAbsent(item, it -> {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(it);
            if (id == null) return EMPTY;
            String name = id.toString().toLowerCase(Locale.ROOT);
            Data d = data();
            for (Rule rule : d.rules) {
                if (rule.id().matcher(name).matches()) {
                    Style[] s = d.styles.getOrDefault(rule.category(), new Style[] {Styles.COMMON, null});
                    return new CapabilityItem(it, rule.category(), s[0], s[1]);
                }
            }
            return EMPTY;
        });
    }
}
