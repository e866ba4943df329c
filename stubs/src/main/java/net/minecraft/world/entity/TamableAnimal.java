// Stand-in for Minecraft's TamableAnimal: an animal that can be tamed.
package net.minecraft.world.entity;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Animal {
    public TamableAnimal(EntityType<?> type, Level level) {
        super(type, level);
    }
}
