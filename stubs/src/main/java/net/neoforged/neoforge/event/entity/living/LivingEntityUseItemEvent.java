// Stand-in for NeoForge's LivingEntityUseItemEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** An entity using an item over time (eating, drinking, drawing a bow). */
public abstract class LivingEntityUseItemEvent extends LivingEvent {
    private final ItemStack item;

    protected LivingEntityUseItemEvent(LivingEntity entity, ItemStack item) {
        super(entity);
        this.item = item;
    }

    /** The used stack. */
    public ItemStack getItem() {
        return item;
    }

    /** Posted when the use is complete, after the item took effect. */
    public static class Finish extends LivingEntityUseItemEvent {
        private final ItemStack result;

        public Finish(LivingEntity entity, ItemStack item, ItemStack result) {
            super(entity, item);
            this.result = result;
        }

        /** What the use left; the game puts it in the hand after the event unless it is the used stack itself. */
        public ItemStack getResultStack() {
            return result;
        }
    }
}
