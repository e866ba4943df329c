// Stand-in for Epic Fight's WeaponCategory: the kind of weapon an item capability belongs to.
package yesman.epicfight.world.capabilities.item;

public interface WeaponCategory {
    String name();
}
