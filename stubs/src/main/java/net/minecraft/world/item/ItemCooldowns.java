// Stand-in for Minecraft's ItemCooldowns: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.player.Player;

/** A player's item cooldowns, counted in their level's game time, per item. */
public class ItemCooldowns {
    private final Player player;
    private final Map<Item, Long> until = new HashMap<>();

    public ItemCooldowns(Player player) {
        this.player = player;
    }

    public boolean isOnCooldown(ItemStack stack) {
        Long end = until.get(stack.getItem());
        return end != null && player.level().getGameTime() < end;
    }

    public void addCooldown(ItemStack stack, int ticks) {
        until.put(stack.getItem(), player.level().getGameTime() + ticks);
    }
}
