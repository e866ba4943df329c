// Stand-in for Epic Fight's Style: how a weapon is held (one hand, two hands...).
package yesman.epicfight.world.capabilities.item;

public interface Style {
    String name();

    /** Whether the off hand keeps its own item while this style is used. */
    boolean canUseOffhand();
}
