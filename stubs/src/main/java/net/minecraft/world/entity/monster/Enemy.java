// Stand-in for Minecraft's Enemy: a marker for hostile mobs (they target players).
package net.minecraft.world.entity.monster;

public interface Enemy {
}
