// Stand-in for Minecraft's ServerPlayer: the operator standing in the level (type minecraft:player).
package net.minecraft.server.level;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) {
        super(EntityType.byId(new ResourceLocation("minecraft", "player")), level, name);
    }
}
