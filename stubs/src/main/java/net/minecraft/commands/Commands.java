// Stand-in for Minecraft's Commands: only what mgcollection calls; the game can't be had here.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.Permission;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One command tree (the server's, or the client's own) and how a typed line runs through it;
 * plus the builders commands are written with.
 */
public class Commands {
    private static final Logger LOGGER = LoggerFactory.getLogger(Commands.class);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** A requirement met by sources that have the permission. */
    public static Predicate<CommandSourceStack> hasPermission(Permission permission) {
        return source -> source.permissions().hasPermission(permission);
    }

    /** The tree that RegisterCommandsEvent (or RegisterClientCommandsEvent) hands out. */
    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * Runs a typed line (the leading '/' is optional) as the source and returns the command's
     * result; a line that doesn't parse, or a command that throws, is reported to the source in
     * red and gives 0.
     */
    public int performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException bad) {
            source.sendFailure(Component.literal(bad.getMessage()));
        } catch (RuntimeException broken) {
            LOGGER.error("Command '{}' failed", command, broken);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
