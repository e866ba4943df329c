// Stand-in for Minecraft's Vec3Argument: `x y z` as doubles, `~` meaning relative to the source position.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument implements ArgumentType<Coordinates> {
    /** vec3() */
    public static Vec3Argument m_120841_() {
        return new Vec3Argument();
    }

    /** getVec3(context, name) */
    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).getPosition(context.getSource());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    throw CommandSyntaxException.at("Incomplete (expected 3 coordinates)", reader, start);
                }
                reader.skip();
            }
            if (reader.canRead() && reader.peek() == '^') {
                throw CommandSyntaxException.at("Local coordinates (^) are not supported here", reader, reader.getCursor());
            }
            rel[i] = reader.canRead() && reader.peek() == '~';
            if (rel[i]) reader.skip();
            boolean numberFollows = reader.canRead() && reader.peek() != ' ';
            if (!rel[i] && !numberFollows) throw CommandSyntaxException.at("Expected a coordinate", reader, reader.getCursor());
            // Absolute whole numbers are kept as typed, so "1 64 3" gives 1, 64, 3 here, while
            // Minecraft's vec3() centres x and z to 1.5, 64, 3.5.
            v[i] = numberFollows ? reader.readDouble() : 0.0;
        }
        return new Coordinates(v[0], rel[0], v[1], rel[1], v[2], rel[2]);
    }
}
