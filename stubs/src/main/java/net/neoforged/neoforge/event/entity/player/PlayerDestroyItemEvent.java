// Stand-in for NeoForge's PlayerDestroyItemEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

/** Posted when a player's item breaks or is used up. */
public class PlayerDestroyItemEvent extends PlayerEvent {
    private final ItemStack original;
    private final @Nullable InteractionHand hand;

    public PlayerDestroyItemEvent(Player player, ItemStack original, @Nullable InteractionHand hand) {
        super(player);
        this.original = original;
        this.hand = hand;
    }

    /** A copy of the stack as it was before it broke. */
    public ItemStack getOriginal() {
        return original;
    }

    /** The hand that held it; null when it was not in a hand (armour, say). */
    public @Nullable InteractionHand getHand() {
        return hand;
    }
}
