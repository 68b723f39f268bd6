// Stand-in for Minecraft's Item: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item;

import java.util.Optional;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** An item kind; its defaults (stack size, durability, ...) are data components. */
public class Item implements ItemLike {
    private final ResourceKey<Item> id;
    private final String descriptionId;
    private DataComponentMap components;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new IllegalStateException("Item id not set");
        }
        this.id = properties.id;
        this.descriptionId = properties.descriptionPrefix + "." + id.identifier().getNamespace() + "."
                + id.identifier().getPath().replace('/', '.');
        this.components = properties.components.build();
    }

    /** The default components, after any changes made while loading. */
    public DataComponentMap components() {
        return components;
    }

    /** Replaces the default components; the start does this for ModifyDefaultComponentsEvent. */
    public void setComponents(DataComponentMap components) {
        this.components = components;
    }

    @Override
    public Item asItem() {
        return this;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }

    /** Right-click in the air (or when the block clicked did nothing). */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Right-click on a block. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Right-click on a living entity. */
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target,
            InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        return Optional.empty();
    }

    @Override
    public String toString() {
        return id.identifier().toString();
    }

    /** How an item is made: its id and default components. */
    public static class Properties {
        private final DataComponentMap.Builder components = DataComponentMap.builder()
                .set(DataComponents.MAX_STACK_SIZE, 64);
        private ResourceKey<Item> id;
        private String descriptionPrefix = "item";

        public Properties stacksTo(int size) {
            return component(DataComponents.MAX_STACK_SIZE, size);
        }

        public Properties durability(int damage) {
            return component(DataComponents.MAX_DAMAGE, damage).component(DataComponents.DAMAGE, 0)
                    .component(DataComponents.MAX_STACK_SIZE, 1);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.set(type, value);
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /** Block items take their names from the block ({@code block.ns.path}). */
        public Properties useBlockDescriptionPrefix() {
            this.descriptionPrefix = "block";
            return this;
        }
    }
}
