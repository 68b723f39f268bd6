/*
 * Tests graves by replaying a player death through die, which posts the death, moves every
 * inventory stack into a new item entity, posts the experience and drop events, then spawns
 * whatever is still in the drop list. An empty list returned from die means the grave feature took
 * every stack. count sums one item over the whole inventory, marked checks the client map's
 * waypoints for a position, and use right-clicks a block with an empty hand. The tests cover a
 * grave that holds and returns items and experience, the damage shield after teleporting back to a
 * grave, protection from other players, a death with nowhere to place a grave, and the setting
 * switched off.
 */
package com.obbelor.mgcollection.feature.grave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.block.GraveBlockEntity;
import com.obbelor.mgcollection.block.ModBlocks;
import com.obbelor.mgcollection.feature.DeathPoint;
import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

import org.junit.jupiter.api.Test;

class GravesTest {
    private static final int X = 2000;

    /**
     * A death as the game posts it: the death, then while the loot drops the experience (taken
     * before the drops, as Graves expects) and the inventory as item entities; what is left drops.
     * Returns the item entities left to fall.
     */
    static List<ItemEntity> die(ServerPlayer player, int xp) {
        // The death is posted while the inventory is still full.
        Game.post(new LivingDeathEvent(player));
        List<ItemEntity> drops = new ArrayList<>();
        Inventory inventory = player.getInventory();
        // Runs over every slot the container reports, so armor and offhand stacks go into the
        // drops as well.
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (!inventory.getItem(slot).isEmpty()) {
                drops.add(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(),
                        inventory.getItem(slot)));
                // Clearing the slot keeps each stack from being both in the inventory and in the
                // drops.
                inventory.setItem(slot, ItemStack.EMPTY);
            }
        }
        Game.post(new LivingExperienceDropEvent(player, xp));
        Game.post(new LivingDropsEvent(player, drops));
        // Only what the drop handlers left in the list enters the world; stacks they removed never
        // become entities.
        drops.forEach(player.level()::addFreshEntity);
        return drops;
    }

    private static int count(ServerPlayer player, Item item) {
        int count = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            count += stack.is(item) ? stack.getCount() : 0;
        }
        return count;
    }

    private static boolean marked(BlockPos pos) {
        return ClientMap.waypoints().all().stream().anyMatch(p -> p.pos().equals(pos));
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        // The hit is on the top face at the block's centre, as a right click from above would be.
        Game.level().getBlockState(pos).useWithoutItem(Game.level(), player,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    @Test
    void j19GraveHoldsDropsAndXpAndGivesThemBack() {
        ServerPlayer player = Game.reset(X, 64, 1000);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 1000, 2);
        BlockPos spot = new BlockPos(X, 64, 1000);
        player.getInventory().setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        player.getInventory().setItem(5, new ItemStack(Items.STONE, 10));
        // An empty return means both stacks, the sword and 10 stone, went into the grave.
        assertTrue(die(player, 30).isEmpty());
        GraveBlockEntity grave = (GraveBlockEntity) level.getBlockEntity(spot);
        // Two stacks in, two held: the sword and the 10 stone stay separate entries.
        assertEquals(2, grave.items().size());
        assertEquals(30, grave.experience());
        // One tick lets the grave's waypoint reach the client map.
        Game.tick(1);
        assertTrue(marked(spot), "waypoint");
        Game.respawn(player);
        use(player, spot);
        assertTrue(level.getBlockState(spot).isAir());
        assertEquals(1, count(player, Items.DIAMOND_SWORD));
        assertEquals(10, count(player, Items.STONE));
        // All 30 experience points given to die come back when the grave is opened.
        assertEquals(30, player.totalExperience);
        Game.tick(1);
        // Once the grave is emptied and gone, its waypoint is gone from the client map after a
        // tick too.
        assertFalse(marked(spot), "waypoint removed");
        // Clears what DeathPoint holds for this player so later tests start without this death.
        DeathPoint.forget(player);
    }

    @Test
    void j20ShieldNearOwnGraveAfterDeathTeleportEndsOnAttack() {
        ServerPlayer player = Game.reset(X, 64, 1100);
        Game.floor(X, 64, 1100, 2);
        player.getInventory().setItem(0, new ItemStack(Items.STONE));
        die(player, 0);
        Game.respawn(player);
        // The player is moved 50 blocks away before the command brings them back.
        Game.reset(X, 64, 1150);
        Game.type("/mg death go confirm");
        // The teleport lands on the block where the player died, z 1100.
        assertEquals(new BlockPos(X, 64, 1100), player.blockPosition());
        // A canceled incoming damage event is how the shield shows.
        assertTrue(Game.post(new LivingIncomingDamageEvent(player)).isCanceled(), "shielded");
        Game.post(new AttackEntityEvent(player));
        // After one attack the same damage event goes through.
        assertFalse(Game.post(new LivingIncomingDamageEvent(player)).isCanceled(), "ended by attack");
    }

    @Test
    void j19ProtectedFromOthersKeptWithoutSpotAndOffDrops() {
        ServerPlayer player = Game.reset(X, 64, 1200);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 1200, 2);
        BlockPos spot = new BlockPos(X, 64, 1200);
        try {
            // Another player can neither open nor break a protected grave.
            player.getInventory().setItem(0, new ItemStack(Items.STONE, 3));
            die(player, 0);
            // The other player is built but never placed in the player list; it only serves as the
            // actor for use and destroyBlock.
            ServerPlayer other = new ServerPlayer(level, new GameProfile(UUID.randomUUID(), "Other"));
            other.snapTo(X + 1.5, 64, 1200.5, 0, 0);
            use(other, spot);
            // The break is refused and the grave block stays.
            assertFalse(other.gameMode.destroyBlock(spot));
            assertTrue(level.getBlockState(spot).is(ModBlocks.GRAVE.get()));
            // Opening by another player hands over none of the 3 stone.
            assertEquals(0, count(other, Items.STONE));
            // Nowhere to stand (no sturdy floor within reach): items kept and returned at respawn.
            Game.reset(X, 300, 1250);
            player.getInventory().setItem(0, new ItemStack(Items.STONE, 4));
            // Nothing drops even without a grave: the 4 stone and 7 experience are held until
            // respawn.
            assertTrue(die(player, 7).isEmpty());
            Game.respawn(player);
            assertEquals(4, count(player, Items.STONE));
            assertEquals(7, player.totalExperience);
            // Setting off: the items drop as usual.
            MGSettings.set(player, MGSettings.GRAVE, 0);
            Game.reset(X + 1, 64, 1201);
            player.getInventory().setItem(0, new ItemStack(Items.STONE, 2));
            // With graves off the 2 stone come back as the one item entity die spawns, and no
            // grave appears.
            assertEquals(1, die(player, 0).size());
            assertTrue(level.getBlockState(new BlockPos(X + 1, 64, 1201)).isAir());
        } finally {
            MGSettings.set(player, MGSettings.GRAVE, 1);
            DeathPoint.forget(player);
        }
    }
}
