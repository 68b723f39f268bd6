/*
 * Checks that breaking a zombie spawner with a Silk Touch diamond pickaxe drops exactly one
 * spawner item carrying block entity data, and that placing that item again makes a spawner whose
 * saved spawn data still names the zombie. A plain diamond pickaxe drops no spawner item. Both
 * tests go through mine, which builds the spawner, puts the tool in inventory slot 0, breaks the
 * block through the player's game mode and collects the spawner item entities around it. mob reads
 * the entity id back out of a spawner's saved data.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class SpawnerHarvestTest {
    private static final int X = 2000;

    /** Breaks a zombie spawner at pos with the tool and returns the spawner items it dropped. */
    private static List<ItemStack> mine(ServerPlayer player, BlockPos pos, ItemStack tool) {
        ServerLevel level = Game.level();
        Game.set(pos, Blocks.SPAWNER.defaultBlockState());
        ((SpawnerBlockEntity) level.getBlockEntity(pos)).setEntityId(EntityTypes.ZOMBIE, level.getRandom());
        // Slot 0 is taken to be the selected hotbar slot, so the tool is what destroyBlock mines
        // with.
        player.getInventory().setItem(0, tool);
        // destroyBlock reports whether the block was removed; asserting it keeps a failed break
        // from passing as an empty drop list.
        assertTrue(player.gameMode.destroyBlock(pos));
        // The block's box grown by one on every side, a 3 x 3 x 3 region, with only spawner items
        // kept so any other drop is ignored.
        return level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1),
                e -> e.getItem().is(Items.SPAWNER)).stream().map(ItemEntity::getItem).toList();
    }

    private static String mob(SpawnerBlockEntity spawner) {
        // The OrEmpty and Or lookups make a spawner without SpawnData yield "" instead of
        // throwing, so the assertion shows a plain mismatch.
        return spawner.saveCustomOnly(Game.level().registryAccess()).getCompoundOrEmpty("SpawnData")
                .getCompoundOrEmpty("entity").getStringOr("id", "");
    }

    @Test
    void j18SilkTouchDropsTheSpawnerAndPlacingRestoresItsMob() {
        ServerPlayer player = Game.reset(X, 64, 803);
        ServerLevel level = Game.level();
        Game.floor(X, 64, 800, 2);
        ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
        // Enchantments are registry entries, so Silk Touch is resolved to a holder from the
        // level's registry before enchanting.
        pick.enchant(level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .getOrThrow(Enchantments.SILK_TOUCH), 1);
        List<ItemStack> drops = mine(player, new BlockPos(X, 64, 800), pick);
        assertEquals(1, drops.size());
        // The copy detaches the stack from the dropped item entity still in the world before it is
        // handed to the player.
        ItemStack spawner = drops.get(0).copy();
        assertTrue(spawner.has(DataComponents.BLOCK_ENTITY_DATA));
        // Placed elsewhere: the right click, then the item's use on the block, as the game does.
        player.getInventory().setItem(0, spawner);
        // floor is the top of the floor at y 63; the spawner is expected one block above it, at y
        // 64.
        BlockPos floor = new BlockPos(X + 1, 63, 801);
        Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, floor, Direction.UP));
        spawner.getItem().useOn(new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false)));
        assertTrue(level.getBlockState(floor.above()).is(Blocks.SPAWNER));
        // The id set in mine, read back from the newly placed block entity, proves the data
        // survived the break and the placement.
        assertEquals("minecraft:zombie", mob((SpawnerBlockEntity) level.getBlockEntity(floor.above())));
    }

    @Test
    void j18PlainPickaxeDropsNoSpawner() {
        ServerPlayer player = Game.reset(X, 64, 903);
        Game.floor(X, 64, 900, 2);
        // Without Silk Touch the break still succeeds, but the spawner-filtered drop list comes
        // back empty.
        assertTrue(mine(player, new BlockPos(X, 64, 900), new ItemStack(Items.DIAMOND_PICKAXE)).isEmpty());
    }
}
