// Stand-in for Epic Fight's PlayerPatch: a patched player (animator and stun like any living patch).
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    protected PlayerPatch(T original) {
        super(original);
    }
}
