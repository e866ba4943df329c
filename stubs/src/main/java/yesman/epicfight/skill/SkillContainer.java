// Stand-in for Epic Fight's SkillContainer: the slot binding a skill to the player patch using it.
package yesman.epicfight.skill;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillContainer {
    private final PlayerPatch<?> executer;
    private Skill skill;

    public SkillContainer(PlayerPatch<?> executer) {
        this.executer = executer;
    }

    public PlayerPatch<?> getExecuter() { return this.executer; }

    public Skill getSkill() { return this.skill; }

    public void setSkill(Skill skill) { this.skill = skill; }
}
