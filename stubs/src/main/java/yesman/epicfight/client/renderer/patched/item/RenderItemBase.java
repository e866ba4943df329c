// Stand-in for Epic Fight's RenderItemBase: places a held item on the hand joint's pose.
package yesman.epicfight.client.renderer.patched.item;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class RenderItemBase {
    /** Grip offsets from the tool joints. */
    protected final OpenMatrix4f mainhandCorrection = OpenMatrix4f.createTranslation(0.0F, 0.0F, -0.13F);
    protected final OpenMatrix4f offhandCorrection = OpenMatrix4f.createTranslation(0.0F, 0.0F, -0.13F);

    /** The item's transform: the pose of the hand's joint times the grip correction. */
    public OpenMatrix4f getCorrectionMatrix(LivingEntityPatch<?> entitypatch, InteractionHand hand, OpenMatrix4f[] poses) {
        Joint joint = entitypatch.getParentJointOfHand(hand);
        OpenMatrix4f pose = joint != null && poses != null && joint.getId() >= 0 && joint.getId() < poses.length && poses[joint.getId()] != null
                ? poses[joint.getId()] : new OpenMatrix4f();
        return OpenMatrix4f.mul(pose, hand == InteractionHand.MAIN_HAND ? mainhandCorrection : offhandCorrection);
    }
}
