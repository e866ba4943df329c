package com.gartenex.mobs_epicfied.combat;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

import yesman.epicfight.world.capabilities.entitypatch.HumanoidMobPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Optional Combat Evolution ({@code net.shelmarow.combat_evolution}) interop. When CE is installed, a
 * mob counts as "groggy" when {@code CEPatchUtils.getStaminaStatus(patch) == StaminaStatus.BREAK}.
 *
 * <p>The two CE classes are looked up by name, never referenced, so this mod keeps loading on
 * installations without Combat Evolution. The lookup is gated behind
 * {@code ModList.isLoaded("combat_evolution")} and runs lazily on the first
 * {@link #isGroggy(HumanoidMobPatch)} call.</p>
 */
final class CombatEvolutionCompat {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Volatile so a value written by one thread is seen by others.
     */
    private static volatile boolean initialized = false;
    /**
     * Written after getStaminaStatus and breakStatus, so a thread that reads it as true also sees
     * both.
     */
    private static volatile boolean available = false;
    private static Method getStaminaStatus;
    private static Object breakStatus;

    private CombatEvolutionCompat() {
    }

    private static void init() {
        if (initialized) return;
        // Set before the lookup, so it runs once per session even when it fails or Combat
        // Evolution is absent.
        initialized = true;
        try {
            // ModList may be null this early; that case is treated as Combat Evolution being
            // absent.
            if (ModList.get() == null
                    || !ModList.get().isLoaded("combat_evolution")) {
                LOGGER.info("mobs_epicfied: Combat Evolution not detected -- groggy detection via "
                        + "CombatEvolutionCompat disabled (canAct() only checks Epic Fight's own "
                        + "hurt/knockDown from here on).");
                return;
            }
            Class<?> patchUtilsClass = Class.forName("net.shelmarow.combat_evolution.ai.util.CEPatchUtils");
            // The raw Enum cast is what Enum.valueOf needs when the class is only known by name.
            Class<? extends Enum> staminaStatusClass = (Class<? extends Enum>) Class.forName("net.shelmarow.combat_evolution.ai.StaminaStatus");
            getStaminaStatus = patchUtilsClass.getMethod("getStaminaStatus", LivingEntityPatch.class);
            breakStatus = Enum.valueOf(staminaStatusClass, "BREAK");
            available = true;
            LOGGER.info("mobs_epicfied: Combat Evolution detected -- groggy detection via "
                    + "CEPatchUtils.getStaminaStatus() is ACTIVE.");
        }
        catch (ReflectiveOperationException | LinkageError e) {
            available = false;
            LOGGER.error("mobs_epicfied: Combat Evolution IS installed but the "
                    + "CombatEvolutionCompat reflection setup failed (API likely doesn't match "
                    + "what this mod expects) -- groggy detection via Combat Evolution is "
                    + "DISABLED. See exception below.", e);
        }
    }

    /**
     * Whether CE reports this mob's stamina status as {@code BREAK}. Always false on installations
     * without Combat Evolution, or if the reflective lookup failed.
     */
    static boolean isGroggy(HumanoidMobPatch<?> patch) {
        init();
        if (!available) return false;
        try {
            // Static method, so the receiver is null.
            Object status = getStaminaStatus.invoke(null, patch);
            // Compared from the constant's side, so a null status reads as not groggy.
            boolean groggy = breakStatus.equals(status);
            if (groggy) CombatDebugLog.log(patch,
                    "CombatEvolutionCompat.isGroggy() = true (StaminaStatus=" + status + ")");
            return groggy;
        }
        catch (ReflectiveOperationException | LinkageError e) {
            available = false; // don't retry every frame if it's going to fail identically each time
            LOGGER.error("mobs_epicfied: CombatEvolutionCompat.isGroggy() call failed at runtime -- "
                    + "disabling Combat Evolution groggy detection for the rest of this session. "
                    + "See exception below.", e);
            return false;
        }
    }
}
