package com.gartenex.mobs_epicfied;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point: registers the common config and runs the common-setup step.
 */
@Mod(MobsEpicfiedMod.MOD_ID)
public class MobsEpicfiedMod
{
    /**
     * Also used for the container lookup in the startup summary, so it must match the id Forge
     * loads this mod under.
     */
    public static final String MOD_ID = "mobs_epicfied";
    private static final Logger LOGGER = LogUtils.getLogger();

    public MobsEpicfiedMod()
    {
        // Registered in the constructor so Forge loads the common config before
        // FMLCommonSetupEvent, when commonSetup and the startup summary read its values.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, MobsEpicfiedConfig.SPEC);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::commonSetup);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // While Awakened Mobs is present, this mod's fallback defense is switched off.
        if (ModList.get().isLoaded("awakenedmobs") && MobsEpicfiedConfig.ENABLE_FALLBACK_DEFENSE.get()) {
            MobsEpicfiedConfig.ENABLE_FALLBACK_DEFENSE.set(false);
        }
        logStartupSummary();
    }

    /**
     * One-line boot summary of what this run will actually do, so a server
     * operator can confirm the effective configuration (and which optional
     * compat branches engaged) straight from {@code latest.log}.
     */
    private static void logStartupSummary() {
        var ml = ModList.get();
        // Falls back to "?" when no container is found under MOD_ID, so the summary line is still
        // written.
        String version = ml.getModContainerById(MOD_ID)
                .map(c -> c.getModInfo().getVersion().toString()).orElse("?");
        // Factions are logged only as a count; the other config values are logged as they stand.
        LOGGER.info(
                "{} {} -- soft deps: epicfightx={} efn={} efdualwield_expansion={} combat_evolution={} awakenedmobs={} | "
                        + "skills={} friendlyFire={} (sameMobTypeOnly={}, coverUnsupportedMobs={}, factions={}) | "
                        + "dualWield.blockedCategories={} | debug.combatLog={}",
                MOD_ID, version,
                ml.isLoaded("epicfightx"),
                ml.isLoaded("efn"),
                ml.isLoaded("efdualwield_expansion"),
                ml.isLoaded("combat_evolution"),
                ml.isLoaded("awakenedmobs"),
                MobsEpicfiedConfig.ENABLE_SKILLS.get(),
                MobsEpicfiedConfig.ENABLE_FRIENDLY_FIRE_GUARD.get(),
                MobsEpicfiedConfig.FRIENDLY_FIRE_SAME_MOB_TYPE_ONLY.get(),
                MobsEpicfiedConfig.FRIENDLY_FIRE_COVER_UNSUPPORTED_MOBS.get(),
                MobsEpicfiedConfig.FRIENDLY_FIRE_FACTIONS.get().size(),
                MobsEpicfiedConfig.DUAL_BLOCKED_CATEGORIES.get(),
                MobsEpicfiedConfig.DEBUG_COMBAT_LOG.get());
    }
}
