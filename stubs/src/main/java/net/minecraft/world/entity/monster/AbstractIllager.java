// Stand-in for Minecraft's AbstractIllager: the illager base (vindicator, pillager).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractIllager extends Monster {
    protected AbstractIllager(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** isAggressive: true while it has a target (or was set so) */
    @Override
    public boolean m_5912_() { return super.m_5912_(); }
}
