// Stand-in for Minecraft's RenderLayer: only named in a mixin descriptor; holds nothing.
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer<T, M> {
}
