// Stand-in for Minecraft's ProfilerFiller: sections are ignored.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
