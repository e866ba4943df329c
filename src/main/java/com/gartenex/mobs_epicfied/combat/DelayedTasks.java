/*
 * Runs Runnables on the server after a number of ticks. schedule() appends to a static list,
 * onServerTick() counts every entry down at the END phase and runs the due ones, and stopping the
 * server discards all pending tasks.
 */
package com.gartenex.mobs_epicfied.combat;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = "mobs_epicfied")
public final class DelayedTasks {
	/**
	 * The one-element array acts as a mutable counter inside the immutable record.
	 */
	private record Scheduled(Runnable task, int[] ticksRemaining) {
	}

	private static final Logger LOGGER = LogUtils.getLogger();

	private static List<Scheduled> tasks = new ArrayList<>();

	private DelayedTasks() {
	}

	/**
	 * Negative delays are clamped to 0, so the task runs at the next end-of-tick.
	 */
	public static void schedule(Runnable task, int delayTicks) {
		tasks.add(new Scheduled(task, new int[] { Math.max(delayTicks, 0) }));
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		tasks = new ArrayList<>();
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END || tasks.isEmpty()) {
			return;
		}
		List<Scheduled> pending = tasks;
		// The list is swapped before any task runs, so tasks scheduled from inside a task land in
		// the new list and are first counted on the next tick.
		tasks = new ArrayList<>(pending.size());
		List<Scheduled> due = null;
		for (Scheduled scheduled : pending) {
			// Post-decrement: a delay of 0 runs on the first end-of-tick; a delay of 2 is seen as
			// 2, then 1, then 0, so it runs on the third.
			if (scheduled.ticksRemaining[0]-- <= 0) {
				if (due == null) {
					due = new ArrayList<>();
				}
				due.add(scheduled);
			} else {
				tasks.add(scheduled);
			}
		}
		if (due == null) {
			return;
		}
		for (Scheduled scheduled : due) {
			try {
				scheduled.task.run();
			} catch (RuntimeException e) {
				LOGGER.error("mobs_epicfied: scheduled skill task failed", e);
			}
		}
	}
}
