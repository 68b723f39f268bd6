/*
 * Tests the mob capture items. The empty item stores a living mob and turns into the full item,
 * and the full item releases the stored mob onto a clicked block and gives back an empty item.
 * Item methods are called directly with the player's hand. Results are checked through the
 * returned InteractionResult, the player's inventory, the mobs at the target block and the chat
 * replies. Mobs spawned for a test are discarded at its end.
 */
package com.obbelor.mgcollection.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MobCaptureItemTest {
    private static Mob spawn(net.minecraft.world.entity.EntityType<Mob> type, double x, double z) {
        // The mob is created first, positioned at y 64 and only then added to the level, so it
        // enters the world at that position.
        Mob mob = type.create(Game.level(), EntitySpawnReason.SPAWN_ITEM_USE);
        mob.snapTo(x, 64, z, 0, 0);
        Game.level().addFreshEntity(mob);
        return mob;
    }

    static int slotOf(ServerPlayer player, net.minecraft.world.item.Item item) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) {
                return slot;
            }
        }
        // Returns -1 when no slot holds the item.
        return -1;
    }

    @Test
    void j27CaptureAMobAndReleaseItOnABlock() {
        ServerPlayer player = Game.reset(3000, 64, 200);
        Game.floor(3000, 64, 200, 3);
        Mob zombie = spawn(EntityTypes.ZOMBIE, 3002.5, 200.5);
        // The custom name is checked after release to show that the stored data comes back with
        // the mob.
        zombie.setCustomName(Component.literal("Bessie"));
        ItemStack empty = new ItemStack(ModItems.MOB_CAPTURE.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, empty);
        // A capture removes the zombie and uses up the held empty item, and a full capture appears
        // in the inventory, where slotOf finds it.
        assertEquals(InteractionResult.SUCCESS, empty.getItem().interactLivingEntity(empty, player, zombie, InteractionHand.MAIN_HAND));
        assertTrue(zombie.isRemoved());
        assertTrue(empty.isEmpty());
        int slot = slotOf(player, ModItems.MOB_CAPTURE_FULL.get());
        ItemStack full = player.getInventory().getItem(slot);
        // The full item's ENTITY_DATA component records the zombie type.
        assertEquals(EntityTypes.ZOMBIE, full.get(DataComponents.ENTITY_DATA).type());

        // Selecting that slot puts the full item in the main hand, which useOn reads through the
        // context.
        player.getInventory().setSelectedSlot(slot);
        // The clicked block is at y 63 with face UP, so the mob appears in the block space above,
        // at y 64, which the box below checks.
        BlockPos ground = new BlockPos(3001, 63, 202);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false);
        assertEquals(InteractionResult.SUCCESS, full.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit)));
        List<Mob> out = Game.level().getEntitiesOfClass(Mob.class, new AABB(ground.above()));
        assertEquals(1, out.size());
        assertEquals("Bessie", out.get(0).getCustomName().getString());
        // Afterwards the main hand is empty and an empty capture item is somewhere in the
        // inventory.
        assertTrue(player.getMainHandItem().isEmpty());
        assertTrue(slotOf(player, ModItems.MOB_CAPTURE.get()) >= 0);
        out.get(0).discard();
    }

    @Test
    void captureRefusesBossesAndRiders() {
        ServerPlayer player = Game.reset(3000, 64, 2000);
        // A stack of two lets the count check at the end show that the refused captures used up
        // nothing.
        ItemStack empty = new ItemStack(ModItems.MOB_CAPTURE.get(), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, empty);
        Mob dragon = spawn(EntityTypes.ENDER_DRAGON, 3010.5, 2000.5);
        assertEquals(InteractionResult.FAIL, empty.getItem().interactLivingEntity(empty, player, dragon, InteractionHand.MAIN_HAND));
        // A boss is refused with a fixed chat text, compared after rendering.
        assertEquals("ボスは捕まえられません。", player.getReceivedMessages().getLast().getString());
        Mob rider = spawn(EntityTypes.COW, 3002.5, 2000.5);
        Mob horse = spawn(EntityTypes.COW, 3002.5, 2000.5);
        // Two cows with one riding the other; capturing the rider fails.
        rider.startRiding(horse);
        assertEquals(InteractionResult.FAIL, empty.getItem().interactLivingEntity(empty, player, rider, InteractionHand.MAIN_HAND));
        assertEquals("何かに乗っている生き物は捕まえられません。", player.getReceivedMessages().getLast().getString());
        // The stack is still 2 and neither mob was removed.
        assertEquals(2, empty.getCount());
        assertTrue(!dragon.isRemoved() && !rider.isRemoved());
        // a full capture without a stored mob releases nothing and stays
        ItemStack broken = new ItemStack(ModItems.MOB_CAPTURE_FULL.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, broken);
        BlockPos ground = new BlockPos(3000, 63, 2002);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false);
        assertEquals(InteractionResult.FAIL, broken.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit)));
        assertEquals(1, broken.getCount());
        dragon.discard();
        rider.discard();
        horse.discard();
    }
}
