/*
 * Tests the portable boat item. Used while looking down at water, it spawns one oak boat above the
 * water, keeps one boat at a time per player, and takes the boat back on shift-right-click, when
 * the player walks away, or on logout. use calls the item's use method directly, and boats counts
 * oak boats around the test area to see the effect. The second test checks that no boat appears
 * without water and that a boat not made by the item is not taken.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class PortableBoatTest {
    /**
     * Counts oak boats in a box from z-10 to z+30, wide enough to still see a boat after the
     * player walks 15 blocks off; the null means no entity is excluded.
     */
    private static List<Entity> boats(int z) {
        return Game.level().getEntities((Entity) null, new AABB(2990, 50, z - 10, 3010, 80, z + 30),
                entity -> entity.getType() == EntityTypes.OAK_BOAT);
    }

    /** Looks straight down onto the water under the player and uses the boat. */
    private static void use(ServerPlayer player) {
        // A pitch of 90 degrees looks straight down at the block under the player.
        player.setXRot(90);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.PORTABLE_BOAT.get()));
        // The result of use is ignored; the tests judge by counting boats.
        ModItems.PORTABLE_BOAT.get().use(Game.level(), player, InteractionHand.MAIN_HAND);
    }

    @Test
    void j29PortableBoatOnWaterAndBack() {
        ServerPlayer player = Game.reset(3000, 64, 400);
        // Water one block below the player's feet, so the boat should sit at y 64.
        Game.set(new BlockPos(3000, 63, 400), Blocks.WATER.defaultBlockState());
        use(player);
        assertEquals(1, boats(400).size());
        Entity boat = boats(400).get(0);
        assertEquals(new BlockPos(3000, 64, 400), boat.blockPosition());
        // one boat at a time
        use(player);
        assertEquals(1, boats(400).size());
        player.setShiftKeyDown(true);
        try {
            // The cancelled interaction shows the boat was taken back rather than entered.
            assertTrue(Game.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, boat)).isCanceled());
        } finally {
            player.setShiftKeyDown(false);
        }
        assertTrue(boat.isRemoved());
        // leaving it behind takes it back
        use(player);
        // Moves 15 blocks off, then 10 ticks pass before the boat is expected gone.
        player.snapTo(3000.5, 64, 415.5, 0, 0);
        Game.tick(10);
        assertEquals(List.of(), boats(400));
        // and so does logging out
        ServerPlayer guest = new ServerPlayer(Game.level(), new GameProfile(UUID.randomUUID(), "Guest"));
        guest.snapTo(3000.5, 64, 400.5, 0, 0);
        Game.game().server.getPlayerList().placeNewPlayer(guest);
        try {
            use(guest);
            assertEquals(1, boats(400).size());
        } finally {
            Game.game().server.getPlayerList().remove(guest);
        }
        // Removing the guest from the player list stands for logging out and should remove its
        // boat.
        assertEquals(List.of(), boats(400));
    }

    @Test
    void portableBoatNeedsWaterAndOnlyTakesItsOwn() {
        ServerPlayer player = Game.reset(3000, 64, 2200);
        // Solid floor instead of water, so use spawns no boat.
        Game.floor(3000, 64, 2200, 1);
        use(player);
        assertEquals(List.of(), boats(2200));
        // Spawned directly rather than by the item, so the mod must not treat it as a portable
        // boat.
        Entity stranger = EntityTypes.OAK_BOAT.create(Game.level(), null);
        stranger.snapTo(3001.5, 64, 2200.5, 0, 0);
        Game.level().addFreshEntity(stranger);
        player.setShiftKeyDown(true);
        try {
            // Not cancelled and not removed: shift-clicking someone else's boat does nothing
            // special.
            assertTrue(!Game.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, stranger)).isCanceled());
        } finally {
            player.setShiftKeyDown(false);
        }
        assertTrue(!stranger.isRemoved());
        stranger.discard();
    }
}
