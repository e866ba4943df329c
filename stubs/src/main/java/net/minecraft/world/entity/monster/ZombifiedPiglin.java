// Stand-in for Minecraft's ZombifiedPiglin: a neutral zombie (no target until provoked).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.level.Level;

public class ZombifiedPiglin extends Zombie implements NeutralMob {
    public ZombifiedPiglin(EntityType<?> type, Level level) {
        super(type, level);
    }
}
