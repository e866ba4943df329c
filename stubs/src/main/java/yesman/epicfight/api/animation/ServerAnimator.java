// Stand-in for Epic Fight's ServerAnimator: the animator of a server-side patch.
package yesman.epicfight.api.animation;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class ServerAnimator extends Animator {
    public ServerAnimator(LivingEntityPatch<?> entitypatch) {
        super(entitypatch);
    }
}
