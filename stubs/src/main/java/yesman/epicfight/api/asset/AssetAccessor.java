// Stand-in for Epic Fight's AssetAccessor: a named handle to a loaded asset.
package yesman.epicfight.api.asset;

import net.minecraft.resources.ResourceLocation;

public interface AssetAccessor<A> {
    A get();

    ResourceLocation registryName();
}
