/*
 * Checks the tooltip additions for shulker boxes, spawners and filled mob captures. Each check
 * builds the line list the game would gather and posts RenderTooltipEvent.GatherComponents over
 * it. Shulker contents replace vanilla's count lines with a ShulkerPreview, and a spawner gains a
 * line naming its entity. A filled capture yields a tooltip image, and the game's tooltip
 * factories must turn both kinds of image into the client renderers. The second test covers the
 * cases where vanilla's lines must stay unchanged.
 */
package com.obbelor.mgcollection.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Either;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.feature.ShulkerPreview;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

import org.junit.jupiter.api.Test;

class ClientTooltipsTest {
    /** The tooltip lines the game gathers for a stack: its name plus the given lines. */
    static List<Either<FormattedText, TooltipComponent>> gather(ItemStack stack, Component... more) {
        Game.game();
        List<Either<FormattedText, TooltipComponent>> lines = new ArrayList<>();
        lines.add(Either.left(stack.getHoverName()));
        for (Component line : more) {
            lines.add(Either.left(line));
        }
        Game.post(new RenderTooltipEvent.GatherComponents(stack, lines));
        return lines;
    }

    static ItemStack spawner(String id) {
        // Builds the nested block-entity data SpawnData.entity.id that a spawner stack carries;
        // only the entity id is set.
        CompoundTag entity = new CompoundTag();
        entity.putString("id", id);
        CompoundTag spawnData = new CompoundTag();
        spawnData.put("entity", entity);
        CompoundTag tag = new CompoundTag();
        tag.put("SpawnData", spawnData);
        ItemStack stack = new ItemStack(Items.SPAWNER);
        stack.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(BlockEntityTypes.MOB_SPAWNER, tag));
        return stack;
    }

    static ItemStack shulker(List<ItemStack> items) {
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(items));
        return box;
    }

    @Test
    void j53ShulkerSpawnerAndCapturedMobTooltips() {
        // A shulker's vanilla count lines give way to the contents grid, right after the name.
        ItemStack box = shulker(List.of(new ItemStack(Items.PAPER, 3), new ItemStack(Items.EGG, 2)));
        // Four lines go in (the name, two vanilla count lines and lore) and three come out (the
        // name, the grid and lore).
        var lines = gather(box, Component.translatable("item.container.item_count", "x", 3),
                Component.translatable("item.container.more_items", 1), Component.literal("lore"));
        assertEquals(3, lines.size());
        ShulkerPreview grid = (ShulkerPreview) lines.get(1).right().orElseThrow();
        // The grid keeps both stacks in their original order, with their counts.
        assertEquals(List.of("paper 3", "egg 2"), grid.items().stream()
                .map(s -> s.getItem().toString().replace("minecraft:", "") + " " + s.getCount()).toList());
        assertTrue(Game.game().tooltipFactories.get(ShulkerPreview.class).apply(grid) instanceof ClientShulkerPreview);
        // A spawner names what it spawns.
        lines = gather(spawner("minecraft:zombie"));
        assertEquals(Component.translatable("tooltip.mgcollection.spawner", EntityTypes.ZOMBIE.getDescription()).getString(),
                lines.get(1).left().orElseThrow().getString());
        // A full mob capture shows its mob through the registered preview.
        ItemStack full = new ItemStack(ModItems.MOB_CAPTURE_FULL.get());
        full.set(DataComponents.ENTITY_DATA, TypedEntityData.of(EntityTypes.COW, new CompoundTag()));
        TooltipComponent image = full.getItem().getTooltipImage(full).orElseThrow();
        assertTrue(Game.game().tooltipFactories.get(image.getClass()).apply(image) instanceof ClientCapturedPreview);
    }

    @Test
    void tooltipsLeaveVanillaAloneWhenThereIsNothingToShow() {
        Component count = Component.translatable("item.container.item_count", "x", 3);
        // The setting off, or an empty box: vanilla's lines stay.
        ClientSettings.put(MGSettings.SHULKER_PREVIEW.id(), 0);
        try {
            // With the preview off, both the name and the count line remain.
            assertEquals(2, gather(shulker(List.of(new ItemStack(Items.PAPER))), count).size());
        } finally {
            ClientSettings.put(MGSettings.SHULKER_PREVIEW.id(), 1);
        }
        // An empty box also keeps vanilla's count line.
        assertEquals(2, gather(shulker(List.of()), count).size());
        // A spawner without data adds nothing; an unknown creature is named by its id.
        assertEquals(1, gather(new ItemStack(Items.SPAWNER)).size());
        // An id with no registered entity type is shown as the raw id string.
        assertEquals(Component.translatable("tooltip.mgcollection.spawner", "mymod:ghost").getString(),
                gather(spawner("mymod:ghost")).get(1).left().orElseThrow().getString());
        // An empty capture shows no mob.
        ItemStack empty = new ItemStack(ModItems.MOB_CAPTURE_FULL.get());
        assertTrue(empty.getItem().getTooltipImage(empty).isEmpty());
    }
}
