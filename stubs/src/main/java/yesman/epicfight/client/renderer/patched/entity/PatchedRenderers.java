// Stand-in for Epic Fight's patched entity renderers: one render pass over the level, logging what each patched mob shows.
package yesman.epicfight.client.renderer.patched.entity;

import com.mojang.logging.LogUtils;

import java.util.Locale;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.AbstractIllager;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.MobPatch;

public final class PatchedRenderers {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** Poses per armature joint (biped joints 0..23). */
    public static final int JOINTS = 24;
    private static final PHumanoidRenderer HUMANOID = new PHumanoidRenderer();
    private static final PVindicatorRenderer VINDICATOR = new PVindicatorRenderer();

    private PatchedRenderers() {}

    /** One frame: every patched mob of the level is drawn; returns how many were drawn. */
    public static int renderAll(ServerLevel level) {
        int drawn = 0;
        for (Entity entity : level.getEntities()) {
            MobPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, MobPatch.class);
            if (patch == null) continue;
            (entity instanceof AbstractIllager ? VINDICATOR : HUMANOID).render(patch, 1.0F);
            drawn++;
        }
        LOGGER.info("[render] frame drew {} patched mob(s)", drawn);
        return drawn;
    }

    public static class PHumanoidRenderer {
        /**
         * Only logs the mob's clip, living motion and held items. Nothing is drawn here and
         * partialTicks goes unused, unlike Epic Fight's patched renderer, which draws the mesh in
         * the armature's animated pose.
         */
        public void render(MobPatch<?> entitypatch, float partialTicks) {
            Mob mob = entitypatch.getOriginal();
            // Without skeletal data every joint sits at the entity's position.
            OpenMatrix4f[] poses = new OpenMatrix4f[JOINTS];
            for (int i = 0; i < JOINTS; i++) {
                poses[i] = OpenMatrix4f.createTranslation((float) mob.m_20185_(), (float) mob.m_20186_(), (float) mob.m_20189_());
            }
            AnimationPlayer player = entitypatch.getAnimator().getPlayerFor(null);
            LOGGER.info("[render] {}#{} body: {} motion={}{}", mob.m_6095_().m_147048_(), mob.m_19879_(),
                    player == null || player.isEmpty() ? "no clip" : player.toString(), entitypatch.currentLivingMotion,
                    hand(entitypatch, mob.m_21205_(), InteractionHand.MAIN_HAND, poses, !(this instanceof PVindicatorRenderer))
                            + hand(entitypatch, mob.m_21206_(), InteractionHand.OFF_HAND, poses, entitypatch.isOffhandItemValid()));
            renderLayers(entitypatch, poses, partialTicks);
        }

        /** Extra layers of a renderer (the vindicator's item layer). */
        protected void renderLayers(MobPatch<?> entitypatch, OpenMatrix4f[] poses, float partialTicks) {}

        private static String hand(MobPatch<?> entitypatch, ItemStack stack, InteractionHand hand, OpenMatrix4f[] poses, boolean draw) {
            if (stack.m_41619_() || !draw) return "";
            RenderItemBase renderer = ClientEngine.getInstance().renderEngine.getItemRenderer(stack);
            OpenMatrix4f m = renderer.getCorrectionMatrix(entitypatch, hand, poses);
            return String.format(Locale.ROOT, ", %s %s at (%.2f, %.2f, %.2f)", hand == InteractionHand.MAIN_HAND ? "main" : "off",
                    stack.m_41720_(), m.m30, m.m31, m.m32);
        }
    }
}
