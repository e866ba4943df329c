// Stand-in for Forge's IEventBus: registering listeners and posting events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods; any other object its instance ones. */
    void register(Object target);

    /** Dispatches to the listeners in priority order; returns true when the event ended canceled. */
    boolean post(Event event);

    /** Event type resolved at post time when the consumer (e.g. a method reference) hides it. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);
}
