// Stand-in for Epic Fight's LivingMotions: the stock movement kinds.
package yesman.epicfight.api.animation;

public enum LivingMotions implements LivingMotion {
    IDLE, WALK, RUN, CHASE, ANGRY, JUMP, FALL, DEATH
}
