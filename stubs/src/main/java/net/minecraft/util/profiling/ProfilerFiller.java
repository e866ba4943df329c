// Stand-in for Minecraft's ProfilerFiller: sections are ignored.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};

    /** push */
    default void m_6180_(String name) {}

    /** pop */
    default void m_7238_() {}
}
