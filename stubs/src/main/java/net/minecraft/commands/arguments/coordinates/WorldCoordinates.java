// Stand-in for Minecraft's WorldCoordinates: only what the stand-in's BlockPosArgument needs; the game can't be had here.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

/** Three typed coordinates, each absolute ({@code 12}) or relative to the source ({@code ~}, {@code ~-3}). */
public record WorldCoordinates(Part x, Part y, Part z) {

    /** Reads three block coordinates separated by single spaces. */
    public static WorldCoordinates parseInt(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Part x = Part.read(reader);
        expectSpace(reader, start);
        Part y = Part.read(reader);
        expectSpace(reader, start);
        Part z = Part.read(reader);
        return new WorldCoordinates(x, y, z);
    }

    private static void expectSpace(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            reader.setCursor(start);
            throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader);
        }
        reader.skip();
    }

    /** The block the coordinates name, relative parts counted from the source's position. */
    public BlockPos getBlockPos(CommandSourceStack source) {
        Vec3 at = source.getPosition();
        return BlockPos.containing(x.get(at.x()), y.get(at.y()), z.get(at.z()));
    }

    /** One coordinate: a whole number, or '~' with an optional offset. */
    public record Part(boolean relative, double value) {
        static Part read(StringReader reader) throws CommandSyntaxException {
            if (reader.canRead() && reader.peek() == '~') {
                reader.skip();
                boolean number = reader.canRead() && reader.peek() != ' ';
                return new Part(true, number ? reader.readDouble() : 0);
            }
            return new Part(false, reader.readInt());
        }

        double get(double origin) {
            return relative ? origin + value : value;
        }
    }
}
