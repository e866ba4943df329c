// Stand-in for Epic Fight's Joint: a named bone of an armature, indexing the pose array.
package yesman.epicfight.api.animation;

public class Joint {
    private final String name;
    private final int id;

    public Joint(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() { return name; }

    public int getId() { return id; }

    @Override
    public String toString() { return name; }
}
