// Stand-in for Combat Evolution's StaminaStatus: the stamina state of a patched entity.
package net.shelmarow.combat_evolution.ai;

public enum StaminaStatus {
    COMMON, BREAK
}
