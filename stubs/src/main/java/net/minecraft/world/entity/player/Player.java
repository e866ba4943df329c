// Stand-in for Minecraft's Player: a living entity with spectator mode.
package net.minecraft.world.entity.player;

import org.slf4j.Logger;

import com.mojang.logging.LogUtils;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final String name;
    private boolean spectator;

    protected Player(EntityType<?> type, Level level, String name) {
        super(type, level);
        this.name = name;
    }

    /** isSpectator */
    @Override
    public boolean m_5833_() { return spectator; }

    /**
     * A plain flag here; in Minecraft the spectator state comes from the player's game mode
     * instead.
     */
    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    /** die: a player respawns where it stands with full health */
    @Override
    public void m_6667_(DamageSource source) {
        LOGGER.info("{} died ({}) and respawns", this, source.m_19385_());
        m_21153_(m_21233_());
    }

    @Override
    public String toString() { return "player " + name + "#" + m_19879_(); }
}
