// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and with what permission.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack implements SharedSuggestionProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("Commands");
    private final Entity entity;
    private final ServerLevel level;
    private final Vec3 pos;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, ServerLevel level, Vec3 pos, int permissionLevel) {
        this.entity = entity;
        this.level = level;
        this.pos = pos;
        this.permissionLevel = permissionLevel;
    }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }

    /** getPosition */
    public Vec3 m_81371_() { return pos; }

    /** hasPermission */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** sendSuccess: the console source's feedback is its log line, shown once. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // The stub ignores broadcastToAdmins and only logs the message, while Minecraft sends it
        // to the source and can also tell other operators.
        LOGGER.info("[{}] {}", name(), message.get().getString());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        LOGGER.warn("[{}] [failure] {}", name(), message.getString());
    }

    private String name() {
        return entity == null ? "Server" : entity.getClass().getSimpleName() + "#" + entity.m_19879_();
    }
}
