// Stand-in for Epic Fight's PVindicatorRenderer: a vindicator's item layer draws the held item only while aggressive.
package yesman.epicfight.client.renderer.patched.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public class PVindicatorRenderer extends PatchedRenderers.PHumanoidRenderer {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** The held-item layer (compiled as PVindicatorRenderer$1). */
    private final HeldItemLayer itemLayer = new HeldItemLayer() {
        @Override
        public void renderLayer(MobPatch<?> entitypatch, AbstractIllager illager, RenderLayer vanillaLayer, PoseStack poseStack,
                MultiBufferSource buffers, int packedLight, OpenMatrix4f[] poses, float bob, float yRot, float xRot, float partialTicks) {
            // Vanilla illagers show their weapon only while aggressive; an empty hand draws nothing.
            ItemStack held = illager.m_21205_();
            // Each branch only logs what would be shown; unlike the real Epic Fight layer, nothing
            // is rendered or placed on the hand joint's pose.
            if (!illager.m_5912_()) {
                LOGGER.info("[render] {}#{} item layer: {} hidden (not aggressive)", illager.m_6095_().m_147048_(), illager.m_19879_(), held.m_41720_());
            } else if (held.m_41619_()) {
                LOGGER.info("[render] {}#{} item layer: shown, but the main hand is empty: nothing drawn", illager.m_6095_().m_147048_(), illager.m_19879_());
            } else {
                LOGGER.info("[render] {}#{} item layer: drew {} in the main hand", illager.m_6095_().m_147048_(), illager.m_19879_(), held.m_41720_());
            }
        }
    };

    @Override
    protected void renderLayers(MobPatch<?> entitypatch, OpenMatrix4f[] poses, float partialTicks) {
        if (entitypatch.getOriginal() instanceof AbstractIllager illager) {
            // The layer gets a fresh pose stack, null buffers and fixed light and bob values, all
            // of which this stub's layer ignores.
            itemLayer.renderLayer(entitypatch, illager, new RenderLayer<>(), new PoseStack(), null, 15728880, poses, 0.0F, illager.m_146908_(), illager.m_146909_(), partialTicks);
        }
    }

    public abstract static class HeldItemLayer {
        public abstract void renderLayer(MobPatch<?> entitypatch, AbstractIllager illager, RenderLayer vanillaLayer, PoseStack poseStack,
                MultiBufferSource buffers, int packedLight, OpenMatrix4f[] poses, float bob, float yRot, float xRot, float partialTicks);
    }
}
