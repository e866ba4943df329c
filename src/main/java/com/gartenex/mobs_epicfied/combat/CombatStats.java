/*
 * Counts named combat events while combat debug logging is on, and logs one summary line every
 * 1200 server ticks. inc bumps a per-key LongAdder. onServerTick reports only how much each
 * counter grew since the last summary, measured against LAST_PRINTED.
 */
package com.gartenex.mobs_epicfied.combat;

import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.LongAdder;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Aggregate counters keyed by name, gated behind the same config option as
 * {@link CombatDebugLog}. Every {@code SUMMARY_INTERVAL_TICKS} server ticks the counts added since
 * the last summary are logged on one line.
 */
@Mod.EventBusSubscriber(modid = "mobs_epicfied")
public final class CombatStats {

    private static final Logger LOGGER = LogUtils.getLogger();
    // ~60s at 20 TPS.
    private static final int SUMMARY_INTERVAL_TICKS = 1200;

    /**
     * Counters are never reset; each summary subtracts the sums stored in LAST_PRINTED instead.
     */
    private static final Map<String, LongAdder> COUNTERS = new ConcurrentHashMap<>();
    private static final Map<String, Long> LAST_PRINTED = new ConcurrentHashMap<>();
    /**
     * Advanced only in the END phase, so each server tick counts once.
     */
    private static int tickCounter = 0;

    private CombatStats() {}

    public static void inc(String key) {
        if (!CombatDebugLog.isEnabled()) {
            return;
        }
        COUNTERS.computeIfAbsent(key, k -> new LongAdder()).increment();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (++tickCounter < SUMMARY_INTERVAL_TICKS) {
            return;
        }
        // Resets every interval, even when logging is disabled or nothing was counted.
        tickCounter = 0;
        if (!CombatDebugLog.isEnabled() || COUNTERS.isEmpty()) {
            return;
        }

        // TreeMap keeps keys sorted, so summary lines list them in a stable order.
        Map<String, Long> delta = new TreeMap<>();
        for (Map.Entry<String, LongAdder> entry : COUNTERS.entrySet()) {
            long now = entry.getValue().sum();
            // Example: a key last printed at 10 that now sums to 13 appears as key=3.
            long diff = now - LAST_PRINTED.getOrDefault(entry.getKey(), 0L);
            if (diff > 0) {
                delta.put(entry.getKey(), diff);
            }
            // Stored even when the difference is zero.
            LAST_PRINTED.put(entry.getKey(), now);
        }
        if (delta.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder("[mobs_epicfied] stats, last 60s:");
        delta.forEach((k, v) -> sb.append(' ').append(k).append('=').append(v));
        LOGGER.info(sb.toString());
    }
}
