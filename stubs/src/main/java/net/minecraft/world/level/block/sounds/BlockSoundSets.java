// Stand-in for Minecraft's BlockSoundSets: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.sounds;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** The vanilla block sound sets that mgcollection's blocks and portable blocks use. */
public final class BlockSoundSets {
    public static final BlockSoundSet STONE = placing("block.stone.place");
    public static final BlockSoundSet WOOD = placing("block.wood.place");
    public static final BlockSoundSet METAL = placing("block.metal.place");
    public static final BlockSoundSet ANVIL = placing("block.anvil.place");
    public static final BlockSoundSet AMETHYST_BLOCK = placing("block.amethyst_block.place");

    private BlockSoundSets() {
    }

    private static BlockSoundSet placing(String name) {
        SoundEvent place = SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
        return new BlockSoundSet(Optional.of(place));
    }
}
