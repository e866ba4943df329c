// Stand-in for Forge's ModLoadingContext: which mod is being constructed, and where it registers its configs.
package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private volatile String activeModId;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Set by the host before it constructs a mod's @Mod class (null clears it). */
    public void setActiveModId(String modId) {
        this.activeModId = modId;
    }

    /** The active mod id; without one set, the @Mod id of the nearest calling class that has one. */
    public String getActiveNamespace() {
        if (activeModId != null) return activeModId;
        return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
                .walk(frames -> frames.map(f -> f.getDeclaringClass().getAnnotation(Mod.class))
                        .filter(a -> a != null).map(Mod::value).findFirst())
                .orElseThrow(() -> new IllegalStateException("No active mod: call ModLoadingContext.get().setActiveModId(id) first"));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        ModConfig.register(new ModConfig(type, spec, getActiveNamespace()));
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        ModConfig.register(new ModConfig(type, spec, getActiveNamespace(), fileName));
    }
}
