// Stand-in for Minecraft's DimensionArgument: only what mgcollection calls; the game can't be had here.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

/** A dimension id such as {@code minecraft:the_nether}; resolved to the server's level when read. */
public class DimensionArgument implements ArgumentType<Identifier> {
    private DimensionArgument() {
    }

    public static DimensionArgument dimension() {
        return new DimensionArgument();
    }

    /** Reads the id up to the next space. */
    @Override
    public Identifier parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        Identifier id = Identifier.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid dimension id", reader);
        }
        return id;
    }

    /** The level named by the argument; an id that names no level of the server fails. */
    public static ServerLevel getDimension(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        Identifier id = context.getArgument(name, Identifier.class);
        ServerLevel level = context.getSource().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, id));
        if (level == null) {
            throw new CommandSyntaxException("No dimension '" + id + "'");
        }
        return level;
    }
}
