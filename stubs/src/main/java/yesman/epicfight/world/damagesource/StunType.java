// Stand-in for Epic Fight's StunType: the kinds of stun a hit can cause, each with its stun clip.
package yesman.epicfight.world.damagesource;

public enum StunType {
    SHORT("epicfight:biped/combat/hit_short", false),
    LONG("epicfight:biped/combat/hit_long", false),
    HOLD("epicfight:biped/combat/hit_short", false),
    KNOCKDOWN("epicfight:biped/combat/knockdown", true),
    NEUTRALIZE("epicfight:biped/skill/guard_break1", false),
    FALL("epicfight:biped/living/landing", false),
    NONE(null, false);

    /** Key of the clip a humanoid plays for this stun (null: no clip). */
    public final String clipKey;
    public final boolean knockDown;

    StunType(String clipKey, boolean knockDown) {
        this.clipKey = clipKey;
        this.knockDown = knockDown;
    }
}
