// Stand-in for Minecraft's CommandBuildContext: handed to argument types; registries are read from ForgeRegistries.
package net.minecraft.commands;

public class CommandBuildContext {
    public CommandBuildContext() {
    }
}
