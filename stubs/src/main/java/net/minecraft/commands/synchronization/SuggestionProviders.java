// Stand-in for Minecraft's SuggestionProviders: the summonable entity id suggestions.
package net.minecraft.commands.synchronization;

import com.mojang.brigadier.suggestion.SuggestionProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

public class SuggestionProviders {
    /** SUMMONABLE_ENTITIES: every registered entity type id but the player's (players are not summoned). */
    public static final SuggestionProvider<CommandSourceStack> f_121645_ = (context, builder) -> SharedSuggestionProvider.suggestResource(
            ForgeRegistries.ENTITY_TYPES.getKeys().stream().filter(id -> !EntityType.byId(id).kind().equals("player")).toList(), builder);
}
