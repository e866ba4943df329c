// Stand-in for Minecraft's ServerLevel: the one flat server level of the stand-in.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public ServerLevel() {
        super();
    }
}
