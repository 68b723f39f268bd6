// Stand-in for Minecraft's CommandSourceStack: only what mgcollection calls; the game can't be had here.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * Who runs a command, and from where: the receiver of its messages, the position and level, the
 * permissions, the entity (a player, or none for the console) and the server (none on the client).
 */
public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final @Nullable ServerLevel level;
    private final PermissionSet permissions;
    private final @Nullable Entity entity;
    private final @Nullable MinecraftServer server;

    public CommandSourceStack(CommandSource source, Vec3 position, @Nullable ServerLevel level,
            PermissionSet permissions, @Nullable Entity entity, @Nullable MinecraftServer server) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissions = permissions;
        this.entity = entity;
        this.server = server;
    }

    /** A player typing a command on the server: messages go to their chat, with their permissions. */
    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player::sendSystemMessage, player.position(), player.level(),
                player.permissions(), player, player.level().getServer());
    }

    public @Nullable ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Vec3 getPosition() {
        return position;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    /**
     * Sends the message to the source; with {@code broadcastToAdmins} the other operators online
     * also see it, grey and in brackets with the source's name.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        source.sendSystemMessage(text);
        if (!broadcastToAdmins || server == null) {
            return;
        }
        String name = entity == null ? "Server" : entity.getName().getString();
        Component note = Component.literal("[" + name + ": ").append(text).append("]")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player != entity && player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                player.sendSystemMessage(note);
            }
        }
    }

    /** Sends the message to the source in red. */
    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
