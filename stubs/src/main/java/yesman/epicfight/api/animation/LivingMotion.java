// Stand-in for Epic Fight's LivingMotion: a kind of movement a living animation is bound to.
package yesman.epicfight.api.animation;

public interface LivingMotion {
    String name();
}
