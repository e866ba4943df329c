package com.gartenex.mobs_epicfied.combat;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationManager;

/**
 * Resolves animation keys used by mob moveset datapacks. A key that does not exist is mapped to a
 * close substitute (spelling fixes, known alternative clips, or the previously resolved clip of the
 * same datapack) instead of nothing; each substitution is logged only the first time.
 */
public final class MobDatapackAnimations {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Keys already logged. add() is true only the first time, so each substitution is logged once
     * for as long as the class is loaded; claw swaps store the raw key and the others store the
     * parsed key's toString().
     */
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();

    private static final String BIPED = "epicfight:entity/biped";

    /**
     * Kept per thread and set by beginDatapack. Until then it is null, which never equals BIPED,
     * so the claw swap is skipped.
     */
    private static final ThreadLocal<String> ARMATURE = new ThreadLocal<>();

    // The most recently resolved clip in the current datapack.
    private static final ThreadLocal<AnimationManager.AnimationAccessor<?>> PREVIOUS = new ThreadLocal<>();

    private MobDatapackAnimations() {}

    public static void beginDatapack(String armature) {
        // A null or empty armature counts as the plain biped. PREVIOUS is cleared so one datapack
        // never repeats a clip resolved for another.
        ARMATURE.set(armature == null || armature.isEmpty() ? BIPED : armature);
        PREVIOUS.remove();
    }

    /** Falls back to a plain lookup if resolving fails. */
    public static AnimationManager.AnimationAccessor resolve(String animationKey) {
        // Any RuntimeException in the substitution logic falls back to the plain lookup, and
        // PREVIOUS is left unchanged on that path.
        try {
            return resolveChecked(animationKey);
        } catch (RuntimeException exception) {
            return AnimationManager.byKey(animationKey);
        }
    }

    private static AnimationManager.AnimationAccessor resolveChecked(String animationKey) {
        // On a plain biped armature, claw clips need the Claw_R/Claw_L joints the mob doesn't have;
        // use the '_n' sibling clip instead when it exists.
        if (animationKey != null && BIPED.equals(ARMATURE.get()) && animationKey.contains(":biped/nf_claw/")) {
            String substitute = animationKey.replace(":biped/nf_claw/", ":biped/nf_claw_n/");
            AnimationManager.AnimationAccessor<?> clawClip = AnimationManager.byKey(substitute);
            if (clawClip != null) {
                CombatStats.inc("animation.clawSwapped");
                if (REPORTED.add(animationKey)) {
                    LOGGER.info("mobs_epicfied: '{}' needs the Claw_R/Claw_L joints a plain biped mob doesn't have, using '{}'", animationKey, substitute);
                }
                // Recorded so a later unresolvable key in this datapack can repeat it.
                PREVIOUS.set(clawClip);
                return clawClip;
            }
        }

        AnimationManager.AnimationAccessor<?> found = AnimationManager.byKey(animationKey);
        if (found != null) {
            PREVIOUS.set(found);
            return found;
        }

        // A null key is parsed as the empty string. A key that fails to parse returns null without
        // trying substitutes or the previous clip.
        ResourceLocation key = ResourceLocation.m_135820_(animationKey == null ? "" : animationKey);
        if (key == null) {
            return null;
        }
        // An empty m_135815_() skips the candidate search, so such keys can only reach the
        // previous-clip fallback.
        if (!key.m_135815_().isEmpty()) {
            for (ResourceLocation candidate : candidates(key)) {
                AnimationManager.AnimationAccessor<?> substitute = AnimationManager.byKey(candidate);
                if (substitute != null) {
                    report(key, candidate.toString());
                    PREVIOUS.set(substitute);
                    return substitute;
                }
            }
        }

        // When everything else fails, repeat the last clip that existed.
        AnimationManager.AnimationAccessor<?> previous = PREVIOUS.get();
        // The previous clip is repeated only for an empty m_135815_() or the epicfight_dd
        // namespace; any other missing key returns null.
        if (previous != null && (key.m_135815_().isEmpty() || "epicfight_dd".equals(key.m_135827_()))) {
            report(key, "(previous animation)");
            return previous;
        }
        return null;
    }

    /**
     * The first hit wins, so order matters: the key's own namespace, then womplus, then
     * epicfight_dd, each trying the spelled path before the iudex alias; the milady substitute
     * comes last. Duplicates are dropped, e.g. when the key is already in womplus.
     */
    private static List<ResourceLocation> candidates(ResourceLocation key) {
        String path = key.m_135815_();
        // Normalize known misspellings before looking for substitutes.
        String spelled = path.replace("halbeard", "halberd")
                .replace("knife_onehanded", "knife_onehand");
        if (spelled.endsWith("/step_back")) {
            // Example: 'biped/step_back' becomes 'biped/step_backward'.
            spelled = spelled + "ward";
        }
        List<String> paths = new ArrayList<>();
        paths.add(spelled);
        if (spelled.endsWith("/halberd_dash")) {
            // Added after the spelled path so a real halberd_dash always wins.
            paths.add(spelled.substring(0, spelled.length() - "halberd_dash".length()) + "iudex_halberd_dash");
        }
        List<ResourceLocation> out = new ArrayList<>();
        for (String namespace : new String[]{key.m_135827_(), "womplus", "epicfight_dd"}) {
            for (String candidate : paths) {
                ResourceLocation rl = ResourceLocation.m_214293_(namespace, candidate);
                if (rl != null && !out.contains(rl)) {
                    out.add(rl);
                }
            }
        }
        // Map these auto-attack clips to the existing milady ones.
        String substitute = spelled
                .replace("hollow_ochs_auto", "milady_twohanded_auto")
                .replace("evil_odachi_auto", "milady_twohanded_auto")
                .replace("hollow_onehanded_auto", "milady_onehanded_auto");
        // Added only when a replacement actually happened, and only under epicfight_dd.
        if (!substitute.equals(spelled)) {
            ResourceLocation rl = ResourceLocation.m_214293_("epicfight_dd", substitute);
            if (rl != null) {
                out.add(rl);
            }
        }
        return out;
    }

    private static void report(ResourceLocation key, String used) {
        CombatStats.inc("animation.aliased");
        if (REPORTED.add(key.toString())) {
            LOGGER.info("mobs_epicfied: animation '{}' does not exist, using '{}' instead", key, used);
        }
    }
}
