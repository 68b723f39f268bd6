// Stand-in for NeoForge's LivingDropsEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event.entity.living;

import java.util.Collection;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Posted with the item entities a dying entity is about to drop; listeners may change the
 * collection, and what is left in it is spawned (nothing when canceled).
 */
public class LivingDropsEvent extends LivingEvent implements ICancellableEvent {
    private final Collection<ItemEntity> drops;

    public LivingDropsEvent(LivingEntity entity, Collection<ItemEntity> drops) {
        super(entity);
        this.drops = drops;
    }

    public Collection<ItemEntity> getDrops() {
        return drops;
    }
}
