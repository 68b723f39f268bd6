// Stand-in for Minecraft's SoundEvents: only what mgcollection calls; the game can't be had here.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** The vanilla sounds that mgcollection names, with their vanilla ids. */
public final class SoundEvents {
    public static final SoundEvent BUCKET_EMPTY = create("item.bucket.empty");
    public static final SoundEvent CHEST_OPEN = create("block.chest.open");
    public static final SoundEvent ENDERMAN_TELEPORT = create("entity.enderman.teleport");
    public static final SoundEvent ITEM_PICKUP = create("entity.item.pickup");
    public static final SoundEvent SPYGLASS_STOP_USING = create("item.spyglass.stop_using");
    public static final SoundEvent SPYGLASS_USE = create("item.spyglass.use");
    public static final SoundEvent TOTEM_USE = create("item.totem.use");
    public static final SoundEvent WARDEN_SONIC_CHARGE = create("entity.warden.sonic_charge");
    public static final SoundEvent WOOD_PLACE = create("block.wood.place");

    private SoundEvents() {
    }

    private static SoundEvent create(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(name));
    }
}
