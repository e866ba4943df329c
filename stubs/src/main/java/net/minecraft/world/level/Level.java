// Stand-in for Minecraft's Level: a flat world (ground y=64) holding entities, game time, difficulty; played sounds are logged.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.slf4j.Logger;

import com.mojang.logging.LogUtils;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;
    /**
     * Difficulty is a plain field of the level here; in Minecraft it comes from the level's stored
     * data and server settings.
     */
    private Difficulty difficulty = Difficulty.NORMAL;

    protected Level() {}

    /** isClientSide */
    public boolean m_5776_() { return false; }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /**
     * Game time moves only when this is called; in Minecraft the server advances it once per tick.
     */
    public void advanceTime() { gameTime++; }

    /** getDifficulty */
    public Difficulty m_46791_() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    /** addFreshEntity: sets the level, posts EntityJoinLevelEvent, adds the entity unless canceled */
    public boolean m_7967_(Entity entity) {
        if (entity == null || entity.m_213877_() || entities.containsKey(entity.m_19879_())) return false;
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            LOGGER.info("{} was kept from joining the level", entity);
            return false;
        }
        entities.put(entity.m_19879_(), entity);
        entity.setInLevel(true);
        LOGGER.debug("{} joined the level at {}", entity, entity.m_20182_());
        return true;
    }

    /** Every entity in the level not removed, in joining order. */
    public List<Entity> getEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    public Entity entityById(int id) { return m_6815_(id); }

    /** getEntity */
    public Entity m_6815_(int id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    /** players */
    public List<Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** Ticks every entity, then drops the removed ones. */
    public void tickEntities() {
        for (Entity e : getEntities()) {
            if (!e.m_213877_()) e.tick();
        }
        entities.values().removeIf(e -> {
            if (e.m_213877_()) e.setInLevel(false);
            return e.m_213877_();
        });
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (!e.m_213877_() && type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** playSound: logged */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound is only logged; Minecraft's Level sends it to nearby players, skipping the
        // excepted one.
        LOGGER.info("sound {} [{}] at ({}, {}, {}) volume {} pitch {}", sound, source, String.format("%.1f", x),
                String.format("%.1f", y), String.format("%.1f", z), volume, pitch);
    }
}
