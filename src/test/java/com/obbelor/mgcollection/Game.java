package com.obbelor.mgcollection;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Test support: boots the mod once per test JVM the way the launcher does, and drives the game as
 * the player would (typed lines, events, ticks). Each test works in its own area of the world.
 */
public final class Game {
    private Game() {
    }

    public static Main game() {
        return Main.boot();
    }

    public static ServerPlayer player() {
        return game().player;
    }

    public static ServerLevel level() {
        return player().level();
    }

    public static Minecraft client() {
        return game().client;
    }

    public static void tick(int times) {
        game().tick(times);
    }

    public static <T extends Event> T post(T event) {
        return NeoForge.EVENT_BUS.post(event);
    }

    /** Types a line as the player, lets it reach the server and back, and returns the new chat lines. */
    public static List<String> type(String line) {
        int before = client().gui.hud.chat().size();
        game().type(line);
        tick(3);
        List<String> lines = new ArrayList<>();
        for (Component message : client().gui.hud.chat().subList(before, client().gui.hud.chat().size())) {
            lines.add(message.getString());
        }
        return lines;
    }

    /** Empties the player's inventory, closes menus and stands the player at the given spot. */
    public static ServerPlayer reset(int x, int y, int z) {
        ServerPlayer player = player();
        player.closeContainer();
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            inventory.setItem(slot, ItemStack.EMPTY);
        }
        inventory.setSelectedSlot(0);
        player.snapTo(x + 0.5, y, z + 0.5, 0, 0);
        tick(1);
        return player;
    }

    /** Sets blocks on the server level. */
    public static void set(BlockPos pos, BlockState state) {
        level().setBlock(pos, state, 3);
    }

    /** A stone floor of the given radius under the spot, so the player stands on something. */
    public static void floor(int x, int y, int z, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                set(new BlockPos(x + dx, y - 1, z + dz), Blocks.STONE.defaultBlockState());
            }
        }
    }
}
