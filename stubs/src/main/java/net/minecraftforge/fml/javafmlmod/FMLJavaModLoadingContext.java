// Stand-in for Forge's FMLJavaModLoadingContext: gives mod code the mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    /** One mod bus shared by the mods this host loads; lifecycle events are posted on it. */
    private final IEventBus modEventBus = new EventBus("MOD");

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
