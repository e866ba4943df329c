// Stand-in for Minecraft's Animal: a plain passive mob (pig, cow, ...).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Animal extends PathfinderMob {
    public Animal(EntityType<?> type, Level level) {
        super(type, level);
    }
}
