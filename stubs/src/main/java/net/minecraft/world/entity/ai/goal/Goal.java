// Stand-in for Minecraft's Goal: an AI task with start/tick/stop and the control flags it holds.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse */
    public abstract boolean m_8036_();

    /** canContinueToUse */
    public boolean m_8045_() { return m_8036_(); }

    /** isInterruptable */
    public boolean m_6767_() { return true; }

    /** start */
    public void m_8056_() {}

    /** stop */
    public void m_8041_() {}

    /** tick */
    public void m_8037_() {}

    /** getFlags */
    public EnumSet<Flag> m_7684_() { return flags; }

    @Override
    public String toString() { return getClass().getSimpleName(); }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
