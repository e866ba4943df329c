// Stand-in for Forge's TickEvent: tick phases and the server tick event posted at START and END of a tick.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class TickEvent extends Event {
    public enum Phase {
        START, END
    }

    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }
}
