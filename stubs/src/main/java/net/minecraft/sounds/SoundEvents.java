// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    /**
     * Built unregistered; the game's SoundEvents registers each one.
     */
    public static final SoundEvent f_12314_ = SoundEvent.m_262824_(new ResourceLocation("entity.player.attack.nodamage"));
    public static final SoundEvent f_12346_ = SoundEvent.m_262824_(new ResourceLocation("item.shield.block"));
    public static final SoundEvent f_12347_ = SoundEvent.m_262824_(new ResourceLocation("item.shield.break"));
}
