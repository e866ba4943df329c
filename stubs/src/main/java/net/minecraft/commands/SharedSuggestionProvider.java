// Stand-in for Minecraft's SharedSuggestionProvider: helpers that offer matching strings / ids.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /** suggest(strings, builder): every string starting with what was typed (case-insensitive). */
    static CompletableFuture<Suggestions> m_82970_(Iterable<String> strings, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String s : strings) {
            if (s.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(s);
        }
        return builder.buildFuture();
    }

    /** Resource ids matching what was typed, in full or (without a namespace typed) by their path. */
    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (ResourceLocation id : ids) {
            String full = id.toString();
            if (full.startsWith(typed) || typed.indexOf(':') < 0 && full.substring(full.indexOf(':') + 1).startsWith(typed)) {
                builder.suggest(full);
            }
        }
        return builder.buildFuture();
    }
}
