// Stand-in for Minecraft's MultiBufferSource: only named in a mixin descriptor; holds nothing.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
