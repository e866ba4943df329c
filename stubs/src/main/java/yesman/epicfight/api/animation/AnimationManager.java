// Stand-in for Epic Fight's AnimationManager: the clip registry, filled from standin/animations/<modid>.txt.
package yesman.epicfight.api.animation;

import com.mojang.logging.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.Layer;

public final class AnimationManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The mods whose clips the stand-in carries, one data file each. */
    public static final String[] PROVIDERS = {"epicfight", "epicfightx", "efn", "efdualwield_expansion", "womplus", "epicfight_dd"};
    private static final Map<String, AnimationAccessor<?>> REGISTRY = new LinkedHashMap<>();
    private static boolean loaded;

    private AnimationManager() {}

    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
    }

    private record Accessor<A extends DynamicAnimation>(ResourceLocation registryName, A get) implements AnimationAccessor<A> {
        @Override
        public String toString() { return registryName.toString(); }
    }

    /** The clip under "namespace:path", or null when unknown or its providing mod is not installed. */
    public static <A extends DynamicAnimation> AnimationAccessor<A> byKey(String key) {
        return key == null ? null : byKey(ResourceLocation.m_135820_(key));
    }

    @SuppressWarnings("unchecked")
    public static <A extends DynamicAnimation> AnimationAccessor<A> byKey(ResourceLocation key) {
        if (key == null) return null;
        String ns = key.m_135827_();
        if (!"epicfight".equals(ns) && !ModList.get().isLoaded(ns)) return null;
        synchronized (REGISTRY) {
            load();
            return (AnimationAccessor<A>) REGISTRY.get(ns + ":" + key.m_135815_());
        }
    }

    /** Every registered clip, installed or not (for listings). */
    public static List<AnimationAccessor<?>> all() {
        synchronized (REGISTRY) {
            load();
            return new ArrayList<>(REGISTRY.values());
        }
    }

    private static void load() {
        if (loaded) return;
        loaded = true;
        for (String modid : PROVIDERS) {
            String file = "standin/animations/" + modid + ".txt";
            try (InputStream in = AnimationManager.class.getClassLoader().getResourceAsStream(file)) {
                if (in == null) {
                    LOGGER.warn("animation data {} is missing", file);
                    continue;
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                int n = 0;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    try {
                        parse(modid, line);
                        n++;
                    } catch (RuntimeException e) {
                        LOGGER.warn("bad line in {}: '{}' ({})", file, line, e.toString());
                    }
                }
                LOGGER.debug("loaded {} clips of {}", n, modid);
            } catch (java.io.IOException e) {
                LOGGER.warn("could not read {}: {}", file, e.toString());
            }
        }
    }

    /** {@code <path> <kind> <total> [hit] [reach:<blocks>] [layer:composite] [event:<time|begin|end>:<side>:<text>]...} */
    private static void parse(String modid, String line) {
        String[] tok = line.split("\\s+");
        ResourceLocation name = ResourceLocation.m_214293_(modid, tok[0]);
        if (name == null) throw new IllegalArgumentException("bad path");
        StaticAnimation.Kind kind = StaticAnimation.Kind.valueOf(tok[1].toUpperCase(java.util.Locale.ROOT));
        float total = Float.parseFloat(tok[2]);
        int i = 3;
        // When no hit time is given, an attack lands at half its length, and reach is always a
        // fixed number of blocks (3 unless set). Real Epic Fight attacks take their timing and
        // colliders from their own phase definitions.
        float hit = total * 0.5F;
        if (kind == StaticAnimation.Kind.ATTACK && tok.length > 3 && !tok[3].contains(":")) {
            hit = Float.parseFloat(tok[3]);
            i = 4;
        }
        float reach = 3.0F;
        Layer.LayerType layer = Layer.LayerType.BASE_LAYER;
        List<AnimationEvent> events = new ArrayList<>();
        for (; i < tok.length; i++) {
            String[] p = tok[i].split(":", 4);
            switch (p[0]) {
                case "reach" -> reach = Float.parseFloat(p[1]);
                case "layer" -> layer = "composite".equals(p[1]) ? Layer.LayerType.COMPOSITE_LAYER : Layer.LayerType.BASE_LAYER;
                case "event" -> events.add(AnimationEvent.of(p[1], AnimationEvent.Side.valueOf(p[2]), p[3].replace('_', ' ')));
                default -> throw new IllegalArgumentException("unknown token " + tok[i]);
            }
        }
        StaticAnimation anim = kind == StaticAnimation.Kind.ATTACK
                ? new AttackAnimation(name, total, hit, reach, events, layer)
                : new StaticAnimation(name, kind, total, events, layer);
        REGISTRY.put(name.toString(), new Accessor<>(name, anim));
    }
}
