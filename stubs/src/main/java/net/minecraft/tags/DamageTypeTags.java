// Stand-in for Minecraft's DamageTypeTags: the tag the mod asks about.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    private DamageTypeTags() {}

    /** BYPASSES_COOLDOWN */
    public static final TagKey<DamageType> f_273918_ = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("bypasses_cooldown"));
}
