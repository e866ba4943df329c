/*
 * Posts a fresh common-setup event on the mod bus after a reset, then checks the saved config file
 * and the host output to see that the fallback defense goes from true to false.
 */
package com.gartenex.mobs_epicfied.start;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartenex.mobs_epicfied.Host;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;

/** With awakenedmobs installed the setup saves the fallback defense as off (reset first rewrites it on). */
@Tag("awakened")
class AwakenedStartTest {
    @Test
    void fallbackDefenseSavedOff() throws Exception {
        Host.reset();
        assertTrue(StartTest.file().contains("enableFallbackDefense = true"));
        // The check before this post shows the false value below is written by this setup run, not
        // left over from an earlier one.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLCommonSetupEvent());
        assertTrue(StartTest.file().contains("enableFallbackDefense = false"));
        assertTrue(Host.output().contains("awakenedmobs=true"));
    }
}
