// Stand-in for NeoForge's LivingDeathEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted when a living entity is about to die; canceling keeps it alive (its health must then be raised). */
public class LivingDeathEvent extends LivingEvent implements ICancellableEvent {
    public LivingDeathEvent(LivingEntity entity) {
        super(entity);
    }
}
