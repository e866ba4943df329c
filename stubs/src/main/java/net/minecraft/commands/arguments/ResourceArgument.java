// Stand-in for Minecraft's ResourceArgument: an id that must name an entry of a registry (entity types, items).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final IForgeRegistry<?> registry;

    private ResourceArgument(ResourceKey<? extends Registry<T>> registryKey, IForgeRegistry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    /** resource(buildContext, registryKey): the registries come from ForgeRegistries. */
    public static <T> ResourceArgument<T> m_247102_(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        Object key = registryKey;
        IForgeRegistry<?> registry = key == Registries.f_256939_ ? ForgeRegistries.ENTITY_TYPES
                : key == Registries.f_256913_ ? ForgeRegistries.ITEMS : null;
        if (registry == null) throw new IllegalArgumentException("No registry " + registryKey + " in the stand-in");
        return new ResourceArgument<>(registryKey, registry);
    }

    /** getSummonableEntityType(context, name) */
    @SuppressWarnings("unchecked")
    public static Holder.Reference<EntityType<?>> m_247713_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Holder.Reference<?> ref = context.getArgument(name, Holder.Reference.class);
        // Only the value's class is checked, so a type that cannot be summoned passes here, while
        // Minecraft rejects it with a not-summonable error.
        if (!(ref.m_203334_() instanceof EntityType<?>)) {
            throw new CommandSyntaxException(() -> "Element " + ref.m_205785_().m_135782_() + " is not an entity type");
        }
        return (Holder.Reference<EntityType<?>>) ref;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // The id runs to the next space, while Minecraft's ResourceLocation.read stops at the
        // first character not allowed in an id.
        String text = reader.readWhile(c -> c != ' ');
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (text.isEmpty() || id == null || text.indexOf(':') != text.lastIndexOf(':')) {
            throw CommandSyntaxException.at("Invalid resource location '" + text + "'", reader, start);
        }
        if (!registry.containsKey(id)) {
            throw CommandSyntaxException.at("Can't find element '" + id + "' of type '"
                    + registryKey.m_135782_() + "'", reader, start);
        }
        return new Holder.Reference<>(ResourceKey.m_135785_(registryKey, id), (T) registry.getValue(id));
    }
}
