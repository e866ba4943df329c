// Stand-in for Epic Fight's Skill: a named ability a player holds in a container.
package yesman.epicfight.skill;

public abstract class Skill {
    protected final String name;

    protected Skill(String name) {
        this.name = name;
    }

    public String getName() { return this.name; }

    @Override
    public String toString() { return this.name; }
}
