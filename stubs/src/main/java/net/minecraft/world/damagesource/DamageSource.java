// Stand-in for Minecraft's DamageSource: what hurt an entity, directly and as its cause.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final String msgId;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(String msgId, Entity direct, Entity causing) {
        this.msgId = msgId;
        this.direct = direct;
        this.causing = causing;
    }

    public static DamageSource mobAttack(LivingEntity mob) {
        return new DamageSource("mob_attack", mob, mob);
    }

    public static DamageSource playerAttack(Player player) {
        return new DamageSource("player_attack", player, player);
    }

    /** getEntity: the causing entity */
    public Entity m_7639_() { return causing; }

    /** getDirectEntity */
    public Entity m_7640_() { return direct; }

    /** getMsgId */
    public String m_19385_() { return msgId; }

    /** is(tag): whether this damage type (minecraft:<msgId>) is in the damage-type tag */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return TagLoader.contains(tag, ResourceLocation.m_135820_(msgId));
    }

    @Override
    public String toString() {
        return "DamageSource(" + msgId + (causing == null ? "" : " by " + causing) + ")";
    }
}
