// Stand-in for Epic Fight's EntityState: what the playing clip allows the entity.
package yesman.epicfight.api.animation.types;

public record EntityState(boolean hurt, boolean knockDown, boolean canBasicAttack, boolean inaction) {
    /** No action playing. */
    public static final EntityState DEFAULT = new EntityState(false, false, true, false);

    @Override
    public String toString() {
        return hurt ? "hurt" : knockDown ? "knockdown" : inaction ? (canBasicAttack ? "action(after hit)" : "action") : "free";
    }
}
